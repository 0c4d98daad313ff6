/*
 * Shows a title-less dialog whose layout holds a text line and an animated image; the constructor
 * sets the layout, then fills it for the search or connected type.
 */
package kr.mirino.phoneusage.wifi.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kr.mirino.phoneusage.R;

public class WifiProgress extends Dialog {
	
	public final static int WIFI_PROGRESS_SEARCH = 1;
	public final static int WIFI_PROGRESS_CONNECTED = 2;

	public WifiProgress(Context context, int progressType) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progressbar_wifi_what);
		setProgressContent(progressType);
	}

	
	/**
	 * Runs after setContentView because it looks up views in that layout; the image's background
	 * must be an AnimationDrawable or the cast fails.
	 */
	private void setProgressContent(int contentType) {
		String txtContent = "";
		
		if( contentType == WIFI_PROGRESS_SEARCH ) {
			txtContent = "";
		} else if( contentType == WIFI_PROGRESS_CONNECTED ) {
			txtContent = "";
		}
		
		TextView txtProgress = (TextView)findViewById(R.id.txtProgressWifiContent);
		txtProgress.setText(txtContent);
		
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ImageView img = (ImageView) findViewById(R.id.wifi_progress_image);
		AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
		frameAnimation.start();
	}
}
