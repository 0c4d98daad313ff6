package com.telredex.packet.pts;

/** One theme installed on the device. */
public class ThemeStorageItem {

	public String themeName;
	public String themePath;
	public String themeTitle;
	public boolean isBaseTheme;
	public boolean isApplyTheme;
}
