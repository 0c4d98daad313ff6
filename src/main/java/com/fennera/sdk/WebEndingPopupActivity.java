/*
 * Transparent, title-less activity that shows one FenneraSDKWebView inside a RelativeLayout. It
 * picks the intro, ending or full-ending view type from the Intent's KEY_MODE extra and the
 * "Key.ENDING_POPUP_TYPE" preference. It records its foreground state in
 * "Key.FENNERA_APP_LIFE_STATE": true in onCreate and onResume, false in onPause.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

public class WebEndingPopupActivity extends Activity implements View.OnClickListener {

	public static final String KEY_MODE = "WebViewActivity.KEY_MODE";

	public static final int KEY_MODE_INTRO = 0;
	public static final int KEY_MODE_CLOSE = 1;
	public static final int KEY_MODE_CLOSE_MIN = 2;
	public static final int MAX_BANNER_COUNT = 2;
	
	

	/*********** UI 빈값 객체 모음 *************/
	private FenneraSDKWebView mWebView;
	/*******************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent move = getIntent();
		// A missing extra defaults to 0, which is KEY_MODE_INTRO.
		int mode = move.getIntExtra(KEY_MODE, 0);
		
		//setFinishOnTouchOutside 오버레이에 대한 처리
		setFinishOnTouchOutside(false);
		
		// Volume keys adjust the media stream while this window has focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 

		super.onCreate(savedInstanceState);
		getWindow().getDecorView()
				.setVisibility(android.view.View.GONE); // 처음 나타날 때 깜빡거린부분
		mWebView = new FenneraSDKWebView(this);

		RelativeLayout mainLayout = new RelativeLayout(this);
		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		
		// -2 is WRAP_CONTENT, but both sizes are then set to 1 pixel. These params are applied to
		// mainLayout before setContentView.
		RelativeLayout.LayoutParams lpCenter = new RelativeLayout.LayoutParams(-2,-2);
		lpCenter.width = 1;
		lpCenter.height=1;


		// Intro always gets 40dp side and 80dp top and bottom padding. Other modes get it only
		// when the full-ending flag is false, so the full-ending view has no padding.
		if (mode == KEY_MODE_INTRO) {
			mWebView.setPadding(Utils.convertDpToPx(this, 40), Utils.convertDpToPx(this, 80), Utils.convertDpToPx(this, 40), Utils.convertDpToPx(this, 80));
		} else {
			if (!SpManager.getBoolean(getApplicationContext(),
					"Key.ENDING_POPUP_TYPE")) {
				mWebView.setPadding(Utils.convertDpToPx(this, 40), Utils.convertDpToPx(this, 80), Utils.convertDpToPx(this, 40), Utils.convertDpToPx(this, 80));
			}
		}
		
		
		// Mode 0 maps to INTRO. Any other mode, KEY_MODE_CLOSE and KEY_MODE_CLOSE_MIN included,
		// maps to FULL_ENDING when the flag is true and to ENDING when it is false.
		mWebView.setType(this, (mode == KEY_MODE_INTRO) ? "Key.VIEW_TYPE_INTRO" : SpManager.getBoolean(getApplicationContext(), "Key.ENDING_POPUP_TYPE") ? "Key.VIEW_TYPE_FULL_ENDING" : "Key.VIEW_TYPE_ENDING", mainLayout);
		mainLayout.addView(mWebView);
		mainLayout.setLayoutParams(lpCenter);
		
		setContentView(mainLayout);

		SpManager.setBoolean(getApplicationContext(),
				"Key.FENNERA_APP_LIFE_STATE", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {}
	@Override
	protected void onResume() {
		// Written before super.onResume, and cleared in onPause, so the flag follows whether this
		// popup is in the foreground.
		SpManager.setBoolean(getApplicationContext(),
				"Key.FENNERA_APP_LIFE_STATE", true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		SpManager.setBoolean(getApplicationContext(),
				"Key.FENNERA_APP_LIFE_STATE", false);
		super.onPause();
	}
	
}
