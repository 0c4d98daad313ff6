/*
 * Turns Wi-Fi on, scans for access points and turns each scan into a filtered list of WifiData
 * handed to an lWifiConnectedListener. setWifiOn enables the radio, shows a progress dialog and
 * polls once a second through mTimeHandler until Wi-Fi is enabled or 10 ticks pass.
 * startWifiSearch registers a WifiMonitor receiver whose status callbacks call searchWifi or
 * update the current WifiSearchFragment, and onDestroy unregisters it. Callbacks go to mListener,
 * so these paths need the two-argument constructor.
 */
package kr.mirino.phoneusage.wifi.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.datastore.util.StringUtils;
import kr.mirino.phoneusage.wifi.WifiNotiActivity;
import kr.mirino.phoneusage.wifi.data.WifiData;
import kr.mirino.phoneusage.wifi.fragment.WifiSearchFragment;

public class WifiController {
	private Context mContext;
	private lWifiConnectedListener mListener = null;
	private WifiManager mWifiManager;
	private BroadcastReceiver wifiReceiver;
	/**
	 * Counts one-second ticks of mTimeHandler.
	 */
	private int mSecTime = 0;
	private WifiProgress mWifiProgress;
	/**
	 * True while wifiReceiver is registered; onDestroy checks it so unregisterReceiver runs once
	 * per registration.
	 */
	private boolean isSearch = false;

	public WifiController(Context context) {
		this.mContext = context;
	}

	public WifiController(Context context, lWifiConnectedListener wifiConnectListener) {
		this.mContext = context;
		this.mListener = wifiConnectListener;
	}

