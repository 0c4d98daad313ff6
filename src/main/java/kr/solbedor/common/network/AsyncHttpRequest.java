/*
 * Runs network work as tasks queued on AsyncQueueManger: fetching the SDK's initialization JSON
 * and downloading images into views through a file cache. download tries the cache file named by
 * the key first; on a miss it queues a task that fetches the bitmap, saves it under the same key,
 * sets it on the view and removes itself from the queue by key. setDefaultData queues a task that
 * builds the request URL from the package name and app key and turns the reply into
 * SolbedorAdsData. The one shared instance keeps the Context it was first created with.
 */
package kr.solbedor.common.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import kr.solbedor.common.data.SolbedorAdsData;
import kr.solbedor.sdk.SolbedorUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpRequest extends AsyncQueueManger {
	
	private Context mContext = null;
	public static AsyncHttpRequest instance = null; 

	public AsyncHttpRequest(Context context) {
		super();
		this.mContext = context;
	}
	
	public static AsyncHttpRequest getInstance(Context context) {
		if(instance == null) instance = new AsyncHttpRequest(context);
		
		return instance;
	}
	
	/**
	 * On a cache hit the view is updated and the listener called at once on the calling thread, so
	 * the listener must be non-null; an ImageView gets the bitmap as its image, any other view
	 * gets it as its background.
	 */
	public void download(String key, String url, View targetView, RequestListener listener) {
		Bitmap bitmap = loadCache(key);
		
		if(bitmap != null) {
			if(targetView instanceof ImageView) ((ImageView) targetView).setImageBitmap(bitmap);
			else targetView.setBackgroundDrawable(new BitmapDrawable(targetView.getContext().getResources(), bitmap));
			
			listener.onDownloadRequestCompleted(key, url);
		} else {
			AsyncDownloadTask task = new AsyncDownloadTask(key, url, targetView, listener, false);
			addTask(task);
		}
	}
	
	/**
	 * Keys are used directly as file names, so the key btn_close maps to btn_close inside the
	 * app's cache directory.
	 */
	private String getCachePathFromKey(String key) {
		return mContext.getCacheDir() + "/" + key;
	}
	
	/**
	 * Returns null when the file is absent, older than an hour or unreadable.
	 */
	protected Bitmap loadCache(String key) {
		if(existsCache(key)) {
			Bitmap bitmap = null;
			String path = getCachePathFromKey(key);
			try {
				SolbedorUtil.Log("cache loaded : " + key);
				FileInputStream fis = new FileInputStream(path);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				
				return bitmap;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	protected boolean existsCache(String key) {
		String path = getCachePathFromKey(key);
		File file = new File(path);
		// For a missing file lastModified is 0, so the age equals the current time and the expiry
		// check returns false before exists is reached; a file saved 30 minutes ago has age
		// 1,800,000 ms, below 3,600,000, and counts as cached.
		Date current = new Date(file.lastModified());
		
		SolbedorUtil.Log("time : " + (System.currentTimeMillis() - current.getTime()));
		
		// cached files expire after one hour
		if(System.currentTimeMillis() - current.getTime() >= (1000 * 60 * 60)) return false;
		
		return file.exists();
	}
	
	/**
	 * Overwrites any earlier file for the key, which also resets its modified time and so restarts
	 * its one-hour lifetime.
	 */
	protected boolean saveCache(String key, Bitmap bitmap) {
		String path = getCachePathFromKey(key);
		
		SolbedorUtil.Log("saveCache : " + key + "/" + path);
		
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 어플리케이션의 초기값 요청
	 * 
	 * @param listener
	 */
	public void setDefaultData(RequestListener listener) {
		AsyncDefaultData task = new AsyncDefaultData("SDK_INITIALIZE", "http://sdk.solbedor.kr/app/initialize", listener);
		addTask(task);
	}
	
	private class AsyncDefaultData extends BaseAsyncTask {
		HttpURLConnection urlConnection;
		RequestListener mListener;
		String resultString = null;
		String mUrl = null;
		
		public AsyncDefaultData(String key, String url, RequestListener listener) {
			super(key, url);
			
			mUrl = url;
			mListener = listener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			resultString = getJsonFromURL(mUrl);
			SolbedorUtil.Log(resultString);
			return null;
		}

		/**
		 * getJsonFromURL returns an empty string rather than null when the fetch fails, which then
		 * fails JSON parsing and is reported with the exception text. A reply whose certification
		 * flag is false is reported as an error even if it parsed, so only certified data reaches
		 * onStringRequestCompleted.
		 */
		protected void onPostExecute(Void result) {
			if(mListener != null) {
				if(resultString == null) {
					mListener.onRequestError(mUrl, null);
				} else {
					try {
					
						JSONObject json = new JSONObject(resultString);
						SolbedorAdsData data = new SolbedorAdsData(json);
						
						if(data.isCertCode()) mListener.onStringRequestCompleted(mUrl, data);
						else mListener.onRequestError(mUrl, "인증코드가 유효하지 않습니다.");
					
					} catch (JSONException e) {
						e.printStackTrace();
						mListener.onRequestError(mUrl, e.toString());
					}
			    }
			}
		}
		
		/**
		 * url 링크로 부터 JSON을 받아 String 형태로 리턴합니다.
		 * 
		 * @param mUrl
		 * @return JsonString
		 */
		private String getJsonFromURL(String mUrl) {
			StringBuilder result = new StringBuilder();
			
			try {
				
				// Appends the query so the request carries the app's package name as Package_Name
				// and the value SolbedorUtil.getMetadata returns for solbedor_app_key as
				// Certification_Code.
				String tmpUrl = String.format(new StringBuilder(mUrl).append("?Package_Name=%s&Certification_Code=%s").toString(), mContext.getPackageName(), SolbedorUtil.getMetadata(mContext, "solbedor_app_key"));
				
				URL url = new URL(tmpUrl);
 
				urlConnection = (HttpURLConnection) url.openConnection();
 
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
 
				String line;
				// Lines are joined without separators, which JSON parsing accepts because newlines
				// are only whitespace.
				while ((line = reader.readLine()) != null) {
				    result.append(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				urlConnection.disconnect();
			}
 
			return result.toString();
		}
	}
	
	
	private class AsyncDownloadTask extends BaseAsyncTask {

		Bitmap bitmap;
		View targetView;
		RequestListener mListener;
		boolean useMemoryCache = false;
		public AsyncDownloadTask(String key, String url, View targetView, RequestListener listener, boolean useMemoryCache) {
			super(key, url);
			this.targetView = targetView;
			this.mListener = listener;
			this.useMemoryCache = useMemoryCache;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// An empty URL skips the fetch and leaves bitmap null, so onPostExecute reports an
			// error.
			if(!TextUtils.isEmpty(this.url)) bitmap = getImageFromURL(getUrl());
			return null;
		}
		
		/**
		 * The bitmap is saved before the view is updated so the next download with the same key
		 * hits the cache. With a null listener the bitmap is neither saved nor shown, but
		 * removeTask still runs, freeing the key in the queue.
		 */
		protected void onPostExecute(Void result) {
			if(mListener != null) {
				if(bitmap == null) mListener.onRequestError(url, null);
				else {
					saveCache(key, bitmap);
					
					if(targetView instanceof ImageView) ((ImageView) targetView).setImageBitmap(bitmap);
					else targetView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
					
					mListener.onDownloadRequestCompleted(key, url);
			    }
			}
			
			removeTask(getKey());
		}

		/**
		 * 이미지 URL로 부터 이미지를 받아 Bitmap 형태로 변환해 리턴합니다.
		 * 
		 * @param strImageURL
		 * @return Image Bitmap
		 */
		private Bitmap getImageFromURL(String strImageURL) {
			Bitmap imgBitmap = null;

			try { 
				URL url = new URL(strImageURL);
				URLConnection conn = url.openConnection(); 
				conn.connect(); 
				int nSize = conn.getContentLength(); 
				// A positive content length sizes the buffer to the whole body; an unknown length
				// (-1) falls back to the default buffer size.
				BufferedInputStream bis = nSize > 0 ? new BufferedInputStream(conn.getInputStream(), nSize) : new BufferedInputStream(conn.getInputStream()); 
				imgBitmap = BitmapFactory.decodeStream(bis); 
				bis.close(); 
			} catch (Exception e) { 
				e.printStackTrace(); 
			}
			
			return imgBitmap;
		}
	}
}
