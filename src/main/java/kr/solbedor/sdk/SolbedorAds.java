/*
 * Keeps the SDK's initialization data behind a lazily created shared instance. init requests the
 * data through AsyncHttpRequest only while none is stored, keeps it when the result code is 200,
 * and reports code 1 on success or code 2 with a message on failure; once data is stored, later
 * calls report 1 at once without a request. getData returns null until an init has succeeded.
 */
package kr.solbedor.sdk;

import android.content.Context;
import android.widget.Toast;

import kr.solbedor.common.data.SolbedorAdsData;
import kr.solbedor.common.network.AsyncHttpRequest;
import kr.solbedor.common.network.RequestListener;

public class SolbedorAds {

	private static SolbedorAds ads = null;
	private Context mContext = null;
	private SolbedorAdsData adsData = null;
	
	
	public static boolean isDebug = false;
	
	public SolbedorAds(Context mCtx){
		mContext = mCtx;
	}
	
	public static SolbedorAds getInstance(Context mCtx){
		if(ads == null){
			ads = new SolbedorAds(mCtx);
		}
		return ads;
	}
	
	public void init(SolbedorAdsDataListener listener){
			// Checks the shared instance's data, so getInstance must have run before init is
			// called.
			if(ads.adsData == null){
				AsyncHttpRequest.getInstance(mContext).setDefaultData(new RequestListener() {
					@Override
					public void onStringRequestCompleted(String url, SolbedorAdsData data) {
						if(data.getResultCode() == 200){	
							adsData = data;
							if(listener != null)
								listener.onSolbedorDataInitialized(1, null);
						}else{
							SolbedorUtil.Log("SolbedorAdsView init request code : " + data.getResultCode());
							if(listener != null)
								listener.onSolbedorDataInitialized(2, "SolbedorAdsView init request code : " + data.getResultCode());
						}
					}
					
					@Override
					public void onRequestError(String url, String e) {
						SolbedorUtil.Log(e);
						// Each request error is also shown to the user as a short toast before the
						// listener hears of it.
						Toast.makeText(mContext, e, Toast.LENGTH_SHORT).show();
						if(listener != null)
							listener.onSolbedorDataInitialized(2, e);
					}
					
					@Override
					public void onDownloadRequestCompleted(String key, String url) {}
				});
			}else{
				if(listener != null)
					listener.onSolbedorDataInitialized(1, null);
			}
	}
	
	public SolbedorAdsData getData(){
		return adsData;
	}
	
	public interface SolbedorAdsDataListener{
		public void onSolbedorDataInitialized(int code, String msg);
	}
}
