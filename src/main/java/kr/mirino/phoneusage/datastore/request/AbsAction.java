package kr.mirino.phoneusage.datastore.request;

import android.os.AsyncTask;

/**
 * An HTTP call run off the UI thread: execute() sends the url set with setUrl plus the param, and
 * the listener hears the result on the UI thread.
 */
public abstract class AbsAction extends AsyncTask<Object, Void, Object> {

	public abstract void setUrl(String url);

	public abstract void setParam(String param);

	public abstract void execute();

	public abstract void setListener(onCompleteListener listener);
}
