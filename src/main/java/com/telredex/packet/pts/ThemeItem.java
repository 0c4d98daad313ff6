package com.telredex.packet.pts;

/** One theme of the theme shop's lists. */
public class ThemeItem {

	public String id;
	public String thumbUrl;
	public String title;
	/** Last change in ms, or null. */
	public Long modifyDate;
}
