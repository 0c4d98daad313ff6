/*
 * Builds the main usage screen. Each refresh clears UsageManager, empties main_content and refills
 * it with a header, the plan adapter's overview, a footer with the reset-remaining text, the plan
 * info and spacers, then tries to add a banner. A refresh runs on resume and on each DATA_UPDATED
 * broadcast received while the fragment is resumed. The banner needs both URLs from setBannerInfo.
 * Its image is downloaded when the URL differs from the one saved in Pref, written to banner.jpeg
 * in the cache dir, and that URL is saved so later refreshes reuse the file.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DisplayHelper;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.datastore.util.ImageManager3;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.wifi.MirinoBannerScheme;

public class MainFragment extends Fragment {

    /**
     * Set in onCreateView. updateContent and addMainBanner look up main_content inside it, so
     * onCreateView must have run before either is called.
     */
    private ViewGroup mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainLayout = (ViewGroup) inflater.inflate(R.layout.fragment_main, container, false);

        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateContent("onResume");

        // Registered in onResume and unregistered in onPause, so broadcasts redraw only while the
        // fragment is resumed. The two calls must stay paired, since unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("demo.galmoori.datausage.action.DATA_UPDATED"));
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(updateReceiver);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Cons.log("usage updated");
            updateContent("usage_updated");
        }
    };

    /**
     * Reset to false at the start of every rebuild and set true once the banner view is added, so
     * one rebuild never gets two banners.
     */
    private boolean mbAddBanner = false;

    public void updateContent(String from) {
        Cons.log(this, "updateContent " + getActivity() + " " + this);

        // When the fragment has no activity the whole rebuild is skipped, because every view below
        // needs a Context.
        if (getActivity() != null) {
            mbAddBanner = false;

            UsageManager.clear();

            LinearLayout contentLayout = (LinearLayout) mainLayout.findViewById(R.id.main_content);
            // Drops every view from the previous refresh, the banner included, which is why
            // mbAddBanner is reset just above.
            contentLayout.removeAllViews();

            // Only the title uses these params. The views added later keep their own or the
            // default ones.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //PhoneUsage 
            TextView title = new TextView(getActivity());

            title.setText(R.string.main_header);
            title.setPadding(20, 7, 10, 7);
            title.setTextColor(0xFF2565AD);
            title.setBackgroundColor(0xFFBAD8F0);
            title.setTextSize(16);

            contentLayout.addView(title, lp);

            //block
            View view = PlanAdapter.getAdapter(getActivity()).getOverview(getActivity());
            contentLayout.addView(view);

            //footer
            TextView footer = new TextView(getActivity());

            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.parseColor("#2565AD"));
            footer.setTextSize(17f);
            footer.setText(PlanAdapter.getAdapter(getActivity()).getResetRemainString(getActivity()));
            footer.setBackgroundResource(R.drawable.main_footer_bg);

            contentLayout.addView(footer);

            //Space
            View space = new View(getActivity());
            // A 1x15 pixel empty view used only for vertical spacing.
            space.setLayoutParams(new LinearLayout.LayoutParams(1, 15));
            contentLayout.addView(space);

            //PriceInfo
            ViewGroup priceInfoLayout = (ViewGroup) PlanAdapter.getAdapter(getActivity()).getPlanInfo(getActivity());

            priceInfoLayout.setBackgroundResource(R.drawable.main_plan_info_bg);
            priceInfoLayout.setPadding(50, 5, 30, 15);

            // The plan info layout must contain TextViews with the ids title and content, or these
            // casts and the color calls below fail.
            TextView textSet1Title = (TextView) priceInfoLayout.findViewById(R.id.title);
            TextView textSet1Price = (TextView) priceInfoLayout.findViewById(R.id.content);

            textSet1Title.setTextColor(0xFF266DBF);
            textSet1Price.setTextColor(0xFF7f7f7f);

            contentLayout.addView(priceInfoLayout);

            // From onResume or the receiver, both on the main thread, runOnUiThread runs at once.
            // With a cached image the banner therefore lands before the trailing spacer.
            getBannerImageFromServer();

            //Space
            View space2 = new View(getActivity());
            space2.setLayoutParams(new LinearLayout.LayoutParams(1, 15));
            contentLayout.addView(space2);
        }
    }

    private void addMainBanner() {
        if (getActivity() != null && mbAddBanner == false) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            ImageView imgView = new ImageView(getActivity());
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The same cache file the download callback writes.
            File destFile = new File(getActivity().getCacheDir(), "banner.jpeg");

            Bitmap adBanner = ImageManager3.getInstance(getActivity()).getBitmap(destFile);

            // When getBitmap returns null nothing is added and mbAddBanner stays false, so a later
            // call can still add the banner.
            if (adBanner != null) {

                //서버에서 받아온 배너 이미지를 붙이게 되는 뷰의 크기를 동적으로 계산한다.
                int imgWidth = (dm.widthPixels - (DisplayHelper.PxFromDp(getActivity(), 13) * 2));
                // Multiplies before dividing so the integer result is not truncated early.
                int imgHeight = adBanner.getHeight() * imgWidth / adBanner.getWidth();

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
                params.setMargins(DisplayHelper.PxFromDp(getActivity(), 13), 0, DisplayHelper.PxFromDp(getActivity(), 13), 0);
                LinearLayout contentLayout = (LinearLayout) mainLayout.findViewById(R.id.main_content);

                View space2 = new View(getActivity());
                space2.setLayoutParams(new LinearLayout.LayoutParams(1, 15));
                contentLayout.addView(space2);

                imgView.setImageBitmap(adBanner);
                contentLayout.addView(imgView, params);

                // mBannerClickUrl is read at click time, not when the banner is added, so a later
                // setBannerInfo changes the target.
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MirinoBannerScheme mirinoBannerScheme = new MirinoBannerScheme();
                        mirinoBannerScheme.moveBannerPage(getActivity(), mBannerClickUrl);
                    }
                });
                mbAddBanner = true;
            }
        }
    }

    public String mBannerClickUrl;
    public String mBannerImageUrl;

    /**
     * Only stores the URLs. Nothing appears until loadBanner or the next updateContent.
     */
    public void setBannerInfo(String bannerClickUrl, String bannerImageUrl) {
        mBannerClickUrl = bannerClickUrl;
        mBannerImageUrl = bannerImageUrl;
    }

    public void loadBanner() {
        getBannerImageFromServer();
    }

    private void getBannerImageFromServer() {
        // Does nothing unless both URLs are set.
        if (mBannerClickUrl != null && mBannerImageUrl != null) {
            // The image URL of the last banner successfully saved to banner.jpeg.
            String accessedImageUrl = (String) Pref.load(getActivity(), "pref_str_main_banner");

            // The URL matches the saved one, so the cached file is reused with no download.
            if (mBannerImageUrl.equals(accessedImageUrl)) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        addMainBanner();
                    }
                });
            } else {
                // A new or unsaved URL: download it, then replace the cache file.
                ImageManager3.getInstance(getActivity()).loadImage(mBannerImageUrl, true, new ImageManager3.OnloadImageCompleteListener() {
                    @Override
                    public void onLoadImageComplete(Bitmap bitmap) {
                        // The callback may arrive after the fragment is detached. getActivity() is
                        // then null and the image is dropped.
                        if (bitmap != null && getActivity() != null) {
                            File cacheDir = getActivity().getCacheDir();

                            File destFile = new File(cacheDir, "banner.jpeg");
                            // The old file is removed first, so a banner for the previous URL is
                            // not shown if nothing new gets written.
                            if (destFile.exists()) {
                                destFile.delete();
                            }

                            try {
                                if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                    OutputStream stream = new FileOutputStream(destFile);
                                    boolean result;
                                    try {
                                        // 100 is the highest JPEG quality. The finally block
                                        // closes the stream even if compress throws.
                                        result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    } finally {
                                        stream.close();
                                    }

                                    // The URL is saved only when compress succeeds, so a failed
                                    // write means another download on the next call.
                                    if (result) {
                                        Pref.save(getActivity(), "pref_str_main_banner", mBannerImageUrl);
                                    }
                                }

                                // addMainBanner re-reads the banner from the file, so this bitmap
                                // is no longer needed.
                                bitmap.recycle();

                                // Posted to the UI thread because addMainBanner changes views and
                                // the listener's calling thread is not shown here.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        addMainBanner();
                                    }
                                });
                            } catch(Exception e) {

                            }
                        }
                    }
                });
            }
        }
    }
}
