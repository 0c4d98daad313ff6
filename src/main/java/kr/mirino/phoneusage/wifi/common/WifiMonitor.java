/*
 * Receives system Wi-Fi broadcasts and turns each one into a single listener callback carrying an
 * int code from the constants declared here. Adapter state changes are read back from WifiManager,
 * connection changes from ConnectivityManager's Wi-Fi NetworkInfo, and a scan-results broadcast is
 * passed on as its own code. onReceive uses both managers and the listener, which only the
 * two-argument constructor sets, so a receiver that will get broadcasts has to be built with that
 * constructor.
 */
package kr.mirino.phoneusage.wifi.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiMonitor extends BroadcastReceiver {
	
	/**
	 * Codes 0 to 4 mirror the adapter states, 5 to 10 the connection states and 11 the
	 * scan-results broadcast, so one int range tells the listener which kind of event it got.
	 */
	public static final int WIFI_STATE_DISABLED = 0;
	public static final int WIFI_STATE_DISABLING = 1;
	public static final int WIFI_STATE_ENABLED = 2;
	public static final int WIFI_STATE_ENABLING = 3;
	public static final int WIFI_STATE_UNKNOWN = 4;
	
	public static final int NETWORK_STATE_CONNECTED = 5;
	public static final int NETWORK_STATE_CONNECTING = 6;
	public static final int NETWORK_STATE_DISCONNECTED = 7;
	public static final int NETWORK_STATE_DISCONNECTING = 8;
	public static final int NETWORK_STATE_SUSPENDED = 9;
	public static final int NETWORK_STATE_UNKNOWN = 10;
	
	public static final int WIFI_SCAN_RESULTS_AVAILABLE_ACTION = 11;
	
	private WifiManager mWifiManager = null;
	private ConnectivityManager mConnManager = null;
	Context context;
	
	public WifiMonitor() {
		super();
	}
	
	
	public WifiMonitor(Context context, OnChangeNetworkStatusListener onChangedNetworkStatusListener) {
		
		this.context = context;
		
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
		setOnChangeNetworkStatusListener(onChangedNetworkStatusListener);
	}
	
	public void setOnChangeNetworkStatusListener(OnChangeNetworkStatusListener onChangedNetworkStatusListener) {
		mOnChangeNetworkStatusListener = onChangedNetworkStatusListener;
	}
	
	private OnChangeNetworkStatusListener mOnChangeNetworkStatusListener;
	public interface OnChangeNetworkStatusListener {

		public void OnChanged(int status);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than the three checked below matches no branch and produces no
		// callback.
		String strAction = intent.getAction();
		if (strAction.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			
			// The state is read from WifiManager when the broadcast is delivered rather than from
			// the intent's extras, so the code passed on is whatever the manager reports at that
			// moment.
			switch (mWifiManager.getWifiState()) {
			case WifiManager.WIFI_STATE_DISABLING:
				mOnChangeNetworkStatusListener.OnChanged(WIFI_STATE_DISABLING);
				break;

			case WifiManager.WIFI_STATE_ENABLING:
				mOnChangeNetworkStatusListener.OnChanged(WIFI_STATE_ENABLING);
				break;

			case WifiManager.WIFI_STATE_ENABLED:
				mOnChangeNetworkStatusListener.OnChanged(WIFI_STATE_ENABLED);
				break;

			case WifiManager.WIFI_STATE_DISABLED:
				mOnChangeNetworkStatusListener.OnChanged(WIFI_STATE_DISABLED);
				break;

			case WifiManager.WIFI_STATE_UNKNOWN:
				mOnChangeNetworkStatusListener.OnChanged(WIFI_STATE_UNKNOWN);
				break;
			}

		} else if (strAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo networkInfo = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			// Connection changes are reported only while a Wi-Fi NetworkInfo exists and is
			// available; otherwise the broadcast is dropped.
			if (networkInfo != null && networkInfo.isAvailable()) {
				
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					mOnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_CONNECTED);
				} else if (networkInfo.getState() == NetworkInfo.State.CONNECTING) {
					mOnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_CONNECTING);
				} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
					mOnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_DISCONNECTED);
				} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTING) {
					mOnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_DISCONNECTING);
				} else if (networkInfo.getState() == NetworkInfo.State.SUSPENDED) {
					mOnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_SUSPENDED);
				} else if (networkInfo.getState() == NetworkInfo.State.UNKNOWN) {
					mOnChangeNetworkStatusListener.OnChanged(NETWORK_STATE_UNKNOWN);
				}
			}
		} else if(strAction.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			mOnChangeNetworkStatusListener.OnChanged(WIFI_SCAN_RESULTS_AVAILABLE_ACTION);
		}
	}
}
