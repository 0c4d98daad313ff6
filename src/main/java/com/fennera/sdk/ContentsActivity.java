/*
 * Handles an incoming view intent without showing UI: it sets the browser-send flag through
 * SpManager, then, on API levels above 22, sends the task to the back and forwards a non-empty
 * curl query parameter to ObserverUtils.onChange after a toast.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennera.manager.SpManager;

public class ContentsActivity extends Activity{

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		SpManager.setBrowserSendReciever(this, true);
		if (Build.VERSION.SDK_INT  > Build.VERSION_CODES.LOLLIPOP_MR1) {
			this.moveTaskToBack(true); 
			if(getIntent() != null){
				Uri uri = getIntent().getData();
				if (uri != null) {
					String curl = uri.getQueryParameter("curl");
					if(!TextUtils.isEmpty(curl)){
						try {
							Toast.makeText(this, "received sdk::"+curl, Toast.LENGTH_SHORT).show();
							ObserverUtils.onChange(this, null, curl, null, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Reached on every path, so the activity closes immediately whatever the API level or
		// intent.
		finish();
	}
}
