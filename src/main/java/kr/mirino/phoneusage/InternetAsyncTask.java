/*
 * Downloads the text at a URL on a background thread and hands it to a Handler.Callback as
 * Message.obj. The callback is passed to execute, not to the constructor. The body is read as
 * UTF-8 line by line, and a failure while connecting or reading delivers null.
 */
package kr.mirino.phoneusage;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class InternetAsyncTask extends AsyncTask<Handler.Callback, Void, String> {

	private String url;
	private Handler.Callback callback;

	public InternetAsyncTask(String url) {
		this.url = url;
	}

	@Override
	protected String doInBackground(Handler.Callback... callback) {
		// Only the first callback is kept; storing it lets onPostExecute, on the UI thread, reach
		// it.
		this.callback = callback[0];
		return download(url);
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = new Message();
		// obj is null after any failure, so the callback must accept a null result.
		msg.obj = result;

		callback.handleMessage(msg);
	}

	String download(String input) {

		URL url = null;
		URLConnection conn = null;

		try {
			url = new URL(input);
			conn = url.openConnection();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String response = null;

		try {

			// A malformed URL leaves conn null; the exception thrown here is caught, so the method
			// returns null.
			InputStream is = conn.getInputStream();

			response = convertStreamToString(is);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	private static String convertStreamToString(java.io.InputStream is) throws UnsupportedEncodingException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, gets "\n", so "\r\n" endings become "\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