	/**
	 * Does nothing if Wi-Fi is already enabled. Otherwise two watchers run at once: the one-second
	 * poll and a WifiConnectedCheckHandler. Each of them may call loadWifi and hide the dialog,
	 * but only the check handler's success path starts a search.
	 */
	public void setWifiOn() {
		WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
			// The progress dialog is created once and reused across calls.
			if (mWifiProgress == null) {
				mWifiProgress = new WifiProgress(mContext, 1);
			}
			mWifiProgress.show();
			mTimeHandler.sendEmptyMessage(0);
			WifiConnectedCheckHandler mWifiCheckHandler = new WifiConnectedCheckHandler(mContext, new WifiConnectedCheckHandler.WifiConnectedSuccss() {
				@Override public void onSuccess(boolean isSuccess) {
					if (isSuccess) {
						mListener.loadWifi(isSuccess);
						mWifiProgress.hide();
						startWifiSearch();
					} else {
						mWifiProgress.hide();
					}

				}
			});
			mWifiCheckHandler.sendEmptyMessage(0);
		}
	}

	public boolean isWifiConnected() {
		boolean isMobileConnected = true;
		if (mWifiManager == null) mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// Returns true only once Wi-Fi is enabled; while it is still enabling, or in any other state,
		// this gives false.
		if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			isMobileConnected = false;
		}
		return isMobileConnected;
	}

	/**
	 * Reposts itself first, so removeMessages(0) must come after the repost to cancel it once
	 * polling stops. Trace: ticks with mSecTime 0 through 9 check the Wi-Fi state. If Wi-Fi is
	 * still not enabled, the tick that sees 10, about 10 seconds in, stops anyway and still
	 * reports loadWifi(true).
	 */
	private Handler mTimeHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			this.sendEmptyMessageDelayed(0, 1000);
			if (mSecTime >= 10) {
				mListener.loadWifi(true);
				removeMessages(0);
				mSecTime = 0;
				mWifiProgress.hide();
			} else {
				if (isWifiConnected()) {
					removeMessages(0);
					mSecTime = 0;
					mListener.loadWifi(true);
					mWifiProgress.hide();
				}
				mSecTime++;
			}
		}
	};

	public void startWifiSearch() {
		// A receiver from an earlier search is released first, so it is replaced, not added to.
		onDestroy();
		isSearch = true;
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mWifiManager.startScan();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Status codes come from WifiMonitor. Statuses 11, 7 and 5 rebuild the list at once, 0
		// switches the search fragment to its off state, and 2 waits one second before switching
		// it on and rebuilding.
		wifiReceiver = new WifiMonitor(mContext, new WifiMonitor.OnChangeNetworkStatusListener() {
			@Override public void OnChanged(int status) {
				if (status == 11) {
					searchWifi();
				} else if (status == 0) {
					// UI changes apply only when the context is a WifiNotiActivity showing a
					// WifiSearchFragment; otherwise the status is ignored.
					if (mContext instanceof WifiNotiActivity) {
						WifiNotiActivity activity = (WifiNotiActivity) mContext;
						if (activity.mCurrentFragment instanceof WifiSearchFragment) {
							final WifiSearchFragment fragment = (WifiSearchFragment) activity.mCurrentFragment;
							fragment.wifiOffUI();
						}
					}
				} else if (status == 2) {
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						@Override public void run() {
							if (mContext instanceof WifiNotiActivity) {
								WifiNotiActivity activity = (WifiNotiActivity) mContext;
								if (activity.mCurrentFragment instanceof WifiSearchFragment) {
									final WifiSearchFragment fragment = (WifiSearchFragment) activity.mCurrentFragment;
									fragment.wifiOnUI();
									searchWifi();
								}
							}
						}
					}, 1000);
				} else if (status == 7) {
					searchWifi();
				}else if (status == 5) {
					searchWifi();
				}
			}
		});
		mContext.registerReceiver(wifiReceiver, filter);
	}

	/**
	 * Reads the last scan results without waiting for a new scan, and always calls reciveData,
	 * with an empty list when there are no results. Entries with an empty SSID are skipped.
	 */
	private void searchWifi() {
		List<ScanResult> apList = mWifiManager.getScanResults();
		List<WifiData> realData = new ArrayList<WifiData>();
		if (mWifiManager.getScanResults() != null) {
			int size = apList.size();
			for (int i = 0; i < size; i++) {
				WifiData dataItem = new WifiData();
				ScanResult result = apList.get(i);
				if (!TextUtils.isEmpty(result.SSID)) {
					final WifiInfo info = mWifiManager.getConnectionInfo();

					// Capabilities shorter than 10 characters count as unlocked, so "[ESS]" (5) is
					// open and "[WPA2-PSK-CCMP][ESS]" (20) is locked.
					if (result.capabilities.length() < 10) {
						dataItem.setLock(false);
					} else {
						dataItem.setLock(true);
					}

					// An entry is marked logged in only when its SSID matches the current
					// connection (quotes stripped, case ignored), an IP is assigned, and the
					// supplicant state maps to CONNECTED or OBTAINING_IPADDR.
					if (StringUtils.removeQuotationMark(info.getSSID()).equalsIgnoreCase(result.SSID)) {
						NetworkInfo.DetailedState ni_ds = WifiInfo.getDetailedStateOf(info.getSupplicantState());
						if (info.getIpAddress() != 0 && (ni_ds == NetworkInfo.DetailedState.CONNECTED || ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR)) {
							dataItem.setIsLogin(true);
							dataItem.setWifiInfo(info);
						} else {
							dataItem.setIsLogin(false);
						}
					} else {
						dataItem.setIsLogin(false);
					}

					// With the weak-signal preference off, only levels above -80 dBm are kept, so
					// -75 passes and -80 is dropped; with it on, every level is kept.
					if (!isWifiSignal()) {
						if (result.level > -80) {
							dataItem.setWifiSSID(result.SSID);
							dataItem.setWifiCapabilities(result.capabilities);
							dataItem.setWifiLevel(result.level);
							dataItem.setWifiBSSID(result.BSSID);
							if (isMobileHide()) {
								final String mobileWifi = result.SSID;
								// With the hide preference on, SSIDs containing any of the four
								// listed substrings are left out; the match is case-sensitive.
								if(!mobileWifi.contains("twifi") && !mobileWifi.contains("U+") && !mobileWifi.contains("olleh") && !mobileWifi.contains("uplus")) {
									realData.add(dataItem);
								}
							} else {
								realData.add(dataItem);
							}
						}
					} else {
						dataItem.setWifiSSID(result.SSID);
						dataItem.setWifiCapabilities(result.capabilities);
						dataItem.setWifiLevel(result.level);
						dataItem.setWifiBSSID(result.BSSID);
						if (isMobileHide()) {
							final String mobileWifi = result.SSID;
							if(!mobileWifi.contains("twifi") && !mobileWifi.contains("U+") && !mobileWifi.contains("olleh") && !mobileWifi.contains("uplus")) {
								realData.add(dataItem);
							}
						} else {
							realData.add(dataItem);
						}
					}
				}
			}
		}

		mListener.reciveData(realData);
	}

	public interface lWifiConnectedListener {
		public void loadWifi(boolean isConnected);

		public void reciveData(List<WifiData> resultDatas);
	}

	/**
	 * The loaded value is unboxed by the cast, so the stored preference must be a Boolean.
	 */
	public boolean isWifiSignal() {
		return (boolean) Pref.load(mContext, "pref_bool_wifi_row_signal");
	}

	public boolean isMobileHide() {
		return (boolean) Pref.load(mContext, "pref_bool_wifi_hide_mobile");
	}

	/**
	 * Unregisters only while a receiver is registered, so a repeated call, or a call before any
	 * search, does nothing.
	 */
	public void onDestroy() {
		if (isSearch && wifiReceiver != null) {
			mContext.unregisterReceiver(wifiReceiver);
			isSearch = false;
		}
	}
}
