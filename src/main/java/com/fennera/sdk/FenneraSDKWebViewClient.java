/*
 * A WebViewClient that shows and hides a shared spinner around page loads and swaps in a local
 * image page when a load fails. URLs marked with "___target=_blank" are opened in an external app
 * instead of in the view. Before that check, shouldOverrideUrlLoading URL-decodes the target and
 * logs its host and any search keyword it carries.
 */
package com.fennera.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fennera.manager.LogPrint;

import java.net.URLDecoder;
import java.util.List;

/**
 * WebVIewClient
 */
public class FenneraSDKWebViewClient extends WebViewClient{
	/**
	 * May be null; every use is guarded.
	 */
	private ProgressBar progressBar;
	public FenneraSDKWebViewClient(ProgressBar _progressBar) {
		progressBar = _progressBar;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		if( progressBar != null ) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
		/* SSL 에러 발생시 페이지 로드를 취소한다 */
		super.onReceivedSslError(view, handler, error);
    }

	/**
	 * shouldOverrideUrlLoading
	 * 		- 키워드 해독을 위한 부분 
	 * 		- URL 리다이렉 구분자를 구분
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
		final String	DEF_STR		= "___target=_blank";
		
		String url		= targetUrl;
		String domain	= "";
        String keyword	= "";

        if( url != null && !"".equals(url) ) {
	        try {
				// The class covers digits, ASCII letters, '|' and Hangul ranges, so a URL
				// containing ':' or '/' fails it and is decoded.
				if (!url.matches("[0-9|a-z|A-Z|\u3131-\u314e|\u314f-\u3163|\uac00-\ud79d]*"))
					url = URLDecoder.decode(targetUrl, "euc-kr");
				// Decodes targetUrl again rather than the EUC-KR result. For example,
				// "x.com/a___target%3D_blank" becomes "x.com/a___target=_blank", which the marker
				// check below then finds.
				if (!url.matches("[0-9|a-z|A-Z|\u3131-\u314e|\u314f-\u3163|\uac00-\ud79d]*"))
					url = URLDecoder.decode(targetUrl, "utf-8");

	        } catch ( Exception e ){
	        	// URLDecoder rejects malformed % escapes; url then keeps the value from the last
	        	// successful step.
	        	LogPrint.e("shouldOverrideUrlLoading() Exception!", e);
	        }
	        try {

	        	// The first parameter, in this order, with a non-empty value wins. For
	        	// "?s=shoes&q=boots" the keyword is "boots", because "q" is checked before "s".
	        	String[] arrQuery ={"query", "q", "s", "search", "keyword", "NVKWD", "DMKW" };
	        	// getQueryParameter throws for opaque URIs such as "mailto:a@b", and the catch
	        	// leaves keyword empty.
	        	Uri pUri	= Uri.parse(targetUrl);
	        	domain		= pUri.getAuthority();
	        	
	        	for (int i = 0; i < arrQuery.length; i++) {
	        		keyword = pUri.getQueryParameter( arrQuery[i] );
	        		if( keyword != null && !"".equals(keyword) ){
	        			break;
	        		}
	        	}

	        	if( keyword == null ){
	        		keyword = "";
	        	}

	        } catch ( Exception e ){
	        	LogPrint.e("shouldOverrideUrlLoading() Exception!", e);
	        }

	        // domain and keyword are only logged. The decoded url is what gets matched below; the
	        // original targetUrl is what gets opened.
	        LogPrint.line();
	        LogPrint.d("url", url);
	        LogPrint.d("domain", domain);
	        LogPrint.d("keyword", keyword);
        }

		/* ___target=_blank 가 포함된 URL은 외부 브라우저로 연다 */
		if (url.indexOf(DEF_STR) > -1) {

			Intent browserIntent = new Intent(Intent.ACTION_VIEW);

			PackageManager packageManager = view.getContext().getPackageManager();
			Uri uri = Uri.parse(targetUrl);
			browserIntent.setDataAndType(uri, "text/html");

			List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, 0);

			for (ResolveInfo resolveInfo : list) {
				final String activityName = resolveInfo.activityInfo.name;
					
				Log.e("activityName", activityName);
				
				// The first resolved activity whose class name contains "Browser" is used.
				// getLaunchIntentForPackage returns null when that package has no launcher entry,
				// which falls back to a plain view intent.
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
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				    
				    return true;
				}
			}
			
			// If no "Browser" activity is found, the system chooses the handler.
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
			
			return true;
		 }
		// The default returns false, so unmarked URLs load inside the WebView.
		return super.shouldOverrideUrlLoading(view, url);
    }

	/**
	 * onReceivedError
	 * @param view : WebView
	 * @param errorCode : ErrorCode
	 * @param description : Description
	 * @param failingUrl : Failing URL
     */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		// Hidden here because no normal finish follows a failed load to hide it.
		if( progressBar != null ){
            progressBar.setVisibility(View.GONE);
        }

		String summary = "<html>"
				+ "<head><meta name='viewport' content='user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width'></head>"
				+ "<body>"
				+ "\t<div><img src='file:///android_res/drawable/no_connect_default.jpg' style='position:absolute; top:0px; left:0%; width:100%; height:100%;'/></div>"
				+ "</body></html>";

		// Replaces the failed page with the bundled no-connection image, stretched to the full
		// view.
		view.loadDataWithBaseURL("", summary, "text/html", "UTF-8", null);

	}
}
