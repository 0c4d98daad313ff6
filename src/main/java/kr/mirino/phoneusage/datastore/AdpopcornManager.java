/*
 * Fetches ad campaigns from the offers server, maps campaign types to labels, and moves the user
 * from an ad to its app or link. getAdList builds a query from the stored user id and the
 * advertising id, parses the JSON reply with Gson into AdList, and keeps only types 0 to 3.
 * checkAppInstalled asks PackageManager, and openBrowser sends a campaign's RedirectURL to a
 * browsable activity. showInstallcheckDialog records the join in Pref, shows a bottom popup, and
 * registers a receiver that updates the popup when the matching package arrives. requestReward
 * posts an install-complete request and then calls Pref.resetIadJoin; getDeviceId returns the hex
 * form of an AES-encrypted telephony device id.
 */
package kr.mirino.phoneusage.datastore;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telredex.app.pts.network.ServerList;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.mirino.phoneusage.AdvertisingHelper;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.popup.BottomPopup;
import kr.mirino.phoneusage.popup.utils.DialogPlus;
import kr.mirino.phoneusage.popup.utils.OnDismissListener;

public class AdpopcornManager {

	public static final String AD_REQUEST = "http://offers.example:202/newadpopcorn";

	/**
	 * Campaign type codes as the server sends them; getAdList keeps only these four values and
	 * getTypeNameResId maps each one to a label.
	 */
	private static final String AD_ACTION_INSTALL = "0";

	private static final String AD_ACTION_RUN = "1";

	private static final String AD_ACTION_JOIN = "2";

	private static final String AD_ACTION_CLICK = "3";

	/**
	 * Gson binds these fields by their names, so each name must match its JSON key exactly,
	 * including case.
	 */
	public static class AdList {

		public Integer ResultCode;
		public Boolean Result;
		public String ResultMsg;
		public Boolean IsTest;

		/**
		 * One entry per campaign; every value, including CampaignType and RewardQuantity, arrives
		 * as a string.
		 */
		public List[] CampaignInfo;

		static public class List {
			public String CampaignKey;
			public String Title;
			public String ListIcon;
			public String CampaignType;
			public String CampaignDescription;
			public String ActionDescription;
			public String RedirectURL;
			public String PackageName;
			public String Purchase;
			public String RewardQuantity;
			public String RewardUnit;
		}
	}

	/**
	 * Returns an empty array, never null, when there is no advertising id or when any step throws,
	 * such as a network failure, an unparsable reply or a missing CampaignInfo. Synchronized on
	 * the class, so callers fetch one at a time. Example: campaigns with types "0", "5" and "3"
	 * give a two-element array.
	 */
	public synchronized static AdList.List[] getAdList(Context context) {

		AdList.List[] ret;

		try {

			String userId = (String) Pref.load(context, "pref_str_user_id");

			// Without a login the request is still sent, with a fixed placeholder user id.
			if (userId == null) {
				userId = "none_login";
			}

			if (AdvertisingHelper.getAdId(context) == null) {

				return new AdList.List[0];
			} else {
				String result = ServerList.getServerText(AD_REQUEST + "?req=ad_list_mirino" + "&user_id=" + userId + "&adid=" + AdvertisingHelper.getAdId(context));

				Gson gson = new Gson();

				AdList ad = gson.fromJson(result, AdList.class);
				final ArrayList<AdList.List> list = new ArrayList<AdList.List>();

				for (AdList.List type : ad.CampaignInfo) {
					if ("0".equals(type.CampaignType) || "1".equals(type.CampaignType) || "2".equals(type.CampaignType) || "3".equals(type.CampaignType)) {
						list.add(type);
					}
				}

				ret = list.toArray(new AdList.List[list.size()]);
			}

		} catch (Exception e) {
			ret = new AdList.List[0];
		}

		return ret;

	}

