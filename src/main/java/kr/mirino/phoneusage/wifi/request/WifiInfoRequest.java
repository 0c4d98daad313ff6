/*
 * Sends an HTTP request through HttpAction and turns the JSON reply into a two-element string
 * array for the caller's HttpCallBack. setParam must come before execute for the parameter to be
 * sent, and execute stores the callback that both the success path (through parsing) and the
 * failure path call.
 */
package kr.mirino.phoneusage.wifi.request;

import kr.mirino.phoneusage.datastore.request.BaseRequest;
import kr.mirino.phoneusage.datastore.request.HttpAction;
import kr.mirino.phoneusage.datastore.request.onCompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiInfoRequest extends BaseRequest{

	private BaseRequest.HttpCallBack callBack;
	private String mParam;
	
	
	@Override
	public void execute(BaseRequest.HttpCallBack listener) {
		
		callBack = listener;
		
		HttpAction http = new HttpAction();
		http.setListener(completeListener);
		http.setUrl("http://203.0.113.10:705/mirino_dshop/dodollistener?");
		if( null != mParam){
			http.setParam(mParam);
		}
		http.execute();
		
	}


	@Override
	public void setParam(String param) {
		mParam = param;
	}


	/**
	 * Slot 0 gets data.idx and slot 1 gets data.wifi_pwd; a null body or any JSON error yields two
	 * empty strings instead.
	 */
	@Override
	public void parsing(Object obj) {
		
		String resultStr = (String)obj;
		String[] returnValue = new String[2];

		if( null != resultStr){
			try {
				JSONObject json = new JSONObject(resultStr).getJSONObject("data");
				returnValue[0] = json.getString("idx");
				returnValue[1] = json.getString("wifi_pwd");
				
			} catch (JSONException e) {
				e.printStackTrace();
				returnValue[0] = "";
				returnValue[1] = "";
			}
		}else{
			returnValue[0] = "";
			returnValue[1] = "";
		}
		callBack.onParsiongData(returnValue);
	}

	private onCompleteListener completeListener = new onCompleteListener() {
		
		@Override
		public void onSuccess(Object obj) {
			// A null success body never reaches the callback.
			if( obj != null ){
				parsing(obj);
			}	
		}
		
		@Override
		public void onFailed() {
			// Failure puts "error" in both slots, so callers can tell it apart from the empty
			// strings of a bad reply.
			String[] errorString = {"error","error"};
			
			callBack.onParsiongData(errorString);
		}
	};
}
