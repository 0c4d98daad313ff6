/*
 * Fetches the goods list for a category and turns each entry of the reply's "data" array into a
 * PointItem with its image downloaded. initSetting records the selected tab and must run before
 * parsing, because tabs 3 and 4 mark every item as needing a phone number. execute() stores the
 * callback and runs an HttpAction on the goods-list URL, and the action's listener passes the
 * reply to parsing. A failed request reaches no callback, because onFailed is empty.
 */
package kr.mirino.phoneusage.datastore.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.telredex.packet.pts.PointItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPointChange extends BaseRequest {
	private String mPram;
	private HttpCallBack callBack;
	private int mCurrentType;

	public void initSetting(int currentSelectTabPosition) {
		mCurrentType = currentSelectTabPosition;
	}

	@Override
	public void execute(BaseRequest.HttpCallBack callback) {
		this.callBack = callback;
		HttpAction action = new HttpAction();
		action.setUrl(REQUEST_POINT_CHANGE_URL);
		action.setListener(completeListener);

		// An empty parameter leaves the URL ending at "category_id=".
		if (!TextUtils.isEmpty(mPram))
			action.setParam(mPram);

		action.execute();
	}

	@Override
	public void setParam(String param) {
		mPram = param;
	}

	private static final String REQUEST_POINT_CHANGE_URL = "http://203.0.113.10:705/mirino_dshop"
			+ "/dodollistener?req=req_goods_list&category_id=";

	@Override
	public void parsing(Object object) {
		JSONObject json = null;
		PointItem resultArr[] = null;

		String result = (String) object;

		if (result != null) {
			try {
				json = new JSONObject(result.toString());
				JSONArray jsonArray;

				jsonArray = json.getJSONArray("data");
				int Len = jsonArray.length();
				// The array is sized from the reply, so an empty "data" array gives the callback a
				// zero-length array, not null.
				resultArr = new PointItem[Len];

				for (int counter = 0; counter < jsonArray.length(); counter++) {
					JSONObject postItem = jsonArray.getJSONObject(counter);
					PointItem pointItem = new PointItem();

					pointItem.category_id = postItem.getString("category_id");
					pointItem.type_id = postItem.getString("type_id");
					pointItem.goods_id = postItem.getString("goods_id");
					pointItem.idx = postItem.getString("idx");
					pointItem.sales_place = postItem.getString("sales_place");
					pointItem.goods_price = postItem.getString("goods_price");
					// The image is downloaded before the next key is read, blocking parsing for
					// each item in turn.
					pointItem.goods_img = LoadImage(postItem
							.getString("goods_img_path"));
					pointItem.pay_method = postItem.getString("pay_method");
					pointItem.goods_nm = postItem.getString("goods_nm");

					// Only tab positions 3 and 4 set needPhoneNumber. Every other value, including
					// an unset mCurrentType of 0, clears it.
					if (mCurrentType == 4 || mCurrentType == 3) {
						pointItem.needPhoneNumber = true;
					} else {
						pointItem.needPhoneNumber = false;
					}
					resultArr[counter] = pointItem;
				}

				callBack.onParsiongData(resultArr);
			} catch (JSONException e) {
				// the reply could not be parsed before the array was created
				if (resultArr == null) {
					callBack.onParsiongData(null);
					return;
				}
				// The error came after the array was created, so every slot, including items
				// already parsed, is replaced with a blank item with no image. The callback is
				// invoked inside the loop once per slot, each time with the same array. For
				// example, three entries with a bad second one give three blank items and three
				// callbacks.
				for (int counter = 0; counter < resultArr.length; counter++) {
					PointItem pointItem = new PointItem();
					pointItem.category_id = "";
					pointItem.type_id = "";
					pointItem.goods_id = "";
					pointItem.idx = "";
					pointItem.sales_place = "";
					pointItem.goods_price = "";
					pointItem.pay_method = "";
					pointItem.goods_nm = "";
					resultArr[counter] = pointItem;
					callBack.onParsiongData(resultArr);
				}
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
		// Same blocking download as in parsing: a one-element array carries the bitmap out of the
		// thread, and it stays null if the download fails or the wait is interrupted.
		final Bitmap[] bitmap = new Bitmap[1];
		Thread download = new Thread() {
			@Override
			public void run() {
				InputStream in = OpenHttpConnection(URL);
				bitmap[0] = BitmapFactory.decodeStream(in);
			}
		};
		download.start();
		try {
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
			// Any status other than 200 leaves the stream null, and decodeStream then returns
			// null.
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
	 * Built with the object, before execute sets callBack. onSuccess relies on execute having
	 * stored the callback first.
	 */
	private onCompleteListener completeListener = new onCompleteListener() {

		@Override
		public void onSuccess(Object object) {
			parsing(object);
		}

		@Override
		public void onFailed() {
		}
	};
}
