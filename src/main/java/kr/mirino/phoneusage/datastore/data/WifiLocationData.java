package kr.mirino.phoneusage.datastore.data;

/**
 * One Wi-Fi spot read from the spot database; an empty password means an open network.
 */
public class WifiLocationData {
	private int idx;
	private String wifiName;
	private double lat;
	private double lon;
	private String wifiPassword;

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getWifiPassword() {
		return wifiPassword;
	}

	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}
}
