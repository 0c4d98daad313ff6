/*
 * Fetches theme items from a server in the background and shows them in the inflated grid.
 * setRequestType builds a Request and passes it to sendRequest. That method cancels any earlier
 * task, runs a new AsyncTask that exchanges a Packet through PTSSession, and posts the returned
 * data to mHander. mHander then wraps the ThemeItem array in a ThemeAdapter for mGridView.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.telredex.app.pts.adapter.ThemeAdapter;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;

import kr.mirino.phoneusage.R;

public class ThemeListView extends FrameLayout {

	private GridView mGridView;
	private String mRequestType;
	/**
	 * Holds the latest task started by sendRequest, so the next request or cancelSentRequest can
	 * cancel it.
	 */
	private AsyncTask<?, ?, ?> mCurrentSentTask;

	public ThemeListView(Context context) {
		this(context, null);
	}

	public ThemeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThemeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.theme_list, this);
		mGridView = (GridView) findViewById(R.id.gridview);
	}

	public void setRequestType(String reqType) {
		mRequestType = reqType;

		Request req = new Request("mirino");
		req.params.put("req", mRequestType);
		sendRequest("http://themes.example:201/server", req, mHander);
	}

	private Handler mHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The message object is the packet's data, or null if the exchange threw.
			ThemeItem[] items = (ThemeItem[]) msg.obj;
			ThemeAdapter adapter = new ThemeAdapter(getContext(), items);
			mGridView.setAdapter(adapter);
			return false;
		}
	});

	public synchronized void sendRequest(final String serverUrl, final Object req, final Handler resultHandler) {
		// Cancelling first means only the latest request's result reaches the handler, because
		// onPostExecute checks isCancelled before posting.
		cancelSentRequest();
		AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected Object doInBackground(Void... params) {
				Object result = null;
				try {
					Packet<?> packet = new Packet<Object>(req);
					Packet<?> rPacket = PTSSession.sendPacket(serverUrl, packet);

					result = rPacket.getData();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(final Object result) {
				if (!isCancelled()) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 100);

					if (resultHandler != null) {
						Message msg = resultHandler.obtainMessage();
						msg.obj = result;
						resultHandler.sendMessage(msg);
					}
				}
			}
		};
		mCurrentSentTask = task;
		task.execute((Void) null);
	}

	public void cancelSentRequest() {
		if (mCurrentSentTask != null) {
			// Passing true lets the running background thread be interrupted.
			mCurrentSentTask.cancel(true);
		}
	}
}
