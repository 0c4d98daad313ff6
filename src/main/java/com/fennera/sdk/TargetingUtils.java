/*
 * Static helpers for an ad targeting flow. They pick the next product from the local database,
 * load its logo with fallbacks, format prices and numbers, and pull keywords, domain labels and
 * product codes out of strings and URLs. They also open a product's URL in a browser and record a
 * click. Results go back through the listener interfaces: onLogic and onExceptionErrorDefence hand
 * a ProductModel, or null on failure, to their callback. State is shared through SpManager
 * preference keys and DBAdapter. onWebSiteOpen reads MC info through getAdMcScriptInfo before
 * counting the click, then schedules the product's removal 5 seconds later.
 */
package com.fennera.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.fennera.manager.FileManager;
import com.fennera.manager.ImageLoader;
import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.manager.StringManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class TargetingUtils {
	protected static final int MAX_FREQUENCY_KEYWORD = 15;
	protected static final int MAX_FREQUENCY_PRODUCT = 15;

	/* 검색어 타켓팅 종료 후 수행 할 타켓팅 시퀀스 */
	protected final static String TARGETING_SEQUENCE_SR = "SR||SP||KL||UM||ST||AD";
	/* 상품 알림 타켓팅 종료 후 수행 할 타켓팅 시퀀스 */
	protected final static String TARGETING_SEQUENCE_SP = "SP||KL||UM||ST||AD";
	/* 지역 타켓팅 종료 후 수행 할 타켓팅 시퀀스 */
	protected final static String TARGETING_SEQUENCE_KL = "KL||UM||ST||AD";
	/* 성별/연령 타켓팅 종료 후 수행 할 타켓팅 시퀀스 */
	protected final static String TARGETING_SEQUENCE_UM = "UM||ST||AD";
	/* 동적/정적 타켓팅 종료 후 수행 할 타켓팅 시퀀스 */
	protected final static String TARGETING_SEQUENCE_ST = "ST||AD";
	/* 확장성 기본 타켓팅 종료 후 수행 할 타켓팅 시퀀스 */
	protected final static String TARGETING_SEQUENCE_AD = "AD";

	protected interface OnConversionEventListener {
		public abstract void onConversionEvent(AdModel adModel, int state);
	}

	/* 상품 타켓팅 타입(SR, SP, ST) 여부를 리턴 */
	protected static boolean isTargetingProductType(String gubun) {
		// Matching uses String.contains on "SR,SP,ST", so any substring passes: "SP" and "ST"
		// return true, and so does "S" or "R,S"; "KL", null and "" return false.
		if (!StringManager.isNullEmpty(gubun)
				&& "SR,SP,ST".contains(gubun)) {
			return true;
		}
		return false;
	}

	protected interface OnCallbackExceptionErrorDefanceListener {
		/**
		 * 
		 * @param productModel
		 *            : 적용하는 모델값
		 */
		public abstract void onResponse(ProductModel productModel);
	}

	protected interface OnCallbackTargetingLogicListener {
		/**
		 * 
		 * @param productModel
		 *            : 적용하는 모델값
		 * @param isRandomStOrAd
		 *            : 동적/정적 or 기본 노출 권유 여부를 분기 하여 랭귀지 변환하여 노출
		 */
		public abstract void onResponse(ProductModel productModel,
				boolean isRandomStOrAd);
	}

	/* 타켓팅 시퀀스가 동적/정적 or 기본 노출 권유로 랜덤 노출 */
	protected static String getTargeitngRandomStOrAd() {
		String value = "";
		Random random = new Random();
		// nextInt(2) yields 0 or 1 with equal chance, so ST and AD sequences are each returned
		// about half the time.
		int target = random.nextInt(2);
		if (target == 0) {
			value = TargetingUtils.TARGETING_SEQUENCE_ST;
		} else {
			value = TargetingUtils.TARGETING_SEQUENCE_AD;
		}

		return value;
	}

	protected static void onLogic(Context context,
			OnCallbackTargetingLogicListener callbackTargetingLogicListener) {
		try {
			// FrequencyCheck reads the database and returns the product to target, or null.
			FrequencyCheck mFrequencyCheck = new FrequencyCheck(context);
			ProductModel mProductModel = mFrequencyCheck.checkDataDB();

			// When the model is null and nothing throws, the listener is not called at all;
			// callers must not wait on a response in that case.
			if (callbackTargetingLogicListener != null && mProductModel != null) {
				LogPrint.d("callbackTragetingLogicListener not null & mProductModel not null");
				/*
				 * 타켓팅 값은 있지만 PCODE 값이 없으면 동적/정적 or 기본 노출 랜덤 분기
				 */
				boolean isRandomStOrAd = false;
				// Flags a random ST/AD branch when a targeting row exists but has no product code,
				// e.g. seq 7 with pcode "" gives true, seq 0 gives false. A null pcode throws here
				// and ends in the catch, which reports (null, false).
				if (mProductModel.getSeq() > 0
						&& mProductModel.getPcode().length() == 0) {
					isRandomStOrAd = true;
				}

				if (callbackTargetingLogicListener != null) {
					callbackTargetingLogicListener.onResponse(mProductModel,
							isRandomStOrAd);
				}
			}
		} catch (Exception e) {
			LogPrint.e("ReBootReceiver :: onReceive() Exception!",e);
			if (callbackTargetingLogicListener != null) {
				callbackTargetingLogicListener.onResponse(null, false);
			}
		}
	}

	/* 로고/아이콘 이미지 로드 */
	protected static void loadLogoImage(Context context, ProductModel model,
			ImageLoader imageLoader, ImageView ivLogo) {
		// Tries three sources in order: logoPhotoURL2, then logoPhotoURL, then the icon stored in
		// the database for the model's URL. A null, empty or literal "null" string counts as
		// missing.
		try {
			String logoImgPath = model.getLogoPhotoURL2();
			if (logoImgPath != null && !"".equals(logoImgPath)
					&& !"null".equals(logoImgPath)) {
				imageLoader.onDisplayImage(logoImgPath, ivLogo);
			} else {
				logoImgPath = model.getLogoPhotoURL();
				if (logoImgPath != null && !"".equals(logoImgPath)
						&& !"null".equals(logoImgPath)) {
					imageLoader.onDisplayImage(logoImgPath, ivLogo);
				} else {
					DBAdapter adapter = null;
					String adIcon = "";
					// A failed lookup is ignored and leaves adIcon as "", so no image is shown;
					// the adapter is closed either way.
					try {
						adapter = new DBAdapter(context);
						adIcon = adapter.getAdICon(model.getUrl());
					} catch (Exception e) {

					} finally {
						if (adapter != null)
							adapter.close();
					}
					if (!"".equals(adIcon)) {
						imageLoader.onDisplayImage(adIcon, ivLogo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/* 가격 표시 형식 변환 */
	protected static String replacePrice(String price) {
		// Removes every "원" first so the comma and suffix steps start from a bare number. For
		// example "12,000원" becomes "12,000", skips the comma step because a comma is present, and
		// ends as "12,000원". A null price throws.
		price = price.replaceAll("원", "");

		if (!price.contains(",")) {
			price = StringManager.makeStringWithComma(price, false);// 가격 표시할 경우 콤마 추가
		}
		if (!price.contains("원")) {
			price = price + "원";// 가격표시할 경우 원단위 추가
		}

		return price;
	}

	/** 멀티키워드 추출 : 2개이상 or 3개이상 */
	protected static String getMultiKeywordFind(String targetString) {
		LogPrint.line();
		String multiKeyword = "";

		// Replaces "/" and "|" with spaces, then splits on single spaces. Two adjacent separators
		// therefore give an empty word, which every word contains.
		targetString = targetString.replaceAll("\\/", " ");
		targetString = targetString.replaceAll("\\|", " ");
		String[] arr = targetString.split(" ");
		ArrayList<MultiKeywordModel> list = new ArrayList<MultiKeywordModel>();

		for (int i = 0; i < arr.length; i++) {
			MultiKeywordModel mkm = new MultiKeywordModel();
			mkm.setKeyword(arr[i]);
			mkm.setCount(1);

			list.add(mkm);
		}

		// Each word's count grows by one for every later word that is a substring of it. For
		// "a/ab|b" the words are a, ab, b; "ab" contains the later "b" and gets count 2, the
		// others stay at 1.
		for (int i = 0; i < list.size(); i++) {
			String findKeyword = list.get(i).getKeyword();

			for (int j = i + 1; j < list.size(); j++) {
				if (findKeyword.contains(list.get(j).getKeyword())) {
					list.get(i).setCount(list.get(i).getCount() + 1);
				}
			}
		}

		// Taken before sorting, because the sort reorders the list. It is the fallback when no
		// word repeats. Empty input splits to one empty word and returns "".
		MultiKeywordModel lastModel = list.get(list.size() - 1);

		// 카운트 내림차순 정렬
		Collections.sort(list, new NoDescCompare());

		if (list.get(0).getCount() > 1) {
			multiKeyword = list.get(0).getKeyword();
		} else {
			multiKeyword = lastModel.getKeyword();
		}

		return multiKeyword;
	}

	/* 사이트 오픈 및 컨버전 */
	protected static void onWebSiteOpen(final Context context,
			final ProductModel model, boolean scriptFlag, String pAdImgType) {
		LogPrint.line();
		LogPrint.d("Call onWebSiteOpen");
		// A null model does nothing; all other failures are logged and swallowed, so the browser
		// may not open.
		if (model != null) {
			try {
				LogPrint.d("url", model.getUrl());
				LogPrint.d("scriptFlag", scriptFlag);
				final DBAdapter adapter = new DBAdapter(context);

				// 전환 스크립트 추적 옵션
				if (scriptFlag) {
					AdMcInfo adMcInfo = getAdMcScriptInfo(
							context.getApplicationContext(), pAdImgType);
					adapter.updateConversionDate(model.getUrl());
					AdAsyncTask adAsyncTask = new AdAsyncTask(context);
					adAsyncTask.connectClickOrViewCount(model,
							adMcInfo.getMc(), "C");
					adapter.close();

				}

				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one. The removal is posted before startActivity, so it still runs if
				// the browser launch throws.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.removeProductInfo(context, model);
					}
				}, 5000);

				Intent move = new Intent("android.intent.action.VIEW",
						Uri.parse(model.getUrl()));
				// 설치된 기본 브라우저 또는 삼성 브라우저를 우선 지정
				if (!"".equals(FileManager.findAppIsExist(context,
						"com.android.browser"))) {
					move.setPackage("com.android.browser");
				} else if (!"".equals(FileManager.findAppIsExist(context,
						"com.sec.android.app.sbrowser"))) {
					move.setPackage("com.sec.android.app.sbrowser");
				}

				context.startActivity(move);

			} catch (Exception e) {
				LogPrint.e("onWebSiteOpen() Exception!", e);
			}

		}
	}

	public static String domainAuthority(String url) {

		// Reduces a URL with a scheme to its authority, then picks one dot-separated label based
		// on the label count. Strings without a scheme are split as they are.
		if (url.contains("http://") || url.contains("https://")) {
			Uri uri = Uri.parse(url);
			url = uri.getAuthority();
		}

		String domain = url;

		String[] urlSplit = url.split("\\.");

		switch (urlSplit.length) {
		case 1:
			break;
		case 2:
			domain = urlSplit[0];
			break;
		case 3:
			if (url.contains(".co.kr")) {
				domain = urlSplit[urlSplit.length - 3];
			} else if (url.contains("cafe24.com")) {
				domain = urlSplit[urlSplit.length - 3];
			} else {
				domain = urlSplit[urlSplit.length - 2];
			}
			break;
		case 4:
			int nameIdx = url.lastIndexOf(".com");
			if (nameIdx != -1) {
				domain = urlSplit[urlSplit.length - 2];
			} else {
				domain = urlSplit[urlSplit.length - 3];
			}
			break;
		case 5:
			if (url.contains(".co.kr")) {
				domain = urlSplit[urlSplit.length - 3];
			} else {
				domain = urlSplit[urlSplit.length - 2];
			}
			break;
		}

		return domain;
	}

	/* 공통화 예외처리를 위한 디펜스 로직 */
	protected static void onExceptionErrorDefence(Context context,
			OnCallbackExceptionErrorDefanceListener defanceListener) {
		try {
			// PCODE가 없는 첫 번째 타게팅 정보를 찾아 전달, 없으면 null 전달
			DBAdapter adapter = new DBAdapter(context);
			ArrayList<ProductModel> list = adapter.getProductTargetingInfoList();
			ProductModel pm = null;
			for (ProductModel p : list) {
				if ("".equals(p.getPcode())) {
					pm = p;
					break;
				}
			}
			adapter.close();

			// Resets the stored frequency state to this row's seq, gubun "SR" and count 0. It is
			// written under the child package name read from preferences.
			if (pm != null) {
				// 노출횟수 갱신
				String packageName = SpManager.getString(context,
						"Key.FENNERA_CHILD_PACKAGE_NAME");
				String targetedSeq = ""
						+ pm.getSeq();
				String targetedGubun = "SR";
				int targetedCount = 0;

				SpManager.setString(context, packageName,
						"Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_SEQ",
						targetedSeq);
				SpManager.setString(context, packageName,
						"Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN",
						targetedGubun);
				SpManager.setInteger(
						context,
						packageName,
						"Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_COUNT",
						targetedCount);

			}
			// The listener receives the row found, or null when no row matched or anything threw.
			if (defanceListener != null)
				defanceListener.onResponse(pm);
		} catch (Exception e) {
			if (defanceListener != null)
				defanceListener.onResponse(null);
		}
	}

	/**
	 * Orders by count from high to low, e.g. counts 1, 3, 2 become 3, 2, 1.
	 */
	static class NoDescCompare implements Comparator<MultiKeywordModel> {
		@Override
		public int compare(MultiKeywordModel arg0, MultiKeywordModel arg1) {
			if (arg0.getCount() > arg1.getCount()) {
				return -1;
			} else if (arg0.getCount() < arg1.getCount()) {
				return 1;
			}

			return 0;
		}
	}

	/**
	 * Orders by count from low to high, the reverse of NoDescCompare.
	 */
	static class NoAscCompare implements Comparator<MultiKeywordModel> {
		@Override
		public int compare(MultiKeywordModel arg0, MultiKeywordModel arg1) {
			if (arg0.getCount() < arg1.getCount()) {
				return -1;
			} else if (arg0.getCount() > arg1.getCount()) {
				return 1;
			}

			return 0;
		}
	}

	/**
	 * 리타게팅 도메인/패턴 설정값으로 URL에서 상품 코드 추출
	 * 
	 * @param context
	 *            application Context
	 * @param url
	 *            WebView url
	 * @return 상품코드
	 */
	public static String getGoodsCode(Context context, String url) {
		String[] targetDomain = null;
		String[] targetPattern = null;
		String targetString = SpManager.getString(context,
				"reTargetingURL");
		String targetPatternString = SpManager.getString(context,
				"reTargetingPattern");
		// Domains and patterns are paired by index, so both comma lists must have the same length,
		// or the query lookup is skipped.
		targetDomain = targetString.split(",");
		targetPattern = targetPatternString.split(",");
		String id = "";

		if (targetDomain.length == targetPattern.length) {
			for (int i = 0; i < targetDomain.length; i++) {
				if (url.contains(targetDomain[i])
						&& url.toLowerCase().contains(targetPattern[i])) {
					id = Uri.parse(url.toLowerCase()).getQueryParameter(
							targetPattern[i]);
					break;
				}
			}
		}
		// 쿼리 파라미터로 찾지 못한 경우 경로에서 추출
		if (id == null || "".equals(id)) {
			// Takes the text between the last "/" and the last ".html", e.g.
			// ".../html/nc/12345.html" gives "12345"; with no ".html" the result is "".
			if (url.contains("html/nc/")) {
				int htmlIndex = url.lastIndexOf(".html");
				id = htmlIndex == -1 ? "" : url.substring(url.lastIndexOf("/") + 1,
						htmlIndex);
			} else if (url.contains("detailDaily/") && url.contains("?cat")) {
				int idIndex = url.lastIndexOf(".html");
				int lastIdIndex = url.lastIndexOf("/");
				id = idIndex == -1 ? "" : url.substring(lastIdIndex + 1, idIndex);
			}
		}

		return id;
	}

	/**
	 * 외부 안드로이드 연동사에서 이미지 타입에 해당하는 ADTYPE에 따라 MC 및 스크립트 값을 얻기 위해서는 별도로 호출 하여 사용
	 * 
	 * @param pContext
	 *            application Context
	 * @param pAdImgType
	 *            Image Type
	 * @return MC 및 스크립트 값 객체
	 */
	public static AdMcInfo getAdMcScriptInfo(Context pContext,
			String pAdImgType) {
		AdMcInfo adMcInfo = null;
		DBAdapter dbAdapter = null;

		// Opens the database on the application context and always closes it; any failure is
		// swallowed and null is returned.
		try {
			dbAdapter = new DBAdapter(pContext.getApplicationContext());
			adMcInfo = dbAdapter.getMcAdTypeInfoByImageType(pAdImgType);
		} catch (Exception e) {
		} finally {
			if (dbAdapter != null) {
				dbAdapter.close();
			}
		}

		return adMcInfo;
	}

	public static void setWebCookieToTargetingInfo(Context _context,
			String url, String pcode, String id, String siteCode,
			String productCode, int seq, String title, String price,
			String imageUrl, int impression, int cpc, String date,
			String category) {

	}

	/**
	 * "" stays "". Text that does not parse as a long, such as "12.5", "abc" or an out-of-range
	 * value, is returned unchanged. Otherwise the number is grouped by thousands, e.g. "1234567"
	 * becomes "1,234,567" and "-5000" becomes "-5,000".
	 */
	public static String getCommaNumeric(String numberText) {
		if (numberText.equals("")) {
			numberText = "";
		} else {
			DecimalFormat decimal = new DecimalFormat("###,###");
			long value = 0;
			try {
				value = Long.parseLong(numberText); // String을 long으로
			} catch (Exception e) {
				return numberText;
			}

			// 세자리(,)마다 표시
			numberText = decimal.format(value);
		}

		return numberText;
	}

}
