/*
 * Background task that asks the server for a user code and point balance for the user id saved in
 * Pref. doInBackground returns a two-element array {user_cdnum, point}, or null on a null reply,
 * unparseable JSON or an empty value. onPostExecute calls the listener only for a non-null array,
 * so on any failure the listener hears nothing.
 */
package kr.mirino.phoneusage.datastore.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.telredex.app.pts.network.ServerList;

import kr.mirino.phoneusage.Pref;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestKaKaoRecommand extends AsyncTask<String, String, String[]> {
	private lRecommandId listener;
	private Context mContext;

	public RequestKaKaoRecommand(Context context, lRecommandId listener) {
		this.listener = listener;
		this.mContext = context;
	}

	@Override
	protected String[] doInBackground(String... params) {

		String[] data = new String[2];
		String url = "http://203.0.113.10:705/mirino_dshop/dodollistener";
		// If the loaded value is null, string concatenation puts the text "null" after
		// "kakao_cd=".
		String code = (String) Pref.load(this.mContext,
				"pref_str_user_id");
		String param = "?req=req_usercode_generate&kakao_cd=" + code;
		String resultUrl = url + param;

		String result = ServerList.getServerPost(resultUrl);
		if (result == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			JSONObject jsonArray = json.getJSONObject("data");
			String userCdeNumber = jsonArray.getString("user_cdnum");
			String userPoint = jsonArray.getString("point");

			// Both values must be non-empty. For example, a reply with user_cdnum "123" but point
			// "" returns null.
			if (userCdeNumber != null && !TextUtils.isEmpty(userCdeNumber)
					&& userPoint != null && !TextUtils.isEmpty(userPoint)) {

				data[0] = userCdeNumber;
				data[1] = userPoint;
			} else {
				data = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	@Override
	protected void onPostExecute(String[] s) {
		if (s != null) {
			listener.onSuccess(s);
		}
	}

	public interface lRecommandId {
		public void onSuccess(String[] data);
	}
}
