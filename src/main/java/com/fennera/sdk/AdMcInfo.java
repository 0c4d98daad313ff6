package com.fennera.sdk;

/** One row of the adMcList table: mc and us of an ad image type. */
public class AdMcInfo {
	private int mc;
	private int us;
	private String imgType;

	public AdMcInfo(int mc, int us, String imgType) {
		this.mc = mc;
		this.us = us;
		this.imgType = imgType;
	}

	public int getMc() {
		return mc;
	}
}
