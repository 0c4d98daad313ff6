/*
 * A RelativeLayout that shows a full-size ad page in a WebView with a close button above it. Every
 * constructor ends in init, which asks SolbedorAds for its data with this view as listener; on
 * code 1 initLayout builds the WebView and button, otherwise the message is toasted and the
 * listener asked to close. Links leaving the ad page open in an external browser, and both that
 * and the close button report through SolbedorAdsViewIistener.
 */
package kr.solbedor.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import kr.solbedor.common.data.SolbedorAdsData;
import kr.solbedor.common.network.AsyncHttpRequest;
import kr.solbedor.common.network.RequestListener;

public class SolbedorAdsView extends RelativeLayout implements SolbedorAds.SolbedorAdsDataListener{

	private SolbedorAdsViewIistener listener = null;
	private Context mContext = null;
	private RelativeLayout container = null;
	private WebView mWebview = null;
	private ImageView btnClose = null;
	
	/**
	 * Sent as CampaignType in the ad URL; stays 1 unless the layout attribute or a constructor
	 * sets another value.
	 */
	private int adType = 1;

	/**
	 * This constructor does not read the adType attribute, so adType stays 1.
	 */
	@TargetApi(21) public SolbedorAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		init();
	}

	public SolbedorAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		if(attrs != null){
			String namespace = "http://schemas.android.com/apk/lib/sdk.solbedor.kr";
			// A value here that is not a number makes parseInt throw from the constructor.
			String adTypeValue = attrs.getAttributeValue(namespace, "adType");
			// keep the default type when the layout does not set one
			if(adTypeValue != null)
				adType = Integer.parseInt(adTypeValue);
			SolbedorUtil.Log("Title " + adType);
		}
		
		init();
	}

	public SolbedorAdsView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public SolbedorAdsView(Context context) {
		this(context, (AttributeSet) null);
	}
	
	/**
	 * The listener is set before init, so a result delivered at once by init already reaches it.
	 */
	public SolbedorAdsView(Context context, int adType, SolbedorAdsViewIistener listener){
		super(context);
		this.adType = adType;
		mContext = context;
		this.listener = listener;
		init();
	}
	
	public SolbedorAdsView(Context context, int adType){
		this(context, adType, null);
	}
	
	/**
	 * When SolbedorAds already holds data the callback runs synchronously, so initLayout executes
	 * inside the constructor; otherwise it runs when the network reply arrives.
	 */
	private void init(){
		setBackgroundResource(android.R.color.white);
		SolbedorAds.getInstance(mContext).init(this);
	}
	
	private void initLayout(){
		SolbedorUtil.Log("initLayout... ");
		
		Point screenSize = SolbedorUtil.getScreenSize(mContext);
		
		///////////////////////////// WebView Layout /////////////////////////////
		container = new RelativeLayout(mContext);
		container.setBackgroundResource(android.R.color.white);
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The 55dp top margin leaves room for the close button row (15dp margin plus 25dp button)
		// and the bottom margin keeps 20dp clear.
		rlp.setMargins(0, SolbedorUtil.dpToPx(mContext, 55), 0, SolbedorUtil.dpToPx(mContext, 20));
		rlp.addRule(RelativeLayout.ALIGN_BOTTOM);
		container.setLayoutParams(rlp);
		addView(container);
		
		mWebview =  new WebView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(SolbedorUtil.dpToPx(mContext, 20), 0, SolbedorUtil.dpToPx(mContext, 20), 0);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mWebview.setLayoutParams(params);
		mWebview.setVerticalScrollBarEnabled(false);
		container.addView(mWebview);
		
		WebSettings setting = mWebview.getSettings();
		setting.setJavaScriptEnabled(true);
		
		// Consuming long clicks, together with disabling long-click and haptic feedback, keeps
		// long presses in the page from triggering anything.
		mWebview.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
		
		mWebview.setLongClickable(false);
		mWebview.setHapticFeedbackEnabled(false);  
		// Page scripts can call solbedor.playVideo(), which only logs.
		mWebview.addJavascriptInterface(new JavaScriptInterface(mContext), "solbedor");
		WebViewClient webClient = new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				SolbedorUtil.Log("shouldOverrideUrlLoading..." + url);
				
				// Any URL without /sdk/showadbox opens in an external browser and closes the view;
				// returning true in every case stops the WebView itself from loading, showadbox
				// links included.
				if(!url.contains("/sdk/showadbox")){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					mContext.startActivity(browserIntent);
					
					if(listener != null)
						listener.onCloseView();
				}
				
				return true;
			}
		};
		mWebview.setWebViewClient(webClient);
		
		// A missing init result or a missing FULLSIZE entry throws here, leaving the WebView blank
		// while the close button is still added below.
		try{
				SolbedorAdsData data = SolbedorAds.getInstance(mContext).getData();
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("SDK_SEQ", String.valueOf(data.getSeq()));
				
				// SDK_SEQ is sent both as a header and as a query parameter; height is the y of
				// the size returned by SolbedorUtil.getScreenSize.
				String url = String.format("%s?Package_Name=%s&Orientation=%s&Certification_Code=%s&CampaignType=%d&SDK_SEQ=%s&height=%s", 
						data.getAdsData("FULLSIZE").getUrl(), 
						mContext.getPackageName(), 
						SolbedorUtil.getOrientation(mContext), 
						SolbedorUtil.getMetadata(mContext, "solbedor_app_key"), 
						adType, 
						String.valueOf(data.getSeq()), 
						String.valueOf(screenSize.y));
				
				mWebview.loadUrl(url, extraHeaders);
		
		}catch(NullPointerException e){
			SolbedorUtil.Log(e.toString());
		}
		
		///////////////////////////// Button Layout /////////////////////////////
		btnClose = new ImageView(mContext);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(SolbedorUtil.dpToPx(mContext, 25), SolbedorUtil.dpToPx(mContext, 25));
		params1.setMargins(0, SolbedorUtil.dpToPx(mContext, 15), SolbedorUtil.dpToPx(mContext, 20), 0);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnClose.setLayoutParams(params1);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onCloseView();
			}
		});
		addView(btnClose);
		
		// The close icon is cached under btn_close for an hour; a do-nothing listener is still
		// passed because download calls it directly on a cache hit, and a failed download leaves
		// the button clickable but without an image.
		AsyncHttpRequest.getInstance(mContext).download("btn_close", "http://sdk.solbedor.kr/content/images/btn-close.png", btnClose, new RequestListener() {
			
			@Override
			public void onStringRequestCompleted(String url, SolbedorAdsData data) {}
			
			@Override
			public void onRequestError(String url, String e) {}
			
			@Override
			public void onDownloadRequestCompleted(String key, String url) {}
		});
	}
	
	public class JavaScriptInterface {
	    private Context mContext;
	    JavaScriptInterface(Context c) {
	        mContext = c;
	    }
	    @JavascriptInterface
	    public void playVideo() {
	    	SolbedorUtil.Log("playVideo");
	    }
	}
	
	public void setListener(SolbedorAdsViewIistener listener){
		this.listener = listener;
	}
	
	public interface SolbedorAdsViewIistener{
		public void onCloseView();
	}
	
	@Override
	public void onSolbedorDataInitialized(int code, String msg) {
		SolbedorUtil.Log("onSolbedorDataInitialized ... " + code);
		if(code == 1){
			initLayout();
		}else{
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			if(listener != null)
				listener.onCloseView();
		}
	}
	
	public WebView getmWebview(){
		return mWebview;
	}
}
