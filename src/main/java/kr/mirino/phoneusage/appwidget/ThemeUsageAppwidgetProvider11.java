/*
 * Renders the single-item usage widget by drawing into one shared bitmap with MirinoWidgetDrawer
 * and wrapping it in RemoteViews. updateWidget pushes the image, with a click intent, to the
 * placed widget. getRemoteView builds the same kind of image for a caller-chosen item and ticker
 * value and returns it without updating any widget.
 */
package kr.mirino.phoneusage.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RemoteViews;

import kr.mirino.phoneusage.MirinoWidgetDrawer;
import kr.mirino.phoneusage.R;

public class ThemeUsageAppwidgetProvider11 extends MirinoAppWidgetProvider {
	/**
	 * Created once at DISPLAYWIDTH by DISPLAYHEIGHT and reused by every call. Each call erases it
	 * first, so earlier drawing never shows through. Changing the sizes afterwards does not resize
	 * it.
	 */
	private static Bitmap mBitmap = null;

	public static int DISPLAYWIDTH = 100;
	public static int DISPLAYHEIGHT = 100;

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews rv = new RemoteViews( context.getPackageName() , R.layout.appwidget_1x1);

		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(DISPLAYWIDTH, DISPLAYHEIGHT, Bitmap.Config.ARGB_8888);
		}
		mBitmap.eraseColor(android.graphics.Color.TRANSPARENT);

		if (appWidgetManager != null) {
			// Passes null and -1 rather than an explicit item and ticker value. Nothing is drawn
			// or pushed when the manager is null.
			makeImage(context, appWidgetId, null, -1);

			rv.setImageViewBitmap(R.id.imageView, mBitmap);
			rv.setOnClickPendingIntent(R.id.imageView, getPendingIntent(context));

			appWidgetManager.updateAppWidget(appWidgetId, rv);
		}
	}

	public static RemoteViews getRemoteView(Context context, int appWidgetId, String widgetType, int tickerValue) {
		RemoteViews rv = new RemoteViews( context.getPackageName() , R.layout.appwidget_1x1);

		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(DISPLAYWIDTH, DISPLAYHEIGHT, Bitmap.Config.ARGB_8888);
		}
		mBitmap.eraseColor(android.graphics.Color.TRANSPARENT);

		makeImage(context, appWidgetId, widgetType, tickerValue);

		rv.setImageViewBitmap(R.id.imageView, mBitmap);
		return rv;
	}
	
	private static void makeImage(Context context, int appWidgetId, String widgetType, int tickerValue) {
		Canvas canvas = new Canvas(mBitmap);
		MirinoWidgetDrawer.makeWidgetImage1_1(context, canvas, appWidgetId, widgetType, tickerValue);
	}

}
