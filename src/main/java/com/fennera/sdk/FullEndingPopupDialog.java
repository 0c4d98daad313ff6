/*
 * Shows a dimmed ending-ad popup as soon as it is built, then fills it from a cached JSON payload
 * in shared preferences or, failing that, from a banner request. The constructor wires the close
 * button and list adapter, calls show(), then getEndingData(). getEndingData hands a parsed JSON
 * object to updateUI. updateUI either appends AdItem entries to arrayList for the ListView or
 * inflates a single-ad layout into the target layout. The optional callback hears load failures,
 * ad clicks and the close click. MainAdapter reads the outer arrayList directly, so items added in
 * updateUI plus notifyDataSetChanged are what refresh the list.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennera.manager.LogPrint;
import com.fennera.manager.RetrofitService;
import com.fennera.manager.SpManager;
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

/**
 * The dialog is itself the click listener for the close button; onClick below filters on
 * R.id.btn_layout.
 */
public class FullEndingPopupDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private BaseAdapter mAdapter;
    /**
     * Backing data for the list; MainAdapter ignores its constructor arguments and reads this
     * field, so only items added here appear.
     */
    private ArrayList<AdItem> arrayList = new ArrayList<>();

    /**
     * May be null; every use checks for null, and without it the close click finishes the host
     * Activity instead.
     */
    private iFenneraEndingPopupCallback mIEndingAdCallback = null;
    /**
     * Created once from the constructor's context and reused for every image load in both the
     * dialog and the adapter.
     */
    private RequestManager mGlideRequestManager;

    /**
     * Container for the single-ad mode; updateUI inflates into it and makes it visible while
     * hiding the list.
     */
    private LinearLayout mTagetLayout;
    private ListView mListView;

    /**
     * These views exist only after the single-ad branch inflates its layout; mLogoIv and mPrice
     * are set only when pcode is present.
     */
    private ImageView mLogoIv;
    private ImageView mContentIv;
    private TextView mTitle;
    private TextView mPrice;

    public FullEndingPopupDialog(Context context, iFenneraEndingPopupCallback _callback) {
        super(context, R.style.ThemeDim);
        mContext = context;
        arrayList.clear();

        mGlideRequestManager = Glide.with(context);

        mIEndingAdCallback = _callback;
        mAdapter = new MainAdapter(mContext, arrayList);

        // Window features must be requested before setContentView, or Android refuses the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fennera_fullending_popup);
        findViewById(R.id.btn_layout).setOnClickListener(this);

        mTagetLayout = (LinearLayout) findViewById(R.id.t_layout);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);

        // The dialog appears before any ad data arrives; content is filled in later from the cache
        // or the network callback.
        show();

        getEndingData();
    }

    private void getEndingData() {
        // A cached payload, when present, takes priority over a network request.
        String cashData = SpManager.getString(mContext,"Key.ENDING_CACHE_DATA");
        if(!TextUtils.isEmpty(cashData)){
            try {
                JSONObject obj = new JSONObject(cashData);
                updateUI(obj);
                // The cache is emptied after one successful use, so the next popup goes to the
                // network; if parsing throws, the cache is left as is and the request below runs.
                SpManager.setString(mContext,"Key.ENDING_CACHE_DATA","");
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Request parameters are built from stored preference values plus fixed strings sent as
        // given.
        Map<String, String> params = new HashMap<>();
        params.put("au_id", SpManager.getString(mContext,"Key.AUID"));
        params.put("us", SpManager.getString(mContext,"Key.FENNERA_MEDIA_US_VALUE"));
        params.put("s", SpManager.getString(mContext,"Key.FENNERA_MEDIA_ENDING_S_VALUE"));
        params.put("bntype", "99");
        params.put("cntsr", "1");
        params.put("cntad", "1");

        // The request is asynchronous; the popup stays as shown until one of the callbacks below
        // runs.
        RetrofitService.api().CommonGetAPI("/servlet/adbnMobileBanner", params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A non-successful or empty response ends here with no callback and no dismiss.
                if (response != null && response.isSuccessful() && response.body() != null) {

                    try {
                        String body = response.body().string();

                        // A body containing this marker counts as no ad: the callback gets false
                        // with code -1 and the dialog closes.
                        if (body.contains("userid=sampleuser01")){
                            //No AD
                            if(mIEndingAdCallback != null){
                                mIEndingAdCallback.onLoadedAdInfo(false,-1);
                            }
                            dismiss();

                        }else {
                            JSONObject obj = new JSONObject(body);

                            updateUI(obj);

                        }



                    } catch (IOException e) {
                        // A body read failure is only logged; the callback is not told.
                        LogPrint.d("ERROR", "error => " + e.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(mIEndingAdCallback != null){
                            mIEndingAdCallback.onLoadedAdInfo(false,-2);
                        }
                    }


                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure reports code -2 but leaves the dialog open.
                t.printStackTrace();
                LogPrint.d("ERROR", "error => " + t.getMessage());
                if(mIEndingAdCallback != null){
                    mIEndingAdCallback.onLoadedAdInfo(false,-2);
                }
            }
        });


    }

    /**
     * Reads client[0], then chooses list mode when its length is above 1 and single-ad mode
     * otherwise, which uses only data[0]. Any JSONException from a missing key or an empty data
     * array is printed, leaving the views as far as they had been updated.
     */
    private void updateUI(JSONObject obj) {


        try {
            JSONObject jObj = obj.getJSONArray("client").getJSONObject(0);
            JSONArray jArray = jObj.getJSONArray("data");
            int length = jObj.getInt("length");
            String AdType = jObj.getString("target");
            // length is the server's count. The loop reads at most that many entries from data,
            // stopping early when the data array is shorter.
            if(length > 1) {
                for (int i=0; i< length && i < jArray.length(); i++){
                    arrayList.add(new AdItem(mContext, AdType, jArray.getJSONObject(i)));
                }

                // Without this call the ListView would not pick up the newly added items.
                mAdapter.notifyDataSetChanged();

            }else {
                // Single-ad mode shows the target layout and hides the list.
                mTagetLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);

                JSONObject item = jArray.getJSONObject(0);
                String pcode = item.optString("pcode");
                final String purl = item.optString("purl");

                // An empty pcode selects the generic ad layout with a description; otherwise the
                // product layout with logo and price is used.
                if(TextUtils.isEmpty(pcode)) {

                    // The static View.inflate, called through the instance, attaches the new
                    // layout to mTagetLayout as its root.
                    mTagetLayout.inflate(mContext, R.layout.ending_ad_layout, mTagetLayout);

                    mContentIv = (ImageView) mTagetLayout.findViewById(R.id.t_img);
                    mTitle = (TextView) mTagetLayout.findViewById(R.id.t_title);
                    TextView descTv = (TextView) mTagetLayout.findViewById(R.id.t_desc);

                    mTitle.setText(item.optString("pnm"));
                    String desc = item.optString("desc_web");
                    // Falls back to site_desc1 when desc_web is empty.
                    if(TextUtils.isEmpty(desc))desc = item.optString("site_desc1");
                    descTv.setText(desc);

                    // Image candidates are tried in this order, and the first with a usable
                    // extension wins.
                    String[] imgArray = { item.optString("mimg_300_250"),
                            item.optString("mimg_250_250"),
                            item.optString("mimg_640_350"),
                            item.optString("img")};

                    for(int i=0; i<imgArray.length; i++){
                        // The extension is the text after the last dot; for "a/b.png" it is "png",
                        // while a string with no dot yields the whole string and an empty one
                        // yields "". If no candidate ends in jpg, png or gif, no image is loaded.
                        String ext = imgArray[i].substring(imgArray[i].lastIndexOf(".") + 1);
                        if(ext.equals("jpg") || ext.equals("png") || ext.equals("gif")){
                            mGlideRequestManager
                                    .load(imgArray[i])
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(mContentIv);

                            break;
                        }
                    }

                }else {
                    mTagetLayout.inflate(mContext, R.layout.full_ending_sr_layout, mTagetLayout);

                    mLogoIv = (ImageView) mTagetLayout.findViewById(R.id.t_logo);
                    mContentIv = (ImageView) mTagetLayout.findViewById(R.id.t_img);
                    mTitle = (TextView) mTagetLayout.findViewById(R.id.t_title);
                    mPrice = (TextView) mTagetLayout.findViewById(R.id.t_price);

                    // The logo value is a file name appended to a fixed image base URL, and it is
                    // skipped when empty.
                    String logoUrl = item.optString("logo2");

                    if(!TextUtils.isEmpty(logoUrl)){

                        mGlideRequestManager.load("http://img.adserver.example/ad/imgfile/" + logoUrl)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(mLogoIv);
                    }


                    String title = item.optString("pnm");
                    String price = item.optString("price");

                    if(TextUtils.isEmpty(title))title = item.optString("site_desc1");
                    mTitle.setText(title);

                    if(!TextUtils.isEmpty(price)){
                        // The price is formatted by TargetingUtils.getCommaNumeric and the "원"
                        // suffix is appended; an empty price leaves the view untouched.
                        mPrice.setText(TargetingUtils.getCommaNumeric(price) + "원");
                    }

                    String imgUrl = item.optString("img");
                    if(!TextUtils.isEmpty(imgUrl)){

                        if(!imgUrl.startsWith("http"))
                            imgUrl = "http://" + imgUrl;

                        mGlideRequestManager.load(imgUrl)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(mContentIv);
                    }
                }
                // A click on the content image first reports ADCLICK, then opens the landing URL
                // built from purl and the stored au_id in a viewer Activity.
                mContentIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(mIEndingAdCallback != null){
                            mIEndingAdCallback.onClickEvent(Key.ENDING_KEYCODE.ADCLICK);
                        }

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        LogPrint.d("landing url : http://www.adlanding.example" + purl + "&au_id=" + SpManager.getString(mContext, "Key.AUID"));
                        Uri u = Uri.parse("http://www.adlanding.example" + purl + "&au_id=" + SpManager.getString(mContext, "Key.AUID"));
                        i.setData(u);
                        mContext.startActivity(i);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(final View v) {
        if(v.getId() == R.id.btn_layout) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();

                }
            },200);

            if(mIEndingAdCallback != null) {
                mIEndingAdCallback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
            }else {
                ((Activity)mContext).finish();
            }

        }

    }

    /**
     * Its constructor arguments are unused; counts and items come from the enclosing dialog's
     * arrayList.
     */
    public class MainAdapter extends BaseAdapter {

        private static final String TAG = "MainAdapter";

        public MainAdapter(Context context, ArrayList<AdItem> data) {
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public AdItem getItem(int position) {
            // Negative positions are clamped to 0; positions past the end still throw from
            // ArrayList.get.
            if( position < 0) position = 0;

            AdItem item = arrayList.get(position);
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One wrapper field is shared across calls and reassigned from the row's tag on every
         * getView.
         */
        MainWrapper wrapper;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final AdItem data = getItem(position);

            // Rows are recycled: a layout is inflated and given a holder tag only when no reusable
            // view is passed in.
            if(convertView == null) {
                convertView = View.inflate(mContext, R.layout.ending_adlist_item, null);
                wrapper = new MainWrapper(convertView);
                convertView.setTag(wrapper);
            }

            wrapper = (MainWrapper) convertView.getTag();

            wrapper.mTitle.setText(data.title);

            mGlideRequestManager.load(data.imgUrl).fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(wrapper.mThumbNail);

            // The listener is set on every bind, so a recycled row opens the landing URL of the
            // item it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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

        /**
         * Caches the two child views so that recycled rows skip findViewById.
         */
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
