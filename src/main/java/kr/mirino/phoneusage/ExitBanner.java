/*
 * Shows an advertisement image for an exit screen or a popup, chosen by the mode. The constructor
 * inflates the matching layout, sizes the progress area at 220dp wide with a 9:16 ratio, and
 * starts loading. Loading first tries a cached image file plus a saved link; if either is missing,
 * it downloads the image from a saved URL in an AsyncTask. A tap opens the link in a browser and
 * passes it to the listener; the popup's close area passes null.
 */
package kr.mirino.phoneusage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fennera.sdk.R;

import java.io.File;
import java.net.URLEncoder;

import kr.mirino.phoneusage.datastore.util.ImageManager3;

import org.apache.commons.io.FilenameUtils;

public class ExitBanner extends FrameLayout {
	/**
	 * MODE_ENDING inflates banner_exit; any other value, including MODE_POPUP, gets the popup
	 * layout and loader.
	 */
	public static final int MODE_POPUP = 2;
	private ImageView mImg;
	private ProgressBar mProg;
	private IExitBannerClickListener listener;
	public static final int MODE_ENDING = 1;
	public Activity mContext;

	public ExitBanner(Activity context, int mode, IExitBannerClickListener clickListener) {
		super(context);
		mContext = (Activity) context;
		listener = clickListener;

		if (mode == MODE_ENDING) {
			LayoutInflater.from(context).inflate(R.layout.banner_exit, this);
		} else {
			LayoutInflater.from(context).inflate(R.layout.banner_popup, this);
		}

		mProg = (ProgressBar) findViewById(R.id.prog);

		mImg = (ImageView) findViewById(R.id.image);
		mImg.setVisibility(View.GONE);

		float padding = DisplayHelper.PxFromDp(context, 16);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float w = DisplayHelper.PxFromDp(mContext, 220);
		// At density 2 this is 440 by 782 px, since 440*16/9 = 782.2 is truncated.
		float h = w * 16 / 9;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) w, (int) h);
		// The params type assumes lay_progress sits inside a LinearLayout.
		findViewById(R.id.lay_progress).setLayoutParams(lp);

		if (mode == MODE_ENDING) {
			loadExitBanner();
		} else {
			loadPopupBanner();
		}
	}

	public void loadExitBanner() {
		final String linkUrl = (String) Pref.load(mContext, "pref_str_exit_ad_url");
		File file = new File(mContext.getCacheDir(), "exit.jpeg");
		// The cached bitmap is used only when the link is also saved; otherwise the image is
		// downloaded.
		Bitmap bm = ImageManager3.getInstance(mContext).getBitmap(file);

		// 서버로 부터 링크와 이미지를 받아와서 file을 재활용 한경우.
		if (bm != null && linkUrl != null) {
			mImg.setImageDrawable(ResUtil.makeClickReactionDrawable(new BitmapDrawable(getResources(), bm)));
			mProg.setVisibility(View.GONE);
			mImg.setVisibility(View.VISIBLE);

		} else {
			// 파일 기반으로 하지 못할 경우 서버로 부터 받은 이미지 링크를 사용해서 받아옴.
			String imgUrl = (String) Pref.load(mContext, "pref_str_exit_ad_image");
			setImage(imgUrl);
		}

		// linkUrl is captured when loading, so later preference changes do not affect this click.
		mImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowserUtil.openBrowser(mContext, linkUrl);

				if (listener != null) {
					listener.onExitBannerClick(linkUrl);
				}
			}
		});

	}

	public void loadPopupBanner() {
		final String linkUrl = (String) Pref.load(mContext, "pref_key_str_popup_ad_url");
		File file = new File(mContext.getCacheDir(), "popup.jpeg");
		Bitmap bm = ImageManager3.getInstance(mContext).getBitmap(file);

		// 서버로 부터 링크와 이미지를 받아와서 file을 재활용 한경우.
		if (bm != null && linkUrl != null) {
			mImg.setImageDrawable(ResUtil.makeClickReactionDrawable(new BitmapDrawable(getResources(), bm)));
			mProg.setVisibility(View.GONE);
			mImg.setVisibility(View.VISIBLE);

		} else {
			// 파일 기반으로 하지 못할 경우 서버로 부터 받은 이미지 링크를 사용해서 받아옴.
			String imgUrl = (String) Pref.load(mContext, "pref_key_str_popup_ad_img");
			setImage(imgUrl);
		}

		mImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowserUtil.openBrowser(mContext, linkUrl);
				if (listener != null) {
					listener.onExitBannerClick(linkUrl);
				}

			}
		});

		// Passing null lets the listener tell a close apart from a banner tap.
		findViewById(R.id.layClose).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onExitBannerClick(null);
				}

			}
		});

	}

	public void setImage(final String url) {

		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				String encodedUrl;
				try {
					// Only the file-name part is encoded; URLEncoder writes spaces as '+', so
					// these become %20, e.g. "my ad.jpg" becomes "my%20ad.jpg". A failure, such as
					// a null url, returns a null bitmap.
					encodedUrl = FilenameUtils.getFullPath(url)
							+ URLEncoder.encode(FilenameUtils.getName(url), "utf-8").replace("+", "%20");
				} catch (Exception e) {
					return bitmap;
				}
				bitmap = ImageManager3.getInstance(mContext).getBitmap(encodedUrl);

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// Runs on the UI thread once the download finishes; a null result still hides the
				// progress bar and shows the image view.
				mImg.setImageDrawable(ResUtil.makeClickReactionDrawable(new BitmapDrawable(getResources(), result)));
				mProg.setVisibility(View.GONE);
				mImg.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before the download starts, showing the progress bar in
				// place of the image.
				mImg.setVisibility(View.GONE);
				mProg.setVisibility(View.VISIBLE);
			}
		};
		task.execute((Void) null);
	}

	public interface IExitBannerClickListener {
		void onExitBannerClick(String link);
	}
}
