/*
 * Describes one drawer entry by a single int id. From that id it derives whether the entry is a
 * header, its title string and its icon.
 */
package kr.mirino.phoneusage.activity;

import android.content.Context;

import kr.mirino.phoneusage.R;

public class NavigationDrawerItem {
	public final static int TYPE_CATEGORY		= 1;
	public final static int TYPE_ITEM			= 2;

	/**
	 * Category ids start at 10 while menu ids stay below it, which lets isCategory decide with one
	 * comparison.
	 */
	public final static int CATEGORY_USAGE		= 10;
	public final static int CATEGORY_APPS		= 20;
	public final static int CATEGORY_SETTING	= 30;
	public final static int CATEGORY_RERPORT	= 40;
	
	public final static int MENU_DATA_USAGE		= 1;
	public final static int MENU_CALL_USAGE		= 2;
	public final static int MENU_MSG_USAGE		= 3;
	public final static int MENU_APPS_USAGE		= 4;
	public final static int MENU_SETTING		= 5;
	public final static int MENU_RERPORT		= 6;

	private int menuId;

	public NavigationDrawerItem(int menuId) {
		this.menuId = menuId;
	}

	public int getMenuId() {
		return this.menuId;
	}

	public boolean isCategory() {
		// CATEGORY_USAGE (10) and larger ids are headers; MENU_SETTING (5) is an item.
		return this.menuId>=CATEGORY_USAGE;
	}

	public CharSequence getTitle(Context context) {
		return context.getString(getTitleResId());
	}

	public int getIconResId() {
		// Only the data, call and message entries have icons; any other id yields -1, which the
		// adapter treats as no icon.
		int resId = -1;
		
		switch (this.menuId) {
			case MENU_DATA_USAGE:
				resId = R.drawable.icon_data;
				break;
			case MENU_CALL_USAGE:
				resId = R.drawable.icon_call;
				break;
			case MENU_MSG_USAGE:
				resId = R.drawable.icon_talk;
				break;
		}

        return resId;
	}

	private int getTitleResId() {
		// Defaults to title_main, so ids without a case, such as CATEGORY_APPS or MENU_APPS_USAGE,
		// show that title.
		int resId = R.string.title_main;

		switch (this.menuId) {
			case CATEGORY_USAGE:
				resId = R.string.menu_category_usage;
				break;
			case CATEGORY_SETTING:
				resId = R.string.menu_category_setting;
				break;
			case CATEGORY_RERPORT:
				resId = R.string.menu_category_report;
				break;

			case MENU_SETTING:
				resId = R.string.menu_category_setting;
				break;
			case MENU_RERPORT:
				resId = R.string.menu_item_report;
				break;
			case MENU_DATA_USAGE:
				resId = R.string.title_main;
				break;
			case MENU_CALL_USAGE:
				resId = R.string.title_call_log;
				break;
			case MENU_MSG_USAGE:
				resId = R.string.title_message_log;
				break;
		}

		return resId;
	}
}
