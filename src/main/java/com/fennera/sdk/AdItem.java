package com.fennera.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.fennera.manager.SpManager;

import org.json.JSONObject;

/** One ad of the ad server's "data" list, as the popups' list rows show it. */
public class AdItem {
	public String adType;
	public String title;
	public String imgUrl;
	public String landingUrl;

	public AdItem(Context context, String adType, JSONObject item) {
		this.adType = adType;
		title = item.optString("pnm");
		if (TextUtils.isEmpty(title)) title = item.optString("site_desc1");
		imgUrl = item.optString("img");
		if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) imgUrl = "http://" + imgUrl;
		landingUrl = "http://www.adlanding.example" + item.optString("purl") + "&au_id=" + SpManager.getString(context, "Key.AUID");
	}
}
