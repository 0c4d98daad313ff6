/*
 * Main screen activity. It seeds default usage prefs and starts background services and ad SDKs,
 * then swaps main, settings, monthly-report and usage-pager fragments into one container, driven
 * by the action bar and a navigation drawer. A worker thread fetches a comma-separated server
 * record, or reuses a cached copy, and setServerData turns its fields into an update prompt, an
 * intro banner, main-fragment banner info, and cached popup and exit-ad prefs and images. Pressing
 * back on the main fragment starts a cascade of exit ads, in which each provider's failure
 * callback calls the next provider, and several paths end in closeApp. Handlers created on the
 * main thread carry ad callbacks and delayed widget refreshes onto it.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Browser;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.co.shallwead.sdk.api.ShallWeAd;
import com.datag.data_gu.Dg;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyCloseAd;
import com.fsn.cauly.CaulyCloseAdListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.gmad.lite.sdk.kits.GMKit;
import com.gmad.lite.sdk.service.GMInitService;
import com.google.android.gms.ads.MobileAds;
import com.telredex.app.pts.network.ServerList;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.displayad.IgawDisplayAd;
import com.igaworks.displayad.interfaces.IEndingAdEventCallbackListener;
import com.igaworks.displayad.interfaces.IEndingAdResultCallbackListener;
import com.kakao.adfit.publisher.AdInterstitial;
import com.kakao.adfit.publisher.AdView;
import com.kakao.adfit.publisher.impl.AdError;
import com.mapps.android.listner.ManAdListner;
import com.mapps.android.view.InterstitialView;
import com.fennera.sdk.R;
import com.tnad.cs.sdk.kits.CSKit;
import com.tnad.cs.sdk.service.CSInitService;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.TnkStyle;
import com.tnnativead.sdk.kits.TNNativeAdKit;
import com.tnnativead.sdk.service.TNNativeAdService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import kr.mirino.phoneusage.AdvertisingHelper;
import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.DisplayHelper;
import kr.mirino.phoneusage.ExitBanner;
import kr.mirino.phoneusage.LogManager;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.VersionChecker;
import kr.mirino.phoneusage.activity.ui.ActionBar;
import kr.mirino.phoneusage.activity.ui.fragment.MainFragment;
import kr.mirino.phoneusage.activity.ui.fragment.MonthyReportFragment;
import kr.mirino.phoneusage.activity.ui.fragment.SettingsFragment;
import kr.mirino.phoneusage.activity.ui.fragment.SubFragment;
import kr.mirino.phoneusage.activity.ui.fragment.UsagePagerAdapter;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.CaulyNaviveDialog;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.CaulyNaviveEndingDialog;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.GeneticDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.LocaleDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.MebaEndingDialog;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.UpdateInfoDialogFragment;
import kr.mirino.phoneusage.ads.AdContainer;
import kr.mirino.phoneusage.appwidget.ThemeUsageAppwidgetProvider11;
import kr.mirino.phoneusage.appwidget.ThemeUsageAppwidgetProvider31;
import kr.mirino.phoneusage.appwidget.UsageAppWidgetProvider;
import kr.mirino.phoneusage.appwidget.UsageAppWidgetProvider11;
import kr.mirino.phoneusage.appwidget.UsageAppWidgetProvider21;
import kr.mirino.phoneusage.appwidget.UsageAppWidgetProvider31;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datastore.DataStoreActivity;
import kr.mirino.phoneusage.datastore.util.ImageManager3;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.lock.LockScreenThemeManager;
import kr.mirino.phoneusage.lock.PriorityCheck;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.planadapter.DefaultPlanAdapter;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.NotificationCheckService;
import kr.mirino.phoneusage.service.PhoneUsageService;
import kr.mirino.phoneusage.service.TimeZoneCheckReceiver;
import kr.mirino.phoneusage.service.WifiSharedService;
import kr.mirino.phoneusage.wifi.WifiNotiActivity;

/**
 * This one instance serves as the view click listener (onClick dispatches by view id), the drawer
 * item listener, and the close-ad listener whose callbacks continue the exit-ad chain.
 */
public class FragmentSupportActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CaulyCloseAdListener {

    /**
     * Set by disableuserLeaveHint just before this activity starts another of the app's screens,
     * so that the next onUserLeaveHint is absorbed instead of finishing the activity. It is
     * protected, so subclasses can read or set it too.
     */
    protected boolean disableUserLeaveHint;

    public static final String GOOGLE_ANALYTICS_ID = "YOUR_GOOGLE_ANALYTICS_ID";

    /**
     * Message codes understood by handler below: HANDLE_AD_START swaps the lock view in the ad
     * layout for the start-ad layout, and HANDLE_UPDATE refreshes every widget.
     */
    public static final int HANDLE_AD_START = 0;
    public static final int HANDLE_UPDATE = 1;

    private View header;

    private FrameLayout mAdLayout;
    private FrameLayout mBannerLayout;
    /**
     * Intro banner created by showIntroBanner. It is kept so hideIntroBanner and onDestroy can
     * destroy it and clear the reference.
     */
    private BannerView mBannerView = null;
    /**
     * Banner click and image URLs from server fields 18 and 17. They are kept on the activity so
     * that a MainFragment created later by setFragment or setMainPage still receives them. Both
     * are null when the server record disables the banner.
     */
    private String mBannerClickUrl = null;
    private String mBannerImageUrl = null;

    private ActionBar mActionBar;
    private AdContainer mAdContainer;

    /**
     * Built in onCreate but requested only from onBackPressed, and only once isModuleLoaded
     * reports true; its listener callbacks further down decide the next exit step.
     */
    private CaulyCloseAd mCloseAd;

    private ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;

    private SettingsFragment settingFragment = null;
    private MainFragment mainFragment = null;
    /**
     * Fragment last put into R.id.container; every method here that replaces the container content
     * updates it. onBackPressed checks it to decide whether repeated presses may finish the
     * activity.
     */
    private Fragment currencyFragment;

    /**
     * isDoublePressed stays true for one second after a back press that started the exit flow, and
     * backPressedCount counts presses inside that window. A received or failed close ad resets the
     * count to zero.
     */
    private boolean isDoublePressed;
    private int backPressedCount = 0;

