/*
 * Drives the SDK for the current host activity. The host's lifecycle calls (onResume, onPause,
 * onKeyDown, onActivityResult, onDestroy) decide when popups appear. The first instance in a
 * process starts the media request; its answer is written to preferences and the database before
 * the intro is tried. The static flags isMediaRequested and isIntroShown are shared by every
 * instance, so the request and the intro happen once per process. A failed request clears its
 * flag, and the next new instance then asks again. Each popup opens a web page activity when its
 * URL preference is set, and a native dialog otherwise.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.fennera.manager.DateManager;
import com.fennera.manager.LogPrint;
import com.fennera.manager.RetrofitService;
import com.fennera.manager.SpManager;
import com.fennera.sdk.callback.iFenneraAdCallback;
import com.fennera.sdk.callback.iFenneraBannerCallback;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SDK's facade for one host activity (FenneraSDKActivity / FenneraSDKFragment forward to it).
 * It loads the app's media settings from the ad server into the "Key.*" preferences the popups
 * read, shows the intro popup on the first resume and the ending popup on Back: the web popup when
 * the media has a page for it, the native dialog otherwise.
 */
public class FenneraSDK {

	/** Events of a web popup page (FenneraSDKWebView.setLoadUrl). */
	public interface OnPopupCallbackListener {
		void onLoadingCompleted();
		void onCancle();
		void onTodayVisible();
	}

	/**
	 * Request code that onActivityResult uses to recognise the web ending page's result.
	 */
	private static final int REQUEST_WEB_ENDING = 7301;

	/**
	 * Replaced whenever get is called with a different activity; onDestroy clears it only when it
	 * is still this instance.
	 */
	private static FenneraSDK instance;
	/**
	 * Stays true after a successful answer, so later instances do not ask again; a failure resets
	 * it.
	 */
	private static boolean isMediaRequested = false;
	/**
	 * Once set, it stays true for the process, so the intro starts at most once per run.
	 */
	private static boolean isIntroShown = false;

	private Activity mActivity;
	private Context mAppContext;
	/**
	 * Follows onResume/onPause; the intro is started only while this is true.
	 */
	private boolean isResumed = false;
	private boolean isIntroVisible = true;
	private boolean isIntroTodayClosedVisible = true;
	private boolean isEndingVisible = true;
	private boolean isEndingCancelable = true;
	private Dialog mIntroDialog;
	private Dialog mEndingDialog;
	private iFenneraAdCallback mAdCallback;
	private iFenneraBannerCallback mBannerCallback;
	private iFenneraEndingPopupCallback mEndingCallback;

	/**
	 * Compares contexts by identity. The context must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	public static FenneraSDK get(Context context) {
		if (instance == null || instance.mActivity != context) {
			instance = new FenneraSDK((Activity) context);
		}
		return instance;
	}

	private FenneraSDK(Activity activity) {
		mActivity = activity;
		mAppContext = activity.getApplicationContext();

		// AUID is generated once and then reused, since it is stored in preferences.
		if (TextUtils.isEmpty(SpManager.getString(mAppContext, "Key.AUID"))) {
			SpManager.setString(mAppContext, "Key.AUID", UUID.randomUUID().toString());
		}
		// FrequencyCheck reads its frequency record from the preference file named by this
		// package.
		SpManager.setString(mAppContext, "Key.FENNERA_CHILD_PACKAGE_NAME", mAppContext.getPackageName());
		// The service is started again each time a new instance is built.
		mAppContext.startService(new Intent(mAppContext, FenneraService.class));

		if (!isMediaRequested) {
			isMediaRequested = true;
			requestMediaInfo();
		}
	}

	/** The media settings of this app: slot keys, web popup pages, retargeting rules, app code, app-install targeting. */
	private void requestMediaInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("au_id", SpManager.getString(mAppContext, "Key.AUID"));
		params.put("pkg", mAppContext.getPackageName());

