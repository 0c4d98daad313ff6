package com.fennera.sdk;

import android.content.Context;

import com.fennera.manager.StringManager;

/**
 * Takes what the SDK's page in the outside browser hands back (ContentsActivity) into the targeting
 * store: a search keyword, a visited URL, a product seen there.
 */
public class ObserverUtils {

	public static void onChange(Context context, String keyword, String url, String pcode, String productCode) {
		DBAdapter adapter = new DBAdapter(context.getApplicationContext());
		try {
			if (!StringManager.isNullEmpty(keyword) && !adapter.isFirstKeywordTargetingInfo(keyword)) {
				adapter.insertKeyword(keyword);
				adapter.removeOverLowsSearchKeyword();
			}
			if (!StringManager.isNullEmpty(url) && !adapter.isFirstURLTargetingInfo(url)) {
				adapter.insertURLTargetingInfo(url);
				adapter.removeOverLowsURLTargeting();
			}
			if (!StringManager.isNullEmpty(url) && !StringManager.isNullEmpty(pcode)) {
				adapter.insertProductTargetingInfo(url, pcode, "", "", productCode == null ? "" : productCode);
			}
		} finally {
			adapter.close();
		}
	}
}
