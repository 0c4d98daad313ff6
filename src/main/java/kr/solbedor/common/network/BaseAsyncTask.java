package kr.solbedor.common.network;

import android.os.AsyncTask;

/** A request of AsyncQueueManger, known by its key. */
public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Void> {

	protected String key;
	protected String url;

	public BaseAsyncTask(String key, String url) {
		this.key = key;
		this.url = url;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}
}
