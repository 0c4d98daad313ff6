/*
 * Records user actions for analytics. On API levels above 10, send passes every event name to
 * IgawAdbrix retention. For the charge lock event it also sends a Google Analytics event, with the
 * event name as category and the value as action. Trackers are created lazily for each TrackerName
 * and cached in a static map, so repeated calls reuse one Tracker per key. Any exception raised
 * while reporting is printed and swallowed, so it never reaches the caller.
 */
package kr.mirino.phoneusage.datastore.util;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.adbrix.IgawAdbrix;

import java.util.HashMap;

/**
 * Analytics Data
 */
public class Analytics {
	/**
	 * Property ID given to newTracker; every TrackerName key gets a tracker for this same
	 * property.
	 */
	private static final String PROPERTY_ID = "UA-00000000-0";

	/**
	 * Keys for the tracker cache; within this class only APP_TRACKER is requested.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
	/**
	 * Event names that callers pass as the content argument of send; each is handed to IgawAdbrix
	 * retention unchanged.
	 */
	public static final String ID_ACTION_THEME_DOWNLOAD = "theme_detail_download";
    public static final String ID_ACTION_KT_UPLOAD_CLICKED = "katalk_upload_clicked";
	public static final String ID_ACTION_DOWNLOAD_BANNER = "download_banner_click";
	public static final String ID_ACTION_DOWNLOAD_VIPBANNER = "download_banner_vip_click";
	public static final String ID_ACTION_BOTTOM_BTN_CLICKED = "bottom_theme_btn_clicked";
	public static final String ID_ACTION_BOTTOM_BTN_CUSTOM_THEME = "bottom_btn_custom_theme_clicked";
	public static final String ID_ACTION_BOTTOM_BTN_HD_THEME = "bottom_btn_hd_theme_clicked";
	public static final String ID_ACTION_BOTTOM_BTN_THEME = "bottom_btn_theme_clicked";
	
	public static final String ID_ACTION_HOME_BANNER = "home_banner";
	public static final String ID_ACTION_HOME_CLICKED = "home_menu_clicked";
	public static final String ID_ACTION_CATEGORY_BANNER = "category_banner_clicked";
	public static final String ID_ACTION_CUSTOM_THEME_ICON_CLICKED = "custon_theme_icon_clicked";
	public static final String ID_ACTION_SHARE_THEME = "share_theme_btn_clicked";
	public static final String ID_ACTION_CUSTOM_THEME_DOWNLOAD= "custom_theme_download";
	public static final String ID_ACTION_DOWNLOAD_KT_FROM_GOOGLE= "download_from_google_kakaotalk";
	public static final String ID_ACTION_SHARE_POPUP= "share_popup";
	public static final String ID_ACTION_BOAST_POPUP="boast_popup";
	public static final String ID_ACTION_USE_SNOW_EFFECT = "use_snow_effect";
	public static final String ID_ACTION_USE_SNOW_EFFECT_DETAIL = "snow_effect_detail";
	public static final String ID_ACTION_USE_SNOW_EFFECT_PREVIEW = "snow_effect_preview";

	public static final String ID_ACTION_APPLY_KAKAO_PROFILE = "apply_kakao_profile";

	public static final String ID_ACTION_CHARGE_LOCK_SHOW ="charge_lock_show";
	public static final String ID_ACTION_HOME_MY_PAGE ="home_my_page";
	public static final String ID_ACTION_HOME_NOTICE ="home_notice";
	

    public static final String ID_ACTION_WALLPAPER_UPLOAD_CLICKED = "wallpaper_upload_clicked";
    public static final String ID_ACTION_MAKE_WALLPAPER_FROM_DETAIL = "wallpaper_make_from_Detail_view";
    public static final String ID_ACTION_EDIT_WALLPAPER = "edit_wallpaper";
    public static final String ID_ACTION_GET_CONTENT_WALLPAPER = "get_content_wallpaper";
    public static final String ID_ACTION_SAVE_WALLPAPER = "save_wallpaper";

	public static final String ID_ACTION_MOVE_GAME_SLOT = "move_gameslot_from_content";
	public static final String ID_ACTION_MOVE_PACKAGE_BTN_CLICKED = "move_package_btn_clicked";
	public static final String ID_TAB_KONG_SHOP = "tab_kong"; 
	public static final String ID_ACTION_SEARCH_BTN_CLICKED = "search_btn_clicked";
	public static final String ID_ACTION_SIGN_PTS = "sign_pts";
	public static final String ID_ACTION_START_PTS = "pts_start";
	public static final String ID_ACTION_LOGIN_PTS = "login_pts";
	public static final String ID_ACTION_LOGIN_FACEBOOK = "login_facebook";

	public static final String ID_ACTION_RECOMMAND_ITEM_MORE = "recommand_item_more";

	/**
	 * One Tracker per TrackerName, filled by getTracker and never cleared; being static, it lives
	 * as long as the process.
	 */
	private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	/**
	 * Synchronized on the class so two threads asking for the same missing key cannot both create
	 * a tracker: the first APP_TRACKER call builds and stores one, and later calls return that
	 * stored instance.
	 */
	synchronized public static Tracker getTracker(TrackerName trackerId, Context cx) {
		if (!mTrackers.containsKey(trackerId)) {
			Tracker t = GoogleAnalytics.getInstance(cx).newTracker(PROPERTY_ID);
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Content is the event name and value an optional detail; on SDK_INT 10 or lower the method
	 * does nothing.
	 */
	public static void send( Context cx,String content, String value){

        if( Build.VERSION.SDK_INT > 10){

		try {
			IgawAdbrix.retention(content);
			// A null or empty value becomes "none", so send(cx, ID_ACTION_CHARGE_LOCK_SHOW, null)
			// reports action "none"; the value is used only in the Google Analytics hit.
			if(value == null || "".equals(value)){
				value= "none";
			}

            // Only the charge lock event is also reported to Google Analytics
            if (ID_ACTION_CHARGE_LOCK_SHOW.equals(content)) {
                Tracker t = Analytics.getTracker(Analytics.TrackerName.APP_TRACKER, cx);
                // The hit's category is the event name and its action the normalised value.
                t.send(new HitBuilders.EventBuilder().setCategory(content).setAction(value).setLabel(null).build());
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

}
