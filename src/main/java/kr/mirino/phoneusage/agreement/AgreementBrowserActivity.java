/*
 * Shows a web page in a WebView by reading an int "type" extra from the launching Intent,
 * defaulting to 1, and loading a fixed address whose query carries that type and this app's
 * package name.
 */
package kr.mirino.phoneusage.agreement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import kr.mirino.phoneusage.R;

public class AgreementBrowserActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// type 설정
		int type = intent.getIntExtra("type", 1);

		// The %d takes the type and the %s the package name, so an Intent without the extra loads
		// p_type=1.
		String url = String.format("http://agreement.example/etc/provision?p_type=%d&p_pack=%s", type, getPackageName());

		setContentView(R.layout.activity_browser);

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.loadUrl(url);
	}
}
