/*
 * Sends one GET per call to the count servlet, built from the stored user id and media us value
 * plus the entry's seq and pcode. Nothing is retried; the answer is only logged.
 */
package com.fennera.sdk;

import android.content.Context;

import com.fennera.manager.LogPrint;
import com.fennera.manager.RetrofitService;
import com.fennera.manager.SpManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Reports a click ("C") or a view of a targeting entry to the ad server. */
public class AdAsyncTask {

	private Context mContext;

	public AdAsyncTask(Context context) {
		mContext = context;
	}

	/**
	 * model must not be null, since its seq is read unconditionally. mc goes out as decimal text.
	 */
	public void connectClickOrViewCount(ProductModel model, int mc, String type) {
		Map<String, String> params = new HashMap<>();
		// Unset preferences go out as empty strings, because SpManager.getString defaults to "".
		params.put("au_id", SpManager.getString(mContext, "Key.AUID"));
		params.put("us", SpManager.getString(mContext, "Key.FENNERA_MEDIA_US_VALUE"));
		params.put("mc", "" + mc);
		params.put("type", type);
		params.put("seq", "" + model.getSeq());
		// A null pcode is sent as an empty value.
		params.put("pcode", model.getPcode() == null ? "" : model.getPcode());

		// enqueue returns at once. The callbacks arrive through RetrofitService's main-looper
		// executor.
		RetrofitService.api().CommonGetAPI("/servlet/adbnMobileCount", params).enqueue(new Callback<ResponseBody>() {
			@Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Every HTTP status reaches onResponse, errors included; only the code is logged.
				LogPrint.d("connectClickOrViewCount", response.code());
			}

			@Override public void onFailure(Call<ResponseBody> call, Throwable t) {
				LogPrint.e("connectClickOrViewCount", t);
			}
		});
	}
}
