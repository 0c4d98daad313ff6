/*
 * Widget variant that shows the content view of the app's usage notification, built from the
 * widget's saved theme and content settings. Its click intent sits on the view with id rl.
 */
package kr.mirino.phoneusage.appwidget;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.service.NotificationService;

public class UsageAppWidgetProvider31 extends MirinoAppWidgetProvider {

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {

		SharedPreferences pref = Cons.getWidgetSharedPreferences(context);
		// Keys are prefixed with the widget id, and missing entries fall back to theme 0 and the
		// content defaults shown.
		int mNotificationTheme = pref.getInt(widgetId + "_theme", 0);
		String mTickerContent = pref.getString(widgetId + "_content", "dcm");
		String mTickerContentType = pref.getString(widgetId + "_content_type", "000");		

		RemoteViews rv = getRemoteView(context, mNotificationTheme, mTickerContent, mTickerContentType);

		rv.setOnClickPendingIntent(R.id.rl, getPendingIntent(context));

	    appWidgetManager.updateAppWidget(widgetId, rv);

	}

	public static RemoteViews getRemoteView(Context context, int mNotificationTheme, String mTickerContent, String mTickerContentType) {

		Notification noti = NotificationService.getNotification(context, mNotificationTheme, mTickerContent, mTickerContentType, false, true);
		return noti.contentView;

	}
}
