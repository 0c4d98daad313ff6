/*
 * Shows one promotional app banner inside a host layout, using a banner list and icon files cached
 * on the device. update() loads the cached list once per instance, refreshing it from a remote
 * JSON endpoint when it is missing, has no icons or is over an hour old. A new list is stored in
 * SharedPreferences, and up to five icons are saved as private files named icon_0 to icon_4. When
 * every icon has arrived, addView draws the banner. addView picks a banner by inverse weight,
 * loads its icon and inflates the view, and tapping the view records the click and opens the
 * banner's link.
 */
package kr.mirino.phoneusage.dodolapps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MirinoAppsV2 {

    private FragmentSupportActivity fragmentActivity;
    private SharedPreferences pref;
    private long updateTime;

    // 동일한 앱에서 한번만 업데이트가 필요함
    private boolean updateChecked = false;
    private LinearLayout mainView;
    int currentBannerPos = 0;

    boolean imageDownloadSuccess = true;
    private int currentPos;

    /**
     * The activity must be a FragmentSupportActivity or the cast throws. Preferences are named
     * after the class's simple name, the same file the static getTitle reads.
     */
    public MirinoAppsV2(FragmentActivity fragmentActivity, LinearLayout mainView) {
        this.fragmentActivity = (FragmentSupportActivity) fragmentActivity;
        this.mainView = mainView;

        pref = this.fragmentActivity.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        Cons.log("dodolapps 0");
    }

    /**
     * Only the first call on an instance may start a network refresh, and that refresh runs
     * asynchronously. Both branches then draw from whatever is already cached, so a first run with
     * an empty cache shows nothing until the image callbacks call addView("new").
     */
    public void update(String type) {
        Cons.log("MirinoApps update trial");
        Cons.log("dodolapps 1");

        if (updateChecked) {
            Cons.log("MirinoApps already checked");
            Cons.log("adaddView update1");
            updateTime = System.currentTimeMillis();
            addView(type);
        } else {
            updateChecked = true;
            try {
                if (needUpdate()) {
                    Cons.log("MirinoApps ACTUAL UPDATE");

                    downloadUpdate();
                }

                Cons.log("adaddView update2");
                addView(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached title for a package, "not_found" if no banner matches, or "exception" on
     * any failure. With nothing stored, Gson returns null for "", so data.list throws and
     * "exception" is returned.
     */
    public static String getTitle(Context con, String packageName){
        String title = "exception";
        try {
            SharedPreferences pref = con.getSharedPreferences(MirinoAppsV2.class.getSimpleName(), Context.MODE_PRIVATE);
            JsonBannerV2List data = new Gson().fromJson(pref.getString("data_v2", ""), JsonBannerV2List.class);
            for(JsonBannerV2 banner : data.list){
                if(banner.packageName.equals(packageName)){
                    title = banner.title;
                    return title;
                }
            }

            return "not_found";
        }catch (Exception e){
        }

        return title;
    }

    /**
     * Nothing is drawn until a download has stored data at least once. Any parse, index or weight
     * error is caught and only logged.
     */
    private void addView(String type) {
        Cons.log("MirinoApps addView");
        if (pref.getLong("last_update", 0) == 0) {
            Cons.log("MirinoApps addView1");
            return;
        }

        if (hasDataToShow()) {
            try {
                JsonBannerV2List data = new Gson().fromJson(pref.getString("data_v2", ""), JsonBannerV2List.class);
                Cons.log("MirinoApps addView2 tag " + type + " " + data);

                // A new random pick happens only for these two types. Any other type reuses the
                // previous currentPos, which starts at 0.
                if (type.equals("onResume")||type.equals("new")) {
                    currentPos = getBannerPos(data);
                }

                JsonBannerV2 banner = data.list.get(currentPos);
                Cons.log("MirinoApps addView2 banner " + banner.title);
                Bitmap icon = getIcon(currentPos);
                Cons.log("MirinoApps addView2 icon " + icon);
                generateView(icon, banner);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        Cons.log("MirinoApps addView3");
    }

    /**
     * Weighted random choice among at most the first five banners, where a larger weight makes a
     * banner less likely. For weights 1 and 4, the slots are 1000 and 250, so total is 1250. A
     * draw below 1000 returns 0 and a draw from 1000 to 1249 returns 1.
     */
    private Integer getBannerPos(JsonBannerV2List data) {
        int size = Math.min(5, data.list.size());

        int total = 0;

        if(data.random) {

        }
        int[] weight = new int[size];
        for(int i = 0; i < size; i++) {

            JsonBannerV2 banner = data.list.get(i);
            // Integer division: a weight of 0 throws ArithmeticException, and a weight above 1000
            // gives a slot of 0 that can never be picked.
            weight[i] = 1000 / banner.weight;
            total += weight[i];

            Cons.log("getBannerPos weigt " + weight[i] + " banner.weight " + banner.weight);
        }

        // nextInt throws if total is 0, for example on an empty list, and addView catches the
        // exception.
        int range = new Random().nextInt(total);

        int checkWeight = 0;

        for(int i = 0; i < weight.length; i++) {
            checkWeight += weight[i];

            Cons.log("getBannerPos " + checkWeight + " > " + range + " ? " + total + " " + (checkWeight > range) + " weight[i] " + weight[i]);
            if(checkWeight > range) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Always returns null, because the result arrives later in the callbacks.
     */
    private String[] downloadUpdate() {
        Cons.log("downloadUpdate 1");
        Locale currentLocale = fragmentActivity.getResources().getConfiguration().locale;

        String url = "https://api.catalog.example/2/banner/list/" + currentLocale.toString().replace("_", "-") + "/" + fragmentActivity.getPackageName();

        Cons.log("downloadUpdate 2");
        final AsyncHttpClient client = new AsyncHttpClient();

        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Cons.log("downloadUpdate onStart");
            }

            public void onSuccess(int statusCode, JSONObject response) {
                Cons.log("downloadUpdate 3");
                try {
                    JSONObject re = response;
                    Cons.log("MirinoApps downloadUpdate 4");

                    String result = re.getString("result");


                    JsonBannerV2List data = new Gson().fromJson(result, JsonBannerV2List.class);
                    Cons.log("MirinoApps downloadUpdate result 5 " + result);

                    // Compares the raw JSON string, so an identical response leaves the stored
                    // list, icons and last_update untouched.
                    if(pref.getString("data_v2", "").equals(result)) {
                        Cons.log("MirinoAppsb SAME BANNER");
                    } else {
                        Cons.log("MirinoAppsb diff BANNER " + data);
                        // Image downloads start before the new list is committed. If this call
                        // throws, the generic catch skips the commit.
                        downloadImage(data);

                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("data_v2", result);
                        // Clearing has_icon keeps hasDataToShow false until the image callbacks
                        // confirm that every icon was saved.
                        edit.putBoolean("has_icon", false);
                        edit.putLong("last_update", System.currentTimeMillis());
                        edit.commit();

                        Cons.log("MirinoApps downloadUpdate 6");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Cons.log("downloadUpdate 7 " + e.toString());
                } catch (JSONException e) {
                    Cons.log("downloadUpdate 8" + e.toString());
                    e.printStackTrace();
                } catch (Exception e) {
                    Cons.log("downloadUpdate 9" + e.toString());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Cons.log("downloadUpdate 10 " + statusCode + " " + responseString);
            }
        });
        Cons.log("downloadUpdate 11");
        Cons.log("downloadUpdate downlaodu " + url);

        return null;
    }

    /**
     * One request is made per banner, up to five, and each image is saved as icon_<index> to match
     * what getIcon reads. done is a one-element array so the anonymous callbacks can share and
     * increment the counter.
     */
    protected void downloadImage(JsonBannerV2List data) throws Exception {
        int size = Math.min(5, data.list.size());
        final int[] done = new int[1];

        for(int i = 0; i < size; i++) {
            final int pos = i;
            final int last = size;
            JsonBannerV2 banner = data.list.get(i);

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(banner.imageUrl, new BinaryHttpResponseHandler(new String[]{"image/png", "image/jpeg"}) {

                public void onSuccess(byte[] imageData) {
                    Cons.log("MirinoApps downloadImage");
                    if(!writeProfileImage("icon_"+pos, imageData)) {
                        imageDownloadSuccess = false;
                    }

                    // has_icon is written and the view built only once every position's
                    // callback has run.
                    if (++done[0] == last) {

                        // has_icon becomes true only if every write in this batch succeeded.
                        pref.edit().putBoolean("has_icon", imageDownloadSuccess).commit();
                        try {
                            // 마지막 이미지 더운로드가 완료되고 이미지 익셉션이 없을 경우에만 화면을 생성한다.
                            if (imageDownloadSuccess) {
                                addView("new");
                                Cons.log("adaddView update33");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    onSuccess(arg2);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                }
            });
        }

    }

    /**
     * Returns null if the file cannot be read. A missing file also clears has_icon, so the next
     * needUpdate call asks for a refresh.
     */
    public Bitmap getIcon(int pos) {
        FileInputStream fis;
        try {
            fis = fragmentActivity.openFileInput("icon_" + pos);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pref.edit().putBoolean("has_icon", false).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns true only if the whole byte array was written and the stream closed without an
     * IOException. The file is overwritten in private mode.
     */
    protected boolean writeProfileImage(String fileName, byte[] image) {
        boolean success = false;
        try {
            FileOutputStream outputStream = fragmentActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(image);
            outputStream.close();
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    private boolean needUpdate() {
        // Also refreshes when nothing was ever stored (0) or when the list or icons are missing.
        long lastUpdate = pref.getLong("last_update", 0);
        // refresh at most once an hour
        return (lastUpdate == 0) || !hasDataToShow() || (lastUpdate + 3600000L < System.currentTimeMillis());
    }

    /**
     * Both flags are required: a stored list without confirmed icons counts as nothing to show.
     */
    private boolean hasDataToShow() {
        return pref.getBoolean("has_icon", false) && !TextUtils.isEmpty(pref.getString("data_v2", ""));
    }

    /**
     * Idempotent per host layout, using the "mirinoApps" tag. If the tagged view already exists,
     * it is left unchanged, so a new banner pick does not replace its content.
     */
    private void generateView(final Bitmap icon, final JsonBannerV2 banner) {
        Cons.log("dodolapps 3");

        // 이미 뷰가 있을경우에 대한 처리
        View v = mainView.findViewWithTag("mirinoApps");
        if (v != null) { // already added
            Cons.log("dodolapps 4");
        } else {
            Cons.log("dodolapps 5");
            v = LayoutInflater.from(fragmentActivity).inflate(R.layout.dodolapps_banner, null);
            v.setTag("mirinoApps");
            View divider = new View(fragmentActivity);
            // A 1-by-15 pixel blank view placed before the banner as spacing.
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(1, 15);
            divider.setLayoutParams(rl);

            mainView.addView(divider);
            mainView.addView(v);

            // A null icon leaves the layout's default image in place.
            if (icon != null) {
                ImageView logoImage = (ImageView) v.findViewById(R.id.icon);
                logoImage.setImageBitmap(icon);
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(banner.title);

            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(sp);

            TextView description = (TextView) v.findViewById(com.fennera.sdk.R.id.description);
            // Turns a literal backslash-n sequence in the description into real line breaks.
            description.setText("" + banner.description.replace("\\n", "\n"));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before leaving the app, the click time, a running click count and the
                    // package name are committed, so getTitle can later look up the clicked app.
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putLong("ad_click_time", System.currentTimeMillis());
                    int adClickCount = pref.getInt("ad_click_count", 0);
                    adClickCount++;
                    edit.putInt("ad_click_count", adClickCount);
                    edit.putString("ad_click_package_name", banner.packageName);
                    edit.commit();
                    // Called before startActivity, then the link opens in whatever app handles
                    // ACTION_VIEW for that URI.
                    fragmentActivity.disableuserLeaveHint();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(banner.linkUrl));
                    fragmentActivity.startActivity(intent);
                }
            });

        }
    }
}
