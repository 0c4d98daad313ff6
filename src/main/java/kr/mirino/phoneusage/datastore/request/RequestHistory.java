/*
 * Fetches one user's point history. execute() stores the callback and runs an HttpAction on the
 * history URL plus the parameter given earlier through setParam, so setParam must come first. On
 * success the action's listener calls parsing, which turns the reply's "data" array into
 * UsageHistoryData items and hands the list to the callback. On a failed request only a log line
 * is written and the callback is never called.
 */
package kr.mirino.phoneusage.datastore.request;

import android.util.Log;

import java.util.ArrayList;

import kr.mirino.phoneusage.datastore.data.UsageHistoryData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHistory extends BaseRequest {
	private String param;
    private BaseRequest.HttpCallBack callback;
	private onCompleteListener completeListener = new onCompleteListener() {

		@Override
		public void onSuccess(Object object) {
			parsing(object);
		}

		@Override
		public void onFailed() {
			Log.d("LYK","onCompleteListener listener onFailed");
		}
	};

	@Override
	public void execute(BaseRequest.HttpCallBack callback) {
		this.callback = callback;
        
		HttpAction action = new HttpAction();
		action.setListener(completeListener);
		// The parameter is appended after "kakao_cd=". A null parameter becomes empty inside
		// HttpAction.
		action.setUrl(REQUEST_HISTORY);
		action.setParam(param);
		action.execute();
	}

	@Override
	public void setParam(String param) {
		this.param = param; 
	}

	public static final String REQUEST_HISTORY = "http://203.0.113.10:705/mirino_dshop/dodollistener?req=req_point_log&kakao_cd=";

	@Override
	public void parsing(Object object) {
       ArrayList<UsageHistoryData> returnValue = new ArrayList<UsageHistoryData>();

        Log.d("LYK","RequestHistory parsing");

        String result = (String)object;

        if(result != null){
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                JSONArray jsonArray = json.getJSONArray("data");
                returnValue = new ArrayList<UsageHistoryData>();

                // An empty array still yields a one-item list whose point and name are empty
                // strings, so the callback gets a single blank row instead of an empty list.
                if(jsonArray.length() != 0){
                    for (int counter = 0; counter < jsonArray.length(); counter++) {
                        JSONObject postItem = jsonArray.getJSONObject(counter);
                        UsageHistoryData usageData = new UsageHistoryData();
                        // A missing "point_change" or "point_history" key in any item throws
                        // JSONException, so the whole result becomes null rather than a partial
                        // list.
                        usageData.setPoint(postItem.getString("point_change"));
                        usageData.setName(postItem.getString("point_history"));

                        returnValue.add(usageData);
                    }
                }else{ // 기록이 없는경우
                    UsageHistoryData usageData = new UsageHistoryData();
                    usageData.setPoint("");
                    usageData.setName("");
                    returnValue.add(usageData);
                }

                callback.onParsiongData(returnValue);
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON, a missing "data" array or a bad item all end here with null
                // passed to the callback.
                callback.onParsiongData(null);
            }
        }else{
            callback.onParsiongData(null);
        }
	}

}
