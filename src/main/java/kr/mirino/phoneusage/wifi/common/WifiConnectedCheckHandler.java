/*
 * Polls about once a second until the device is on Wi-Fi or 15 polls have passed, then reports
 * true or false to a WifiConnectedSuccss callback. Polling starts when the owner sends this
 * handler a message with what 0. Each handleMessage call reposts itself, and it stops by removing
 * those pending messages. The first constructor shows a progress dialog during polling, the second
 * shows none, and the third shows none and accepts any network because the SSID stays null.
 */
package kr.mirino.phoneusage.wifi.common;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import kr.mirino.phoneusage.datastore.util.StringUtils;

public class WifiConnectedCheckHandler extends Handler {
	private Context mContext;
	private String mSsid;
	/**
	 * Counts polls; reset to 0 when a result is reported.
	 */
	private int time = 0;
	private WifiConnectedSuccss mWifiConnectedSuccss;
	private boolean isProgress = true;
	private WifiProgress mWifiProgress;

	public WifiConnectedCheckHandler(Context context, String ssid, WifiConnectedSuccss wifiConnectedSuccss) {
		mContext = context;
		mWifiConnectedSuccss = wifiConnectedSuccss;
		mSsid = ssid;

		if (mWifiProgress == null) {
			mWifiProgress = new WifiProgress(mContext, 2);
		}
	}

	public WifiConnectedCheckHandler(Context context, String ssid, boolean isProgress, WifiConnectedSuccss wifiConnectedSuccss) {
		mContext = context;
		mWifiConnectedSuccss = wifiConnectedSuccss;
		mSsid = ssid;
		mWifiProgress = null;
		this.isProgress = isProgress;
	}

	public WifiConnectedCheckHandler(Context context, WifiConnectedSuccss wifiConnectedSuccss) {
		mContext = context;
		mWifiConnectedSuccss = wifiConnectedSuccss;
		mWifiProgress = null;
	}

	@Override public void handleMessage(Message msg) {
		// Reposts first so polling continues; removeMessages(0) below cancels this pending message
		// to end the loop.
		sendEmptyMessageDelayed(0, 1000);

		if (isProgress && (time == 0) && (mWifiProgress != null)) {
			mWifiProgress.show();
		}

		// Counting from the first poll at 0, the 16th call sees 15, about 15 seconds after start,
		// and reports failure.
		if (time >= 15) {
			mWifiConnectedSuccss.onSuccess(false);
			removeMessages(0);
			time = 0;

			if (isProgress && (mWifiProgress != null)) {
				mWifiProgress.hide();
			}
		}

		if (isWifiConnectedSuccess()) {
			mWifiConnectedSuccss.onSuccess(true);
			removeMessages(0);
			time = 0;

			if (isProgress && (mWifiProgress != null)) {
				mWifiProgress.hide();
			}
		}

		// Runs even after a result, so time ends at 1, not 0.
		time++;
	}

	private boolean isWifiConnectedSuccess() {
		WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		boolean ret = false;

		if (wInfo == null) {
			ret = false;
		} else {
			NetworkInfo.DetailedState ni_ds = WifiInfo.getDetailedStateOf(wInfo.getSupplicantState());

			// With an SSID set, the current SSID must match it case-insensitively once quotation
			// marks are removed; with none, any connection counts.
			if (mSsid != null) {
				if (StringUtils.removeQuotationMark(wInfo.getSSID()).equalsIgnoreCase(mSsid)) {
					// A connection counts when the IP address is non-zero and the state is
					// CONNECTED or OBTAINING_IPADDR.
					ret = (wInfo.getIpAddress() != 0) &&
							((ni_ds == NetworkInfo.DetailedState.CONNECTED) || (ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR));
				} else {
					ret = false;
				}
			} else {
				ret = (wInfo.getIpAddress() != 0) &&
						((ni_ds == NetworkInfo.DetailedState.CONNECTED) || (ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR));
			}
		}

		return ret;
	}

	public interface WifiConnectedSuccss {
		public void onSuccess(boolean isSuccess);
	}
}