	/**
	 * Only the title is URL-encoded. Any exception is swallowed, so callers get no result and no
	 * error.
	 */
	public static void sendRewardData(String key, String price, String productName) {
		try {
			final String campaignkey = key;
			final String titlEnc = URLEncoder.encode(productName, "utf-8");
			final String rewardQuantity = price;

			ServerList.getServerText(AD_REQUEST + "?req=ad_info&campaignKey=" + campaignkey + "&rewardQuantity=" + rewardQuantity + "&title=" + titlEnc);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns 0, which is never a valid resource id, for null or for any unknown type. For
	 * example, "2" gives the join label.
	 */
	public static int getTypeNameResId(String type) {

		int resId = 0;

		if (AD_ACTION_INSTALL.equals(type)) {
			resId = R.string.data_store_ad_install;
		} else if (AD_ACTION_RUN.equals(type)) {
			resId = R.string.data_store_ad_run;
		} else if (AD_ACTION_JOIN.equals(type)) {
			resId = R.string.data_store_ad_join;
		} else if (AD_ACTION_CLICK.equals(type)) {
			resId = R.string.data_store_ad_click;
		}

		return resId;
	}

	// Launches the advertised app if it is installed, otherwise opens the ad link.
	public static void showActionCheckDialog(final Context context, final AdList.List item) {

		if (checkAppInstalled(context, item.PackageName)) {

			// Starts an ACTION_MAIN intent limited to the package; if the start fails, the
			// open-market error toast is shown.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setPackage(item.PackageName);
			try {
				context.startActivity(i);
			} catch (Exception e) {
				Toast.makeText(context, R.string.toast_error_open_market, Toast.LENGTH_SHORT).show();
			}

		} else {
			openBrowser(context, item.RedirectURL);
		}

	}

	public static void showInstallcheckDialog(final Context context, final AdList.List item, int adHeight) {

		if (checkAppInstalled(context, item.PackageName)) {
			Toast.makeText(context, R.string.data_store_ads_toast_point_install_finished, Toast.LENGTH_SHORT).show();
		} else {

			// The join is stored under the "ADPOPCORN" source before the popup is built.
			Pref.addIadJoin(context, item.CampaignKey, item.PackageName, "ADPOPCORN");

			LayoutInflater inflater = LayoutInflater.from(context);
			
			final View popupView = inflater.inflate(R.layout.ads_install_check_popup2, null);

			
			final ImageView loadingView = ((ImageView) popupView.findViewById(R.id.anim_loading));
			// The loading image's background must be an AnimationDrawable or this cast throws. The
			// animation runs until cancel, dismiss or a matching install stops it.
			final AnimationDrawable animationDrawable = ((AnimationDrawable) loadingView.getBackground());
			animationDrawable.start();
			

			final Button ok = ((Button) popupView.findViewById(R.id.btn_ok));
			ok.setText(R.string.ads_ok1);
			// OK checks the install again on each tap: it launches the app once it is installed
			// and reopens the ad link otherwise.
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkAppInstalled(context, item.PackageName)) {

						Intent i = new Intent(Intent.ACTION_MAIN);
						i.setPackage(item.PackageName);
						try {
							context.startActivity(i);
						} catch (Exception e) {
							Toast.makeText(context, R.string.toast_error_open_market, Toast.LENGTH_SHORT).show();
						}

					} else {
						openBrowser(context, item.RedirectURL);
					}
				}
			});

