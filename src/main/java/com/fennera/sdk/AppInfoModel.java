package com.fennera.sdk;

/** One row of the appInfo table. */
public class AppInfoModel {
	private int seq;
	private String appCode;
	private int appType;

	public AppInfoModel(int seq, String appCode, int appType) {
		this.seq = seq;
		this.appCode = appCode;
		this.appType = appType;
	}
}
