/*
 * Runs one server request. Callers set a base URL, an optional parameter string and a listener,
 * then call execute(), which joins URL and parameter for the inherited execute(Object...).
 * doInBackground fetches the reply through ServerList.getServerPost, and onPostExecute reports it
 * to the listener.
 */
package kr.mirino.phoneusage.datastore.request;

import com.telredex.app.pts.network.ServerList;

public class HttpAction extends AbsAction {

	private String mUrl;
	private onCompleteListener mListener;
	private String mParam;

	@Override
	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public void setParam(String param) {
		mParam = param;
	}

	@Override
	public void execute() {
		// A null parameter becomes empty so the request URL is the bare base URL rather than
		// ending in "null".
		if (mParam == null) mParam = "";
		execute(mUrl + mParam);
	}

	@Override
	public void setListener(onCompleteListener listener) {
		mListener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String result = ServerList.getServerPost((String) params[0]);
		return result;

	}

	@Override
	protected void onPostExecute(Object object) {
		// A null reply from getServerPost counts as failure. The listener must be set before
		// execute, or either branch throws NullPointerException.
		if (object != null) {
			mListener.onSuccess(object);
		} else {
			mListener.onFailed();
		}
	}
}
