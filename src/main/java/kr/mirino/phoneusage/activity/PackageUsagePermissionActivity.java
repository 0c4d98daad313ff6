/*
 * Shows a guide screen naming this app, with its label and icon read from PackageManager and a
 * finger image that slides sideways. The screen closes when the done button is tapped, or by
 * itself ten seconds after onCreate through a delayed Handler message. onDestroy drops that
 * pending message. The lookup helpers catch every exception and return null, so a failed lookup
 * leaves the text or image empty instead of crashing.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.DisplayHelper;

public class PackageUsagePermissionActivity extends Activity {

	/**
	 * Any message finishes the activity. Returning false lets the Handler's own handleMessage run
	 * as well. onCreate queues message 0 and onDestroy removes it.
	 */
	private Handler mCloseHandler = new Handler(new Handler.Callback() 
	{

		@Override
		public boolean handleMessage(Message msg) {
			try {
				finish();
			} catch (Exception exception) {
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.package_usage_permission_activity_layout);

		View view = findViewById(R.id.done);

		view.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		TextView mesasgeView = (TextView)findViewById(R.id.message);

		// The app label fills the format string. If the lookup failed, the label is null and
		// String.format writes the text "null".
		String message = String.format(getString(R.string.permisison_dialog_message),getInstalledAppName(this, getPackageName()));

		// Html.fromHtml renders any markup in the string resource instead of showing the tags as
		// text.
		mesasgeView.setText(Html.fromHtml(message));

		ImageView iconView = (ImageView)findViewById(R.id.app_icon);
		TextView titleView = (TextView)findViewById(R.id.app_name);

		iconView.setImageDrawable(getAppIcon(this, getPackageName()));
		titleView.setText(getInstalledAppName(this, getPackageName()));

		ImageView finger = (ImageView)findViewById(R.id.finger);

		// The X offset runs from 0 to 30 dp, converted to pixels. Both Y values are 0, so the
		// finger moves only sideways.
		TranslateAnimation ani = new TranslateAnimation(
			Animation.ABSOLUTE
			, 0.0f, Animation.ABSOLUTE
			, (float)DisplayHelper.PxFromDp(this, 30)
			, Animation.RELATIVE_TO_SELF
			, 0.0f, Animation.RELATIVE_TO_SELF
			, 0.0f
		);
		ani.setFillAfter(false);
		ani.setDuration(1500);
		// One run plus 100 repeats at 1.5 s each lasts 151.5 s, which is far longer than the 10 s
		// auto-close.
		ani.setRepeatCount(100);
		ani.setRepeatMode(Animation.RESTART);
		
		finger.startAnimation(ani);

		// 10 * 1000 ms is 10 seconds. The what value 0 must match removeMessages(0) in onDestroy.
		mCloseHandler.sendEmptyMessageDelayed(0,10 * 1000);
	}

	


	/**
	 * Returns null if the package is not installed or the lookup throws.
	 */
	public Drawable getAppIcon(Context context, String packageName){

	    Drawable d = null;

	    try {
	    	d = context.getPackageManager().getApplicationIcon(packageName);

	    } catch (Exception exception) {
	    }
	    return d;
	}

	/**
	 * Returns a bitmap only when the icon is a BitmapDrawable holding a non-null bitmap. Any other
	 * drawable type gives null.
	 */
	public Bitmap getAppIconDrawable(Context context, String packageName) {
	    try {

	    	Drawable d = getAppIcon(context, packageName);
	    	
	        if (d != null && d instanceof BitmapDrawable) {
	            BitmapDrawable b = (BitmapDrawable) d;

	            if (b.getBitmap() != null) {
	                return b.getBitmap();
	            }
	        }
	        
	    } catch (Exception exception) {
	    }
	    return null;
	}	
	
	
	/**
	 * Returns the label as a String, or null on any failure.
	 */
	public String getInstalledAppName(Context context, String packageName) 
	{

		String applicationName = null;

		try 
		{
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (Exception exception) {
		}
		return applicationName;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mCloseHandler.removeMessages(0);
	}
	
	
}
