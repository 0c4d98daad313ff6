/*
 * A plain holder for one scanned network, filled only through its setters. It derives nothing
 * itself: the lock and isLogin flags are whatever the caller sets, and nothing here reads the
 * capabilities string to work them out.
 */
package kr.mirino.phoneusage.wifi.data;

import android.net.wifi.WifiInfo;

/**
 * One access point from a scan, with whether it is locked and whether this phone is on it.
 */
public class WifiData {
	private boolean lock;
	private boolean isLogin;
	private WifiInfo wifiInfo;
	private String wifiSSID;
	private String wifiCapabilities;
	private int wifiLevel;
	/**
	 * The access point's hardware address, which tells apart access points that share one SSID.
	 */
	private String wifiBSSID;

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setWifiInfo(WifiInfo wifiInfo) {
		this.wifiInfo = wifiInfo;
	}

	public String getWifiSSID() {
		return wifiSSID;
	}

	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	public void setWifiCapabilities(String wifiCapabilities) {
		this.wifiCapabilities = wifiCapabilities;
	}

	public int getWifiLevel() {
		return wifiLevel;
	}

	public void setWifiLevel(int wifiLevel) {
		this.wifiLevel = wifiLevel;
	}

	public String getWifiBSSID() {
		return wifiBSSID;
	}

	public void setWifiBSSID(String wifiBSSID) {
		this.wifiBSSID = wifiBSSID;
	}
}
