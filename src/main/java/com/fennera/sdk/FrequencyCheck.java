package com.fennera.sdk;

import android.content.Context;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

import java.util.ArrayList;

/**
 * Which targeting entry the SDK shows next, and how often it has shown it. The last shown entry
 * (seq, gubun, count) is kept in the host app's own preference file (Key.FENNERA_CHILD_PACKAGE_NAME),
 * the record TargetingUtils.onExceptionErrorDefence resets.
 */
public class FrequencyCheck {

	private static final String KEY_SEQ = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_SEQ";
	private static final String KEY_GUBUN = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN";
	private static final String KEY_COUNT = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_COUNT";

	private Context mContext;
	private String mPackageName;
	private int mSeq;
	private String mGubun;
	private int mCount;

	public FrequencyCheck(Context context) {
		mContext = context;
		mPackageName = SpManager.getString(context, "Key.FENNERA_CHILD_PACKAGE_NAME");
		try {
			mSeq = Integer.parseInt(SpManager.getString(context, mPackageName, KEY_SEQ));
		} catch (NumberFormatException e) {
			mSeq = 0;
		}
		mGubun = SpManager.getString(context, mPackageName, KEY_GUBUN);
		mCount = SpManager.getInteger(context, mPackageName, KEY_COUNT);
	}

	/** seq of the last shown product entry (SR), 0 when the last shown entry was another kind. */
	public int getSharedSeq() {
		return "SR".equals(mGubun) ? mSeq : 0;
	}

	public int getSharedSeqKeyword() {
		return "KL".equals(mGubun) ? mSeq : 0;
	}

	public int getSharedSeqUrl() {
		return "UM".equals(mGubun) ? mSeq : 0;
	}

	/** 1 SR, 2 SP, 3 KL, 4 UM, 0 none. */
	public int getFrequencyGubun() {
		if ("SR".equals(mGubun)) return 1;
		if ("SP".equals(mGubun)) return 2;
		if ("KL".equals(mGubun)) return 3;
		if ("UM".equals(mGubun)) return 4;
		return 0;
	}

	/**
	 * The newest product entry, else the newest keyword, else the newest URL; an entry shown
	 * MAX_FREQUENCY times in a row is passed over. The one returned is counted as shown. Null
	 * when there is none.
	 */
	public ProductModel checkDataDB() {
		DBAdapter adapter = new DBAdapter(mContext);
		try {
			ProductModel model = next(adapter.getProductTargetingInfoList(1), "SR", TargetingUtils.MAX_FREQUENCY_PRODUCT);
			if (model == null) model = next(adapter.getKeywordTargetingInfo(), "KL", TargetingUtils.MAX_FREQUENCY_KEYWORD);
			if (model == null) model = next(adapter.getURLTargetingInfo(), "UM", TargetingUtils.MAX_FREQUENCY_KEYWORD);
			return model;
		} finally {
			adapter.close();
		}
	}

	private ProductModel next(ArrayList<ProductModel> list, String gubun, int max) {
		if (list.isEmpty()) return null;
		ProductModel model = list.get(0);
		int count = (gubun.equals(mGubun) && model.getSeq() == mSeq) ? mCount : 0;
		if (count >= max) return null;

		model.setGubun(gubun);
		mSeq = model.getSeq();
		mGubun = gubun;
		mCount = count + 1;
		SpManager.setString(mContext, mPackageName, KEY_SEQ, "" + mSeq);
		SpManager.setString(mContext, mPackageName, KEY_GUBUN, mGubun);
		SpManager.setInteger(mContext, mPackageName, KEY_COUNT, mCount);
		LogPrint.d("FrequencyCheck " + gubun + " seq " + mSeq, mCount);
		return model;
	}
}