			final Button cancel = ((Button) popupView.findViewById(R.id.btn_ng));
			cancel.setText(android.R.string.cancel);

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					animationDrawable.stop();
					BottomPopup.hidePopup();

				}
			});

			// The receiver reacts only to this exact action string with the package data scheme.
			IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED3");

			filter.addDataScheme("package");
			final BroadcastReceiver br = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, Intent intent) {
					Log.d("LYK", "adpopcorn onReceive");
					String action = intent.getAction();

					String pkgName = intent.getDataString();
					if (pkgName != null) {
						// Strips the scheme from the data string, so "package:com.x.y" becomes
						// "com.x.y" for comparison with item.PackageName.
						pkgName = pkgName.replace("package:", "");
					} else {
						pkgName = "";
					}

					// On a match the status text turns green, a toast is shown, the animation
					// stops, OK is rebound to only close the popup, and the popup is then hidden
					// straight away.
					if ("android.intent.action.PACKAGE_ADDED3".equals(action) && pkgName.equals(item.PackageName)) {
						TextView checkTv = (TextView) popupView.findViewById(R.id.tv_install_check);
						checkTv.setText(R.string.data_store_check_install_confirm);
						checkTv.setTextColor(Color.GREEN);

						Toast.makeText(context, "포인트 적립이 되었습니다.", Toast.LENGTH_SHORT).show();

						animationDrawable.stop();
						((Button) ok).setText(R.string.btn_ok);
						ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								animationDrawable.stop();
								BottomPopup.hidePopup();
							}
						});

						new Thread(new Runnable() {

							@Override
							public void run() {
							}
						}).start();

						BottomPopup.hidePopup();

					}

				}
			};

			// Dismissal stops the animation and unregisters the receiver. The try absorbs the
			// IllegalArgumentException thrown when the receiver is not registered.
			BottomPopup.showPopup(popupView, adHeight, null, new OnDismissListener() {
				@Override
				public void onDismiss(DialogPlus dialog) {
					try {
						animationDrawable.stop();
						context.unregisterReceiver(br);
					} catch (Exception e) {
					}
				}
			});

			try {
				context.unregisterReceiver(br);
			} catch (Exception e) {

			}

			// The receiver is registered before the browser opens, so an install made during the
			// visit can be seen.
			context.registerReceiver(br, filter);

			openBrowser(context, item.RedirectURL);
		}

	}

	/**
	 * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
	 * that becomes false.
	 */
	public static boolean checkAppInstalled(Context context, String packageName) {
		boolean appInstalled;

		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			appInstalled = true;

		} catch (PackageManager.NameNotFoundException e) {
			appInstalled = false;
		}

		return appInstalled;
	}

	/**
	 * Tags the intent with this app's package as the browser application id. If no activity can
	 * handle the URL, nothing happens.
	 */
	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.putExtra("com.android.browser.application_id", context.getPackageName());
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}

	}

	/**
	 * Sends the stored user id (or the placeholder) and the advertising id in a POST body, logs
	 * the request and the reply, then calls Pref.resetIadJoin whatever the reply is.
	 */
	public static void requestReward(Context context, String campaignkey) {
		String userCode = (String) Pref.load(context, "pref_str_user_code");
		String userId = (String) Pref.load(context, "pref_str_user_id");

		if (userId == null) {
			userId = "none_login";
		}

		String req = "req=req_ad_install_complete" + "&campaignkey=" + campaignkey + "&user_id=" + userId + "&adid=" + AdvertisingHelper.getAdId(context);

		String ret = ServerList.postServerText(AD_REQUEST, req);

		Log.d("LYK", "request AdId : " + req);
		Log.d("LYK", "request Reward : " + ret);

		Pref.resetIadJoin(context);

	}

	/**
	 * Encrypts the telephony device id with AES/CBC/PKCS5 padding, using the passkey bytes as the
	 * key and its first 16 characters as the IV, and returns lowercase hex. Any failure, such as a
	 * missing permission or a null id, yields an empty string.
	 */
	public static String getDeviceId(Context context) {

		String puid = "";
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = manager.getDeviceId();

			String value = deviceId;

			String passkey = "REPLACE_WITH_32_BYTE_PASSKEY_000";

			SecretKeySpec key = new SecretKeySpec(passkey.getBytes(), "AES");
			IvParameterSpec iv = new IvParameterSpec(passkey.substring(0, 16).getBytes());

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

			cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			byte[] encrypted = cipher.doFinal(value.getBytes());
			if (encrypted != null && encrypted.length == 0) {
			}

			// Each byte is masked to 0..255, prefixed with "0", and its last two characters are
			// kept. For example, -1 gives "0ff" and then "ff", and 10 gives "0a".
			final StringBuffer sb = new StringBuffer(encrypted.length * 2);
			for (int x = 0; x < encrypted.length; x++) {// StringBuffer 이용
				String hexNumber = "0" + Integer.toHexString(0xff & encrypted[x]);
				sb.append(hexNumber.substring(hexNumber.length() - 2));
			}
			puid = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return puid;
	}

}
