/*
 * Builds and posts the app's status-bar notifications: a setup or working notice, the ongoing
 * usage notification with up to four rows of usage bars, warnings at 30, 60 and 90 percent of a
 * plan limit, a throttled promotional notice and an update notice. The usage path runs through
 * getNotification, which loads monthly Usage values from UsageManager. getNotificationContent then
 * turns a ticker-content string (one letter per row) and a ticker-type string (one digit per row)
 * into NotificationItem rows, which getIconFromState and updateGraph render. Warning, promo and
 * update decisions depend on Pref keys that earlier calls saved. The promo and update paths post
 * from threads they start themselves.
 */
package kr.mirino.phoneusage.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.facebook.login.R;
import com.telredex.app.pts.network.ServerList;
import com.igaworks.adbrix.IgawAdbrix;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.MirinoWidgetDrawer;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.UsageManager.Usage;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.StartActivity;
import kr.mirino.phoneusage.datastore.util.ImageManager3;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.KT_AL_SMART;
import kr.mirino.phoneusage.planadapter.KT_ITEEN;
import kr.mirino.phoneusage.planadapter.KT_LTE_AL;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * Holds only static members and no instance state, so every method takes the Context it needs.
 * Shared state lives in Pref and in DataUpdateReceiver's static arrays.
 */
public class NotificationService {

    public static final int HIDE = -1;

    /**
     * Row codes: each char is one letter of the ticker-content string that getNotificationContent
     * reads per row. NOTIFICATION_TOL and NOTIFICATION_TING share 't', so a 't' always takes the
     * TING branch in the switches below.
     */
    public static final char NOTIFICATION_TOL = 't';
    public static final char NOTIFICATION_DATA = 'd';
    public static final char NOTIFICATION_CALL = 'c';
    public static final char NOTIFICATION_MSG = 'm';
    public static final char NOTIFICATION_TING = 't';
    public static final char NOTIFICATION_RING = 'r';
    public static final char NOTIFICATION_WON = 'n';
    public static final char NOTIFICATION_WING = 'i';
    public static final char NOTIFICATION_AL = 'a';
    public static final char NOTIFICATION_WIBRO = 'w';

	/**
	 * 'u' selects the MatChum month usage in getNotificationContent and shows the same unit text
	 * as NOTIFICATION_WON.
	 */
	public static final char NOTIFICATION_MATCHUM_WON = 'u';
    /**
     * Theme 6 picks the notification_old layout, which getNotification fills as fixed text fields
     * for month data, today's data, call and message instead of bar rows.
     */
    public static final int NOTIFICATION_THEME_OLD = 6;
    /**
     * 알림바에 '남은용량'으로 표시함.
     */
    public static final int NOTIFICATION_TYPE_LEFT = 1;
    /**
     * 알림바에 '사용용량'으로 표시함.
     */
    public static final int NOTIFICATION_TYPE_USED = 0;

    /**
     * 알림바에 '사용용량(%)'으로 표시함.
     */
    public static final int NOTIFICATION_TYPE_USED_PERCENT = 2;

    /**
     * 알림바에 '남은용량(%)'으로 표시함.
     */
    public static final int NOTIFICATION_TYPE_LEFT_PERCENT = 3;

    /**
     * Themes 0 to 5 each map to their own layout in getNotificationTheme, and all of them take the
     * bar-row path in getNotification.
     */
    public static final int NOTIFICATION_THEME_BLACK = 0;

    public static final int NOTIFICATION_THEME_BLACK_80 = 1;

    public static final int NOTIFICATION_THEME_BLACK_60 = 2;

    public static final int NOTIFICATION_THEME_WHITE = 3;

    public static final int NOTIFICATION_THEME_WHITE_80 = 4;

    public static final int NOTIFICATION_THEME_WHITE_60 = 5;
    /**
     * 알림바에 탭하는 초기화면 띄운다.
     * 
     * @param context 어플리케이션 컨텍스트.
     */
    public static void showSetupNotification(Context context) {
	CharSequence contentTitle = context.getString(R.string.setup_notice_title);
	CharSequence contentText = context.getString(R.string.setup_notice_text);

	// Tapping opens StartActivity. Request code 0 with flags 0 means an existing matching
	// PendingIntent is reused rather than replaced.
	Intent notificationIntent = new Intent(context, StartActivity.class);

	PendingIntent contentIntent =
		PendingIntent.getActivity(context, 0, notificationIntent, 0);

	Notification noti = new Notification.Builder(context).setContentTitle(contentTitle)
		.setContentText(contentText).setSmallIcon(R.drawable.noti_icon)
		.setContentIntent(contentIntent).build();
	// Assigned after build(), so it replaces whatever flags the builder set. FLAG_ONGOING_EVENT
	// keeps the user from swiping the notice away.
	noti.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_HIGH_PRIORITY;

	// Posts under the single id that showNotification uses, so this replaces a working notice that
	// is already showing.
	showNotification(context, noti);
    }

    /**
     * Same steps as showSetupNotification with the working texts. Both post under one id, so
     * whichever runs last is the one shown.
     */
    public static void showWorkingNotification(Context context) {
	CharSequence contentTitle = context.getString(R.string.working_notice_title);
	CharSequence contentText = context.getString(R.string.working_notice_text);

	Intent notificationIntent = new Intent(context, StartActivity.class);

	PendingIntent contentIntent =
		PendingIntent.getActivity(context, 0, notificationIntent, 0);

	Notification noti = new Notification.Builder(context).setContentTitle(contentTitle)
		.setContentText(contentText).setSmallIcon(R.drawable.noti_icon)
		.setContentIntent(contentIntent).build();

	noti.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_HIGH_PRIORITY;

	showNotification(context, noti);
    }

    /**
     * Every notification passed here lands on id 1234, so only one of them is visible at a time,
     * and cancelNotification removes it.
     */
    public static void showNotification(Context context, Notification noti) {
	NotificationManager nm =
		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	final int NOTIFICATION_SETUP_ID = 1234;
	nm.notify(NOTIFICATION_SETUP_ID, noti);
    }

    /**
     * Must use the same id as showNotification, or the ongoing notice posted there could not be
     * removed.
     */
    public static void cancelNotification(Context context) {
	NotificationManager nm =
		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	final int NOTIFICATION_SETUP_ID = 1234;
	nm.cancel(NOTIFICATION_SETUP_ID);
    }