		RetrofitService.api().CommonGetAPI("/servlet/adbnMobileMedia", params).enqueue(new Callback<ResponseBody>() {
			@Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// A non-2xx answer or an empty body falls through to the flag reset below.
				if (response.isSuccessful() && response.body() != null) {
					try {
						JSONObject obj = new JSONObject(response.body().string());
						// optString yields "" for a missing key, so an absent setting overwrites
						// the stored value with "".
						SpManager.setString(mAppContext, "Key.FENNERA_MEDIA_US_VALUE", obj.optString("us"));
						SpManager.setString(mAppContext, "Key.FENNERA_MEDIA_INTRO_S_VALUE", obj.optString("intro_s"));
						SpManager.setString(mAppContext, "Key.FENNERA_MEDIA_ENDING_S_VALUE", obj.optString("ending_s"));
						SpManager.setString(mAppContext, "Key.VIEW_TYPE_INTRO", obj.optString("intro_url"));
						SpManager.setString(mAppContext, "Key.VIEW_TYPE_ENDING", obj.optString("ending_url"));
						SpManager.setString(mAppContext, "Key.VIEW_TYPE_FULL_ENDING", obj.optString("full_ending_url"));
						SpManager.setString(mAppContext, "reTargetingURL", obj.optString("retargeting_url"));
						SpManager.setString(mAppContext, "reTargetingPattern", obj.optString("retargeting_pattern"));

						String appCode = obj.optString("app_code");
						SpManager.setString(mAppContext, "Key.FENNERA_APP_UNIQUE_CODE", appCode);
						DBAdapter adapter = new DBAdapter(mAppContext);
						// The app code is inserted when the appInfo table has none, and updated
						// otherwise.
						if (adapter.isAppInfoNone()) adapter.insertAppInfo(appCode);
						else adapter.updateAppInfo(appCode);
						// App-install targeting (ad id, package): the server's list replaces the stored rows.
						JSONArray targeting = obj.optJSONArray("app_targeting");
						// Rows are cleared before inserting, so a missing or empty "app_targeting"
						// leaves the table empty.
						adapter.removeAllAppPackageList();
						for (int i = 0; targeting != null && i < targeting.length(); i++) {
							adapter.insertAppPackageList(targeting.getJSONObject(i).optString("id"), targeting.getJSONObject(i).optString("package"));
						}
						adapter.close();

						// Calls showIntroPopup on whichever instance is current when the answer
						// arrives, which may belong to a later activity. The return skips the flag
						// reset.
						if (instance != null) instance.showIntroPopup();
						return;
					} catch (IOException | JSONException e) {
						LogPrint.e("requestMediaInfo", e);
					}
				}
				// Reached on an HTTP failure, a missing body or a parse error.
				isMediaRequested = false;
			}

			@Override public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogPrint.e("requestMediaInfo", t);
				isMediaRequested = false;
			}
		});
	}

	/**
	 * Once a run, while the host is in front and its media is known, unless the user closed it
	 * "for today" today.
	 */
	private void showIntroPopup() {
		// The intro needs all of these: not yet started this run, host resumed, intro switched on,
		// media us known, and today's yyyyMMdd different from the saved close date. Both onResume
		// and the media answer call this, so whichever comes second shows it.
		if (isIntroShown || !isResumed || !isIntroVisible
				|| TextUtils.isEmpty(SpManager.getString(mAppContext, "Key.FENNERA_MEDIA_US_VALUE"))
				|| DateManager.getDate().equals(SpManager.getString(mAppContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE"))) {
			return;
		}
		// Set before anything opens, so a second trigger cannot start the intro twice.
		isIntroShown = true;

		if (!TextUtils.isEmpty(SpManager.getString(mAppContext, "Key.VIEW_TYPE_INTRO"))) {
			Intent intent = new Intent(mActivity, WebPopupActivity.class);
			intent.putExtra(WebPopupActivity.KEY_MODE, WebPopupActivity.KEY_MODE_INTRO);
			mActivity.startActivity(intent);
		} else {
			// Copied into a final local so the anonymous subclass can read it.
			final int todayVisibility = isIntroTodayClosedVisible ? View.VISIBLE : View.GONE;
			mIntroDialog = new IntroPopupDialog(mActivity) {
				// onContentChanged runs after the content view is set, so today_tv can be found
				// here; the null check covers layouts without it.
				@Override public void onContentChanged() {
					View today = findViewById(R.id.today_tv);
					if (today != null) today.setVisibility(todayVisibility);
				}
			};
		}
	}

	private void showEndingPopup() {
		// Picks the full or the normal ending; it is false when never set.
		boolean full = SpManager.getBoolean(mAppContext, "Key.ENDING_POPUP_TYPE");
		if (!TextUtils.isEmpty(SpManager.getString(mAppContext, full ? "Key.VIEW_TYPE_FULL_ENDING" : "Key.VIEW_TYPE_ENDING"))) {
			Intent intent = new Intent(mActivity, WebPopupActivity.class);
			intent.putExtra(WebPopupActivity.KEY_MODE, WebPopupActivity.KEY_MODE_CLOSE);
			// Started for a result so that onActivityResult receives the page's answer.
			mActivity.startActivityForResult(intent, REQUEST_WEB_ENDING);
			return;
		}
		mEndingDialog = full ? new FullEndingPopupDialog(mActivity, mEndingCallback)
				: new EndingPopupDialog(mActivity, mEndingCallback);
		// The cancelable setting is applied after the dialog is built; setEndingCancelable also
		// updates it later.
		mEndingDialog.setCancelable(isEndingCancelable);
	}

	/** Fetches the ending ad ahead, so the ending popup shows it at once (Key.ENDING_CACHE_DATA). */
	public void LoadEndingPopupData() {
		Map<String, String> params = new HashMap<>();
		params.put("au_id", SpManager.getString(mAppContext, "Key.AUID"));
		params.put("us", SpManager.getString(mAppContext, "Key.FENNERA_MEDIA_US_VALUE"));
		params.put("s", SpManager.getString(mAppContext, "Key.FENNERA_MEDIA_ENDING_S_VALUE"));
		params.put("bntype", "99");
		params.put("cntsr", "1");
		params.put("cntad", "1");

		// The answer is cached in preferences as the ending popup's data.
		RetrofitService.api().CommonGetAPI("/servlet/adbnMobileBanner", params).enqueue(new Callback<ResponseBody>() {
			@Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful() && response.body() != null) {
					try {
						String body = response.body().string();
						// A body containing this marker is not cached, so any earlier cache stays
						// in place.
						if (!body.contains("userid=sampleuser01")) {
							SpManager.setString(mAppContext, "Key.ENDING_CACHE_DATA", body);
						}
					} catch (IOException e) {
						LogPrint.e("LoadEndingPopupData", e);
					}
				}
			}

			@Override public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogPrint.e("LoadEndingPopupData", t);
			}
		});
	}

	public void setIntroPopupTodayClosedVisibility(boolean visibility) {
		isIntroTodayClosedVisible = visibility;
	}

	public void setFullEndingPopupVisibility(boolean visibility) {
		// Saved to preferences, unlike the intro and ending switches, which live only on this
		// instance.
		SpManager.setBoolean(mAppContext, "Key.ENDING_POPUP_TYPE", visibility);
	}

	public void setIntroPopupVisibility(boolean visibility) {
		isIntroVisible = visibility;
	}

	public void setEndingPopupVisibility(boolean visibility) {
		isEndingVisible = visibility;
	}

	public void setEndingPopupAlpha(float alpha) {
		// Stored as given; an unset value reads back as -1.
		SpManager.setFloat(mAppContext, "Key.ENDING_POPPUP_DIM_ALPHA", alpha);
	}

	public void setEndingBgColor(String color) {
		SpManager.setString(mAppContext, "Key.FENNERA_ENDING_BG_COLOR", color);
	}

	public void setEndingTextColor(String color) {
		SpManager.setString(mAppContext, "Key.FENNERA_ENDING_TEXT_COLOR", color);
	}

	public void setLog(boolean isLog) {
		// A static switch, so it affects all SDK logging in the process.
		LogPrint.isLog = isLog;
	}

	public void setEndingCancelable(boolean cancelable) {
		isEndingCancelable = cancelable;
		// Applies to a dialog that is already open, and is remembered for the next one.
		if (mEndingDialog != null) mEndingDialog.setCancelable(cancelable);
	}

	public void setIFenneraBannerAdCallback(iFenneraBannerCallback callback) {
		mBannerCallback = callback;
	}

	public void setIFenneraAdCallback(iFenneraAdCallback callback) {
		mAdCallback = callback;
	}

	public void setIFenneraEndingAdCallback(iFenneraEndingPopupCallback callback) {
		mEndingCallback = callback;
	}

	public void onResume() {
		isResumed = true;
		showIntroPopup();
	}

	public void onPause() {
		isResumed = false;
	}

	public void onDestroy() {
		// Open dialogs are dismissed before the activity goes away.
		if (mIntroDialog != null && mIntroDialog.isShowing()) mIntroDialog.dismiss();
		if (mEndingDialog != null && mEndingDialog.isShowing()) mEndingDialog.dismiss();
		// Only this instance is cleared, so a newer activity's instance is kept.
		if (instance == this) instance = null;
	}

	/** Back shows the ending popup (and is consumed) while the ending popup is on. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held Back key opens the popup only once. With the ending
		// popup off, false lets the host handle Back.
		if (keyCode == KeyEvent.KEYCODE_BACK && isEndingVisible && event.getRepeatCount() == 0) {
			showEndingPopup();
			return true;
		}
		return false;
	}

	/** The web ending page's "exit" (appFinish) ends the host as the native popup's OK does. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the web ending counts. When a callback is set it decides what
		// happens; otherwise the host finishes.
		if (requestCode == REQUEST_WEB_ENDING && resultCode == Activity.RESULT_OK) {
			if (mEndingCallback != null) {
				mEndingCallback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
			} else {
				mActivity.finish();
			}
		}
	}
}
