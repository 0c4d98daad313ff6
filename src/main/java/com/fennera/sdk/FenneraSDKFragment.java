package com.fennera.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.sdk.callback.iFenneraAdCallback;
import com.fennera.sdk.callback.iFenneraBannerCallback;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;

/**
 * FragmentActivity counterpart of FenneraSDKActivity with the same forwarding. It differs only in
 * onRestart, which can close the activity.
 */
public class FenneraSDKFragment extends FragmentActivity {
    /** 인스턴스 */
    private static FenneraSDKFragment instance;

    /** Fennera SDK */
    private FenneraSDK mFenneraSDK;

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static so the last created instance stays reachable until it is destroyed. Each onCreate
        // overwrites it.
        instance = this;

        // Every setter below is a no-op until this field is assigned.
        mFenneraSDK = FenneraSDK.get(this);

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
     * onRestart
     */
    @Override
    protected void onRestart() {

        // When the stored browser flag is set on return, it is cleared first so the next restart
        // does not close the activity again.
        if (SpManager.getBrowserSendReciever(this)) {
            SpManager.setBrowserSendReciever(this, false);
            // finish() only requests closing. super.onRestart() below must still be called, as the
            // platform requires for every lifecycle override.
            finish();
        }

        super.onRestart();
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Relies on onCreate having assigned mFenneraSDK, since there is no null check here.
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
        // The key is consumed when the SDK returns true. Otherwise the default FragmentActivity
        // handling applies.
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

        // Forwarded to the SDK before the superclass handling, same order as the Activity variant.
        mFenneraSDK.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

}
