/*
 * Transparent, title-less popup activity that shows one FenneraSDKWebView inside a RelativeLayout.
 * The view type and padding come from the KEY_MODE extra and the "Key.ENDING_POPUP_TYPE"
 * preference. It sets "Key.FENNERA_APP_LIFE_STATE" to true in onCreate and onResume and to false
 * in onPause. All key events are consumed without dispatch.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

public class WebPopupActivity extends Activity implements View.OnClickListener {
	
	public static final String KEY_MODE = "WebViewActivity.KEY_MODE";
	public static final int KEY_MODE_INTRO = 0;
	public static final int KEY_MODE_CLOSE = 1;
	
	public static final int MAX_BANNER_COUNT = 2;

	/*********** UI 빈값 객체 모음 *************/
	private FenneraSDKWebView mWebView;
	/*******************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		Intent move = getIntent();
		// Without the extra the mode is 0, so the intro layout is used.
		int mode = move.getIntExtra(KEY_MODE, 0);
		
		
		//setFinishOnTouchOutside 오버레이에 대한 처리
		setFinishOnTouchOutside(false);
		
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 

		super.onCreate(savedInstanceState);
		// Hidden right after super.onCreate, when the window's decor view exists, to avoid a flash
		// as the popup first appears.
		getWindow().getDecorView().setVisibility(android.view.View.GONE); // 처음 나타날 때 깜빡거린부분
		
		mWebView = new FenneraSDKWebView(this);

		RelativeLayout mainLayout = new RelativeLayout(this);
		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);

		String viewType;
		// Intro and plain ending get 40dp side and 80dp top and bottom padding, while full ending
		// fills the window without padding. In intro mode mainLayout starts INVISIBLE, keeping its
		// space but not drawing until it is made visible.
		if (mode == KEY_MODE_INTRO) {
			viewType = "Key.VIEW_TYPE_INTRO";
			mWebView.setPadding(Utils.convertDpToPx(this, 40), Utils.convertDpToPx(this, 80), Utils.convertDpToPx(this, 40), Utils.convertDpToPx(this, 80));
			mainLayout.setVisibility(View.INVISIBLE);
		} else if (SpManager.getBoolean(getApplicationContext(), "Key.ENDING_POPUP_TYPE")) {
			viewType = "Key.VIEW_TYPE_FULL_ENDING";
		} else {
			viewType = "Key.VIEW_TYPE_ENDING";
			mWebView.setPadding(Utils.convertDpToPx(this, 40), Utils.convertDpToPx(this, 80), Utils.convertDpToPx(this, 40), Utils.convertDpToPx(this, 80));
		}

		// mainLayout is passed along with the type so the web view can work on its container.
		mWebView.setType(this, viewType, mainLayout);
		mainLayout.addView(mWebView);
		
		setContentView(mainLayout);

		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {}
	@Override
	protected void onResume() {
		// Set on every resume, so the flag is true again after the popup returns from the
		// background.
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
  
	/**
	 * Returns false without calling super, so no key event reaches the activity or its views; Back
	 * and other keys do nothing here.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {return false;}
}