    /**
     * Shared tap target for the usage notification. The action string makes this intent differ
     * from plain launches of the same activity, so the system keeps its PendingIntent separate
     * from theirs. FLAG_ACTIVITY_NEW_TASK allows the start from outside an activity.
     */
    public static PendingIntent getPendingIntent(Context context) {
	Intent intent = new Intent(context, FragmentSupportActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.setAction("notification");
	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	return pendingIntent;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showLimitAlertNotification(Context context) {
	NotificationManager nm =
		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	PendingIntent intent =
		PendingIntent.getActivity(context, 0, new Intent(context,
			FragmentSupportActivity.class), 0);
	// A separate id from the 1234 used by showNotification, so this alert does not replace the
	// setup or working notice.
	final int NOTIFICATION_LIMIT_ALERT_ID = 2345;

	String title = "mirino - Data Usage " + 2;
	String text = "Mobile Usage: data " + 28 + " MB / " + 100 + "MB  " + 28 + "% used";

	Notification noti =
		new Notification.Builder(context).setContentTitle(title).setContentText(text)
			.setSmallIcon(android.R.drawable.ic_input_add).setContentIntent(intent)
			.build();
	nm.notify(NOTIFICATION_LIMIT_ALERT_ID, noti);
    }

    /**
     * Maps a used fraction in 0..1 to level 0, 1 or 2, the levels whose bars the switches in
     * updateGraph handle. The bounds are exclusive: 0.81 gives 2, 0.8 gives 1, 0.41 gives 1 and
     * 0.4 gives 0.
     */
    public static int getStateFromPercent(float percent) {
	return (percent > 0.8F) ? 2 : (percent > 0.4F) ? 1 : 0;
    }

    /**
     * Takes an int but is called with row chars, which widen to their code values, so the char
     * cases match. Any unknown code returns an empty string.
     */
    public static String getUnitString(Context context, int state) {
	String result = "";
	switch (state) {
	case NOTIFICATION_DATA:
	    result = context.getString(R.string.data);
	    break;
	case NOTIFICATION_CALL:
	    result = context.getString(R.string.call);
	    break;
	case NOTIFICATION_MSG:
	    result = context.getString(R.string.message);
	    break;
	case NOTIFICATION_TING:
	    // The plan-currency units are literal Korean text, not resources, so they stay the same in
	    // every locale. checkWarningData strips these same literals before parsing numbers, so a
	    // change here needs a matching change there.
	    result = "팅";
	    break;
	case NOTIFICATION_RING:
	    result = "링";
	    break;
	case NOTIFICATION_WON:
	    result = "원";
	    break;
	case NOTIFICATION_WING:
	    result = "윙";
	    break;
	case NOTIFICATION_MATCHUM_WON:
	    result = "원";
	    break;
	case NOTIFICATION_AL:
	    result = "알";
	    break;
	case NOTIFICATION_WIBRO:
	    result = context.getString(R.string.data_wimax);
	    break;
	}
	return result;
    }

    /**
     * Label for a ticker-type digit, where the two percent types append " % ". Any other value
     * gives an empty string.
     */
    public static String getTicker(Context context, int type) {
	String tickerContent = "";
	switch (type) {
	case NotificationService.NOTIFICATION_TYPE_USED:
	    tickerContent = context.getString(R.string.used);
	    break;
	case NotificationService.NOTIFICATION_TYPE_LEFT:
	    tickerContent = context.getString(R.string.left);
	    break;
	case NotificationService.NOTIFICATION_TYPE_USED_PERCENT:
	    tickerContent = context.getString(R.string.used) + " % ";
	    break;
	case NotificationService.NOTIFICATION_TYPE_LEFT_PERCENT:
	    tickerContent = context.getString(R.string.left) + " % ";
	    break;
	}
	return tickerContent;
    }

    /**
     * Builds a drawable name from the row states and returns its resource id. Each counted row
     * adds state+1 as one digit, so states 0, 2 and -1 give key "13" and name "state_13". Rows 1
     * to 3 are skipped when null or at -1, but row 0 always counts and adds "0" at state -1.
     * getIdentifier returns 0 when no drawable has that name.
     */
    public static int getIconFromState(Context context, NotificationItem[] state) {

	// A null first row leaves the key empty, yet the later rows still append their digits.
	String key =
		(state[0] == null) ? "" : String.valueOf(state[0].state + 1);
	if (state.length > 1) {
	    if (state[1] != null && state[1].state > -1)
		key += String.valueOf(state[1].state + 1);
	}
	if (state.length > 2) {
	    if (state[2] != null && state[2].state > -1)
		key += String.valueOf(state[2].state + 1);
	}
	if (state.length > 3) {
	    if (state[3] != null && state[3].state > -1)
		key += String.valueOf(state[3].state + 1);
	}
	int id = context.getResources().getIdentifier("state_" + key, "drawable", context.getPackageName());
	return id;
    }

    /**
     * Fills the four layout rows from item[0..3]. Each present row becomes visible, gets its title
     * and value, and shows exactly one of its low, mid or high bars for states 0, 1 or 2. State -1
     * hides the bar group but keeps the text. A state outside -1..2 leaves the bar views as they
     * were.
     */
    public static void updateGraph(Context context, Notification noti, NotificationItem[] item) {

	if (item.length > 0 && item[0] != null) {
	    noti.contentView.setViewVisibility(R.id.noti_row0_bars, View.VISIBLE);
	    noti.contentView.setViewVisibility(R.id.noti_row0, View.VISIBLE);
	    noti.contentView.setTextViewText(R.id.noti_row0_title, item[0].title);
	    noti.contentView.setTextViewText(R.id.noti_row0_value, item[0].value);
	    switch (item[0].state) {
	    case -1:
		noti.contentView.setViewVisibility(R.id.noti_row0_bars, View.GONE);
		break;
	    case 0:
		noti.contentView.setViewVisibility(R.id.noti_row0_low, View.VISIBLE);
		noti.contentView.setViewVisibility(R.id.noti_row0_mid, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row0_high, View.GONE);
		// The bar max is 100, so percent100 is read on a 0..100 scale.
		noti.contentView.setProgressBar(R.id.noti_row0_low_bar, 100, item[0].percent100, false);
		break;
	    case 1:
		noti.contentView.setViewVisibility(R.id.noti_row0_low, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row0_mid, View.VISIBLE);
		noti.contentView.setViewVisibility(R.id.noti_row0_high, View.GONE);
		noti.contentView.setProgressBar(R.id.noti_row0_mid_bar, 100, item[0].percent100, false);
		break;
	    case 2:
		noti.contentView.setViewVisibility(R.id.noti_row0_low, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row0_mid, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row0_high, View.VISIBLE);
		noti.contentView.setProgressBar( R.id.noti_row0_high_bar, 100, item[0].percent100, false );
		break;
	    }
	} else {
	    // An absent row hides itself and every later row. A later present row's block runs after
	    // this one and shows itself again, so in the end each row's visibility follows only its
	    // own item.
	    noti.contentView.setViewVisibility(R.id.noti_row0_bars, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row1_bars, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row2_bars, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row3_bars, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row0, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row1, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row2, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row3, View.GONE);
	}

	if (item.length > 1 && item[1] != null) {
	    noti.contentView.setViewVisibility(R.id.noti_row1_bars, View.VISIBLE);
	    noti.contentView.setViewVisibility(R.id.noti_row1, View.VISIBLE);
	    noti.contentView.setTextViewText(R.id.noti_row1_title, item[1].title);
	    noti.contentView.setTextViewText(R.id.noti_row1_value, item[1].value);
	    switch (item[1].state) {
	    case -1:
		noti.contentView.setViewVisibility(R.id.noti_row1_bars, View.GONE);
		break;
	    case 0:
		noti.contentView.setViewVisibility(R.id.noti_row1_low, View.VISIBLE);
		noti.contentView.setViewVisibility(R.id.noti_row1_mid, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row1_high, View.GONE);
		noti.contentView.setProgressBar(R.id.noti_row1_low_bar, 100, item[1].percent100, false);
		break;
	    case 1:
		noti.contentView.setViewVisibility(R.id.noti_row1_low, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row1_mid, View.VISIBLE);
		noti.contentView.setViewVisibility(R.id.noti_row1_high, View.GONE);
		noti.contentView.setProgressBar(R.id.noti_row1_mid_bar, 100, item[1].percent100, false);
		break;
	    case 2:
		noti.contentView.setViewVisibility(R.id.noti_row1_low, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row1_mid, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row1_high, View.VISIBLE);
		noti.contentView.setProgressBar(R.id.noti_row1_high_bar, 100, item[1].percent100, false);
		break;
	    }
	} else {
	    noti.contentView.setViewVisibility(R.id.noti_row1_bars, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row2_bars, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row3_bars, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row1, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row2, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row3, View.GONE);
	}

	if (item.length > 2 && item[2] != null) {
	    noti.contentView.setViewVisibility(R.id.noti_row2_bars, View.VISIBLE);
	    noti.contentView.setViewVisibility(R.id.noti_row2, View.VISIBLE);
	    noti.contentView.setTextViewText(R.id.noti_row2_title, item[2].title);
	    noti.contentView.setTextViewText(R.id.noti_row2_value, item[2].value);
	    switch (item[2].state) {
	    case -1:
		noti.contentView.setViewVisibility(R.id.noti_row2_bars, View.GONE);
		break;
	    case 0:
		noti.contentView.setViewVisibility(R.id.noti_row2_low, View.VISIBLE);
		noti.contentView.setViewVisibility(R.id.noti_row2_mid, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row2_high, View.GONE);
		noti.contentView.setProgressBar(R.id.noti_row2_low_bar, 100, item[2].percent100, false);
		break;
	    case 1:
		noti.contentView.setViewVisibility(R.id.noti_row2_low, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row2_mid, View.VISIBLE);
		noti.contentView.setViewVisibility(R.id.noti_row2_high, View.GONE);
		noti.contentView.setProgressBar(R.id.noti_row2_mid_bar, 100, item[2].percent100, false);
		break;
	    case 2:
		noti.contentView.setViewVisibility(R.id.noti_row2_low, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row2_mid, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row2_high, View.VISIBLE);
		noti.contentView.setProgressBar(R.id.noti_row2_high_bar, 100, item[2].percent100, false);
		break;
	    }
	} else {
	    noti.contentView.setViewVisibility(R.id.noti_row2_bars, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row3_bars, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row2, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row3, View.GONE);
	}

	if (item.length > 3 && item[3] != null) {
	    noti.contentView.setViewVisibility(R.id.noti_row3_bars, View.VISIBLE);
	    noti.contentView.setViewVisibility(R.id.noti_row3, View.VISIBLE);
	    noti.contentView.setTextViewText(R.id.noti_row3_title, item[3].title);
	    noti.contentView.setTextViewText(R.id.noti_row3_value, item[3].value);
	    switch (item[3].state) {
	    case -1:
		noti.contentView.setViewVisibility(R.id.noti_row3_bars, View.GONE);
		break;
	    case 0:
		noti.contentView.setViewVisibility(R.id.noti_row3_low, View.VISIBLE);
		noti.contentView.setViewVisibility(R.id.noti_row3_mid, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row3_high, View.GONE);
		noti.contentView.setProgressBar(R.id.noti_row3_low_bar, 100, item[3].percent100, false);
		break;
	    case 1:
		noti.contentView.setViewVisibility(R.id.noti_row3_low, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row3_mid, View.VISIBLE);
		noti.contentView.setViewVisibility(R.id.noti_row3_high, View.GONE);
		noti.contentView.setProgressBar(R.id.noti_row3_mid_bar, 100, item[3].percent100, false);
		break;
	    case 2:
		noti.contentView.setViewVisibility(R.id.noti_row3_low, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row3_mid, View.GONE);
		noti.contentView.setViewVisibility(R.id.noti_row3_high, View.VISIBLE);
		noti.contentView.setProgressBar(R.id.noti_row3_high_bar, 100, item[3].percent100, false);
		break;
	    }
	} else {
	    noti.contentView.setViewVisibility(R.id.noti_row3_bars, View.GONE);
	    noti.contentView.setViewVisibility(R.id.noti_row3, View.GONE);
	}
    }

    /**
     * Convenience overload. It reads this month's data, call and message usage, passing the newest
     * update stored in DataUpdateReceiver when that array is set and null otherwise, then
     * delegates to the Usage overload.
     */
    public static Notification getNotification(Context context, int mNotificationTheme,
	    String mTickerContent, String mTickerContentType, boolean mNotificationIconHide,
        boolean loadFromWidget) {
    	
    	Cons.log("LEAK", "getNotification");

	UsageManager usageManager = UsageManager.getInstance(context);

	Usage dataUsage = usageManager.getDataMonthUsage( DataUpdateReceiver.lastDataUpdated==null? null: DataUpdateReceiver.lastDataUpdated[0]);
	Usage callUsage = usageManager.getCallMonthUsage( DataUpdateReceiver.lastCallUpdated==null? null: DataUpdateReceiver.lastCallUpdated[0]);
	Usage msgUsage = usageManager.getMessageMonthUsage( DataUpdateReceiver.lastMsgUpdated==null? null: DataUpdateReceiver.lastMsgUpdated[0]);

        Notification noti = getNotification(context, dataUsage, callUsage, msgUsage, mNotificationTheme, mTickerContent, mTickerContentType, mNotificationIconHide, loadFromWidget);
        return noti;
    }

    /**
     * Builds the ongoing usage notification. With loadFromWidget the theme layout is always used.
     * Otherwise a view from MirinoWidgetDrawer wins when it returns one. In that case the items are
     * computed only to choose the status-bar icon, and the method returns early.
     */
    public static Notification getNotification(Context context, Usage dataUsage, Usage callUsage, Usage msgUsage,
				       int mNotificationTheme,
				       String mTickerContent, String mTickerContentType, Boolean mNotificationIconHide,
				       boolean loadFromWidget)
    {

        Notification noti;
	// Uses the plain Notification constructor, so contentView, contentIntent and icon can be
	// assigned directly below. The when time is set 500 ms ahead of the current time.
	noti = new Notification(R.drawable.noti_icon, context.getString(R.string.notification_ticker), System.currentTimeMillis() + 500);
            // Ongoing, so it cannot be swiped away. FLAG_ONLY_ALERT_ONCE stops reposts of this
            // notification from alerting again while it is still shown.
            noti.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE
                    | Notification.FLAG_HIGH_PRIORITY;

            // widget
            if (loadFromWidget) {
                noti.contentView = new RemoteViews(context.getPackageName(), getNotificationTheme(mNotificationTheme));
                noti.contentIntent = getPendingIntent(context);
            } else {
                // MirinoWidgetDrawer may supply a custom view for the ticker settings. A null
                // result falls back to the theme layout below.
                RemoteViews rv = MirinoWidgetDrawer.getNotificationRemoteView(context, mTickerContent, mTickerContentType);
                if (rv != null) {
                    noti.contentView = rv;
                    noti.contentIntent = getPendingIntent(context);
                    // updateGraph is not called on this path, so the custom view gets no row text
                    // or bars from this method.
                    NotificationItem[] notiItems = new NotificationItem[4];
                    getNotificationContent(context, dataUsage, callUsage, msgUsage, mTickerContent, mTickerContentType, notiItems);
                    noti.icon = mNotificationIconHide.booleanValue() ? R.drawable.noti_icon_hidden
                            : getIconFromState(context, notiItems);
                    return noti;
                } else {
                    noti.contentView = new RemoteViews(context.getPackageName(), getNotificationTheme(mNotificationTheme));
                }
            }

            // Set on both theme-layout paths, including the one above that already assigned it.
            noti.contentIntent = getPendingIntent(context);

            // Four slots, one for each row that updateGraph fills. getNotificationContent writes
            // at most this many.
            NotificationItem[] notiItems = new NotificationItem[4];
            switch (mNotificationTheme) {
		case NOTIFICATION_THEME_OLD:

		    // The old theme ignores the user's ticker settings. "dcm" with "000" puts data, call
		    // and message, each with type 0, into slots 0, 1 and 2, and the text fields below read
		    // those slots by index.
		    getNotificationContent(context, dataUsage, callUsage, msgUsage, "dcm", "000", notiItems);


        UsageManager usageManager = UsageManager.getInstance(context);

		    noti.icon = mNotificationIconHide.booleanValue() ? R.drawable.noti_icon_hidden
			    : getIconFromState(context, notiItems);

        // get DATA SINGLE DAY USAGE (current plan)
        NotificationItem data_day = new NotificationItem(context, getUnitString(context, NOTIFICATION_DATA), 0, usageManager.getDataDayUsage(null));
		    
		    // Spaces are stripped from both data values. Today's value and the call and message
		    // values get a leading space.
		    noti.contentView.setTextViewText(R.id.noti_old_month, notiItems[0].value.replace(" ", ""));
		    noti.contentView.setTextViewText(R.id.noti_old_today, " "+data_day.value.replace(" ", ""));
		    noti.contentView.setTextViewText(R.id.noti_old_call, " "+notiItems[1].value);
		    noti.contentView.setTextViewText(R.id.noti_old_msg, " "+notiItems[2].value);
		    
		    // Shows the build time in the device's chosen 12-hour or 24-hour format.
		    final Date now = Calendar.getInstance().getTime();
		    final String dateString = DateFormat.getTimeFormat(context).format(now);
		    noti.contentView.setTextViewText(R.id.time, dateString);
		    break;
		    
                case NOTIFICATION_THEME_BLACK:
                case NOTIFICATION_THEME_BLACK_80:
                case NOTIFICATION_THEME_BLACK_60:
                case NOTIFICATION_THEME_WHITE_80:
                case NOTIFICATION_THEME_WHITE:
                case NOTIFICATION_THEME_WHITE_60:
                // Any unknown theme value also comes here, which matches getNotificationTheme
                // falling back to the black layout.
                default:

                    getNotificationContent(context, dataUsage, callUsage, msgUsage, mTickerContent, mTickerContentType, notiItems);

                    noti.icon = mNotificationIconHide.booleanValue() ? R.drawable.noti_icon_hidden
                            : getIconFromState(context, notiItems);

                    // Runs after contentView holds the theme layout, because it addresses views by
                    // their noti_row ids.
                    updateGraph(context, noti, notiItems);
                    break;
            }

            return noti;
    }

    /**
     * Resource layout for a theme code. The default label sits above BLACK, so any unknown code,
     * whether negative or above 6, gets the black layout.
     */
    public static int getNotificationTheme(int mNotificationTheme) {
        int themeId;
        switch (mNotificationTheme) {
        default:
        case NotificationService.NOTIFICATION_THEME_BLACK:
            themeId = R.layout.notification_black;
            break;
        case NotificationService.NOTIFICATION_THEME_BLACK_80:
            themeId = R.layout.notification_black_80;
            break;
        case NotificationService.NOTIFICATION_THEME_BLACK_60:
            themeId = R.layout.notification_black_60;
            break;
        case NotificationService.NOTIFICATION_THEME_WHITE:
            themeId = R.layout.notification_white;
            break;
        case NotificationService.NOTIFICATION_THEME_WHITE_80:
            themeId = R.layout.notification_white_80;
            break;
        case NotificationService.NOTIFICATION_THEME_WHITE_60:
            themeId = R.layout.notification_white_60;
            break;
	case NOTIFICATION_THEME_OLD:
	    themeId = R.layout.notification_old;
	    break;
        }
        return themeId;
    }

    /**
     * Overload that loads the month usages the same way as the first getNotification, then fills
     * notiItems through the Usage overload.
     */
    public static void getNotificationContent(Context context, String mTickerContent, String mTickerContentType, NotificationItem[] notiItems) {
    	Cons.log("LEAK", "getNotificationContent");
        final UsageManager usageManager = UsageManager.getInstance(context);
        Usage dataUsage = usageManager.getDataMonthUsage( DataUpdateReceiver.lastDataUpdated==null? null: DataUpdateReceiver.lastDataUpdated[0]);
        Usage callUsage = usageManager.getCallMonthUsage( DataUpdateReceiver.lastCallUpdated==null? null: DataUpdateReceiver.lastCallUpdated[0]);
        Usage msgUsage = usageManager.getMessageMonthUsage( DataUpdateReceiver.lastMsgUpdated==null? null: DataUpdateReceiver.lastMsgUpdated[0]);
        getNotificationContent(context, dataUsage, callUsage, msgUsage, mTickerContent, mTickerContentType, notiItems);
    }
    
    /**
     * Fills notiItems[i] for each letter of mTickerContent, up to notiItems.length. The digit at
     * the same position of mTickerContentType is the row type, or 0 when the type string is
     * shorter. Example: "dc" with "1" gives data with type 1 (NOTIFICATION_TYPE_LEFT) in slot 0
     * and call with type 0 in slot 1. Slots past the ticker string, or whose letter has no case,
     * keep their prior values.
     */
    public static void getNotificationContent(final Context context,
	    final Usage dataUsage, final Usage callUsage, final Usage msgUsage, String mTickerContent, String mTickerContentType, NotificationItem[] notiItems)
    {

        for (int i = 0; i < notiItems.length; ++i) {
            if (mTickerContent.length() <= i) break;

            int type;
            if (mTickerContentType.length() <= i) {
                type = 0;
            } else {
                // Each type char must be a digit; any other char makes Integer.valueOf throw
                // NumberFormatException.
                type = Integer.valueOf(String.valueOf(mTickerContentType.charAt(i)));
            }

            final UsageManager usageManager = UsageManager.getInstance(context);

            // The char widens to int for getUnitString, and the same char picks the branch below.
            String unit = getUnitString(context, mTickerContent.charAt(i));
            switch (mTickerContent.charAt(i)) {
            case NOTIFICATION_DATA:

                notiItems[i] = new NotificationItem(context, unit, type, dataUsage);
                // Besides filling the row, the data, call and message branches save the used text
                // under the charge-lock preference keys. Building notification content therefore
                // also updates what those keys hold.
                Pref.save(context, "pref_key_str_charge_lock_usage_data", dataUsage.getUsedString());
                break;
            case NOTIFICATION_CALL:

                notiItems[i] = new NotificationItem(context, unit, type, callUsage);
                Pref.save(context, "pref_key_str_charge_lock_usage_call", callUsage.getUsedString());
                break;
            case NOTIFICATION_MSG:

                notiItems[i] = new NotificationItem(context, unit, type, msgUsage);
                Pref.save(context, "pref_key_str_charge_lock_usage_msg", msgUsage.getUsedString());
                break;
            case NOTIFICATION_TING:

                Usage tingUsage = usageManager.getTingMonthUsage();
                notiItems[i] = new NotificationItem(context, unit, type, tingUsage);
                break;
            case NOTIFICATION_RING:

                Usage ringUsage = usageManager.getRingMonthUsage();
                notiItems[i] = new NotificationItem(context, unit, type, ringUsage);
                break;
            case NOTIFICATION_WON:

                Usage wonUsage = usageManager.getWonMonthUsage();
                notiItems[i] = new NotificationItem(context, unit, type, wonUsage);
                break;
            case NOTIFICATION_WING:

                Usage wingUsage = usageManager.getWingMonthUsage();
                notiItems[i] = new NotificationItem(context, unit, type, wingUsage);
                break;
            case NOTIFICATION_MATCHUM_WON:
		Usage matChumWonUsage = usageManager.getMatChumMonthUsage();
		notiItems[i] = new NotificationItem(context, unit, type, matChumWonUsage);
		break;
            case NOTIFICATION_AL:
                // Stays null unless the current plan adapter is one of the listed classes. When
                // none matches, this slot is not assigned.
                Usage alUsage = null;

                // Compares exact classes, so a subclass of these adapters matches none of the
                // branches.
                final Class<? extends GeneticPlanAdapter> gclass = PlanAdapter.getAdapter(context).getClass();
                if (gclass == KT_LTE_AL.class) {
                    alUsage = usageManager.getAlMonthUsage(((KT_LTE_AL) PlanAdapter.getAdapter(context)).dataAlPerMB,
                            ((KT_LTE_AL) PlanAdapter.getAdapter(context)).totalMessageAl);
                }
                if (gclass == KT_ITEEN.class) {
                    alUsage = usageManager.getAlMonthUsage(((KT_ITEEN) PlanAdapter.getAdapter(context)).dataAlPerMB,
                            ((KT_ITEEN) PlanAdapter.getAdapter(context)).totalMessageAl);
                }
                if (gclass == KT_AL_SMART.class) {
                    alUsage = usageManager.getAlMonthUsage(((KT_AL_SMART) PlanAdapter.getAdapter(context)).dataAlPerMB,
                            ((KT_AL_SMART) PlanAdapter.getAdapter(context)).totalMessageAl);
                }
                if (gclass == KT_LTE_AL.class) {
                    alUsage = usageManager.getAlMonthUsage(((KT_LTE_AL) PlanAdapter.getAdapter(context)).dataAlPerMB,
                            ((KT_LTE_AL) PlanAdapter.getAdapter(context)).totalMessageAl);
                }

                if (alUsage != null) {
                    notiItems[i] = new NotificationItem(context, getUnitString(context,
                            mTickerContent.charAt(i)), type, alUsage);
                }

                break;
                case NOTIFICATION_WIBRO:

                    // The adapter's extra field selects which monthly figure UsageManager returns.
                    Usage wibro = usageManager.getExtraMonthData(PlanAdapter.getAdapter(context).extra);
                    notiItems[i] = new NotificationItem(context, unit, type, wibro);
                    break;
            }
        }	
    }

    /**
     * True only when pkgName is non-null and the package manager finds it. NameNotFoundException
     * is read as "not installed" and gives false.
     */
    public static boolean isAppExist(Context ctx, String pkgName) {
	boolean exist = false;
	if (pkgName != null) {
	    try {
		ctx.getPackageManager().getApplicationInfo(pkgName, 0);
		exist = true;
	    } catch (PackageManager.NameNotFoundException e) {}
	}
	return exist;
    }
    
    /**
     * Posts a promotional notification only when all of these hold: the package stored in
     * pref_str_noty_ad_pkg is not installed, the time window has passed, the show flag is on, and
     * the show count allows another post.
     */
    static public void showADNotification(final Context context) {
		String adPkg = (String) Pref.load(context, "pref_str_noty_ad_pkg");
		
		if (isAppExist(context, adPkg) == false) {
		try {
		    Calendar cal = Calendar.getInstance();
		    long currentTime = cal.getTimeInMillis();
		    // Time of the last show, in epoch milliseconds. A value of 0 means no show has been
		    // recorded yet.
		    long checkTime = (Long)Pref.load(context, "pref_long_noty_ad_last_show_time");
		    // The first call only records the current time and shows nothing, so the first promo
		    // waits for a full window.
		    if(checkTime == 0) {
		    	Pref.save(context, "pref_long_noty_ad_last_show_time", currentTime);
		    	return;
		    }
			long endTime = 0;
		    // The window is 86,400,000 ms (24 hours) once pref_bool_noty_ad_first_load is true,
		    // and 1,296,000,000 ms (15 days) otherwise. The flag is set on the first pass, so the
		    // first wait is 15 days and later waits are 24 hours. Example: last show at T with the
		    // flag false, a call at T+10 days returns and a call at T+16 days proceeds.
		    if((Boolean)Pref.load(context, "pref_bool_noty_ad_first_load")) {
		    	endTime = checkTime + 86400000L;
		    } else {
		    	endTime = checkTime + 1296000000L;
		    }
			// Returns only while the current time is strictly inside the window after checkTime. A
			// clock set earlier than checkTime falls through and goes on to show.
			if(checkTime == 0 || (currentTime > checkTime && currentTime < endTime)) return;
			else {
				// Recording the time here restarts the window even when the show flag or the count
				// below stops the post.
				Pref.save(context, "pref_long_noty_ad_last_show_time", currentTime);
				Pref.save(context, "pref_bool_noty_ad_first_load", true);
			}
		} catch(Exception e) {}
		    
			// Also reached when the timing block threw, because its exceptions are caught and
			// ignored.
			boolean isShowAd = (Boolean)Pref.load(context, "pref_boolean_noty_ad_show");
			if(isShowAd) {
				int adShowCount = (Integer) Pref.load(context, "pref_str_noty_ad_count");
				// The count is raised before posting. Starting from 0, this allows three posts, at
				// counts 0, 1 and 2.
				if(adShowCount <= 2) {
					adShowCount += 1;
					Pref.save(context, "pref_str_noty_ad_count", adShowCount);
					final String url = (String) Pref.load(context, "pref_str_noty_ad_url");
					final String imgUrl = (String) Pref.load(context, "pref_str_noty_ad_img");
					// [S] Simple rich notification
					    final Notification noti = new Notification(R.drawable.noti_icon_hidden, "", 0);
					    // Unlike the usage notification, this one is not ongoing and is removed
					    // when tapped.
					    noti.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_HIGH_PRIORITY;
					    noti.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_promo);
					    if(url != null && imgUrl != null) {
					    	// The image is fetched on a new thread, which also sets the link
					    	// intent and posts the notification. After starting the thread, this
					    	// method no longer touches noti.
					    	new Thread(new Runnable() {
					    			
									@Override
									public void run() {
										Bitmap bmp = ImageManager3.getInstance(context).getBitmap(imgUrl);
									    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										intent.addCategory(Intent.CATEGORY_BROWSABLE);
										// EXTRA_APPLICATION_ID with this package lets a browser
										// reuse one window for links opened from this app.
										intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									    final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
										noti.contentView.setImageViewBitmap(R.id.noti_promo_image, bmp);
									    noti.contentIntent = pendingIntent;
									    NotificationManager nm = (NotificationManager) context.getSystemService("notification");
						        		// Id 2802 is shared with the fallback branch, so a later
						        		// promo replaces an earlier one.
						        		nm.notify(2802, noti);
									}
					    	}).start();
					    } else {
							// Without both URLs, a tap opens a fixed store listing instead, and no
							// image is set on the promo layout.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=gogolook.callgogolook2"));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
							noti.contentIntent = pendingIntent;
						    NotificationManager nm = (NotificationManager) context.getSystemService("notification");
			        		nm.notify(2802, noti);
					    }
		 		}
			}

		}
    }
    
    /**
     * Shows an update notice at most once per seven days. With no saved date it only stores today.
     * Otherwise, once the saved date is at least seven days away, a background thread reads the
     * server text. If that text has a higher version code and the local hour is 18 to 21, it posts
     * the notice and stores today.
     */
    public static void showUpdateNotification(final Context context) {
    		// Dates use the yyyy-MM-dd pattern, the form DateUtil.doDiffOfDate receives for both
    		// dates.
    		SimpleDateFormat fm1 = new SimpleDateFormat("yyyy-MM-dd");
    		String date = fm1.format(new Date());
    		String saveDate = (String) Pref.load(context, "pref_update_date");
    		if(saveDate != null && !TextUtils.isEmpty(saveDate)){
    			// Rebuilds the saved date from its first three '-' parts, so the saved value needs
    			// at least three parts.
    			String[] saveDateArr = saveDate.toString().split("-");
    			long calTotalTime = DateUtil.doDiffOfDate(date, saveDateArr[0] + "-" + saveDateArr[1] + "-" + saveDateArr[2]);
    			// Math.abs makes a saved date in the future count the same as one in the past.
    			if(Math.abs(calTotalTime) >= 7L){
    				new Thread(new Runnable() {
    					public void run() {
    					    String serverData = ServerList.getServerText("http://app.example:910/mirino/mirino_info");

    					    if (serverData != null) {
    			    		try{
    						String[] spliteData = serverData.split(",");
    						if(spliteData != null && spliteData.length > 2){
    						    // The version code is read from comma-separated field index 19.
    						    // Any exception while parsing, including a response too short for
    						    // that index, ends in the catch below, and nothing is shown.
    						    final int serverCode = Integer.valueOf(spliteData[19]);
    				    			if(isNewVersionExist(context,serverCode)) {
    				    				long time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    				    				// Outside 18:00 to 21:59 nothing is posted and the saved
    				    				// date is kept, so later calls keep checking until one
    				    				// falls inside that window.
    				    				if(time >= 18 && time < 22) {
    				    				    String contentTitle = "도돌 폰3 최신버전 안내";
    				    				    String contentText = "최신버전으로 업데이트 후 사용하세요.";
    										Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    										browserIntent.setData(Uri.parse("market://details?id=" +context.getPackageName()));
    										PendingIntent contentIntent = PendingIntent.getActivity(context, 0, browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
    										Notification noti = new Notification.Builder(context).setContentTitle(contentTitle)
    											.setContentText(contentText).setSmallIcon(R.drawable.noti_icon)
    											.setContentIntent(contentIntent).build();
    										// Removed when tapped. Id 200 keeps it apart from the
    										// other notifications posted here.
    										noti.flags = Notification.FLAG_AUTO_CANCEL;
    										NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    										nm.notify(200, noti);
    										// Saving today only after posting is what restarts the
    										// seven-day wait.
    										Pref.save(context, "pref_update_date", date);
    										// Reports a retention event named update_popup.
    										IgawAdbrix.retention("update_popup");
    				    				}
    				    			}
    						}				
    			    		} catch(Exception e){
    			    			e.printStackTrace();
    			    		}
    					    }
    					}
    				}).start();
    			
    			}
    		} else {
    			Pref.save(context, "pref_update_date", date);
    		}
    }
    
    /**
     * True only when vCode is greater than the installed versionCode. Any failure while looking up
     * the installed version gives false.
     */
    private static boolean isNewVersionExist(Context context, int vCode) {
	boolean isNewVersion = false;
	try {
	    int currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;	
	    if(vCode > currentVersionCode) {
		isNewVersion = true;
	    }
	} catch(Exception e) { }
	return isNewVersion;
    }
    
	/**
	 * Reads four preferences for the plan unit, data, call and message. Each holds three
	 * "true"/"false" parts separated by ':', for the 30, 60 and 90 percent warnings. Each kind
	 * with a non-zero flag sum goes to checkWarningData, as kind 0 to 3 in that order.
	 */
	public static void showWarningNotification(Context context) {
		String warningUnitTemp = (String)Pref.load(context, "pref_warning_unit");
		String warningDataTemp = (String)Pref.load(context, "pref_warning_data");
		String warningCallTemp = (String)Pref.load(context, "pref_warning_call");
		String warningMsgTemp = (String)Pref.load(context, "pref_warning_message");
	
		// 설정된 값이 하나도 없으면 종료.
		if(TextUtils.isEmpty(warningUnitTemp) && TextUtils.isEmpty(warningDataTemp)
				&& TextUtils.isEmpty(warningCallTemp) && TextUtils.isEmpty(warningMsgTemp)) return;

		// Each split gives the flags at indexes 0, 1 and 2, for 30, 60 and 90 percent.
		String[] warningUnit = warningUnitTemp.split(":");
		String[] warningData = warningDataTemp.split(":");
		String[] warningCall = warningCallTemp.split(":");
		String[] warningMsg = warningMsgTemp.split(":");
		
		int warningUnitCount = 0;
		int warningDataCount = 0;
		int warningCallCount = 0;
		int warningMsgCount = 0;
		// The unit flags are read only when the unit preference has a non-empty first part.
		if(!TextUtils.isEmpty(warningUnit[0])) {
			if(warningUnit[0].equalsIgnoreCase("true")) warningUnitCount += 1;
			if(warningUnit[1].equalsIgnoreCase("true")) warningUnitCount += 2;
			if(warningUnit[2].equalsIgnoreCase("true")) warningUnitCount += 4;		
		}
		
		// Each flag adds its own weight: 30% adds 1, 60% adds 2 and 90% adds 4. checkWarningData
		// reads a sum of 3 as 30+60, 5 as 30+90, 6 as 60+90 and 7 as all three.
		if(warningData[0].equalsIgnoreCase("true")) warningDataCount += 1;
		if(warningData[1].equalsIgnoreCase("true")) warningDataCount += 2;
		if(warningData[2].equalsIgnoreCase("true")) warningDataCount += 4;
		if(warningCall[0].equalsIgnoreCase("true")) warningCallCount += 1;
		if(warningCall[1].equalsIgnoreCase("true")) warningCallCount += 2;
		if(warningCall[2].equalsIgnoreCase("true")) warningCallCount += 4;
		if(warningMsg[0].equalsIgnoreCase("true")) warningMsgCount += 1;
		if(warningMsg[1].equalsIgnoreCase("true")) warningMsgCount += 2;
		if(warningMsg[2].equalsIgnoreCase("true")) warningMsgCount += 4;

		Log.d("LYK", "warningCount : " + warningDataCount ); 
		if(warningUnitCount != 0 || warningCallCount != 0 || warningDataCount != 0 || warningMsgCount != 0) {
			// Each kind is checked on its own and may post its own notification.
			if(warningUnitCount >= 1) checkWarningData(context, 0, warningUnitCount);
			if(warningDataCount >= 1) checkWarningData(context, 1, warningDataCount);
			if(warningCallCount >= 1) checkWarningData(context, 2, warningCallCount);
			if(warningMsgCount >= 1) checkWarningData(context, 3, warningMsgCount);
		}
	}

	/**
	 * Decides whether one kind's usage (0 plan unit, 1 data, 2 call, 3 message) is inside a
	 * warning window. A threshold p covers used amounts in [p%, p+5%) of the limit. The per-kind
	 * click flag, set when a warning is shown, blocks repeats, and a check outside every enabled
	 * window clears it. Example: limit 100 with count 1 gives [30, 35); used 32 warns once, and
	 * used 36 clears the flag.
	 */
	private static void checkWarningData(Context context, int type, int warningDataCount) {
		Log.d("LYK", "type : " + type + " count : " + warningDataCount ); 
		float[] percent = {30f, 60f, 90f}; 
		final UsageManager usageManager = UsageManager.getInstance(context);
		Usage dataUsage = null;
		String[] totalDataSplite;
		String[] useDataSplite;
		float totalData;
		float usedData;
		float percentValue;
		float percentValuePlus;
		if(type == 0) {
			// Kind 0 follows the first letter of the plan's ticker-content setting, falling back
			// to the adapter's default string.
			String defaultContent = PlanAdapter.getAdapter(context).mTickerContentDefault;
			String comparedString = PlanAdapter.getAdapter(context).getPlanSharedPreferences(context)
					.getString("notification_ticker_content", defaultContent).substring(0, 1);
			// For the letter 'a', the adapter is cast to KT_LTE_AL directly.
			if( comparedString.equalsIgnoreCase("a")) dataUsage = usageManager.getAlMonthUsage(
						((KT_LTE_AL) PlanAdapter.getAdapter(context)).dataAlPerMB,
                        ((KT_LTE_AL) PlanAdapter.getAdapter(context)).totalMessageAl);
			else if(comparedString.equalsIgnoreCase("r")) dataUsage = usageManager.getRingMonthUsage();
			else if(comparedString.equalsIgnoreCase("t")) dataUsage = usageManager.getTingMonthUsage();
			else if(comparedString.equalsIgnoreCase("n")) dataUsage = usageManager.getWonMonthUsage();
			else if(comparedString.equalsIgnoreCase("i")) dataUsage = usageManager.getWingMonthUsage();
		} else if(type == 1) {
			dataUsage = usageManager.getDataMonthUsage( DataUpdateReceiver.lastDataUpdated==null? null: DataUpdateReceiver.lastDataUpdated[0]);
		} else if(type == 2) {
			dataUsage = usageManager.getCallMonthUsage( DataUpdateReceiver.lastCallUpdated==null? null: DataUpdateReceiver.lastCallUpdated[0]);
		} else if(type == 3) {
			dataUsage = usageManager.getMessageMonthUsage( DataUpdateReceiver.lastMsgUpdated==null? null: DataUpdateReceiver.lastMsgUpdated[0]);
		}
		
		// Ends the check when the kind has no usage source, such as a kind-0 letter other than a,
		// r, t, n or i.
		if(dataUsage == null) return;
		// A plan whose limit text is ∞ gets no warnings.
		if("∞".equalsIgnoreCase(dataUsage.getLimitString())) {
			Log.d("LYK", "∞");
		} else {
			
			totalDataSplite = dataUsage.getLimitString().split(" ");
			useDataSplite = dataUsage.getUsedString().split(" ");
			// An empty first token in the limit text stops the check.
			if(totalDataSplite[0].equalsIgnoreCase("")){
				Log.d("LYK", useDataSplite[0] + " ::: " + totalDataSplite[0]);
				return;
			}
			// A used text that starts with a space splits into an empty first token, so the second
			// token is used in its place.
			if(useDataSplite[0].equalsIgnoreCase("")){
				if(useDataSplite[1].equalsIgnoreCase("")) return;
				else useDataSplite[0] = useDataSplite[1];
			}
			
				
			Log.d("LYK", " : " + totalDataSplite[0].trim() + " ::: " + useDataSplite[0].trim());
			// The numbers are the first tokens with the Korean unit suffixes and spaces removed. A
			// token that still is not a number makes parseFloat throw.
			totalData = Float.parseFloat(totalDataSplite[0].replace("알","").replace("팅","").replace("링","")
						.replace("원", "").replace("윙","").replaceAll(" ", ""));
			usedData = Float.parseFloat(useDataSplite[0].replace("알","").replace("팅","").replace("링","")
					.replace("원", "").replace("윙","").replaceAll(" ", ""));
			// Data strings may show different units (a "2.50 GB" limit, "800 MB" used), so data compares its bytes.
			if(type == 1) { totalData = dataUsage.limit; usedData = dataUsage.used; }
	
			// Single thresholds: usage outside the one window clears the flag.
			if (warningDataCount == 1) { // 30%
				percentValue = totalData * (percent[0] / 100);
				percentValuePlus = totalData * ((percent[0] + 5) / 100);
				Log.d("LYK", "percentValue1 : " + percentValue + " percentValuePlus : " + percentValuePlus );
				if(usedData >= percentValue && usedData < percentValuePlus) {
					Log.d("LYK", "IsCLick : " + NotificationService.loadNotificationClick(context, type));
					if(!NotificationService.loadNotificationClick(context, type)) {
						showWarningNotification(context, type, percent[0]);						
					}
				} else {
					NotificationService.saveNotificationClick(context, type, false);
				}
			} else if(warningDataCount == 2) { // 60%
				percentValue = totalData * (percent[1] / 100);
				percentValuePlus = totalData * ((percent[1] + 5) / 100);
				Log.d("LYK", "percentValue2 : " + percentValue + " percentValuePlus : " + percentValuePlus );
				if(usedData >= percentValue && usedData < percentValuePlus) {
					if(!NotificationService.loadNotificationClick(context, type)){
						showWarningNotification(context, type, percent[1]);
					}
				} else {
					NotificationService.saveNotificationClick(context, type, false);
				}
			} else if(warningDataCount == 4) { // 90%
				percentValue = totalData * (percent[2] / 100);
				percentValuePlus = totalData * ((percent[2] + 5) / 100);
				Log.d("LYK", "percentValue3 : " + percentValue + " percentValuePlus : " + percentValuePlus ); 
				if(usedData >= percentValue && usedData < percentValuePlus) {
					if(!NotificationService.loadNotificationClick(context, type)) {						
						showWarningNotification(context, type, percent[2]);						
					}
				} else {
					NotificationService.saveNotificationClick(context, type, false);
				}
			} else if(warningDataCount == 5) { // 30, 90%
				// 30%
				percentValue = totalData * (percent[0] / 100);
				// With two thresholds, the lower one is tried first. The higher one is tried only
				// when usage is outside the lower window, and the flag is cleared only when usage
				// is outside both.
				percentValuePlus = totalData * ((percent[0] + 5) / 100);
				Log.d("LYK", "percentValue : " + percentValue + " percentValuePlus : " + percentValuePlus);
				if(usedData >= percentValue && usedData < percentValuePlus) {
					if(!NotificationService.loadNotificationClick(context, type)) {
						showWarningNotification(context, type, percent[0]);						
					}
				} else {
					// 90%
					percentValue = totalData * (percent[2] / 100);
					percentValuePlus = totalData * ((percent[2] + 5) / 100);
					if(usedData >= percentValue && usedData < percentValuePlus) {
						if(!NotificationService.loadNotificationClick(context, type)) {
							showWarningNotification(context, type, percent[2]);							
						}
					} else {
						NotificationService.saveNotificationClick(context, type, false);
					}					
				}
			} else if(warningDataCount == 6) { // 60, 90%
				// 60%
				percentValue = totalData * (percent[1] / 100);
				percentValuePlus = totalData * ((percent[1] + 5) / 100);
				Log.d("LYK", "percentValue : " + percentValue + " percentValuePlus : " + percentValuePlus);
				if(usedData >= percentValue && usedData < percentValuePlus) {
					if(!NotificationService.loadNotificationClick(context, type)) {
						showWarningNotification(context, type, percent[1]);						
					}
				} else {
					// 90%
					percentValue = totalData * (percent[2] / 100);
					percentValuePlus = totalData * ((percent[2] + 5) / 100);
					if(usedData >= percentValue && usedData < percentValuePlus) {
						if(!NotificationService.loadNotificationClick(context, type)) {	
							showWarningNotification(context, type, percent[2]);							
						}
					} else {
						NotificationService.saveNotificationClick(context, type, false);
					}					
				}
			} else if(warningDataCount == 7 || warningDataCount == 3) { // 30, 60, 90% or 30, 60% 
				// 30%
				percentValue = totalData * (percent[0] / 100);
				// Count 3 walks the same chain as count 7, but the 90% step also requires count 7.
				// For count 3, usage near 90% therefore just clears the flag.
				percentValuePlus = totalData * ((percent[0] + 5) / 100);
				Log.d("LYK", "percentValue : " + percentValue + " percentValuePlus : " + percentValuePlus);
				if(usedData >= percentValue && usedData < percentValuePlus) {
					if(!NotificationService.loadNotificationClick(context, type)) {
						showWarningNotification(context, type, percent[0]);						
					}
				} else {
					// 60%
					percentValue = totalData * (percent[1] / 100);
					percentValuePlus = totalData * ((percent[1] + 5) / 100);
					// The flag is per kind, not per threshold. After a 30% warning, a 60% warning
					// for the same kind shows only if some check in between found usage outside
					// every window.
					if(usedData >= percentValue && usedData < percentValuePlus) {
						if(!NotificationService.loadNotificationClick(context, type)) {	
							showWarningNotification(context, type, percent[1]);							
						}
					} else {
						// 90%
						percentValue = totalData * (percent[2] / 100);
						percentValuePlus = totalData * ((percent[2] + 5) / 100);
						if(warningDataCount == 7 && usedData >= percentValue && usedData < percentValuePlus) {
							if(!NotificationService.loadNotificationClick(context, type)) {
								showWarningNotification(context, type, percent[2]);							
							}
						} else {
							NotificationService.saveNotificationClick(context, type, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the kind's click flag before posting, so checkWarningData holds back repeats until
	 * usage leaves the windows. Title and text use a Korean word for the kind. For kind 0 that
	 * word follows the ticker letter and is empty for any letter other than a, r, t, n or i.
	 */
	private static void showWarningNotification(final Context context, final int messageType, final float percentType) {
		
		final String defaultContent = PlanAdapter.getAdapter(context).mTickerContentDefault;
		final String comparedString = PlanAdapter.getAdapter(context).getPlanSharedPreferences(context)
				.getString("notification_ticker_content", defaultContent).substring(0, 1);
		
		String type = "";
		if(messageType == 0) {
			if( comparedString.equalsIgnoreCase("a")) {
				type = "알";
			} else if(comparedString.equalsIgnoreCase("r")) {
				type = "링";
			} else if(comparedString.equalsIgnoreCase("t")) {
				type = "팅";
			} else if(comparedString.equalsIgnoreCase("n")) {
				type = "원";
			} else if(comparedString.equalsIgnoreCase("i")) {
				type = "윙";
			}
			Pref.save(context, "pref_warning_unit_click", true);
		} else if(messageType == 1) {
			type = "데이터";
			Pref.save(context, "pref_warning_data_click", true);
		}
		else if(messageType == 2) {
			type = "통화";
			Pref.save(context, "pref_warning_call_click", true);
		}
		else if(messageType == 3) {
			type = "문자";
			Pref.save(context, "pref_warning_message_click", true);
		}
		
		// percentType is cast to int, so 30f shows as 30.
		String contentTitle = type + " " + (int)percentType + "% 사용했습니다.";
		String contentText = "자세한 " + type + " 사용량 확인은 여기를 눌러주세요.";

		Intent notificationIntent = new Intent(context, FragmentSupportActivity.class);
		// intent_type carries the kind, 0 to 3, to the opened activity.
		notificationIntent.putExtra("intent_type", messageType);

		PendingIntent contentIntent =
				PendingIntent.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification noti = new Notification.Builder(context).setContentTitle(contentTitle)
				.setContentText(contentText).setSmallIcon(R.drawable.noti_icon)
				.setContentIntent(contentIntent).build();
		noti.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager nm =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Ids 512 to 515, one per kind, so each kind shows at most one warning and a newer one
		// replaces it.
		nm.notify((messageType+512), noti);
	}

	/**
	 * Writes the click flag for kinds 0 to 3; any other value does nothing.
	 */
	public static void saveNotificationClick(final Context context, final int type, final boolean flag) {
		if(type == 0) {
			Pref.save(context, "pref_warning_unit_click", flag);
		} else if(type == 1) {
			Pref.save(context, "pref_warning_data_click", flag);
		}
		else if(type == 2) {
			Pref.save(context, "pref_warning_call_click", flag);
		}
		else if(type == 3) {
			Pref.save(context, "pref_warning_message_click", flag);
		}
	}
	
	/**
	 * Reads the click flag for kinds 0 to 3; any other value returns false.
	 */
	public static boolean loadNotificationClick(final Context context, final int type) {
		boolean isNotification = false;
		
		if(type == 0) {
			isNotification = (Boolean)Pref.load(context, "pref_warning_unit_click");
		} else if(type == 1) {
			isNotification = (Boolean)Pref.load(context, "pref_warning_data_click");
		}
		else if(type == 2) {
			isNotification = (Boolean)Pref.load(context, "pref_warning_call_click");
		}
		else if(type == 3) {
			isNotification = (Boolean)Pref.load(context, "pref_warning_message_click");
		}

		return isNotification;
	}
	
	/**
	 * Clears all four click flags, so each enabled window can warn again.
	 */
	public static void notiAllReset(Context context) {
		Pref.save(context, "pref_warning_unit_click", false);
		Pref.save(context, "pref_warning_data_click", false);
		Pref.save(context, "pref_warning_call_click", false);
		Pref.save(context, "pref_warning_message_click", false);
	}
 
    
}
