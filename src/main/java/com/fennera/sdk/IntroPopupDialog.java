/*
 * Shows a non-cancellable intro-ad popup, dims the window behind it with a stored alpha, then
 * requests one banner and swaps its content view for an ad layout. getData sends the request. Its
 * onResponse chooses a generic or product layout by whether pcode is empty, loads the image with
 * Glide and wires three clicks. The image opens the landing page, the close text dismisses, and
 * the "today" text first stores the current date under a preferences key. Every failure path in
 * the request dismisses the dialog. MainAdapter mirrors the ending dialog's adapter and reads the
 * outer arrayList.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennera.manager.DateManager;
import com.fennera.manager.LogPrint;
import com.fennera.manager.RetrofitService;
import com.fennera.manager.SpManager;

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
 * onClick below reacts only to the R.id.okBtn and R.id.closeBtn ids.
 */
public class IntroPopupDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private ListView mListView;
    private BaseAdapter mAdapter;
    /**
     * Backing data read directly by MainAdapter, as in the ending dialog.
     */
    private ArrayList<AdItem> arrayList = new ArrayList<>();

    public IntroPopupDialog(Context context) {
        super(context, R.style.ThemeDim);
        mContext = context;
        arrayList.clear();
        mAdapter = new MainAdapter(mContext, arrayList);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fennera_intro_popup);
        // The back key and outside touches cannot close it, so only the text buttons or a failed
        // load do.
        setCancelable(false);

        mContext.getResources().getDisplayMetrics();

        // The window attributes are adjusted after show(), when getWindow() is available and the
        // dialog is on screen.
        show();

        if (getWindow() != null) {
            final WindowManager.LayoutParams  params = getWindow().getAttributes();
            // A negative stored alpha is replaced by 0.6, so -1 becomes 0.6; values of 0 or more
            // are used as stored.
            float _alpha = SpManager.getFloat(mContext, "Key.ENDING_POPPUP_DIM_ALPHA");
            if(_alpha < 0) _alpha = 0.6f;
            params.dimAmount = _alpha;
            // dimAmount takes effect only while FLAG_DIM_BEHIND is set on the window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
        }

        getData();
    }

    /**
     * Sends the same banner request as the ending popup, using the intro-specific "s" preference
     * value.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("au_id", SpManager.getString(mContext,"Key.AUID"));
        params.put("us", SpManager.getString(mContext,"Key.FENNERA_MEDIA_US_VALUE"));
        params.put("s", SpManager.getString(mContext,"Key.FENNERA_MEDIA_INTRO_S_VALUE"));
        params.put("bntype", "99");
        params.put("cntsr", "1");
        params.put("cntad", "1");

        RetrofitService.api().CommonGetAPI("/servlet/adbnMobileBanner", params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A non-successful or empty response closes the popup.
                if (response != null && response.isSuccessful() && response.body() != null) {

                    try {
                        String body = response.body().string();

                        // The no-ad marker closes the popup silently; no callback exists in this
                        // class.
                        if (body.contains("userid=sampleuser01")){
                            //No AD
                            dismiss();

                        }else {
                            JSONObject obj = new JSONObject(body);

                            JSONObject jObj = obj.getJSONArray("client").getJSONObject(0);
                            JSONArray jArray = jObj.getJSONArray("data");
                            // These values are read and dropped, but a missing length or target
                            // key still throws and reaches the outer JSONException handler, which
                            // dismisses.
                            jObj.getInt("length");
                            jObj.getString("target");

                            // Failures inside this block, such as an empty data array, are
                            // logged and dismiss the popup, as failures before it do.
                            try {
                                // Only the first data entry is shown; an empty array throws into
                                // the inner catch.
                                JSONObject item = jArray.getJSONObject(0);
                                String pcode = item.optString("pcode");
                                final String purl = item.optString("purl");

                                ImageView mContentIv;
                                TextView mTitle;
                                TextView mPrice;
                                TextView todayTv;
                                TextView closeTv;
                                if(TextUtils.isEmpty(pcode)) {

                                    // setContentView replaces the initial popup layout, so all
                                    // views must be looked up again afterwards.
                                    setContentView(R.layout.intro_ad_layout);

                                    mContentIv = (ImageView) findViewById(R.id.t_img);
                                    mTitle = (TextView) findViewById(R.id.t_title);
                                    TextView descTv = (TextView) findViewById(R.id.t_desc);
                                    todayTv = (TextView) findViewById(R.id.today_tv);
                                    closeTv = (TextView) findViewById(R.id.close_tv);

                                    mTitle.setText(item.optString("pnm"));
                                    String desc = item.optString("desc_web");
                                    if(TextUtils.isEmpty(desc))desc = item.optString("site_desc1");
                                    descTv.setText(desc);

                                    // Candidates are tried in order, and the first whose text
                                    // after the last dot is jpg, png or gif is loaded; "x.gif"
                                    // matches, while "x.webp" moves on to the next.
                                    String[] imgArray = { item.optString("mimg_300_250"),
                                            item.optString("mimg_250_250"),
                                            item.optString("mimg_640_350"),
                                            item.optString("img")};

                                    for(int i=0; i<imgArray.length; i++){
                                        String ext = imgArray[i].substring(imgArray[i].lastIndexOf(".") + 1);
                                        if(ext.equals("jpg") || ext.equals("png") || ext.equals("gif")){
                                            Glide.with(mContext)
                                                    .load(imgArray[i])
                                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                    .into(mContentIv);

                                            break;
                                        }
                                    }

                                }else {
                                    // The product layout shows a price and has no description or
                                    // logo.
                                    setContentView(R.layout.intro_sr_layout);

                                    mContentIv = (ImageView) findViewById(R.id.t_img);
                                    mTitle = (TextView) findViewById(R.id.t_title);
                                    mPrice = (TextView) findViewById(R.id.t_price);
                                    todayTv = (TextView) findViewById(R.id.today_tv);
                                    closeTv = (TextView) findViewById(R.id.close_tv);

                                    String title = item.optString("pnm");
                                    String price = item.optString("price");

                                    if(TextUtils.isEmpty(title))title = item.optString("site_desc1");
                                    mTitle.setText(title);

                                    if(!TextUtils.isEmpty(price)){
                                        // The price gets thousands separators from
                                        // TargetingUtils.getCommaNumeric plus the "원" suffix; an
                                        // empty price leaves the view unchanged.
                                        mPrice.setText(TargetingUtils.getCommaNumeric(price) + "원");
                                    }

                                    // The img value is loaded as given, with no scheme prefix
                                    // added, unlike the ending dialog.
                                    Glide.with(mContext)
                                            .load(item.optString("img"))
                                            .fitCenter()
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(mContentIv);

                                }
                                // A click opens the landing URL built from purl and the stored
                                // au_id in a viewer Activity.
                                mContentIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        LogPrint.d("landing url : http://www.adlanding.example" + purl + "&au_id=" + SpManager.getString(mContext, "Key.AUID"));
                                        Uri u = Uri.parse("http://www.adlanding.example" + purl + "&au_id=" + SpManager.getString(mContext, "Key.AUID"));
                                        i.setData(u);
                                        mContext.startActivity(i);
                                    }
                                });

                                // The "today" option saves DateManager.getDate() under the
                                // close-date key before dismissing.
                                todayTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SpManager.setString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE", DateManager.getDate());
                                        dismiss();
                                    }
                                });

                                closeTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismiss();
                            }


                        }



                    } catch (IOException e) {
                        // A body read failure closes the popup, as do parse failures below and
                        // non-successful responses.
                        LogPrint.d("ERROR", "error => " + e.getMessage());
                        dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismiss();
                    }


                } else {
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures are logged and close the popup.
                t.printStackTrace();
                LogPrint.d("ERROR", "error => " + t.getMessage());
                dismiss();
            }
        });


    }

    @Override
    public void onClick(View v) {
        // okBtn finishes the host, so the context must be an Activity for the cast to succeed.
        if(v.getId() == R.id.okBtn){
            ((Activity)mContext).finish();
        }else if(v.getId() == R.id.closeBtn){
            dismiss();
        }
    }


    /**
     * Its constructor arguments are unused; all data comes from the outer arrayList.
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
            // Negative positions become 0; positions beyond the list size still throw.
            if( position < 0) position = 0;

            AdItem item = arrayList.get(position);
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        MainWrapper wrapper;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final AdItem data = getItem(position);

            // A row layout and holder tag are created only when no recycled view is supplied.
            if(convertView == null) {
                convertView = View.inflate(mContext, R.layout.ending_adlist_item, null);
                wrapper = new MainWrapper(convertView);
                convertView.setTag(wrapper);
            }

            wrapper = (MainWrapper) convertView.getTag();

            wrapper.mTitle.setText(data.title);

            // Each bind starts a fresh Glide request from the dialog's context into the row's
            // thumbnail.
            Glide.with(mContext).load(data.imgUrl).fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(wrapper.mThumbNail);

            // Rebinding the listener each time keeps a recycled row pointing at its current item's
            // landingUrl.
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

        private class MainWrapper {
            public ImageView mThumbNail;
            public TextView mTitle;

            public MainWrapper(View v) {
                mThumbNail = (ImageView) v.findViewById(R.id.t_img);
                mTitle = (TextView) v.findViewById(R.id.t_title);
            }
        }

    }

    /**
     * Returns a non-zero height only when the model name contains "lg" in any case and height
     * divided by width lies strictly between 1.6 and 1.7. For example, width 1080 and height 1776
     * give a ratio of about 1.644, so the result is (int)(1911.6 - 1776) = 135; any other ratio or
     * model gives 0.
     */
    private int checkLgphoneSoftKeyHeight(float width, float height) {
        int navHeight = 0;

        String DeviceModelName = Build.MODEL;

        if(!TextUtils.isEmpty(DeviceModelName) && DeviceModelName.toLowerCase().contains("lg")){
            if(height / width > 1.6f && height / width < 1.7f){
                navHeight = (int)(width * 1.77f - height);
            }
        }

        return navHeight;
    }
}
