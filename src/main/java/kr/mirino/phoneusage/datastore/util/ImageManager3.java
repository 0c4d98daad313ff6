package kr.mirino.phoneusage.datastore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs (downloads run on a small pool, results come back on the main thread)
 * and from files, keeping recent downloads in memory.
 */
public class ImageManager3 {
	private static ImageManager3 sInstance;

	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnloadImageCompleteListener {
		public void onLoadImageComplete(Bitmap bitmap);
	}

	public static synchronized ImageManager3 getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageManager3();
		}
		return sInstance;
	}

	/**
	 * Shows the image at url in the view. When the view's tag is a URL, the image is set only if
	 * the tag still names this url, so a recycled row does not get an older row's picture.
	 */
	public void displayImage(final String url, final ImageView view) {
		loadImage(url, true, new OnloadImageCompleteListener() {
			@Override
			public void onLoadImageComplete(Bitmap bitmap) {
				Object tag = view.getTag();
				if (bitmap != null && (!(tag instanceof String) || tag.equals(url))) {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * Downloads off the main thread; useCache lets a copy kept in memory answer at once. The
	 * listener gets null when the download fails.
	 */
	public void loadImage(final String url, final boolean useCache, final OnloadImageCompleteListener listener) {
		Bitmap cached = useCache && url != null ? mCache.get(url) : null;
		// a caller may have recycled the bitmap it was handed (MainFragment does)
		if (cached != null && !cached.isRecycled()) {
			listener.onLoadImageComplete(cached);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoadImageComplete(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Blocking download; call it off the main thread. Null on any failure.
	 */
	public Bitmap getBitmap(String url) {
		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				mCache.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Null when the file is missing or is no image.
	 */
	public Bitmap getBitmap(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
