/*
 * Shows an ending ad as a dimmed dialog that displays itself from its constructor. The constructor
 * inflates the layout, applies optional bar and text colors stored in SpManager, sizes and dims
 * the window, then calls getEndingData, which uses a cached JSON payload once or requests one from
 * the server. updateUI turns the payload into either a ListView backed by arrayList through
 * MainAdapter or a single ad view. Load failures and button presses go to the optional callback;
 * without one, several paths cast mContext to Activity and finish it, so mContext must be an
 * Activity there.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennera.manager.LogPrint;
import com.fennera.manager.RetrofitService;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EndingPopupDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	/**
	 * Shared between updateUI, which fills it, and MainAdapter, which reads it directly instead of
	 * the list passed to its constructor.
	 */
	private ArrayList<AdItem> arrayList = new ArrayList<AdItem>();
	private LinearLayout mTagetLayout;
	private ImageView mContentIv;
	private ImageView mLogoIv;
	private TextView mTitle;
	private TextView mPrice;
	private ListView mListView;
	private BaseAdapter mAdapter;
	private RequestManager mGlideRequestManager;
	private iFenneraEndingPopupCallback mIEndingAdCallback = null;

	public EndingPopupDialog(Context context, iFenneraEndingPopupCallback iEndingAdCallback) {
		super(context, R.style.ThemeDim);
		this.mContext = context;
		arrayList.clear();
		mGlideRequestManager = Glide.with(context);
		mIEndingAdCallback = iEndingAdCallback;
		mAdapter = new MainAdapter(mContext,arrayList);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fennera_ending_popup);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.closeBtn).setOnClickListener(this);
		mTagetLayout = (LinearLayout) findViewById(R.id.t_layout);

		String ending_bg_color = SpManager.getString(mContext, "Key.FENNERA_ENDING_BG_COLOR");
		if (!TextUtils.isEmpty(ending_bg_color)) {
			RelativeLayout bar_layout = (RelativeLayout) findViewById(R.id.bar_layout);
			TextView ending_ment      = (TextView)findViewById(R.id.ending_ment);
			try {
				// parseColor throws IllegalArgumentException on a malformed string; the catch
				// below then shows a toast, and a bad text color still leaves the bar color
				// already applied.
				int bg_color = Color.parseColor(ending_bg_color);
				bar_layout.setBackgroundColor(bg_color);

				String ending_text_color = SpManager.getString(mContext, "Key.FENNERA_ENDING_TEXT_COLOR");
				if (!TextUtils.isEmpty(ending_text_color)) {
					ending_ment.setTextColor(Color.parseColor(ending_text_color));
				} else {
					// no text color set: use the inverse of the background color
					int a = (bg_color >> 24 & 0xff);
					// Alpha is kept and each channel is subtracted from 255: background #FF336699
					// gives a=0xFF, r=0xCC, g=0x99, b=0x66, so the text is #FFCC9966.
					int r = (255 - (bg_color >> 16 & 0xff));
					int g = (255 - (bg_color >> 8 & 0xff));
					int b = (255 - (bg_color & 0xff));
					ending_ment.setTextColor(Color.argb(a, r, g, b));
				}

			} catch (IllegalArgumentException e) {
				Toast.makeText(mContext, "#rrggbb 포멧 형식이 아닙니다.", Toast.LENGTH_SHORT).show();
			}
		}

		mListView = (ListView)findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);

		float dim_alpha = 0f;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Extra pixels of height on matching LG screens, 0 elsewhere; added to the window height
		// below.
		int adding = checkLgphoneSoftKeyHeight(dm.widthPixels, dm.heightPixels);

		// The dialog is shown here, and its window attributes are adjusted only after show().
		EndingPopupDialog.this.show();
		if (EndingPopupDialog.this.getWindow() != null) {
			WindowManager.LayoutParams wm = EndingPopupDialog.this.getWindow().getAttributes(); //Attributes 즉, 윈도우의 설정값을 얻어옴
			// Width is the screen minus 60dp and height the screen minus 120dp plus the LG
			// adjustment; height is then capped at 1.74 times width. For example, 1080x2160 at
			// density 3 gives 900x1800, ratio 2.0, so height becomes 1566.
			wm.width  = dm.widthPixels  - Utils.convertDpToPx(mContext, 60);
			wm.height = dm.heightPixels - Utils.convertDpToPx(mContext, 120) + adding;

			if (((float) wm.height / (float) wm.width) > 1.74) {
				wm.height = (int) ((float) wm.width * 1.74);
			}

			dim_alpha = SpManager.getFloat(mContext, "Key.ENDING_POPPUP_DIM_ALPHA");
			// A negative stored value falls back to a 0.6 dim.
			if (dim_alpha < 0) {
				dim_alpha = 0.6f;
			}
			wm.dimAmount = dim_alpha;
			EndingPopupDialog.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			EndingPopupDialog.this.getWindow().setAttributes(wm);
		}

		getEndingData();
	}

	private void getEndingData(){

		String endingCashData = SpManager.getString(mContext, "Key.ENDING_CACHE_DATA");

		// A cached payload is used once: after updateUI it is cleared and no request is sent.
		// updateUI catches its own JSON errors, so the catch here only fires when the cached text
		// is not JSON; the cache is then left as is and the server request follows.
		if(!TextUtils.isEmpty(endingCashData)){
			try {
				updateUI(new JSONObject(endingCashData));
				SpManager.setString(mContext, "Key.ENDING_CACHE_DATA", "");
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Map<String, String> params = new HashMap<>();
		params.put("au_id"					,SpManager.getString(mContext, "Key.AUID")); 									//AU_ID
		params.put("us"					,SpManager.getString(mContext, "Key.FENNERA_MEDIA_US_VALUE"));					//사용자 인증키
		params.put("s"				,SpManager.getString(mContext, "Key.FENNERA_MEDIA_ENDING_S_VALUE"));						//슬롯키

		//앱 종료팝업은 type이 99밖에없음
		params.put("bntype"					,"99");
		//default = 1
		params.put("cntsr"				,"1");
		params.put("cntad"				,"1");

		RetrofitService.api().CommonGetAPI("/servlet/adbnMobileBanner", params).enqueue(new Callback<ResponseBody>() {
			@Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// A null, unsuccessful or bodiless response takes no branch: no callback fires and
				// the dialog stays open.
				if(response != null && response.isSuccessful() && response.body() != null){
					try {
						String inputStr = response.body().string();
						// A body containing this marker is not parsed: the callback gets false and
						// -1 and the dialog is dismissed, with no Activity finish even when there
						// is no callback.
						if (inputStr.contains("userid=sampleuser01")) {
							if (mIEndingAdCallback != null) {
								mIEndingAdCallback.onLoadedAdInfo(false, -1);
							}
							EndingPopupDialog.this.dismiss();
						} else {
							JSONObject obj = new JSONObject(inputStr);
							updateUI(obj);
						}
					} catch (IOException e) {
						LogPrint.d("ERROR", "error => "+e.getMessage());
						// Read and parse errors report false and -2; without a callback the dialog
						// is dismissed and the host Activity finished, but only while the dialog
						// is still showing. Network failures below take the same path.
						if (mIEndingAdCallback != null) {
							mIEndingAdCallback.onLoadedAdInfo(false, -2);
							EndingPopupDialog.this.dismiss();
						} else if (EndingPopupDialog.this.isShowing()) {
							EndingPopupDialog.this.dismiss();
							((Activity) mContext).finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (mIEndingAdCallback != null) {
							mIEndingAdCallback.onLoadedAdInfo(false, -2);
							EndingPopupDialog.this.dismiss();
						} else if (EndingPopupDialog.this.isShowing()) {
							EndingPopupDialog.this.dismiss();
							((Activity) mContext).finish();
						}
					}
				}
			}
			@Override public void onFailure(Call<ResponseBody> call, Throwable t) {
				t.printStackTrace();
				LogPrint.d("ERROR", "error => "+t.getMessage());
				if (mIEndingAdCallback != null) {
					mIEndingAdCallback.onLoadedAdInfo(false, -2);
					EndingPopupDialog.this.dismiss();
				} else if (EndingPopupDialog.this.isShowing()) {
					EndingPopupDialog.this.dismiss();
					((Activity) mContext).finish();
				}
			}
		});
	}

	/**
	 * Expects client[0] with a data array, a length and a target. If length is above 1, list mode
	 * adds up to length items from data. Otherwise one item is shown from data[0]. A JSONException is
	 * printed and leaves the view as built so far.
	 */
	private void updateUI(JSONObject obj){
		try {
			JSONObject jObj = obj.getJSONArray("client").getJSONObject(0);
			final JSONArray jArray = jObj.getJSONArray("data");
			final int length =  jObj.getInt("length");
			final String adType = jObj.getString("target");
			// List mode adds min(length, data size) items, so length 5 with 3 entries adds 3; each
			// AdItem is built from one entry with the shared target type.
			if (length > 1) {
				for(int i =0; i< length && i < jArray.length(); i++ ){
					arrayList.add(new AdItem(mContext, adType ,jArray.getJSONObject(i)));
				}
				mAdapter.notifyDataSetChanged();

			} else {
				// Single mode swaps the list for the target layout and uses only data[0]; length 0
				// or 1 both land here.
				mTagetLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				final JSONObject item = jArray.getJSONObject(0);
				final String pcode = item.optString("pcode");
				final String purl = item.optString("purl");

				// An empty pcode selects the ad layout; a present pcode selects the sr layout with
				// logo and price.
				if (TextUtils.isEmpty(pcode)){
					LinearLayout.inflate(mContext, R.layout.ending_ad_layout, mTagetLayout);
					mContentIv = (ImageView)mTagetLayout.findViewById(R.id.t_img);
					mTitle = (TextView)mTagetLayout.findViewById(R.id.t_title);
					TextView descTv = (TextView)mTagetLayout.findViewById(R.id.t_desc);
					mTitle.setText(item.optString("pnm"));

					String desc_web = item.optString("desc_web");
					descTv.setText((TextUtils.isEmpty(desc_web))?item.optString("site_desc1"):desc_web);

					final String[] imgArray = {item.optString("mimg_300_250"),item.optString("mimg_250_250"),item.optString("mimg_640_350"),item.optString("img")};
					// Loads the first URL, in this fixed order, whose text after the last dot is
					// exactly jpg, png or gif, so "x/b.png" gives "png"; a string with no dot is
					// compared whole, "B.JPG" is skipped because the match is case sensitive, and
					// if none match no image is loaded.
					for(int i=0; i < imgArray.length; i++){
						String extension = imgArray[i].substring(imgArray[i].lastIndexOf(".")+1);
						if(extension.equals("jpg") || extension.equals("png") || extension.equals("gif")){
							mGlideRequestManager.load(imgArray[i]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mContentIv);
							break;
						}
					}

				} else {
					LinearLayout.inflate(mContext, R.layout.ending_sr_layout, mTagetLayout);
					mLogoIv = (ImageView)mTagetLayout.findViewById(R.id.t_logo);
					mContentIv = (ImageView)mTagetLayout.findViewById(R.id.t_img);
					mTitle = (TextView)mTagetLayout.findViewById(R.id.t_title);
					mPrice = (TextView)mTagetLayout.findViewById(R.id.t_price);

					String img2Url = item.optString("logo2");
					if (!TextUtils.isEmpty(img2Url)) {
						mGlideRequestManager.load("http://img.adserver.example/ad/imgfile/"+img2Url).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLogoIv);
					}

					String title = item.optString("pnm");
					String price = item.optString("price");

					title = (TextUtils.isEmpty(title))?item.optString("site_desc1"):title;
					mTitle.setText(title);

					if (!TextUtils.isEmpty(price)) {
						// Price is formatted by TargetingUtils.getCommaNumeric and suffixed with
						// 원; an empty price leaves the view's text unchanged.
						mPrice.setText(TargetingUtils.getCommaNumeric(price)+"원");
					}

					String imgUrl = item.optString("img");
					if (!TextUtils.isEmpty(imgUrl)) {
						imgUrl = (!imgUrl.startsWith("http"))?"http://"+imgUrl:imgUrl;
						mGlideRequestManager.load(imgUrl).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mContentIv);
					}
				}

				// Both layouts set mContentIv, so the click handler has a target. The landing URL
				// is the fixed host, then purl as given, then &au_id with the id read at click
				// time; ADCLICK is reported after the browser intent starts.
				mContentIv.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						LogPrint.d("landing url : http://www.adsearch.example"+purl+"&au_id="+SpManager.getString(mContext, "Key.AUID"));
						Uri u = Uri.parse("http://www.adsearch.example"+purl+"&au_id="+SpManager.getString(mContext, "Key.AUID"));
						i.setData(u);
						mContext.startActivity(i);
						if (mIEndingAdCallback != null) {
							mIEndingAdCallback.onClickEvent(Key.ENDING_KEYCODE.ADCLICK);
						}
					}
				});
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// OK dismisses and reports CLOSE, or finishes the host Activity when there is no callback;
		// close dismisses and reports CANCLE, doing nothing more without a callback.
		if (v.getId() == R.id.okBtn) {
			EndingPopupDialog.this.dismiss();

			if (mIEndingAdCallback != null) {
				mIEndingAdCallback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);

			} else {
				((Activity)mContext).finish();
			}

		} else if (v.getId() == R.id.closeBtn) {
			EndingPopupDialog.this.dismiss();
			if (mIEndingAdCallback != null) {
				mIEndingAdCallback.onClickEvent(Key.ENDING_KEYCODE.CANCLE);
			}
		}
	}


	/**
	 * LG 제품군 하단 SoftKey 높이 체크 픽셀
	 */
	private int checkLgphoneSoftKeyHeight(float widthPixels, float heightPixels) {
		String infiniti_model = Build.MODEL;
		// Applies only when the model name contains "lg" in any case and height/width lies
		// strictly between 1.6 and 1.7; the result stretches height to 1.77 times width. For
		// example, 1080x1776 (ratio 1.644) gives 1911.6 - 1776, truncated to 135.
		if (!TextUtils.isEmpty(infiniti_model) && infiniti_model.toLowerCase().contains("lg") && (heightPixels/widthPixels) > 1.6f && (heightPixels/widthPixels) < 1.7f ) {
			float gui_height = widthPixels * 1.77f;

			int adding = (int) (gui_height - heightPixels);
			return adding;
		}

		return 0;
	}


	public class MainAdapter extends BaseAdapter {

		private static final String TAG="MainAdapter";
		MainWrapper wrapper;

		/**
		 * Both arguments are ignored; the adapter reads the enclosing dialog's arrayList and
		 * mContext.
		 */
		public MainAdapter( Context context,ArrayList<AdItem> data) {

		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public AdItem getItem(int position) {
			position = (position < 0 ) ? 0 : position;
			AdItem item = arrayList.get(position);
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AdItem data = getItem(position);
			// New rows are inflated once and tagged with a MainWrapper holding their views;
			// recycled rows reuse the tagged wrapper, so views are looked up only at creation.
			if(convertView==null){
				convertView=View.inflate(mContext, R.layout.ending_adlist_item, null);
				wrapper=new MainWrapper(convertView); 
				convertView.setTag(wrapper);
			}
			wrapper=(MainWrapper)convertView.getTag();
			wrapper.mTitle.setText(data.title);
			mGlideRequestManager.load(data.imgUrl).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(wrapper.mThumbNail);
			// The click listener is replaced on every bind so a recycled row opens the landing URL
			// of its current item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					Uri u = Uri.parse(data.landingUrl);
					i.setData(u);
					mContext.startActivity(i);
				}
			});

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		private class MainWrapper {
			public ImageView mThumbNail;
			public TextView mTitle;
			public MainWrapper(View v) {
				mThumbNail = (ImageView) v.findViewById(R.id.t_img);
				mTitle = (TextView) v.findViewById(R.id.t_title);
			}
		}

	}

}
