/*
 * Renders a small widget whose layout is chosen by a theme code from 101 to 105 and whose three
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

public class UsageAppWidgetProvider11 extends MirinoAppWidgetProvider {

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
		
		int resID = R.layout.appwidget_1x1_theme102;
		
		// Codes outside 101 to 105, such as the stored default 0, keep the theme102 layout.
		switch (mNotificationTheme) {			
		case 101:
			resID = R.layout.appwidget_1x1_theme101;
			break;						
		case 102:
			resID = R.layout.appwidget_1x1_theme102;
			break;	
		case 103:
			resID = R.layout.appwidget_1x1_theme103;
			break;
		case 104:
			resID = R.layout.appwidget_1x1_theme104;
			break;
		case 105:
			resID = R.layout.appwidget_1x1_theme105;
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
