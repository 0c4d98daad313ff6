/*
 * Fetches the coupon list for a user code and turns it into CouponDetailData items with their
 * images. execute() records the callback and runs an HttpAction on the coupon-list URL. The
 * action's listener passes the reply to parsing, or sends null to the callback on failure. parsing
 * reads each entry of the reply's "data" array, downloads its goods image, and gives the callback
 * the list, or null when it is empty or unreadable.
 */
package kr.mirino.phoneusage.datastore.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import kr.mirino.phoneusage.datastore.data.CouponDetailData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPoint extends BaseRequest {
	private String mParam;
	private HttpCallBack callBack;

	@Override
	public void execute(BaseRequest.HttpCallBack callback) {
		this.callBack = callback;
		HttpAction action = new HttpAction();
		action.setListener(completeListener);
		action.setUrl(REQUEST_DATA_STORE);

		// With an empty parameter HttpAction keeps a null param, which it turns into "", so the
		// URL ends at "user_cdnum=".
		if (!TextUtils.isEmpty(mParam))
			action.setParam(mParam);

		action.execute();
	}

	@Override
	public void setParam(String param) {
		mParam = param;
	}

	private static final String REQUEST_DATA_STORE = "http://203.0.113.10:705/mirino_dshop/dodollistener?req=req_coupon_list&user_cdnum=";

	@Override
	public void parsing(Object object) {
		JSONObject json = null;
		ArrayList<CouponDetailData> couponData = new ArrayList<CouponDetailData>();

		String result = (String) object;

		if (result != null) {
			try {
				json = new JSONObject(result);
				JSONArray jsonArray = json.getJSONArray("data");

				// Any entry missing one of the read keys throws JSONException and the whole result
				// becomes null, even if earlier entries parsed.
				for (int counter = 0; counter < jsonArray.length(); counter++) {
					JSONObject postItem = jsonArray.getJSONObject(counter);
					CouponDetailData data = new CouponDetailData();
					data.setCouponDetail(postItem.getString("product_info"));
					data.setCouponName(postItem.getString("goods_nm"));
					data.setPayMethod(postItem.getString("pay_method"));
					data.setPinNumber(postItem.getString("code_num"));
					data.setCouponValidity(postItem.getString("validity"));
					data.setPayState(postItem.getString("pay_state"));
					// Each image download blocks parsing until it finishes, so the total time
					// grows with the number of coupons.
					data.setCouponImg(LoadImage(postItem
							.getString("goods_img_path")));
					couponData.add(data);
				}

				// An empty list is reported as null, the same value used for failures.
				if (couponData.size() == 0)
					callBack.onParsiongData(null);
				else
					callBack.onParsiongData(couponData);

			} catch (JSONException e) {
				callBack.onParsiongData(null);
			}
		} else {
			callBack.onParsiongData(null);
		}
	}

	/**
	 * Parsing runs on the UI thread, where no network call may be made, so the image is downloaded
	 * on a thread of its own while this waits.
	 */
	private Bitmap LoadImage(final String URL) {
		// A one-element array lets the anonymous thread store the bitmap where this method can
		// read it after join.
		final Bitmap[] bitmap = new Bitmap[1];
		Thread download = new Thread() {
			@Override
			public void run() {
				InputStream in = OpenHttpConnection(URL);
				// A null stream from OpenHttpConnection makes decodeStream return null, so the
				// coupon gets no image.
				bitmap[0] = BitmapFactory.decodeStream(in);
			}
		};
		download.start();
		try {
			// join makes the download finish before the result is read. If the wait is
			// interrupted, the method may return null.
			download.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return bitmap[0];
	}

	private InputStream OpenHttpConnection(String urlString) {
		InputStream in = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			// Any response other than 200, or any IOException, leaves the stream null.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * The listener reads callBack, which execute sets before starting the action.
	 */
	private onCompleteListener completeListener = new onCompleteListener() {

		@Override
		public void onSuccess(Object object) {
			parsing(object);
		}

		@Override
		public void onFailed() {
			callBack.onParsiongData(null);
		}
	};

}
