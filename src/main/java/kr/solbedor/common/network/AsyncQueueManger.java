package kr.solbedor.common.network;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/** Runs the requests side by side and keeps the running ones by key. */
public class AsyncQueueManger {

	private Map<String, BaseAsyncTask> tasks = new HashMap<String, BaseAsyncTask>();

	public AsyncQueueManger() {
	}

	public void addTask(BaseAsyncTask task) {
		tasks.put(task.getKey(), task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void removeTask(String key) {
		tasks.remove(key);
	}
}
