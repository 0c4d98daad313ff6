/*
 * Shows the page given in the "url" argument inside a WebView, under a header that shows the
 * optional "title" argument. Back, from the header button or through handleOnBackPressed, first
 * walks the page history. Only when no history is left does it blank the page and leave the
 * screen. Links whose scheme is not http or https are handed to other apps through a view intent.
 */
package kr.mirino.phoneusage.datastore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.fragment.BaseFragment;

public class DataStoreInnerBrowserFragment extends BaseFragment {

    private WebView mWebView;
    private View mThisView;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.datastore_popup_webview,null);
        // Same order as handleOnBackPressed: page history first, then a blank page before leaving,
        // so the old page is unloaded.
        mThisView.findViewById(R.id.btn_back_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    mWebView.loadUrl("about:blank");
                    getActivity().onBackPressed();
                }
            }
        });
        // The arguments must hold a Bundle; a missing title keeps the layout's header text.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        if(title != null){
            ((TextView)mThisView.findViewById(R.id.tv_title_header)).setText(title);
        }
        String url = bundle.getString("url");
        // A missing url asks the activity to go back.
        if(url == null){
            getActivity().onBackPressed();
        }
        mProgressBar = (ProgressBar)mThisView.findViewById(R.id.progressbar);
        mWebView = (WebView)mThisView.findViewById(R.id.popup_webview);
        initWebView(mWebView);

        mWebView.loadUrl(url);
        mWebView.requestFocus();

        return mThisView;
    }

    private void initWebView(WebView webView){
        // The cache is cleared each time the screen opens, so pages load fresh.
        webView.clearCache(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean returnValue = false;
                // http/https 외의 스킴은 외부 앱으로 넘긴다
                if(!Uri.parse(url).getScheme().equals("http") && !Uri.parse(url).getScheme().equals("https")){
                    try{
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // True tells the WebView not to load the url itself, even when no app could
                    // take the intent.
                    returnValue = true;
                }else{
                    // False lets the WebView load http and https pages itself.
                    returnValue =  false;
                }
                return returnValue;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden on the first finished page; nothing here shows it again.
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);

            }
        });

    }

    @Override
    public boolean handleOnBackPressed() {
        // True marks the back press as handled while the WebView still has history; otherwise the
        // base class decides.
        boolean returnValue = true;

        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            mWebView.loadUrl("about:blank");
            returnValue = super.handleOnBackPressed();
        }
        return returnValue;
    }

}
