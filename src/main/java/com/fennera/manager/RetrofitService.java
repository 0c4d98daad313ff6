/*
 * Builds the ad server's Retrofit Api on its first call and hands out that same instance
 * afterwards. Callbacks of enqueued calls are posted through a Handler on the main looper.
 */
package com.fennera.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The fennera ad server's API. Answers come back on the main thread, where the popups draw. */
public class RetrofitService {

	public static final String BASE_URL = "http://www.adserver.example/";

	public interface Api {
		@GET
		Call<ResponseBody> CommonGetAPI(@Url String path, @QueryMap Map<String, String> query);
	}

	private static Api api;

	/**
	 * Synchronized, so two threads calling at once still build only one client.
	 */
	public static synchronized Api api() {
		if (api == null) {
			final Handler handler = new Handler(Looper.getMainLooper());
			api = new Retrofit.Builder()
					.baseUrl(BASE_URL)
					.callbackExecutor(new Executor() {
						@Override public void execute(Runnable r) {
							handler.post(r);
						}
					})
					.build()
					.create(Api.class);
		}
		return api;
	}
}
