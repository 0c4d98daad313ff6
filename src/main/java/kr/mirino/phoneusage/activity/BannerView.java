/*
 * Shows a dismissible web banner inside a RelativeLayout. The owner calls setActivity first, may
 * ask isShowBanner whether today is suppressed, and then calls init with a URL to inflate the
 * layout, wire the buttons and load the page. The close button, the "don't show today" button and
 * the page's own script all end in the activity's hideIntroBanner. The "don't show today" button
 * also stores today's yyyyMMdd string under the same preference key that isShowBanner compares
 * against. Link taps inside the page go to an external app, and destoryView releases the WebView.
 */
package kr.mirino.phoneusage.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;

public class BannerView extends RelativeLayout{
    /**
     * Set by setActivity and dereferenced by the button listeners, the link handler and the script
     * bridge, so setActivity must run before init.
     */
    private FragmentSupportActivity activity;
    /**
     * Bridge object exposed to page script as jsi_pts; it is created with the view so it already
     * exists when initWebView registers it.
     */
    private MyJavaScriptInterface mJSI = new MyJavaScriptInterface();
    private ProgressBar mProgBar;
    private WebView mWebView;

    public BannerView(Context context) {
        super(context);
    }

    public void setActivity(FragmentSupportActivity activity){
        this.activity = activity;
    }

    /**
     * Returns false only when the stored string equals today's 8-digit year-month-day string. Any
     * exception while reading or formatting falls through to true, so a missing or unreadable
     * preference still shows the banner.
     */
    public boolean isShowBanner(){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            String today = sdf.format(d);

            // The cast assumes a String was saved under this key; a ClassCastException is
            // swallowed by the catch below and the banner is shown.
            String checkStr = (String) Pref.load(getContext(), "pref_today_yyyyMMdd");
            if (today.equals(checkStr)) {
                return false;
            }
        }catch (Exception e){
        }

        return true;
    }

    /**
     * The listeners and WebView clients set up here all reach activity, so setActivity must have
     * been called first.
     */
    public void init(String url) {
        LayoutInflater.from(getContext()).inflate(R.layout.v_banner, this);
        Button btnClose = (Button)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.hideIntroBanner();
            }
        });
        Button btnDontShowWhileADay = (Button)findViewById(R.id.btnDontShowWhileADay);
        btnDontShowWhileADay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                    Calendar c = Calendar.getInstance();
                    Date d = c.getTime();
                    String today = sdf.format(d);

                    // Writes the key isShowBanner reads, so the banner stays hidden until the
                    // device's formatted date changes.
                    Pref.save(getContext(), "pref_today_yyyyMMdd", today);
                }catch (Exception e){
                    e.printStackTrace();
                }

                activity.hideIntroBanner();
            }
        });

        mProgBar = (ProgressBar)findViewById(R.id.progressbar);
        mWebView = (WebView)findViewById(R.id.web_content);

        // Clients and the script bridge are attached before loadUrl, so the first load already
        // reports progress and page script can call jsi_pts.
        initWebView(mWebView);

        activity.getIntent();
        mWebView.loadUrl(url);
        mWebView.bringToFront();
        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    private void initWebView(WebView webView) {
        // Passing true also drops cached disk files, so the banner page is fetched again on each
        // init.
        webView.clearCache(true);

        WebSettings ws = webView.getSettings();
        webView.addJavascriptInterface(mJSI, "jsi_pts");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ws.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // Each link navigation the page attempts is sent out as an ACTION_VIEW intent, and
            // returning true keeps the WebView on the banner page. EXTRA_APPLICATION_ID tags the
            // launch with this app's package. If no app handles the URI, the exception is logged
            // and the tap does nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Open links in an external browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Second path that hides the spinner, alongside onProgressChanged reaching 100.
                mProgBar.setVisibility(View.GONE);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Only progress 0 shows the bar and intermediate values leave it as it is.
                // Reaching 100 hides it and raises the WebView above the other children.
                if (progress < 100) {
                    if (progress == 0) {
                        mProgBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    mProgBar.setVisibility(View.GONE);
                    view.bringToFront();
                    view.requestFocus();
                }
            }
        });
    }

    /**
     * Does nothing when init never ran, because mWebView is only assigned there. The WebView must
     * not be used after destroy.
     */
    public void destoryView() {
        // ----------------------------
        // Webview Destroy
        // ----------------------------
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    public class MyJavaScriptInterface {
        @JavascriptInterface
        public void toastMsg(final String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast t = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            });
        }

        @JavascriptInterface
        public void finishIntroBanner(){
            post(new Runnable() {
                @Override
                public void run() {
                    activity.hideIntroBanner();
                }
            });
        }

        @JavascriptInterface
        public String getVersion(){
            String v = null;
            try {
                v = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            return v;
        }
    }
}
