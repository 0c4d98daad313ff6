package com.fennera.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.sdk.callback.iFenneraAdCallback;
import com.fennera.sdk.callback.iFenneraBannerCallback;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;

/**
 * Hosts the SDK for a plain Activity. Lifecycle, key and result events go to the FenneraSDK obtained
 * in onCreate, and each setter forwards to it only once that object exists.
 */
public class FenneraSDKActivity extends Activity {

	/** 인스턴스 */
	private static FenneraSDKActivity instance;

	/** Fennera SDK */
	private FenneraSDK mFenneraSDK;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogPrint.d("Fennera SDK Run");

		super.onCreate(savedInstanceState);

		// Kept in a static field so the most recently created instance stays reachable until it is
		// destroyed. A later onCreate replaces it.
		instance = this;

		// Every setter below checks this field and does nothing when called before it is assigned.
		mFenneraSDK = FenneraSDK.get(this);

	}

	/**
	 * onRestart
	 */
	@Override
	protected void onRestart() {

		// The flag is only cleared here. Unlike the FragmentActivity variant, this activity keeps
		// running when it restarts with the flag set.
		if (SpManager.getBrowserSendReciever(this))
			SpManager.setBrowserSendReciever(this, false);

		super.onRestart();
	}

	/**
	 * onStart
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * intro popup today button visibility set
	 * @param visibility true : visible, false : gone
	 * */
	public void setIntroPopupTodayClosedVisibility(boolean visibility) {
		if (mFenneraSDK != null)
			mFenneraSDK.setIntroPopupTodayClosedVisibility(visibility);
	}

	/**
	 * full ending popup setting
	 * @param _type
	 * **/
	public void setFullEndingPopupVisibility(boolean _type) {
		if (mFenneraSDK != null)
			mFenneraSDK.setFullEndingPopupVisibility(_type);
	}

	/**
	 * setIntroPopupVisibility
	 * @param _type
	 */
	public void setIntroPopupVisibility(boolean _type) {
		if (mFenneraSDK != null)
			mFenneraSDK.setIntroPopupVisibility(_type);
	}

	/**
	 * setEndingPopupVisibility
	 * @param _type
	 */
	public void setEndingPopupVisibility(boolean _type) {
		if (mFenneraSDK != null)
			mFenneraSDK.setEndingPopupVisibility(_type);
	}

	/**
	 * setEndingPopupAlpha
	 * @param _val
	 */
	public void setEndingPopupAlpha(float _val) {
		if (mFenneraSDK != null)
			mFenneraSDK.setEndingPopupAlpha(_val);
	}

	/**
	 * setEndingPopupBgColor
	 * @param _color : Background color
	 */
	public void setEndingPopupBgColor(String _color) {
		if (mFenneraSDK != null)
			mFenneraSDK.setEndingBgColor(_color);
	}

	/**
	 * setEndingPopupTextColor
	 * @param _color : text color
	 */
	public void setEndingPopupTextColor(String _color) {
		if (mFenneraSDK != null)
			mFenneraSDK.setEndingTextColor(_color);
	}

	/**
	 * setFenneraSDKLog
	 * @param _is
	 */
	public void setFenneraSDKLog(boolean _is) {
		if (mFenneraSDK != null)
			mFenneraSDK.setLog(_is);
	}

	/**
	 * setEndingCancelable
	 * @param _is
	 */
	public void setEndingCancelable(boolean _is) {
		if (mFenneraSDK != null)
			mFenneraSDK.setEndingCancelable(_is);
	}

	/**
	 * setIFenneraBannerAdCallback
	 * @param pFenneraAdCallback
	 */
	public void setIFenneraBannerAdCallback(iFenneraBannerCallback pFenneraAdCallback) {
		if (mFenneraSDK != null)
			mFenneraSDK.setIFenneraBannerAdCallback(pFenneraAdCallback);
	}
	
	/**
	 * setIFenneraAdCallback
	 * @param pFenneraAdCallback
	 */
	public void setIFenneraAdCallback(iFenneraAdCallback pFenneraAdCallback) {
		if (mFenneraSDK != null)
			mFenneraSDK.setIFenneraAdCallback(pFenneraAdCallback);
	}
	
	/**
	 * setIFenneraEndingAdCallback
	 * 
	 * @param pFenneraEdCallback
	 */
	public void setIFenneraEndingAdCallback(iFenneraEndingPopupCallback pFenneraEdCallback) {
		if (mFenneraSDK != null)
			mFenneraSDK.setIFenneraEndingAdCallback(pFenneraEdCallback);
	}

    /**
     * LoadEndingPopupData
     */
    public void LoadEndingPopupData() {
        if (mFenneraSDK != null)
            mFenneraSDK.LoadEndingPopupData();
    }

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();

    // Relies on onCreate having assigned mFenneraSDK, since there is no null check here, unlike the
    // setters.
    mFenneraSDK.onResume();
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();

    mFenneraSDK.onPause();
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (instance == this)
			instance = null;

    mFenneraSDK.onDestroy();
	}

	/**
	 * onSaveInstanceState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * onKeyDown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the SDK returns true the key is consumed. Otherwise the default handling, such as
		// Back finishing the activity, runs.
		return mFenneraSDK.onKeyDown(keyCode, event) ? true
				: super.onKeyDown(keyCode, event);
	}

	/**
	 * onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogPrint.d("requestCode", requestCode);
		LogPrint.d("resultCode", resultCode);

		// The SDK sees the result before the superclass handling runs.
		mFenneraSDK.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

}
