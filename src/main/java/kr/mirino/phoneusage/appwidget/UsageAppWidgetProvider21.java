/*
 * Renders a wider widget whose layout is chosen by a theme code from 201 to 204 and whose three
 * text fields show usage items. updateWidget loads the widget's saved settings by id.
 * getRemoteView then fetches the items from NotificationService and fills the chosen layout. The
 * result gets a click intent on the view with id ll before it is pushed to the manager.
 */
package kr.mirino.phoneusage.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.service.NotificationItem;
import kr.mirino.phoneusage.service.NotificationService;

public class UsageAppWidgetProvider21 extends MirinoAppWidgetProvider {

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {

		SharedPreferences pref = Cons.getWidgetSharedPreferences(context);
		int mNotificationTheme = pref.getInt(widgetId + "_theme", 0);
		String mTickerContent = pref.getString(widgetId + "_content", "dcm");
		String mTickerContentType = pref.getString(widgetId + "_content_type", "000");		

		RemoteViews rv = getRemoteView(context, mNotificationTheme, mTickerContent, mTickerContentType);

		rv.setOnClickPendingIntent(R.id.ll, getPendingIntent(context));

	    appWidgetManager.updateAppWidget(widgetId, rv);

	}

	public static RemoteViews getRemoteView(Context context, int mNotificationTheme, String mTickerContent, String mTickerContentType) {

		// Four slots are handed to NotificationService to fill, but this layout shows only the
		// first three.
		NotificationItem[] notiItems = new NotificationItem[4];
		NotificationService.getNotificationContent(context, mTickerContent, mTickerContentType, notiItems);
		
		int resID = R.layout.appwidget_2x1_theme201;
		
		// Codes outside 201 to 204, such as the stored default 0, keep the theme201 layout.
		switch (mNotificationTheme) {			
		case 201:
			resID = R.layout.appwidget_2x1_theme201;
			break;						
		case 202:
			resID = R.layout.appwidget_2x1_theme202;
			break;	
		case 203:
			resID = R.layout.appwidget_2x1_theme203;
			break;
		case 204:
			resID = R.layout.appwidget_2x1_theme204;
			break;			
		}

		RemoteViews updateViews = new RemoteViews(context.getPackageName(), resID);
		String item0 = "";
		String item1 = "";
		String item2 = "";		
		// Slots left null become empty text instead of failing.
		if (notiItems.length > 0 && notiItems[0] != null)
			item0 = notiItems[0].value;
		if (notiItems.length > 1 && notiItems[1] != null)
			item1 = notiItems[1].value;
		if (notiItems.length > 2 && notiItems[2] != null)
			item2 = notiItems[2].value;

		updateViews.setTextViewText(R.id.item1, item0);
		updateViews.setTextViewText(R.id.item2, item1);
		updateViews.setTextViewText(R.id.item3, item2);

		
		return updateViews;

	}
}
