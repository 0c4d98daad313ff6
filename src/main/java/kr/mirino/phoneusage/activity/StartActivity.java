/*
 * Runs the first-launch intro as a five-page ViewPager while a background thread clears the stored
 * call, message and data usage tables and rebuilds them by calling DataUpdateReceiver in init
 * mode. The scan reports progress through broadcasts whose actions end in dataupdate, callupdate
 * or msgupdate. The receiver stores counts and flags in static fields, and udpateUi draws them
 * into views owned by the last intro page. When the message scan finishes, or onResume finds a
 * scan that has stalled, done starts PhoneUsageService and tries to restore a saved plan. The
 * launch button then opens FragmentSupportActivity and passes whether a new plan still has to be
 * set up. udpateUi draws nothing until the last page's fragment has bound its views.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennera.sdk.R;

import java.util.Calendar;
import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.LogHelper;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.callusage.CallUsageException;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.phoneadapter.CallMsgLog;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.KT_I;
import kr.mirino.phoneusage.planadapter.KT_ITEEN;
import kr.mirino.phoneusage.planadapter.LGU_PAD;
import kr.mirino.phoneusage.planadapter.LGU_SMART;
import kr.mirino.phoneusage.planadapter.LGU_SMART_CGV;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_COUPLE;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_TING;
import kr.mirino.phoneusage.planadapter.SKT_FREE_VOICE;
import kr.mirino.phoneusage.planadapter.SKT_TABLET;
import kr.mirino.phoneusage.service.DataUpdateReceiver;
import kr.mirino.phoneusage.service.NotificationService;
import kr.mirino.phoneusage.service.PhoneUsageService;

public class StartActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener {

    static final int NUM_ITEMS = 10;
    MyAdapter mAdapter;
    /**
     * Static so that the static udpateUi can compare the current page with the last page without
     * an activity instance.
     */
    private static ViewPager mPager;

    /**
     * These view fields are static so the static StartFragment and udpateUi can reach them; they
     * are assigned only when the last intro page builds its view.
     */
    private static TextView title;
    private static TextView content;
    private static Button previousButton;
    private static Button nextButton;

    private static TextView callText;
    private static TextView dataText;
    private static TextView messageText;

    private static ProgressBar progressCall;
    private static ProgressBar progressMsg;
    /**
     * Monthly data usage in whole megabytes, computed in done; udpateUi shows it only when it is
     * above zero.
     */
    private static int data;
    /**
     * Counts taken from the "total" extra of callupdate and msgupdate broadcasts; they stay at
     * their previous value when the extra is missing.
     */
    private static int totalCallLog;
    private static int totalMessageLog;
    /**
     * Completion flags set by the receiver (or by checkFailure for messages); udpateUi switches
     * the texts and progress bars on them.
     */
    private static boolean callLogDone = false;
    private static boolean messageDone = false;
    /**
     * Non-null once a scan has been started in this process; because it is static it survives
     * activity recreation, and startApp then skips rescanning.
     */
    private static Thread thread;
    /**
     * Set only by checkFailure; udpateUi then replaces the message status text with the failure
     * string.
     */
    private static boolean problem = false;

    /**
     * Computed in done as the negation of restorePlan's result and handed to
     * FragmentSupportActivity as "setup_plan".
     */
    private boolean needNewPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        mAdapter = new MyAdapter(getSupportFragmentManager());

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);

        previousButton = (Button) findViewById(R.id.previous_button);
        // The previous button is hidden on the first and last pages by onPageSelected, so this
        // only steps back from the middle pages.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });

        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button serves as "next" and as "launch": udpateUi changes its text to
                // launch_mirino_usage on the last page once messages are done, and comparing the
                // text picks the branch.
                if (((TextView) view).getText().equals(
                        getString(R.string.launch_mirino_usage))) {

                    Intent intent = new Intent(StartActivity.this,
                            FragmentSupportActivity.class);
                    intent.putExtra("setup_plan", needNewPlan);
                    // Finishing first removes the intro from the back stack, so leaving the next
                    // screen does not return here.
                    finish();
                    startActivity(intent);

                } else {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    view.clearFocus();
                }
            }
        });

        // The receiver is registered before startApp launches the scan, so early progress
        // broadcasts are not missed; onReceive matches these actions by substring.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".dataupdate");
        filter.addAction(getPackageName() + ".callupdate");
        filter.addAction(getPackageName() + ".msgupdate");
        registerReceiver(receiver, filter);
        startApp(this);

        int sdkBuild = Build.VERSION.SDK_INT;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // SDK_INT above 20 means API 21 or later; on such a device with Wi-Fi connected, the
        // dialog is shown. For example, on API 19 it never appears.
        if (sdkBuild > 20 && mWifi.isConnected()) {
            showCheckWifiOffDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Failure is checked before redrawing so that flags set by checkFailure show up in the
        // same pass.
        checkFailure();
        udpateUi(this);
    }

    /**
     * Warns that running the first scan on Wi-Fi can skew data figures. The dialog cannot be
     * cancelled, so the user must press confirm, which turns Wi-Fi off.
     */
    private void showCheckWifiOffDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.app_name);
        adb.setMessage("최초 실행 시 와이파이 활성화 상태에서는 데이터 오차가 발생할 수 있습니다.\n\n안정적인 데이터 사용량을 체크하기 위해서 LTE/3G 상태로 이용해 주세요.\n\n "
                + "※ 위 내용은 최초 실행시에만 해당하며 이후에는 wi-fi 상태로 이용해도 무방합니다.");
        adb.setCancelable(false);
        adb.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                manager.setWifiEnabled(false);
            }
        });

        AlertDialog dialog = adb.create();
        dialog.show();
    }

    /**
     * Treats a scan as stalled when "start" was written by startApp but no "end" has been written.
     * It then forces the message step to a finished state and records diagnostics.
     */
    private void checkFailure() {
        SharedPreferences pref = Cons.getSharedPreferences(this);

        long start = pref.getLong("start", -1);
        long difference = System.currentTimeMillis() - start;
        // This treats the scan as failed if it started more than 5 minutes ago, which is 5 * 60 *
        // 1000 = 300000 ms, and has not finished ("end" unset). A start of -1 or 0 means no scan
        // was recorded. It runs on every onResume.
        if (start > 0 && pref.getLong("end", -1) < 0 && difference > 5 * 60 * 1000) {

            // Marking messages done lets udpateUi show the launch button even though the scan
            // never reported completion.
            problem = true;
            messageDone = true;

            // Inserts a marker row into the message log, so the log table records that the earlier
            // messages could not be read.
            CallMsgLog cml = new CallMsgLog(0, "0", System.currentTimeMillis(),
                    "#mirino fail to retrive previous msg log");
            getContentResolver().insert(MessageUsageProvider.URI_MSG_LOG,
                    cml.getContentValuesForSMS());

            // The row counts of the three message tables are gathered into a diagnostic string
            // saved under "err_start_problem", together with "err" set to 1.
            long logCount = UsageUtil.getContentProviderCount(this,
                    MessageUsageProvider.URI_MSG_LOG);
            long dayCount = UsageUtil.getContentProviderCount(this,
                    MessageUsageProvider.URI_MSG_DAY);
            long monthCount = UsageUtil.getContentProviderCount(this,
                    MessageUsageProvider.URI_MSG_MONTH);
            String str = "log Count: " + logCount + " day count: " + dayCount
                    + " month count: " + monthCount + " time: "
                    + System.currentTimeMillis();

            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("err", 1);
            edit.putString("err_start_problem", str);
            // Writing "end" makes the "end" < 0 test fail on later resumes, so the failure path
            // runs at most once per recorded start.
            edit.putLong("end", System.currentTimeMillis());
            edit.commit();
            // Finishes the same way as a successful message scan: it unregisters the receiver,
            // starts the service and restores the plan.
            done(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // done nulls the receiver after unregistering it, so this check keeps it from being
        // unregistered a second time.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
    }

    /**
     * Back sends the user to the home screen instead of finishing, so the intro and its running
     * scan stay alive.
     */
    @Override
    public void onBackPressed() {
        // 뒤로 가기 시 홈 화면으로 이동합니다.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Resource ids for one intro page; a value of -1 means the page has no compound title icon or
     * no image.
     */
    public static class StartContent {
        StartContent(int titleResId, int compound, int imageResId,
                int contentResId) {
            this.titleResId = titleResId;
            this.imageResId = imageResId;
            this.contentResId = contentResId;
            this.compoundResId = compound;
        }

        int titleResId;
        int imageResId;
        int contentResId;
        int compoundResId;
    }

    public static class MyAdapter extends FragmentPagerAdapter {
        /**
         * Five pages; only the last has image -1, which is what StartFragment.isLastPage detects.
         */
        private static StartContent[] content = new StartContent[] {
                // 인트로 화면에 타이틀, 그림, 어플 소개를 담고 있습니다.
                new StartContent(R.string.start_title1, -1,
                        R.drawable.img_start_01, R.string.start_content1),
                new StartContent(R.string.start_title2,
                        R.drawable.img_start_often,
                        R.drawable.img_start_02, R.string.start_content2),
                new StartContent(R.string.start_title3,
                        R.drawable.img_start_bing,
                        R.drawable.img_start_03, R.string.start_content3),
                new StartContent(R.string.start_title4,
                        R.drawable.img_start_table,
                        R.drawable.img_start_04, R.string.start_content4),
                new StartContent(R.string.start_title5,
                        R.drawable.img_start_finish, -1, R.string.start_content5), };

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return content.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet,
            // so a new fragment is built from the page's StartContent.
            return StartFragment.newInstance(content[position]);
        }
    }

    public static class StartFragment extends Fragment {
        int mTitleResId;
        int mImageResId;
        int mContentResId;
        int mCompoundId;

        /**
         * The ids travel in the arguments bundle rather than fields, so they are restored when the
         * framework recreates the fragment.
         */
        static StartFragment newInstance(StartContent content) {
            StartFragment f = new StartFragment();

            Bundle args = new Bundle();
            args.putInt("title", content.titleResId);
            args.putInt("image", content.imageResId);
            args.putInt("content", content.contentResId);
            args.putInt("compound", content.compoundResId);

            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mTitleResId = getArguments().getInt("title");
            mImageResId = getArguments().getInt("image");
            mContentResId = getArguments().getInt("content");
            mCompoundId = getArguments().getInt("compound");
        }

        private boolean isLastPage() {
            // True only for the fifth entry, whose image id is -1.
            return mImageResId <= 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View v = inflater
                    .inflate(R.layout.fragment_intro, container, false);

            ((TextView) v.findViewById(R.id.title)).setText(mTitleResId);
            ((TextView) v.findViewById(R.id.content)).setText(mContentResId);

            Cons.log("Compouind " + mCompoundId);
            // Pages with a positive compound id get a 40 by 40 icon to the right of the title;
            // Rect(5, 0, 45, 40) sets those bounds with a 5 px left offset. The first page uses -1
            // and gets its drawables cleared.
            if (mCompoundId > 0) {
                Drawable right = getResources().getDrawable(mCompoundId);
                right.setBounds(new Rect(5, 0, 45, 40));
                ((TextView) v.findViewById(R.id.title)).setCompoundDrawables(
                        null, null, right, null);
            } else {
                ((TextView) v.findViewById(R.id.title)).setCompoundDrawables(
                        null, null, null, null);
            }

            // Ordinary pages just show their image. The last page instead shows the log container
            // and binds the static status views that udpateUi writes to.
            if (!isLastPage()) {
                ((ImageView) v.findViewById(R.id.image))
                        .setImageResource(mImageResId);
            } else {

                ((ImageView) v.findViewById(R.id.image))
                        .setVisibility(View.GONE);
                v.findViewById(R.id.log_container)
                        .setVisibility(View.VISIBLE);

                dataText = (TextView) v.findViewById(R.id.status_data);
                callText = (TextView) v.findViewById(R.id.status_call);
                progressMsg = (ProgressBar) v.findViewById(R.id.progress_msg);
                progressCall = (ProgressBar) v
                        .findViewById(R.id.progress_call);
                messageText = (TextView) v.findViewById(R.id.status_message);

                // title and content are assigned in the same block as the five views udpateUi
                // null-checks, so passing that check means these are set too.
                title = (TextView) v.findViewById(R.id.title);
                content = (TextView) v.findViewById(R.id.content);

                // Draws the current scan state at once, because broadcasts may have arrived before
                // this page existed.
                udpateUi(getActivity());
            }
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

    }

    public static void udpateUi(Context context) {
        // Returns without drawing until the last intro page has created its views.
        if (dataText == null || messageText == null || callText == null
                || progressMsg == null || progressCall == null) {
            return;
        } else {

            if (data > 0) {
                // 데이터 사용량을 검색한 결과를 표시 합니다.
                dataText.setText(context.getString(R.string.start_data_log,
                        data));
            } else {
                // 어플 초기 데이터 사용 시 검색 로그 표시 되기전에 나오는 메시지 입니다.
                dataText.setText(R.string.start_data_no_log);
            }
            // A finished call scan hides the call spinner and shows the message spinner; no other
            // branch makes the message spinner visible. A count of 0 before completion shows the
            // "no log" text, and any other count shows the retrieving text with that count.
            if (callLogDone) {
                // 통화 사용량을 검색한 결과를 표시 합니다.
                callText.setText(context.getString(R.string.pb_msg_call_done,
                        totalCallLog));

                progressCall.setVisibility(View.INVISIBLE);
                progressMsg.setVisibility(View.VISIBLE);

            } else if (totalCallLog == 0) {
                // 어플 초기 통화 사용시 검색 로그 표시 되기전에 나오는 메시지 입니다.
                callText.setText(R.string.start_call_no_log);
            } else {
                // 어플 초기 통화 사용시 검색 로그 표시 중 일때 입니다.
                callText.setText(context.getString(
                        R.string.pb_msg_call_log_retriving, totalCallLog));
                progressCall.setVisibility(View.VISIBLE);
            }
            // Same three states for messages. For example, totalMessageLog 120 with messageDone
            // false shows the retrieving text with 120.
            if (messageDone) {
                // 메세지 사용량을 검색한 결과를 표시 합니다.
                messageText.setText(context.getString(R.string.pb_msg_msg_done,
                        totalMessageLog));
                progressMsg.setVisibility(View.INVISIBLE);
            } else if (totalMessageLog == 0) {
                // 어플 초기 메세지 사용시 검색 로그 표시 되기전에 나오는 메시지 입니다.
                messageText.setText(R.string.start_msg_no_log);
            } else {
                // 어플 초기 메세지 사용시 검색 로그 표시 중 일때 입니다.
                messageText
                        .setText(context.getString(
                                R.string.pb_msg_msg_log_retriving,
                                totalMessageLog));
            }
            // On the last page the intro text is hidden, and the button becomes the launch button
            // only once messages are done; until then it is invisible so the user cannot leave
            // early.
            if ((mPager.getAdapter().getCount() - 1) == mPager
                    .getCurrentItem()) {
                // 마지막 페이지에서는 소개 내용을 숨기고, 메세지 검색이 완료되면 시작 버튼을 표시합니다.

                content.setVisibility(View.GONE);
                if (messageDone) {
                    nextButton.setText(R.string.launch_mirino_usage);
                    nextButton.setVisibility(View.VISIBLE);

                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                }

            }
            if (messageDone) {
                // 어플 초기 메세지 검색이 완료 후 표시되는 메시지 입니다.
                title.setText(R.string.start_title5_after);
            }
            // Checked last, so the failure text overrides whatever message text was set above.
            if (problem) {
                messageText.setText(R.string.title_default_rule_failed_to_get);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // 선택된 페이지에 해당하는 라디오 버튼을 활성화 합니다.
        nextButton.setEnabled(true);
        nextButton.setText(R.string.next);

        RadioGroup rg = (RadioGroup) findViewById(R.id.radio_group);
        // Assumes the radio group has a child for each page index, with children in page order.
        RadioButton dot = (RadioButton) rg.getChildAt(index);
        dot.setChecked(true);
        udpateUi(this);

        // The last page hides the previous button. It also installs a touch listener that consumes
        // every event, blocking swipes; the listener is never removed, so the pager stays locked.
        // On page 0 the button is made INVISIBLE rather than GONE, so it keeps its layout space.
        if ((mPager.getAdapter().getCount() - 1) == index) {
            previousButton.setVisibility(View.GONE);
            mPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else if (index == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing "total" reads as -1 and a missing "done" as false, so a broadcast without
            // those extras leaves the counters unchanged.
            int total = intent.getIntExtra("total", -1);
            boolean checkFinished = intent.getBooleanExtra("done", false);
            Cons.log("BroadCast " + intent.getAction() + " " + total
                    + " checkFinished " + checkFinished);

            // An action is matched by substring, so the same intent could in principle trigger
            // more than one branch.
            if (intent.getAction().contains("dataupdate")) {
                udpateUi(context);
            }

            if (intent.getAction().contains("callupdate")) {
                if (total > -1) {
                    totalCallLog = total;
                }

                // A total of 0 also counts as finished. For example, total 0 with done false sets
                // callLogDone, and the done text shows 0.
                if (checkFinished) {
                    callLogDone = true;
                } else if (total == 0) {
                    callLogDone = true;
                }
                Cons.log("BroadCast " + callLogDone);
                udpateUi(context);
            }

            if (intent.getAction().contains("msgupdate")) {
                if (total > -1) {
                    totalMessageLog = total;
                }

                // Besides finishing the UI, this writes "end" so checkFailure will not treat the
                // scan as stalled, and then calls done.
                if (checkFinished || total == 0) {
                    messageDone = true;

                    SharedPreferences pref = Cons
                            .getSharedPreferences(StartActivity.this);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putLong("end", System.currentTimeMillis());
                    edit.commit();

                    // done unregisters this receiver while it is still handling the broadcast; the
                    // udpateUi call below still runs.
                    done(context);
                }

                udpateUi(context);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds a single menu item with id 1; onOptionsItemSelected does not check the id and
        // always sends the log.
        MenuItem item = menu.add(0, 1, 0, R.string.action_menu_send_log);
        item.setIcon(android.R.drawable.ic_menu_send);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.send(this);
        return true;
    }

    private void startApp(final Activity activity) {

        SharedPreferences pref = Cons.getSharedPreferences(activity);

        // A scan already started in this process is not repeated; jumping to the last page fires
        // onPageSelected, which locks swiping there.
        if (thread != null) {
            mPager.setCurrentItem(mPager.getAdapter().getCount() - 1);
        } else {

            SharedPreferences.Editor edit = pref.edit();
            // The start time is what checkFailure measures against to detect a stalled scan.
            edit.putLong("start", System.currentTimeMillis());
            edit.commit();

            // 작업 중임을 알리는 노티피케이션을 표시합니다.
            NotificationService.showWorkingNotification(activity);

            // 백그라운드 스레드에서 이전에 저장해 놓았던 사용량을 지우고 새로 읽어오도록 합니다.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // All ten tables are cleared in one try, so an exception skips the remaining
                    // deletes, but the rescan below still runs.
                    try {
                        getContentResolver().delete(
                                CallUsageProvider.URI_CALL_DAY, null, null);
                        getContentResolver().delete(
                                CallUsageProvider.URI_CALL_MONTH, null,
                                null);
                        getContentResolver().delete(
                                CallUsageProvider.URI_CALL_LOG, null, null);
                        getContentResolver().delete(
                                MessageUsageProvider.URI_MSG_DAY, null, null);
                        getContentResolver().delete(
                                MessageUsageProvider.URI_MSG_LOG, null,
                                null);
                        getContentResolver().delete(
                                MessageUsageProvider.URI_MSG_MONTH, null,
                                null);
                        getContentResolver().delete(
                                DataUsageProvider.URI_DATA_DAY, null, null);
                        getContentResolver().delete(
                                DataUsageProvider.URI_DATA_HOUR, null, null);
                        getContentResolver().delete(
                                DataUsageProvider.URI_DATA_LAST, null, null);
                        getContentResolver().delete(
                                DataUsageProvider.URI_DATA_MONTH, null,
                                null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 초기화 모드로 DataUpdateReceiver를 직접 호출합니다.
                    Cons.log(this, "startapp");
                    // The receiver's onReceive is called directly on this background thread with
                    // an action-less intent carrying "init" true, rather than through a broadcast.
                    DataUpdateReceiver rec = new DataUpdateReceiver();
                    Intent intent = new Intent();
                    intent.putExtra("init", true);
                    rec.onReceive(activity, intent);

                }

            });
            thread.start();
        }
    }

    /**
     * 데이터 사용 로그를 다 읽어왔을 경우 이루어 져야할 작업들을 정의 하고 있습니다.
     */

    private void done(Context context) {

        /* 사용량을 검색하고 결과 데이터를 표현하는 데 필요한 데이터 리시버를 해제 합니다. */

        try {
            // Any exception from unregistering is caught, so a receiver that is already
            // unregistered or null does not stop the rest of done.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulling the field tells onDestroy not to unregister again.
        this.receiver = null;

        // PhoneUsageService를 시작합니다.

        startService(new Intent(this, PhoneUsageService.class));

        // 저장된 요금제 정보를 복원합니다.

        SharedPreferences dataPref = getSharedPreferences("data", 0);
        // -1 for plan or carrier means nothing was saved, and a new plan is then required;
        // resetDate falls back to 1.
        int plan = dataPref.getInt("system_plan", -1);
        int carrier = dataPref.getInt("system_carrier", -1);
        long resetDate = dataPref
                .getLong("system_reset", 1);

        needNewPlan = true;
        if (plan != -1 && carrier != -1) {
            // needNewPlan stays true unless restorePlan finds an adapter for the saved carrier and
            // plan.
            needNewPlan = !restorePlan(StartActivity.this, carrier, plan,
                    resetDate);

            Pref.save(context, "pref_point_total_value", 0);
            SharedPreferences dataLog = getSharedPreferences("datalog", 0);

            long monthRx = dataLog.getLong("data_month_rx", 0);
            long monthTx = dataLog.getLong("data_month_tx", 0);

            // Bytes are converted to whole megabytes with integer division. For example, 3,145,728
            // rx plus 1,048,576 tx is 4,194,304 bytes, which gives 4. Anything under 1 MB becomes
            // 0, and udpateUi then shows the "no log" text.
            data = (int) (((monthRx + monthTx) / 1024 / 1024));

            if (dataText != null) {
                dataText.setText(context.getString(R.string.start_data_log,
                        data));
            }

            // Stores the megabyte figure as this month's data usage row.
            UsageUtil.updateDataUsage(this, DataUsageProvider.URI_DATA_MONTH,
                    DateUtil.getTime(this, Calendar.getInstance(), 2), data);

        }
        // The data-updated broadcast is sent only when a saved plan was restored.
        if (!needNewPlan)
            sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));
    }

    /**
     * Maps the saved carrier and plan codes to a plan adapter, passing the numbers through as
     * written. If the combination has no case, ap stays null, nothing is installed, and the method
     * returns false.
     */
    private boolean restorePlan(FragmentActivity activity, int carrier,
            int plan, long resetDate) {

        GeneticPlanAdapter ap = null;
        Pref.save(activity, "pref_point_total_value", 0);

        switch (carrier) {

        // Carrier 1 selects the SKT_* adapters; plan codes 12 to 21 have no case.
        case 1:

            switch (plan) {
            case 1:
                ap = new SKT_ALLINONE(34);
                break;

            case 2:
                ap = new SKT_ALLINONE(44);
                break;

            case 3:
                ap = new SKT_ALLINONE(54);
                break;

            case 4:
                ap = new SKT_ALLINONE(64);
                break;

            case 5:
                ap = new SKT_ALLINONE(79);
                break;

            case 6:
                ap = new SKT_ALLINONE(94);
                break;

            case 22:
                ap = new SKT_ALLINONE_COUPLE(44);
                break;

            case 23:
                ap = new SKT_ALLINONE_COUPLE(54);
                break;

            case 24:
                ap = new SKT_ALLINONE_COUPLE(64);
                break;

            case 25:
                ap = new SKT_ALLINONE_COUPLE(79);
                break;

            case 26:
                ap = new SKT_ALLINONE_COUPLE(94);
                break;

            case 32:
                ap = new SKT_TABLET(29);
                break;

            case 33:
                ap = new SKT_TABLET(45);
                break;

            case 7:
                ap = new SKT_FREE_VOICE(44);
                break;

            case 8:
                ap = new SKT_FREE_VOICE(54);
                break;

            case 9:
                ap = new SKT_FREE_VOICE(64);
                break;

            case 10:
                ap = new SKT_FREE_VOICE(79);
                break;

            case 11:
                ap = new SKT_FREE_VOICE(94);
                break;

            case 27:
                ap = new SKT_ALLINONE_TING(34);
                break;

            case 28:
                ap = new SKT_ALLINONE_TING(44);
                break;

            case 29:
                ap = new SKT_ALLINONE_TING(19);
                break;

            case 30:
                ap = new SKT_ALLINONE_TING(24);
                break;

            case 31:
                ap = new SKT_ALLINONE_TING(29);
                break;

            }

            break;

        // Carrier 2 selects KT_I or KT_ITEEN; plan 3 has no case. Only this carrier's adapter gets
        // the reset date, passed through init as a string under "resetDate".
        case 2:
            switch (plan) {

            case 1:
                ap = new KT_I(6);
                break;

            case 2:
                ap = new KT_I(0);
                break;

            case 4:
                ap = new KT_I(1);
                break;

            case 5:
                ap = new KT_I(2);
                break;

            case 6:
                ap = new KT_I(3);
                break;

            case 7:
                ap = new KT_I(5);
                break;

            case 9:
                ap = new KT_I(4);
                break;

            case 8:
                ap = new KT_ITEEN();
                break;

            }
            if (ap != null) {
                Hashtable<String, String> series = new Hashtable<String, String>();
                series.put("resetDate", String.valueOf(resetDate));
                ap.init(series);
            }
            break;

        // Carrier 3 selects the LGU_* adapters; plan 7 has no case.
        case 3:

            switch (plan) {

            case 1:
                ap = new LGU_SMART(34);
                break;

            case 2:
                ap = new LGU_SMART(44);
                break;

            case 3:
                ap = new LGU_SMART(54);
                break;

            case 4:
                ap = new LGU_SMART(64);
                break;

            case 5:
                ap = new LGU_SMART(74);
                break;

            case 6:
                ap = new LGU_SMART(94);
                break;

            case 8:
                ap = new LGU_PAD(2);
                break;

            case 9:
                ap = new LGU_PAD(4);
                break;

            case 10:
                ap = new LGU_SMART_CGV(54);
                break;

            case 11:
                ap = new LGU_SMART_CGV(64);
                break;

            case 12:
                ap = new LGU_SMART_CGV(74);
                break;

            case 13:
                ap = new LGU_SMART_CGV(94);
                break;

            }
            break;

        }

        boolean planUpdate = false;
        // On a match, the adapter's settings are saved and it is installed. A CallUsageException
        // row is inserted with the values below, and a notification is then built from the current
        // month's data, call and message usage.
        if (ap != null) {

            ap.saveSetting(activity);
            PlanAdapter.setNewAdapter(activity, ap);
            CallUsageException news = new CallUsageException();
            news.date = System.currentTimeMillis();
            news.number = "114";
            news.discountRate = 100;
            news.discountMax = 0;
            news.type = 1;
            news.insert(activity);

            // Runs after setNewAdapter, so that adapter's cached notification state is cleared
            // before the new notification is built.
            PlanAdapter.getAdapter(this).clearNotificationCache();
            final UsageManager usageManager = UsageManager
                    .getInstance(activity);
            UsageManager.Usage dataUsage = usageManager.getDataMonthUsage(null);
            UsageManager.Usage callUsage = usageManager.getCallMonthUsage(null);
            UsageManager.Usage msgUsage = usageManager.getMessageMonthUsage(null);

            Notification noti = PlanAdapter.getAdapter(this).getNotification(
                    this, dataUsage, callUsage, msgUsage);
            NotificationService.showNotification(this, noti);

            // Returning true tells done that no new plan setup is needed.
            planUpdate = true;

        }

        return planUpdate;
    }

}
