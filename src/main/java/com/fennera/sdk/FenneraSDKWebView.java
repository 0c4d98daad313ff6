/*
 * A RelativeLayout that builds its WebView and spinner on the first load and then reuses them for
 * every later load. The URL comes either from the caller or from SpManager under a view-type key,
 * with a blockUserId parameter appended when one is stored. A JavaScript bridge lets the page
 * finish the host activity, cancel, or close the intro; each bridge call is posted through handler
 * so that it runs on the thread that created this view. setLoadUrl or setType must run first,
 * because setEmptyPage and refreshUrl use the WebView those calls create.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

import java.util.List;

public class FenneraSDKWebView extends RelativeLayout {

	/**
	 * Set only by the three-argument setType; it is shown with a dimmed background once a page
	 * finishes loading.
	 */
	private RelativeLayout mParentLayout;

	public FenneraSDKWebView(Context context) {
		super(context);
		mContext = context;
	}

	public FenneraSDKWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public FenneraSDKWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**webview load*/
	private WebView mWebView;
	/**progressbar*/
	private ProgressBar progressBar;
	/**
	 * Read only when the views are first built, so a later load cannot add or remove the spinner.
	 */
	private boolean isShowProgress;
	/**UI Thread Handler*/
	private Handler handler = new Handler();
	/**mContext*/
	private Context mContext;
	/**mActivity*/
	private Activity mActivity;
	/**popup callback listener*/
	private FenneraSDK.OnPopupCallbackListener mPopupListner;

	/**
	 * The listener is stored before onInit so that the progress and bridge callbacks of this load
	 * can already reach it.
	 */
	public void setLoadUrl(String _url, FenneraSDK.OnPopupCallbackListener _listner ){
		mPopupListner = _listner;
		isShowProgress = true;
		onInit(_url);
	}

	/**
	 * mPopupListner is left as it was, so without a listener the bridge's cancel and close calls
	 * fall back to finishing the context activity.
	 */
	public void setLoadUrl(Activity _act, String _url){
		isShowProgress = true;
		mActivity = _act;
		onInit(_url);
	}

	/**
	 * Needs mWebView, which exists only after setLoadUrl or setType has run.
	 */
	public void setEmptyPage(){
		mWebView.loadDataWithBaseURL("", "<html></html>", "text/html", "UTF-8", "");
	}

	/**
	 * SetType
	 * @param _act
	 * @param _key
	 */
	public void setType(Activity _act, String _key){
		mActivity = _act;
		// An empty value for this key ends in the bundled error page inside onInit.
		String	url		= SpManager.getString(getContext(), _key );
		/** 인트로, 배너는 프로그레스바를 표시하지 않음 */
		if(_key.equals("Key.VIEW_TYPE_INTRO") || _key.equals("Key.VIEW_TYPE_BANNER") ){
			isShowProgress = false;
		}else{
			isShowProgress = true;
		}
		onInit(url);
	}

	/**
	 * setType
	 */
	public void setType(Activity _act, String _key, RelativeLayout _layout){
		mActivity = _act;
		mParentLayout = _layout;
		String	url		= SpManager.getString(getContext(), _key );
		/** 인트로, 배너는 프로그레스바를 표시하지 않음 */
		if(_key.equals("Key.VIEW_TYPE_INTRO") || _key.equals("Key.VIEW_TYPE_BANNER") ){
			isShowProgress = false;
		}else{
			isShowProgress = true;
		}
		onInit(url);
	}

	/**
	 * onInit
	 * @param _url : URL
	 */
	private void onInit(String _url){
		// When this stored id is empty, no parameter is appended.
		String	block_id		= SpManager.getString(getContext(), "Key.AD_TARGET_ID" );
		String	block_param		= "";

		if( !TextUtils.isEmpty( block_id ) ){
			if(_url.contains("?")){
				block_param		= "&blockUserId=" + block_id;
			}else{
				block_param		= "?blockUserId=" + block_id;
			}
		}

		// Reuse path: only the new URL is loaded; the views, settings, clients and spinner choice
		// from the first build stay in place.
		if( mWebView != null ){
			// With no network or an empty URL, the error page bundled in assets is shown.
			if( Utils.isConnectNetwork(getContext()) && !TextUtils.isEmpty(_url) ){
				mWebView.loadUrl(_url + block_param);
			} else{
				mWebView.loadUrl("file:///android_asset/html/error.html");
			}
		}else{

			mWebView	= new WebView(getContext());
			mWebView.setLayoutParams( new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT ) );
			progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
			RelativeLayout.LayoutParams lpCenter  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressBar.setLayoutParams(lpCenter);
			progressBar.setIndeterminate(true);

			// The WebView is added before the spinner, so the spinner draws on top and stays
			// centred over the page.
			this.addView(mWebView);
			if( isShowProgress ){
				this.addView(progressBar);
			}

			mWebView.getSettings().setJavaScriptEnabled(true);
			WebSettings webSettings = mWebView.getSettings();
			mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			mWebView.getSettings().setAppCacheEnabled(true);
			/** result : 기본 캐시 정책 사용 */
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			/**result :  window.open() 지원 여부 설정 */
			mWebView.getSettings().setSupportMultipleWindows(true);
			webSettings.setUseWideViewPort(true);
			// The client shares this progressBar, so page starts and errors also show or hide it.
			mWebView.setWebViewClient(new FenneraSDKWebViewClient(progressBar));
			// Pages reach AndroidBridge under this name.
			mWebView.addJavascriptInterface(new AndroidBridge(),"EnlipleAppInterface");
			// Multiple-window support sends window.open here. A throwaway WebView is handed back
			// through the transport, and its client sends the first URL it is asked to load to an
			// external app instead of loading it.
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
					final WebView newWebView = new WebView(view.getContext());
					newWebView.setWebViewClient(new WebViewClient() {

					/** 새 창 URL은 외부 브라우저로 연다 */
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW);

						PackageManager packageManager = view.getContext().getPackageManager();
						Uri uri = Uri.parse(url);
						browserIntent.setDataAndType(uri, "text/html");

						List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, 0);

						for (ResolveInfo resolveInfo : list) {
							final String activityName = resolveInfo.activityInfo.name;

							Log.e("activityName", activityName);

							// Picks the first resolved activity whose class name contains
							// "Browser". If none matches, a plain ACTION_VIEW intent lets the
							// system choose.
							if (activityName.contains(("Browser"))) {
								browserIntent = packageManager.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);

								if (browserIntent != null) {
									final ComponentName comp = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

									browserIntent.setAction(Intent.ACTION_VIEW);
									browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
									browserIntent.setComponent(comp);
									browserIntent.setData(uri);

									view.getContext().startActivity(browserIntent);

								} else {
									view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								}

								return true;
							}
						}
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

							return true;
						}
					});
					// Returning true after sendToTarget tells the WebView that the new window was
					// supplied.
					WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;

					transport.setWebView(newWebView);
					resultMsg.sendToTarget();
					return true;
				}

				// Runs for every load, including refreshUrl and the error page: the spinner is
				// shown, and at 100 it is hidden, the views are revealed, and the listener is
				// told.
				@Override
				public void onProgressChanged(WebView view, int progress) {
					progressBar.setVisibility(View.VISIBLE);
					if( progress==100 ){
						progressBar.setVisibility(View.GONE);

						mWebView.setVisibility(View.VISIBLE);
						if(mParentLayout!=null) {
                            mParentLayout.setVisibility(View.VISIBLE);
                            // AA is the alpha byte, so this is black at about two-thirds opacity
                            // over the parent layout.
                            mParentLayout.setBackgroundColor(Color.parseColor("#AA000000"));
                        }

						if( mPopupListner != null ){
							mPopupListner.onLoadingCompleted();
						}
					}
				}

			});

			if( Utils.isConnectNetwork(getContext()) && !TextUtils.isEmpty( _url ) ){
				mWebView.loadUrl(_url + block_param);
			} else{
				mWebView.loadUrl("file:///android_asset/html/error.html");
			}
		}

	}//Method end

    /**
     * refreshUrl
     */
    public void refreshUrl() {
        // Reloads whatever URL is current, so an appended blockUserId parameter is kept.
        if (mWebView != null) {
            mWebView.loadUrl(mWebView.getUrl());
        }
    }

	/**
	 * AndroidBridge : Javascript 인터페이스
	 */
	private class	AndroidBridge {
		@JavascriptInterface
		public void errorPage(final String arg) {
			// JavaScript interface methods are not called on the UI thread, so view work is posted
			// to handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.setVisibility(View.VISIBLE);
					// Full-screen page showing only the bundled no-connection drawable.
					String contenten = "<html>"
							+ "<head><meta name='viewport' content='user-scalable=no, initial-scale=1.0, "
							+ "maximum-scale=1.0, minimum-scale=1.0, width=device-width'></head>"
							+ "<body> "
							+ "<div><img src='file:///android_res/drawable/no_connect_default.jpg' style='position:absolute; top:0px; left:0%; width:100%; height:100%;'/></div>"
							+ "</body></html>";
					mWebView.loadDataWithBaseURL("", contenten, "text/html","UTF-8", "");
				}
			});
		}
		@JavascriptInterface
		public void appFinish() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// With an activity from setLoadUrl or setType, RESULT_OK is set before it
					// finishes. Otherwise the view's own context must be an Activity for this
					// cast.
					if( mActivity != null ){
						mActivity.setResult(Activity.RESULT_OK);
						mActivity.finish();
					}else{
						((Activity)getContext()).finish();
					}
				}
			});
		}

		@JavascriptInterface
		public void appCancel() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// With a listener, cancel is handed to it; without one, the context activity
					// is finished.
					if( mPopupListner != null ){
						mPopupListner.onCancle();
					} else {
						((Activity)getContext()).finish();
					}
				}
			});
		}

        @JavascriptInterface
        public void appIntroClose() {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Reports the intro close to the listener as onTodayVisible.
                    if( mPopupListner != null ){
                        mPopupListner.onTodayVisible();
                    } else {
                        ((Activity)getContext()).finish();
                    }
                }
            });
        }

	}

}