    private Handler mCloseCheckHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });
    /**
     * Built during field initialization on the thread constructing the activity, so its callback
     * runs on that thread's looper. onResume posts HANDLE_UPDATE here with a one-second delay.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case HANDLE_AD_START:
                    Cons.log("onResume - handleMessage");
                    // The lock placeholder is removed before inflating, so the start-ad layout
                    // replaces it rather than sitting beside it. The null check skips removal when
                    // the ad layout is absent.
                    RelativeLayout mNewAdLayout = (RelativeLayout) findViewById(R.id.ad_layout);
                    if (mNewAdLayout != null) {
                        mNewAdLayout.removeView(findViewById(R.id.ad_lock));
                    }
                    LayoutInflater.from(FragmentSupportActivity.this).inflate(R.layout.layout_startad, (LinearLayout) findViewById(R.id.ad_layout));
                    break;
                case HANDLE_UPDATE:

                    // Redraws every home-screen widget provider, then sends the update-request
                    // action so any receiver registered for it refreshes as well.
                    updateAllWidget();
                    sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));

                    break;
            }
            return false;
        }
    });

    /**
     * Passes the string straight to the action bar; the page-switch code passes null when it
     * returns to the main page.
     */
    public void setActionBarTitle(String resId) {
        mActionBar.setTitle(resId);
    }

    /**
     * Builds an APPWIDGET_UPDATE broadcast aimed at one provider class and attaches every widget
     * id currently placed for that provider, so the provider's update handling covers all of its
     * instances. When no widget of that class is placed, the id array is empty.
     */
    public void updateWidget(Class<?> claz) {
        Intent intent = new Intent(this, claz);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(this.getApplication(), claz));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }

    /**
     * Covers the six provider classes imported here; a new widget provider must be added to this
     * list to be refreshed on resume.
     */
    public void updateAllWidget() {

        updateWidget(UsageAppWidgetProvider.class);
        updateWidget(UsageAppWidgetProvider11.class);
        updateWidget(UsageAppWidgetProvider21.class);
        updateWidget(UsageAppWidgetProvider31.class);
        updateWidget(ThemeUsageAppwidgetProvider11.class);
        updateWidget(ThemeUsageAppwidgetProvider31.class);
    }

    /**
     * Reads the usage-stats app op for this uid and package. When the op is not allowed, it opens
     * the system usage-access settings screen and, 1.5 seconds later, launches
     * PackageUsagePermissionActivity in a new task. When the op is already allowed, nothing is
     * launched.
     */
    private void checkGetPackageUsagePermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), this.getPackageName());
        if (mode != AppOpsManager.MODE_ALLOWED) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FragmentSupportActivity.this, PackageUsagePermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                }
            }, 1500);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // Each of the three charge-lock usage strings is seeded only while it is unset, so values
        // written later survive restarts; every default is a zero reading.
        String str = (String) Pref.load(getApplicationContext(), "pref_key_str_charge_lock_usage_data");
        if (str == null) {
            Pref.save(getApplicationContext(), "pref_key_str_charge_lock_usage_data", "0 b");
        }
        String str2 = (String) Pref.load(getApplicationContext(), "pref_key_str_charge_lock_usage_call");
        if (str2 == null) {
            Pref.save(getApplicationContext(), "pref_key_str_charge_lock_usage_call", "0 분");
        }
        String str3 = (String) Pref.load(getApplicationContext(), "pref_key_str_charge_lock_usage_msg");
        if (str3 == null) {
            Pref.save(getApplicationContext(), "pref_key_str_charge_lock_usage_msg", "0 건");
        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        PriorityCheck.checkAppPriority(this);

        setContentView(R.layout.activity_main);

        ShallWeAd.initialize(getApplicationContext());

        // These services start on every creation. Calling startService on a running service
        // delivers another start command to it rather than creating a second instance.
        startService(new Intent(FragmentSupportActivity.this, PhoneUsageService.class));
        startService(new Intent(FragmentSupportActivity.this, WifiSharedService.class));
        startService(new Intent(getApplicationContext(), NotificationCheckService.class));
        // The default lock-screen theme is copied only when no theme exists, so an installed theme
        // is not overwritten.
        LockScreenThemeManager manager = new LockScreenThemeManager(getApplicationContext());
        if (!manager.isThemeExist()) {
            manager.copyDefaultTheme();
        }

        Pref.save(getBaseContext(), "pref_key_boolean_android_6_0_permission_progress", true);

        // The advertising id is initialized on a separate thread, so onCreate does not wait for
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingHelper.initAdId(getApplicationContext());
            }
        }).start();


        // The "end" value defaults to -1 when missing; any negative value sends the user to
        // StartActivity and finishes this activity. Services and the content view have already
        // been set up by then, but the server fetch, the fragments and the dialogs below run only
        // once a non-negative value is stored. Example: a fresh install reads -1, so onCreate
        // returns here.
        if (Cons.getSharedPreferences(FragmentSupportActivity.this).getLong("end", -1) < 0) {
            startActivity(new Intent(FragmentSupportActivity.this, StartActivity.class));
            finish();
            return;
        }

        // Starts the server-info worker thread and queues the notification jump. The fetch
        // finishes on its own schedule, so setServerData may run before or after the fragment
        // setup further down.
        checkBannerAndApp();

        Theme.setTheme(this);
        // Applies a saved locale override; an empty string means none is stored.
        String locale = Cons.getSharedPreferences(this).getString("locale", "");
        if (!TextUtils.isEmpty(locale)) {
            setLocale(locale);
        }

        // The ad container goes into the R.id.ad_container frame and is destroyed in onDestroy.
        mAdContainer = new AdContainer(this);
        mAdLayout = (FrameLayout) findViewById(R.id.ad_container);
        mAdLayout.addView(mAdContainer);
        mBannerLayout = (FrameLayout) findViewById(R.id.bannerlayout);

        IgawAdbrix.firstTimeExperience("mirino_start");
        IgawAdbrix.retention("start mirino Apps");

        IgawDisplayAd.init(this);
        // 표출할 광고패키지 키로 아래의 메소드를 호출합니다.
        IgawDisplayAd.loadEndingAd(this, "YOUR_IGAW_GROUP_KEY");

        sendBasicStat();

        mActionBar = (ActionBar) findViewById(R.id.action_bar_layout);
        mActionBar.setVisivilityMenu(true);
        // The theme-shop "new" icon stays hidden once pref_bool_show_themeshop_new is true;
        // onClick sets that pref when the theme button is pressed.
        if ((Boolean) Pref.load(getBaseContext(), "pref_bool_show_themeshop_new")) {
            mActionBar.findViewById(R.id.theme_newicon).setVisibility(View.GONE);
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed, the drawer cannot be swiped open; the home_button case in onClick opens
        // it with openDrawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerList = (ListView) findViewById(R.id.layout_left_drawer);
        mDrawerList.setOnItemClickListener(this);

        // updateHeader runs before setAdapter so the header view is added before the adapter, an
        // order older platform versions require for list headers.
        updateHeader();

        adapter = new NavigationDrawerAdapter(this);
        mDrawerList.setAdapter(adapter);
        setFragment();

        SharedPreferences pref = Cons.getSharedPreferences(this);
        // The plan-setup dialog appears once. When the stored plan is still DefaultPlanAdapter and
        // the flag is unset, the flag is committed before the dialog shows, so later launches skip
        // it even if the dialog is dismissed. Otherwise an update-info dialog appears when
        // VersionChecker reports a newly installed version.
        if (PlanAdapter.getAdapter(this).getClass() == DefaultPlanAdapter.class && !pref.getBoolean("tried_to_setup_plan", false)) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("tried_to_setup_plan", true);
            edit.commit();
            Hashtable<String, String> hashTable = new Hashtable<String, String>();
            LocaleDialogFragment newFragment = new LocaleDialogFragment(hashTable, null);
            showDialog(newFragment);
        } else if (VersionChecker.isUpdatedNewVersion(this)) {
            showDialog(new UpdateInfoDialogFragment());
        }

        // The close ad is configured here but only requested in onBackPressed; this activity
        // receives its callbacks.
        CaulyAdInfo closeAdInfo = new CaulyAdInfoBuilder("YOUR_CAULY_CLOSE_AD_CODE").build();
        mCloseAd = new CaulyCloseAd();
        mCloseAd.setAdInfo(closeAdInfo);
        mCloseAd.setCloseAdListener(this);

        // Explicit broadcast to TimeZoneCheckReceiver, carrying the alarm-set action string in the
        // "DATA" extra.
        Intent i = new Intent(this, TimeZoneCheckReceiver.class);
        i.putExtra("DATA", "kr.mirino.phoneusage.ALARM_SET");
        this.sendBroadcast(i);

        Intent getIntent = getIntent();
        // The move_wifi extra simulates a tap on the wifi button. performClick runs the button's
        // click listener, and the wifi_button_layout case in onClick sets the leave-hint flag and
        // opens WifiNotiActivity.
        if (getIntent.getBooleanExtra("move_wifi", false)) {
            findViewById(R.id.wifi_button_layout).performClick();
        }

        Dg.datag(this);

        GeneticPlanAdapter plan = PlanAdapter.getAdapter(this);
        if (plan != null) {
            // A plan whose data value is negative or above 1024 sets the network type to true and
            // passes "1". Values from 0 to 1024 inclusive, or no plan at all, set false and pass
            // "2". Example: 2048 gives true and "1"; 1024 gives false and "2".
            if (plan.data < 0 || plan.data > 1024) {
                GMKit.setNetworkType(this, true);
                Dg.WiFiOnOff(this, "1");
            } else {
                GMKit.setNetworkType(this, false);
                Dg.WiFiOnOff(this, "2");

            }
        } else {
            GMKit.setNetworkType(this, false);
            Dg.WiFiOnOff(this, "2");
        }

        TNNativeAdKit.startService(this, TNNativeAdService.class);
        GMKit.startService(this, GMInitService.class);
        CSKit.startService(this, CSInitService.class);


    }

    /**
     * The header is inflated and added only on the first call; later calls just refresh its
     * carrier icon and plan text. The icon is picked by a substring test on the plan adapter's
     * simple class name, and a name matching none of the three leaves the icon unchanged.
     */
    private void updateHeader() {

        if (header == null) {
            header = LayoutInflater.from(this).inflate(R.layout.header_nav, null);
            mDrawerList.addHeaderView(header);
        }

        GeneticPlanAdapter plan = PlanAdapter.getAdapter(this);
        String simpleName = plan.getClass().getSimpleName();
        // SKT is tested before KT because any name containing SKT also contains KT and would
        // otherwise get the KT icon.
        if (simpleName.contains("SKT")) {
            ((ImageView) header.findViewById(R.id.carrier)).setImageResource(R.drawable.skb);
        } else if (simpleName.contains("KT")) {
            ((ImageView) header.findViewById(R.id.carrier)).setImageResource(R.drawable.kt);
        } else if (simpleName.contains("LG")) {
            ((ImageView) header.findViewById(R.id.carrier)).setImageResource(R.drawable.lg);
        }
        ((TextView) header.findViewById(R.id.current_plan)).setText(plan.toString());


    }

    /**
     * Posting to a handler defers the check until the current main-thread message (onCreate) has
     * finished. The pager chosen here then replaces whatever fragment setup placed in the
     * container.
     */
    private void checkMoveToNotification() {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = getIntent().getExtras();

                if (bundle != null) {
                    // intent_type 1, 2 and 3 open usage pager pages 0, 1 and 2. A missing value
                    // (-1), 0 or any other number leaves the current fragment in place.
                    int type = bundle.getInt("intent_type", -1);

                    if (type != -1 && type != 0) {
                        if (type == 1) {
                            setSubFragmentPager(new UsagePagerAdapter(getSupportFragmentManager(), FragmentSupportActivity.this, 0));
                        } else if (type == 2) {
                            setSubFragmentPager(new UsagePagerAdapter(getSupportFragmentManager(), FragmentSupportActivity.this, 1));
                        } else if (type == 3) {
                            setSubFragmentPager(new UsagePagerAdapter(getSupportFragmentManager(), FragmentSupportActivity.this, 2));
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates a new MainFragment on each call and passes it the stored banner info only when both
     * URLs are known. It then records the fragment as both mainFragment and currencyFragment.
     */
    private void setFragment() {

        MainFragment mainFragment = new MainFragment();
        if (mBannerClickUrl != null && mBannerImageUrl != null) {
            mainFragment.setBannerInfo(mBannerClickUrl, mBannerImageUrl);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, mainFragment).commit();
        this.mainFragment = mainFragment;
        currencyFragment = this.mainFragment;
    }

    private void sendBasicStat() {
        long join = (System.currentTimeMillis() - Cons.getSharedPreferences(this).getLong("end", -1)) / 1000 / 60 / 60 / 24;
        long last = Cons.getSharedPreferences(this).getLong("last_visit", -1);
        long prevDate = (System.currentTimeMillis() - last) / 1000 / 60 / 60 / 24;
        // last_visit is overwritten with the current time after its previous value has already
        // been read above. The day counts use integer division, so 47 hours counts as 1 day.
        Cons.getSharedPreferences(this).edit().putLong("last_visit", System.currentTimeMillis()).commit();

        String[] carrierAndNetwork = PlanAdapter.getAdapter(this).toString().split("_");
        if (carrierAndNetwork.length > 0) {
            String carrier = carrierAndNetwork[0];

        }

    }

    /**
     * The value "reset" removes the stored override but leaves the live configuration's locale
     * unchanged. Any other value becomes a lowercase Locale applied through updateConfiguration,
     * which affects resources loaded after the call. Example: "KO" becomes a Locale built from
     * "ko".
     */
    public void setLocale(String locale) {
        Cons.log("setLocasle " + locale);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration conf = getResources().getConfiguration();

        if (!TextUtils.isEmpty(locale) && locale.equals("reset")) {
            SharedPreferences.Editor edit = Cons.getSharedPreferences(this).edit();
            edit.remove("locale");
            edit.commit();
        } else {
            conf.locale = new Locale(locale.toLowerCase());
        }
        getResources().updateConfiguration(conf, dm);
    }

    private void demo(Activity a) {
        for (int i = 0; i < 5; i++) {

            Calendar monthCal = Calendar.getInstance();
            monthCal.add(Calendar.MONTH, -i);
            long time = DateUtil.getTime(a, monthCal, Calendar.MONTH);
            UsageUtil.updateDataUsage(this, DataUsageProvider.URI_DATA_MONTH, time, (int) (540 * Math.random()));
            UsageUtil.updateCallUsage(this, CallUsageProvider.URI_CALL_MONTH, time, (int) (500 * Math.random()),
                    (int) (600 * Math.random()));
            UsageUtil.updateMessageUsage(this, MessageUsageProvider.URI_MSG_MONTH, time, (int) (100 * Math.random()),
                    (int) (100 * Math.random()));

            Calendar daycal = Calendar.getInstance();
            daycal.add(Calendar.DAY_OF_MONTH, -i);

            time = DateUtil.getTime(a, daycal, Calendar.DAY_OF_MONTH);
            UsageUtil.updateDataUsage(this, DataUsageProvider.URI_DATA_DAY, time, (int) (50 * Math.random()));
            UsageUtil.updateCallUsage(this, CallUsageProvider.URI_CALL_DAY, time, (int) (66 * Math.random()),
                    (int) (80 * Math.random()));
            UsageUtil.updateMessageUsage(this, MessageUsageProvider.URI_MSG_DAY, time, (int) (33 * Math.random()),
                    (int) (33 * Math.random()));
        }
    }

    /**
     * Cases that open another of the app's activities call disableuserLeaveHint first, so the
     * leave hint caused by that launch does not finish this activity. Ids not listed here are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.home_button:
                mDrawerLayout.openDrawer(mDrawerList);
                break;
            case R.id.wifi_button_layout:
                disableuserLeaveHint();
                IgawAdbrix.retention("wifi");
                mActionBar.findViewById(R.id.wifi_new_layout).setVisibility(View.GONE);
                startActivity(new Intent(this, WifiNotiActivity.class));
                break;
            case R.id.plan_button_layout:
                IgawAdbrix.retention("data coupon");
                disableuserLeaveHint();
                mActionBar.findViewById(R.id.data_newicon).setVisibility(View.GONE);
                // Storing true keeps the data-store "new" icon hidden from now on, since
                // setMainPage reads this pref to decide its visibility.
                Pref.save(getBaseContext(), "pref_bool_show_datastore_new", true);
                startActivity(new Intent(this, DataStoreActivity.class).putExtra("move_mypage", false));
                break;
            case R.id.theme_button_layout:
                disableuserLeaveHint();
                mActionBar.findViewById(R.id.theme_newicon).setVisibility(View.GONE);
                Pref.save(getBaseContext(), "pref_bool_show_themeshop_new", true);
                startActivity(new Intent(this, ThemeActivity.class));
                break;
            case R.id.setting_button_layout:
                IgawAdbrix.retention("move setting");
                setMainPage(1);
                setActionBarTitle(getString(R.string.action_bar_setting_title));
                break;
            // The refresh button deletes the log file through LogManager and shows a short toast.
            case R.id.refresh_button:
                Toast.makeText(this, "파일 삭제함", Toast.LENGTH_SHORT).show();
                LogManager.removeFile();

                break;
            // All three title views do the same thing: return to the main page and clear the
            // action-bar title.
            case R.id.text_plan_setting:
                IgawAdbrix.retention("actionbar_title");
                setMainPage(0);
                setActionBarTitle(null);
                break;
            case R.id.text_total_data:
                IgawAdbrix.retention("actionbar_title");
                setMainPage(0);
                setActionBarTitle(null);
                break;
            case R.id.text_plan_sub_setting:
                IgawAdbrix.retention("actionbar_title");
                setMainPage(0);
                setActionBarTitle(null);
                break;
        }
    }

    /**
     * The refresh is posted, so it runs after the caller's current message. With no mainFragment,
     * a new one is created and sent the "onResume" update without being added to the container;
     * setMainPage later reuses that instance.
     */
    public void mainUpdateUI() {

        Handler mHander = new Handler();
        mHander.post(new Runnable() {

            @Override
            public void run() {
                if (mainFragment != null) {
                    mainFragment.updateContent("refresh");
                } else {
                    mainFragment = new MainFragment();
                    mainFragment.updateContent("onResume");
                }
            }
        });

    }

    /**
     * pos 0 selects the main page and pos 1 the settings page. Both fragments are created lazily
     * and then reused, so switching back and forth keeps the same instances. The catalog, setting
     * and menu items of the action bar are visible only on pos 0.
     */
    private void setMainPage(int pos) {

        if (null == mainFragment) {
            mainFragment = new MainFragment();
        }
        if (null == settingFragment) {
            settingFragment = new SettingsFragment();
        }

        switch (pos) {
            case 0:
                currencyFragment = mainFragment;
                if (mBannerClickUrl != null && mBannerImageUrl != null) {
                    mainFragment.setBannerInfo(mBannerClickUrl, mBannerImageUrl);
                }
                break;
            case 1:
                currencyFragment = settingFragment;
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, currencyFragment).commit();

        if (pos == 0) {
            mActionBar.setVisivilityCatalog(true);
            mActionBar.setVisivilitySetting(true);
            mActionBar.setVisivilityMenu(true);
        } else {
            mActionBar.setVisivilityCatalog(false);
            mActionBar.setVisivilitySetting(false);
            mActionBar.setVisivilityMenu(false);
        }

        // The refresh button's listener is attached again on every page switch.
        mActionBar.findViewById(R.id.refresh_button).setOnClickListener(this);

        // A true pref hides the corresponding "new" icon and false shows it, so both icons are
        // recomputed on every switch.
        boolean isHideNewBtn = (Boolean) Pref.load(getBaseContext(), "pref_bool_show_themeshop_new");
        if (isHideNewBtn) {
            mActionBar.findViewById(R.id.theme_newicon).setVisibility(View.GONE);
        } else {
            mActionBar.findViewById(R.id.theme_newicon).setVisibility(View.VISIBLE);
        }
        boolean isHideDataNewBtn = (Boolean) Pref.load(getBaseContext(), "pref_bool_show_datastore_new");
        if (isHideDataNewBtn) {
            mActionBar.findViewById(R.id.data_newicon).setVisibility(View.GONE);
        } else {
            mActionBar.findViewById(R.id.data_newicon).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arms the one-shot flag checked by onUserLeaveHint; callers invoke it just before starting
     * another activity.
     */
    public void disableuserLeaveHint() {
        disableUserLeaveHint = true;
    }

    /**
     * When the user leaves, for example with Home, the activity finishes unless the flag is set. A
     * set flag is flipped back to false, so it covers exactly one leave hint. Example: tapping the
     * theme button sets the flag, and the hint from launching ThemeActivity consumes it; a later
     * Home press finishes the activity.
     */
    @Override
    protected void onUserLeaveHint() {
        if (disableUserLeaveHint) {
            disableUserLeaveHint = !disableUserLeaveHint;
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // The count grows before any branch, so every press counts toward the exit threshold
        // below.
        backPressedCount++;
        if (isDoublePressed) {
            // Inside the one-second window, a press finishes the activity only once the count
            // exceeds 3 and currencyFragment is a MainFragment. Example: four presses without any
            // close-ad callback finish on the fourth; if the close ad arrives after press 2 and
            // resets the count, four more presses are needed.
            if (backPressedCount > 3 && currencyFragment instanceof MainFragment) {
                finish();
            }
        } else {

            // With neither wifi nor mobile connected, back on the main fragment finishes at once
            // and no exit ad is tried.
            boolean isWifiOn = isInternetOnline();

            if (!isWifiOn) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment f = fragmentManager.findFragmentById(R.id.container);

                if (f instanceof MainFragment) {
                    finish();
                    return;
                }
            }

            try {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);

                // On the main fragment, back shows the close ad when its module is loaded;
                // otherwise it posts showMirinoEndingAd with a 50 ms delay. On any other fragment,
                // back returns to the main page instead of exiting.
                if (f instanceof MainFragment) {

                    if (mCloseAd != null && mCloseAd.isModuleLoaded()) {
                        mCloseAd.request(this);
                        isDoublePressed = true;

                    } else {
                        mMirinoEndingCallHandler.sendEmptyMessageDelayed(0, 50);
                        isDoublePressed = true;
                    }


                } else {
                    setMainPage(0);
                    setActionBarTitle(null);
                }
            } catch (Exception e) {
                // Any exception while deciding the exit step finishes the activity.
                finish();
            }

            // Opens the one-second window; the delayed runnable below closes it and clears the
            // count.
            isDoublePressed = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDoublePressed = false;
                    backPressedCount = 0;
                }
            }, 1000);
        }
    }

    /**
     * Returns true when wifi, or failing that mobile, is connected or connecting.
     */
    private boolean isInternetOnline() {
        boolean wifi = false;
        try {
            ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device lacks; the
            // NullPointerException catch below turns that into false instead of a crash.
            NetworkInfo.State binder = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (binder == NetworkInfo.State.CONNECTED || binder == NetworkInfo.State.CONNECTING) {
                wifi = true;
            } else {
                NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState(); // mobile
                if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                    wifi = true;
                }
            }
        } catch (NullPointerException e) {
            wifi = false;
        }

        return wifi;
    }

    /**
     * Finishes only this activity; several ad callbacks use it as the last step of the exit chain.
     */
    private void closeApp() {
        finish();
    }

    public void showAdPopCornInterstital() {
    }


    /**
     * Reached when the Facebook interstitial errors. As soon as this ad loads, or when it closes,
     * closeApp runs; a load failure moves on to showMebaInterstital.
     */
    public void showAdamInterstital() {

        AdInterstitial addInterstitial = new AdInterstitial(this);
        addInterstitial.setClientId("YOUR_ADFIT_CLIENT_ID");

        addInterstitial.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
            @Override
            public void OnAdLoaded() {
                closeApp();
            }
        });

        addInterstitial.setOnAdFailedListener(new AdView.OnAdFailedListener() {
            @Override
            public void OnAdFailed(AdError arg0, String arg1) {
                showMebaInterstital();
            }
        });

        addInterstitial.setOnAdClosedListener(new AdView.OnAdClosedListener() {
            @Override
            public void OnAdClosed() {
                closeApp();
            }
        });

        addInterstitial.loadAd();
    }

    /**
     * Reached when showAdamInterstital fails. Error code 0 from the listener closes the app; any
     * other code is posted to mCaulyEndingCallHandler, which shows the native ending ad on the
     * main thread.
     */
    private void showMebaInterstital() {

        InterstitialView interView = new InterstitialView(this);

        interView.initalize("examplecorp/mirino/");
        interView.setAD_Infomation("YOUR_MEBA_GROUP_ID", "YOUR_MEBA_APP_ID", "YOUR_MEBA_UNIT_ID");

        interView.ShowInterstitalView_WinID("interstitial");
        interView.setManAdListner(new ManAdListner() {

            @Override
            public void onChargeableBannerType(View arg0, boolean arg1) {

            }

            @Override
            public void onFailedToReceive(View arg0, int arg1) {

                if (arg1 == 0) {
                    closeApp();
                } else {
                    mCaulyEndingCallHandler.sendEmptyMessage(arg1);
                }
            }
        });

        interView.ShowInterstitialView();

    }

    /**
     * Created at most once per activity instance; once it is set, later native ads received by
     * showCaulyNativeInterstial show nothing.
     */
    private CaulyNaviveEndingDialog mCaulyNaviveEndingDialog;

    /**
     * Requests a native ad with the gugu_native_ending layout at a 480x720 ratio. On receipt it
     * shows the ending dialog and hides the ad layout and drawer layout behind it. Cancelling the
     * dialog, or failing to receive the ad, closes the app.
     */
    private void showCaulyNativeInterstial() {
        CaulyAdInfo mCefAdInfo = new CaulyNativeAdInfoBuilder("YOUR_CAULY_APP_CODE")
                .layoutID(R.layout.gugu_native_ending)
                .mainImageID(R.id.image)
                .adRatio("480x720")
                .build();

        if (mCefAdInfo != null) {
            CaulyNativeAdView mCaulyNativeAdView = new CaulyNativeAdView(this);
            mCaulyNativeAdView.setAdInfo(mCefAdInfo);
            mCaulyNativeAdView.setAdViewListener(new CaulyNativeAdViewListener() {
                @Override
                public void onReceiveNativeAd(CaulyNativeAdView caulyNativeAdView, boolean isChargeableAd) {
                    if (mCaulyNaviveEndingDialog == null) {
                        mCaulyNaviveEndingDialog = new CaulyNaviveEndingDialog(FragmentSupportActivity.this, R.style.dialog40, caulyNativeAdView, new CaulyNaviveEndingDialog.onNativeDialogClickListener() {
                            @Override
                            public void cancel() {
                                closeApp();
                            }
                        });
                        mCaulyNaviveEndingDialog.show();
                        findViewById(R.id.ad_layout).setVisibility(View.GONE);
                        findViewById(R.id.drawer_layout).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailedToReceiveNativeAd(CaulyNativeAdView caulyNativeAdView, int errorCode, String errorMsg) {
                    closeApp();
                }
            });

            mCaulyNativeAdView.request();
        }
    }


    /**
     * Several exit-ad steps converge here. The interstitial is shown as soon as it is received,
     * and leaving through it or closing it closes the app. A receive failure moves on to the
     * Facebook interstitial.
     */
    public void showCaulyInterstital() {


        CaulyAdInfo adInfo = new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE")
                .build();

        CaulyInterstitialAd interstial = new CaulyInterstitialAd();
        interstial.setAdInfo(adInfo);
        interstial.setInterstialAdListener(new CaulyInterstitialAdListener() {

            public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargableAd) {
                ad.show();
            }

            public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) {
                showFacebookInterstital();

            }

            public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
                closeApp();
            }

            public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
                closeApp();
            }
        });

        interstial.requestInterstitialAd(this);
    }

    /**
     * Kept in a field because the load callback shows this same instance.
     */
    private InterstitialAd interstitialAd;

    /**
     * A load error moves on to showAdamInterstital; a loaded ad is shown, and its dismissal closes
     * the app.
     */
    private void showFacebookInterstital() {
        interstitialAd = new InterstitialAd(FragmentSupportActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
                showAdamInterstital();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                closeApp();

            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so at most one such
     * dialog stays attached. An IllegalStateException from show is printed and the dialog is
     * dropped.
     */
    public void showDialog(DialogFragment newFragment) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        try {
            newFragment.show(ft, "dialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the calling fragment is itself a GeneticDialogFragment, it is recorded as the new
     * dialog's back-stack entry. Nothing is shown unless the calling fragment is attached
     * (getActivity non-null) and newFragment is non-null.
     */
    public static void showDialog(Fragment f, GeneticDialogFragment newFragment) {
        FragmentSupportActivity fragmentActivity = (FragmentSupportActivity) f.getActivity();
        if (f instanceof GeneticDialogFragment) {
            newFragment.setBackStack((GeneticDialogFragment) f);
        }

        if (fragmentActivity != null && newFragment != null) {
            fragmentActivity.showDialog(newFragment);
        }

    }

    @Override
    protected void onResume() {
        // Every resume schedules a widget refresh one second later, so widgets catch up after the
        // user returns to the screen.
        handler.sendEmptyMessageDelayed(HANDLE_UPDATE, 1000);

        if (mCloseAd != null) {
            mCloseAd.resume(this);
        }

        IgawAdbrix.startSession(this);

        AppEventsLogger.activateApp(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Cons.log("Query onPause");
        AppEventsLogger.deactivateApp(this);
        super.onPause();

    }

    /**
     * Tears down the ad container and intro banner and ends the analytics session before the
     * superclass destroy.
     */
    @Override
    protected void onDestroy() {
        if (mAdContainer != null) {
            mAdContainer.destroy();
        }

        if (mBannerView != null) {
            mBannerView.destoryView();
            mBannerView = null;
        }

        IgawDisplayAd.destroy();
        IgawAdbrix.endSession();
        super.onDestroy();
    }


    /**
     * Positions count the drawer header added in updateHeader. Items 2, 3 and 4 open usage pager
     * pages 0, 1 and 2, item 6 opens the monthly report, and item 8 opens settings. Any other
     * position only closes the drawer.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        mDrawerLayout.closeDrawer(mDrawerList);

        switch (position) {

            case 2:
                setSubFragmentPager(new UsagePagerAdapter(getSupportFragmentManager(), this, 0));
                break;
            case 3:
                setSubFragmentPager(new UsagePagerAdapter(getSupportFragmentManager(), this, 1));
                break;
            case 4:
                setSubFragmentPager(new UsagePagerAdapter(getSupportFragmentManager(), this, 2));
                break;
            case 6:
                // The assignment inside replace records the report fragment as currencyFragment
                // while placing it in the container.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, currencyFragment = new MonthyReportFragment()).commit();
                break;
            case 8:
                setMainPage(1);
                break;
        }
    }

    /**
     * Gives the pager adapter and the action bar to a new SubFragment, places it in the container
     * and hides the catalog, setting and menu items. Those items reappear only through
     * setMainPage(0).
     */
    public void setSubFragmentPager(UsagePagerAdapter adapter) {
        SubFragment subFragment = new SubFragment();
        subFragment.setSubFragmentPager(adapter);
        subFragment.setActionBar(mActionBar);

        currencyFragment = subFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, subFragment).commit();
        mActionBar.setVisivilityCatalog(false);
        mActionBar.setVisivilitySetting(false);
        mActionBar.setVisivilityMenu(false);
    }

    /**
     * Runs on a worker thread and uses a five-minute cache. A record younger than five minutes is
     * reused from prefs; an older or missing record is fetched again and stored together with the
     * minute-precision time of the fetch.
     */
    private void checkBannerAndApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                Date today = new Date();
                String now = formatter.format(today);
                String data, saveDate, saveData;

                saveDate = (String) Pref.load(getApplicationContext(), "pref_str_mirino_server_info_date");
                saveData = (String) Pref.load(getApplicationContext(), "pref_str_mirino_server_info_data");

                // With no saved date, the fetched text is applied directly. Data and date are
                // stored only when the fetch returned non-null, so a failed first fetch leaves the
                // cache empty.
                if (saveDate == null || TextUtils.isEmpty(saveDate)) {
                    data = ServerList.getServerText("http://app.example:910/mirino/mirino_info");
                    setServerData(data);
                    if (data != null) {

                        Pref.save(getApplicationContext(), "pref_str_mirino_server_info_data", data);
                        Pref.save(getApplicationContext(), "pref_str_mirino_server_info_date", now);
                    }
                } else {
                    String[] date1 = saveDate.toString().split("-");

                    // The saved date is rebuilt from its first five dash-separated parts before
                    // the minute difference is taken.
                    saveDate = date1[0] + "-" + date1[1] + "-" + date1[2] + "-" + date1[3] + "-" + date1[4];
                    long time = DateUtil.doDiffOfMin(now, saveDate);
                    // The minute difference is compared by absolute value. Example: a record saved
                    // 3 minutes ago gives 3, so the cached text is used; one saved 7 minutes ago
                    // gives 7 and triggers a refetch.
                    if (Math.abs(time) < 5) {
                        if (saveData != null) {
                            setServerData(saveData);
                        } else {
                            // When the date exists but the data is missing, the fetched text is
                            // applied without being stored.
                            data = ServerList.getServerText("http://app.example:910/mirino/mirino_info");
                            setServerData(data);
                        }
                    } else {
                        data = ServerList.getServerText("http://app.example:910/mirino/mirino_info");
                        // A successful refetch replaces both prefs. A failed one falls back to the
                        // old saved text, which may be null; setServerData ignores null.
                        if (data != null) {
                            Pref.save(getApplicationContext(), "pref_str_mirino_server_info_data", data);
                            Pref.save(getApplicationContext(), "pref_str_mirino_server_info_date", now);
                        } else {
                            data = saveData;
                        }
                        setServerData(data);
                    }
                }
            }
        }).start();
        // Runs on the calling thread right after the worker starts and does not wait for the
        // fetch.
        checkMoveToNotification();
    }

    /**
     * Field layout of the comma-separated record: 0 version code, 1 intro-banner flag, 2 intro
     * image, 3 main-banner flag, 6 ad delay, 7 to 9 notification ad, 10 notification ad package,
     * 11 to 14 popup ad, 15 and 16 exit ad, 17 and 18 main-banner image and link. Each group is
     * applied only when the record has enough fields.
     */
    private void setServerData(String data) {
        if (data != null) {
            try {
                String[] spliteData = data.split(",");
                // At least three fields are needed for the version check. A non-numeric field 0
                // throws, and the outer catch then skips every later group as well.
                if (spliteData.length > 2) {
                    int mCode = Integer.valueOf(spliteData[0]);

                    // A newer version code shows the update dialog and suppresses the intro
                    // banner. Both UI calls go through runOnUiThread because this method runs on
                    // the worker thread.
                    if (isNewVersionExist(mCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog();
                            }
                        });
                    } else {
                        if ("1".equals(spliteData[1])) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showIntroBanner(spliteData[2]);
                                }
                            });
                        }
                    }

                }
                // The main banner needs at least 19 fields, and field 3 must be "1". When a
                // MainFragment is in the container, it gets the banner info and loads the banner
                // now; otherwise the URLs are only stored for the next MainFragment.
                if (spliteData.length > 18) {
                    if ("1".equals(spliteData[3])) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment f = fragmentManager.findFragmentById(R.id.container);

                        if (f instanceof MainFragment) {
                            ((MainFragment) f).setBannerInfo(spliteData[18], spliteData[17]);
                            ((MainFragment) f).loadBanner();
                            mBannerClickUrl = spliteData[18];
                            mBannerImageUrl = spliteData[17];
                        } else {
                            mBannerClickUrl = spliteData[18];
                            mBannerImageUrl = spliteData[17];
                            // the main fragment may be made but not yet in the container: it loads the banner when it resumes
                            if (mainFragment != null) {
                                mainFragment.setBannerInfo(spliteData[18], spliteData[17]);
                            }
                        }
                    } else {
                        // Any value other than "1" in field 3 clears the stored URLs, so later
                        // main fragments get no banner.
                        mBannerClickUrl = null;
                        mBannerImageUrl = null;
                    }
                }

                if (spliteData.length > 6) {
                    // Field 6 is stored as a string under the ad delay key.
                    Pref.save(this, "pref_str_ad_delay_time", spliteData[6]);
                }

                if (spliteData.length > 9) {
                    // Fields 7 to 9 need at least ten fields: "1" in field 7 enables the
                    // notification ad, and fields 8 and 9 hold its image and link.
                    if ("1".equals(spliteData[7])) {

                        Pref.save(this, "pref_boolean_noty_ad_show", true);
                    } else {
                        Pref.save(this, "pref_boolean_noty_ad_show", false);
                    }
                    Pref.save(this, "pref_str_noty_ad_img", spliteData[8]);
                    Pref.save(this, "pref_str_noty_ad_url", spliteData[9]);
                }

                if (spliteData.length > 10) {
                    String pkgName = spliteData[10];
                    String savePkgName = (String) Pref.load(getBaseContext(), "pref_str_noty_ad_pkg");
                    if (pkgName != null) {
                        // A different package name in field 10 resets the stored count and
                        // last-show time, so the counters start over for the new package. The same
                        // name leaves them alone.
                        if (!pkgName.equals(savePkgName)) {
                            Pref.save(getBaseContext(), "pref_str_noty_ad_pkg", pkgName);
                            Pref.save(getBaseContext(), "pref_str_noty_ad_count", 0);
                            Pref.save(getBaseContext(), "pref_long_noty_ad_last_show_time", 0L);
                        }
                    }
                }

                if (spliteData.length > 16) {
                    // The popup ad needs at least 17 fields and "1" in field 11. Its image key in
                    // field 12 is passed to ImageManager3, and only a bitmap with positive width
                    // and height is cached.
                    if ("1".equals(spliteData[11])) {
                        Bitmap b = ImageManager3.getInstance(getApplicationContext()).getBitmap(spliteData[12]);
                        if (b != null) {
                            if (b.getWidth() > 0 && b.getHeight() > 0) {
                                File cDir = getCacheDir();
                                // Any old popup.jpeg in the cache directory is deleted first, then
                                // the image is rewritten as a quality-100 JPEG.
                                File tmpFile = new File(cDir, "popup.jpeg");
                                if (tmpFile.exists()) {
                                    tmpFile.delete();
                                }

                                try {
                                    OutputStream fOut = new FileOutputStream(tmpFile);
                                    if (b.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                                        String savedCode = (String) Pref.load(getApplicationContext(), "pref_key_str_popup_ad_img");
                                        // A changed image key resets the popup view count to 0,
                                        // which lets showMirinoPopupAd show the new popup once.
                                        if (savedCode == null || !savedCode.equals(spliteData[12])) {
                                            Pref.save(getApplicationContext(), "pref_key_int_popup_ad_count", 0);
                                        }

                                        // The popup prefs are written only after compress
                                        // succeeds, so a failed write leaves the previous popup
                                        // settings in place.
                                        Pref.save(getApplicationContext(), "pref_key_bool_popup_ad_use", true);
                                        Pref.save(getApplicationContext(), "pref_key_str_popup_ad_img", spliteData[12]);
                                        Pref.save(getApplicationContext(), "pref_key_str_popup_ad_url", spliteData[13]);
                                        Pref.save(getApplicationContext(), "pref_key_str_popup_ad_package", spliteData[14]);
                                    }
                                    b.recycle();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {

                        // Any value other than "1" in field 11 disables the popup ad.
                        Pref.save(getApplicationContext(), "pref_key_bool_popup_ad_use", false);
                    }

                    // The exit-ad image in field 15 is handled whatever the popup flag says. It is
                    // cached as exit.jpeg, and fields 15 and 16 are saved for showMirinoEndingAd
                    // only after a successful compress.
                    Bitmap b = ImageManager3.getInstance(getApplicationContext()).getBitmap(spliteData[15]);
                    if (b != null) {
                        if (b.getWidth() > 0 && b.getHeight() > 0) {
                            File cDir = getCacheDir();
                            File tmpFile = new File(cDir, "exit.jpeg");
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                            }
                            try {
                                OutputStream fOut = new FileOutputStream(tmpFile);
                                if (b.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {

                                    Pref.save(getApplicationContext(), "pref_str_exit_ad_image", spliteData[15]);
                                    Pref.save(getApplicationContext(), "pref_str_exit_ad_url", spliteData[16]);
                                }
                                b.recycle();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and both buttons finish the activity. Yes opens the store
     * details page for this package through the market scheme; if no activity handles it, the
     * exception is printed and the activity still finishes.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.app_name);
        String message = "새로운 버전의 APP이 출시 되었습니다.\n최신 업데이트 하고 이용해주세요!";
        adb.setMessage(message);
        adb.setCancelable(false);
        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String packageName = getPackageName();
                String url = "market://details?id=" + packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        adb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        adb.create().show();
    }

    private void showIntroBanner(String imgPath) {
        mBannerLayout.setVisibility(View.VISIBLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The banner is 80 dp narrower than the screen, with an 84:54 height ratio plus 38 dp.
        // Example: a 1080 px screen at density 3 gives w = 1080 - 240 = 840 and h = 840 * 84 / 54
        // = 1306 (integer division) + 114 = 1420.
        int w = dm.widthPixels - DisplayHelper.PxFromDp(this, 80);
        int h = ((w * 84) / 54) + DisplayHelper.PxFromDp(this, 38);
        mBannerView = new BannerView(this);
        // The banner layout is made visible before this check; when isShowBanner is false, no view
        // is added and the container stays hidden.
        if (mBannerView.isShowBanner()) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
            mBannerView.setGravity(Gravity.CENTER);
            mBannerView.setActivity(this);
            mBannerView.init(imgPath);
            mBannerLayout.addView(mBannerView, lp);

            findViewById(R.id.bannercontainer).setVisibility(View.VISIBLE);
            // The empty listener makes the container clickable, so taps on it are consumed instead
            // of reaching the views underneath.
            findViewById(R.id.bannercontainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    /**
     * Compares the server's version code with the installed versionCode. Example: server 12
     * against installed 11 gives true; equal codes give false. Any exception yields false.
     */
    private boolean isNewVersionExist(int code) {
        boolean isNewVersionExist = false;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersionCode = packageInfo.versionCode;
            if (code > currentVersionCode) {
                isNewVersionExist = true;
            }
        } catch (Exception e) {

        }
        return isNewVersionExist;
    }

    /**
     * Hides the banner layout and its container and destroys the banner view. It is safe to call
     * again, because the view reference is cleared.
     */
    public void hideIntroBanner() {
        mBannerLayout.setVisibility(View.GONE);
        findViewById(R.id.bannercontainer).setVisibility(View.GONE);
        if (mBannerView != null) {
            mBannerView.destoryView();
            mBannerView = null;
        }
    }

    @Override
    public void onFailedToReceiveCloseAd(CaulyCloseAd arg0, int arg1, String arg2) {
        // A failed close ad is cancelled, and the native popup ad is tried next. The back-press
        // count is reset so the presses already made do not trigger the finish threshold.
        arg0.cancel();
        showCaulyNativePopupAd();
        backPressedCount = 0;
    }

    @Override
    public void onLeaveCloseAd(CaulyCloseAd arg0) {
    }

    @Override
    public void onLeftClicked(CaulyCloseAd arg0) {
    }

    @Override
    public void onReceiveCloseAd(CaulyCloseAd arg0, boolean arg1) {
        // The received close ad is shown, and the count is reset so the press that requested it
        // does not count toward the finish threshold.
        arg0.show(this);
        backPressedCount = 0;
    }

    @Override
    public void onRightClicked(CaulyCloseAd arg0) {
        // The right button moves on to the Cauly interstitial, whose close callback closes the
        // app.
        showCaulyInterstital();

    }

    @Override
    public void onShowedCloseAd(CaulyCloseAd arg0, boolean arg1) {

    }

    /**
     * The popup's exit action goes to the Cauly interstitial; a failure posts to
     * mMirinoEndingCallHandler, which shows the exit banner dialog.
     */
    public void showMebaPopupAd() {
        MebaEndingDialog dialog = new MebaEndingDialog(this, new MebaEndingDialog.onEndingPopupListener() {
            @Override
            public void onExit() {
                showCaulyInterstital();
            }

            @Override
            public void onReceiveEndingPopup() {
            }

            @Override
            public void onFailedEndingPopup() {
                mMirinoEndingCallHandler.sendEmptyMessage(0);
            }
        });
        dialog.show();
    }

    /**
     * The interstitial style fields are static, so these settings apply process-wide from the
     * first call. The ad is shown as soon as it loads. A close with type 2 moves on to the Cauly
     * interstitial, other close types only dismiss it, and a failure falls through to
     * showMebaPopupAd.
     */
    public void showTnkPopupAd() {
        TnkStyle.AdInterstitial.useWindowMode = true;
        TnkStyle.AdInterstitial.closeButtonAlignRight = false;
        TnkStyle.AdInterstitial.leftButtonLabel = "취소";
        TnkStyle.AdInterstitial.rightButtonLabel = "종료";

        TnkSession.prepareInterstitialAd(this, "tnk_ad_exit", new TnkAdListener() {
            @Override
            public void onLoad() {
                // 광고 로딩이 성공한 경우 수행됩니다.
                TnkSession.showInterstitialAd(FragmentSupportActivity.this);
            }

            @Override
            public void onShow() {
                // 광고가 실제로 디스플레이될 때 호출됩니다.
            }

            @Override
            public void onClose(int type) {
                if (2 == type) {
                    showCaulyInterstital();
                }
            }

            @Override
            public void onFailure(int errCode) {
                showMebaPopupAd();
            }
        });


    }

    /**
     * Moves the native ending ad onto the main thread. The message's what value carries the error
     * code and is ignored.
     */
    private Handler mCaulyEndingCallHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showCaulyNativeInterstial();
            return false;
        }
    });

    /**
     * Reset at the start of each showCaulyNativePopupAd call and set once per request, so a second
     * receive callback for the same request does not open a second dialog.
     */
    CaulyNaviveDialog dialog = null;

    /**
     * Requests a native popup ad with the gugu_native_popup layout at a 480x720 ratio. On receipt,
     * okay dismisses the dialog and moves to the Cauly interstitial, while cancel only dismisses
     * it and keeps the user in the app. A receive failure moves to showTnkPopupAd.
     */
    public void showCaulyNativePopupAd() {
        dialog = null;
        CaulyAdInfo mCefAdInfo = new CaulyNativeAdInfoBuilder("YOUR_CAULY_APP_CODE")
                .layoutID(R.layout.gugu_native_popup)
                .mainImageID(R.id.image)
                .adRatio("480x720")
                .build();

        if (mCefAdInfo != null) {
            CaulyNativeAdView mCaulyNativeAdView = new CaulyNativeAdView(this);
            mCaulyNativeAdView.setAdInfo(mCefAdInfo);
            mCaulyNativeAdView.setAdViewListener(new CaulyNativeAdViewListener() {
                @Override
                public void onReceiveNativeAd(CaulyNativeAdView caulyNativeAdView, boolean isChargeableAd) {
                    if (dialog == null) {
                        dialog = new CaulyNaviveDialog(FragmentSupportActivity.this, R.style.dialog40, caulyNativeAdView, new CaulyNaviveDialog.onDialogClickListener() {
                            @Override
                            public void okay() {
                                dialog.dismiss();
                                showCaulyInterstital();
                            }

                            @Override
                            public void cancel() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public void onFailedToReceiveNativeAd(CaulyNativeAdView caulyNativeAdView, int errorCode, String errorMsg) {
                    showTnkPopupAd();
                }
            });

            mCaulyNativeAdView.request();
        }
    }

    public void showAdPopCornPopupAd() {

        // Both callbacks are registered before showEndingAd. A click on the exit button moves to
        // the Cauly interstitial, and a failure to show posts the exit banner dialog with a 50 ms
        // delay.
        IgawDisplayAd.setEndingAdEventCallbackListener(this, "YOUR_IGAW_GROUP_KEY", new IEndingAdEventCallbackListener() {
            public void OnBtnClickListener(boolean btnClicked) {
                if (btnClicked) { // 종료버튼이 클릭됬을경우
                    showCaulyInterstital();
                }

            }
        });

        IgawDisplayAd.setEndingAdResultCallbackListener(getBaseContext(), "YOUR_IGAW_GROUP_KEY", new IEndingAdResultCallbackListener() {
            public void OnEndingAdShowed() {

            }

            public void OnEndingAdFailedToShow() {
                //해당메소드는 백그라운드 스레드에서 수신하기 때문에 UI 작업을 위해서는 Handler, Thread 등 사용 바랍니다.
                mMirinoEndingCallHandler.sendEmptyMessageDelayed(0, 50);
            }
        });

        IgawDisplayAd.showEndingAd(this, "YOUR_IGAW_GROUP_KEY", true);
    }

    /**
     * Returns true only when package lookup succeeds and the reported package name matches. A null
     * name or a package that is not installed returns false.
     */
    public static boolean isAppExist(Context context, String packageName) {
        boolean isAppExist = false;
        if (packageName == null) isAppExist = false;
        else {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                ApplicationInfo ai = pi.applicationInfo;
                isAppExist = ai.packageName.equals(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                isAppExist = false;
            }
        }
        return isAppExist;
    }

    /**
     * Shows the popup only while it is enabled and its view count is 0 or less, and the count is
     * raised before the dialog opens. A change of popup image in setServerData resets the count,
     * so each image is shown at most once. The popup is skipped when its advertised package
     * (longer than three characters) is already installed, or when the image or link is missing.
     */
    public void showMirinoPopupAd() {
        boolean usePopup = (Boolean) Pref.load(getApplicationContext(), "pref_key_bool_popup_ad_use");
        if (usePopup) {
            int loadCount = (Integer) Pref.load(getApplicationContext(), "pref_key_int_popup_ad_count");
            if (loadCount <= 0) {
                String pkg = (String) Pref.load(getApplicationContext(), "pref_key_str_popup_ad_package");
                if (pkg != null && pkg.length() > 3) {
                    if (isAppExist(getApplicationContext(), pkg)) {
                        return;
                    }
                }

                String imgUrl = (String) Pref.load(getApplicationContext(), "pref_key_str_popup_ad_img");
                String linkUrl = (String) Pref.load(getApplicationContext(), "pref_key_str_popup_ad_url");
                if (imgUrl != null && linkUrl != null) {
                    Pref.save(getApplicationContext(), "pref_key_int_popup_ad_count", loadCount + 1);
                    final Dialog dlg;
                    dlg = new Dialog(this, R.style.dialog40);
                    View.OnClickListener ll = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            switch (id) {
                                case R.id.cancel:
                                    dlg.dismiss();
                                    break;
                                case R.id.okay:
                                    dlg.dismiss();
                                    break;
                            }
                        }
                    };

                    dlg.setContentView(new ExitBanner(this, 2, new ExitBanner.IExitBannerClickListener() {
                        @Override
                        public void onExitBannerClick(String url) {
                            dlg.dismiss();
                        }
                    }));
                    dlg.findViewById(R.id.cancel).setOnClickListener(ll);
                    dlg.findViewById(R.id.okay).setOnClickListener(ll);
                    dlg.show();
                }
            }
        }
    }

    /**
     * Does nothing while the activity is finishing or when the exit image or link pref is missing.
     * Cancel only dismisses the dialog and keeps the user in the app.
     */
    public void showMirinoEndingAd() {
        if (getApplicationContext() != null && !isFinishing()) {
            String imageUrl = (String) Pref.load(getApplicationContext(), "pref_str_exit_ad_image");
            String linkUrl = (String) Pref.load(getApplicationContext(), "pref_str_exit_ad_url");
            if (imageUrl != null && linkUrl != null) {
                final Dialog dlg;
                dlg = new Dialog(this, R.style.dialog40);
                View.OnClickListener ll = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        switch (id) {
                            case R.id.cancel:
                                dlg.dismiss();
                                break;
                            case R.id.okay:
                                // When online, okay moves on to the Cauly interstitial; when
                                // offline, it closes the app directly, since no ad could load.
                                if (isInternetOnline()) {
                                    dlg.dismiss();
                                    showCaulyInterstital();
                                } else {
                                    dlg.dismiss();
                                    closeApp();
                                }
                                break;
                        }
                    }
                };
                dlg.setContentView(new ExitBanner(this, 1, new ExitBanner.IExitBannerClickListener() {
                    @Override
                    public void onExitBannerClick(String url) {
                        dlg.dismiss();
                    }
                }));
                dlg.findViewById(R.id.cancel).setOnClickListener(ll);
                dlg.findViewById(R.id.okay).setOnClickListener(ll);
                dlg.show();
            }
        }
    }

    /**
     * Created on the main thread, so showMirinoEndingAd runs there even when the message is sent
     * from an SDK callback on another thread.
     */
    private Handler mMirinoEndingCallHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showMirinoEndingAd();
            return false;
        }
    });
}
