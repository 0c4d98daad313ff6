/*
 * Draws the themed usage widget as one 493 × 120 bitmap through
 * MirinoWidgetDrawer.makeWidgetImage3_1 and places it in the appwidgetprovider_theme_31 layout.
 * updateWidget reads the widget's stored theme and four ticker values from Pref, resolves theme 0
 * from the current plan adapter, draws the image and sends it to AppWidgetManager. getRemoteView
 * draws the same kind of image from values the caller passes, reading no preferences.
 * getThemePreviewBitmap draws into a new bitmap. updateWidget and getRemoteView share one static
 * bitmap, which must be created and cleared before makeImage draws on it.
 */
package kr.mirino.phoneusage.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RemoteViews;

import kr.mirino.phoneusage.MirinoWidgetDrawer;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_3G;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_LTE;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_USIM;
import kr.mirino.phoneusage.planadapter.KT_AL_SMART;
import kr.mirino.phoneusage.planadapter.KT_ITEEN;
import kr.mirino.phoneusage.planadapter.KT_LTE_AL;
import kr.mirino.phoneusage.planadapter.KT_MatChum;
import kr.mirino.phoneusage.planadapter.LGU_RING;
import kr.mirino.phoneusage.planadapter.M_LTE;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_TING;
import kr.mirino.phoneusage.planadapter.SKT_LTE_TING;
import kr.mirino.phoneusage.planadapter.SKT_TING_PLUS;
import kr.mirino.phoneusage.planadapter.SKT_TING_SMART;
import kr.mirino.phoneusage.planadapter.UCM_YOUTH;
import kr.mirino.phoneusage.planadapter.UMOBI_YOUTH;

public class ThemeUsageAppwidgetProvider31 extends MirinoAppWidgetProvider {
	
	/**
	 * Created on first use and reused by updateWidget and getRemoteView for every widget id, so
	 * each call erases and redraws it. At ARGB_8888 it takes 493 × 120 × 4 = 236,640 bytes.
	 */
	private static Bitmap mBitmap = null;

    /**
     * Image size in pixels. The shared bitmap reads these only when it is first created, so a
     * later change affects only new preview bitmaps.
     */
    public static int DISPLAYWIDTH = 493;
    public static int DISPLAYHEIGHT = 120;
	
	/**
	 * Does no more than prepare the shared bitmap when appWidgetManager is null.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int mAppWidgetId){

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidgetprovider_theme_31);

        if(mBitmap == null)
            mBitmap = Bitmap.createBitmap(DISPLAYWIDTH, DISPLAYHEIGHT, Bitmap.Config.ARGB_8888);
        // Clears to fully transparent so the previous drawing, possibly for another widget id,
        // does not show where the new theme draws nothing.
        mBitmap.eraseColor(0x00000000);

		if(appWidgetManager != null ){

            // Stored per widget id. The cast and unboxing expect an Integer to have been saved
            // under this key.
            int widgetTheme = (Integer)Pref.load(context, "pref_int_widget_theme_Type_3_1_"+mAppWidgetId);

            // Theme type 0 picks the layout from the current plan
            if(widgetTheme == 0){
                // Each test is an exact class comparison with ==, so a subclass of one of these
                // plans does not match.
                if (PlanAdapter.getAdapter(context).getClass() == KT_ITEEN.class || PlanAdapter.getAdapter(context).getClass() == KT_AL_SMART.class || PlanAdapter.getAdapter(context).getClass() == KT_LTE_AL.class || PlanAdapter.getAdapter(context).getClass() == KT_MatChum.class || PlanAdapter.getAdapter(context).getClass() == LGU_RING.class) {
                    widgetTheme = 1;
                }
                else if (PlanAdapter.getAdapter(context).getClass() == CJ_HELLO_LTE.class) {
                    if (((CJ_HELLO_LTE) PlanAdapter.getAdapter(context)).totalWing > 0) {
                        widgetTheme = 1;
                    } else {
                        widgetTheme = 1;
                    }
                }
                else if (PlanAdapter.getAdapter(context).getClass() == CJ_HELLO_3G.class) {
                    if (((CJ_HELLO_3G) PlanAdapter.getAdapter(context)).totalWing > 0) {
                        widgetTheme = 1;
                    } else {
                        widgetTheme = 1;
                    }
                }
                else if (PlanAdapter.getAdapter(context).getClass() == CJ_HELLO_USIM.class) {
                    if (((CJ_HELLO_USIM) PlanAdapter.getAdapter(context)).totalWing > 0) {
                        widgetTheme = 1;
                    } else {
                        widgetTheme = 1;
                    }
                }
                else if (PlanAdapter.getAdapter(context).getClass() == UCM_YOUTH.class) {
                    widgetTheme = 1;
                }
                else if (PlanAdapter.getAdapter(context).getClass() == UMOBI_YOUTH.class) {
                    widgetTheme = 1;
                }

                // This chain assigns in every case and decides what theme 0 becomes. M_LTE with
                // totalMoney above zero, or any of the four SKT classes, gives 2. Every other plan
                // gives 1, including the plans matched above. For example, M_LTE with totalMoney 0
                // ends as 1.
                if (PlanAdapter.getAdapter(context).getClass() == M_LTE.class) {
                    if (((M_LTE) PlanAdapter.getAdapter(context)).totalMoney > 0) {
                        widgetTheme = 2;
                    } else {
                        widgetTheme = 1;
                    }
                }
                else if (PlanAdapter.getAdapter(context).getClass() == SKT_TING_PLUS.class || PlanAdapter.getAdapter(context).getClass() == SKT_LTE_TING.class || PlanAdapter.getAdapter(context).getClass() == SKT_TING_SMART.class || PlanAdapter.getAdapter(context).getClass() == SKT_ALLINONE_TING.class) {
                    widgetTheme = 2;
                } else {
                    widgetTheme = 1;
                }
            }


            // Four values read per widget id from keys named data, call, msg and ring, in that
            // order, and passed unchanged to the drawer.
            int[] tickerValue = new int[4];
            tickerValue[0] = (Integer) Pref.load(context, "pref_int_widget_theme_data_value_3_1_" + mAppWidgetId);
            tickerValue[1] = (Integer) Pref.load(context, "pref_int_widget_theme_call_value_3_1_" + mAppWidgetId);
            tickerValue[2] = (Integer) Pref.load(context, "pref_int_widget_theme_msg_value_3_1_" + mAppWidgetId);
            tickerValue[3] = (Integer) Pref.load(context, "pref_int_widget_theme_ring_value_3_1_" + mAppWidgetId);

            // Draws on mBitmap, which the steps above have already created and cleared.
            makeImage(context, mAppWidgetId, widgetTheme, tickerValue);

	        rv.setImageViewBitmap(R.id.theme_image, mBitmap);
	        // A tap on the image fires the PendingIntent returned by getPendingIntent.
	        rv.setOnClickPendingIntent(R.id.theme_image, getPendingIntent(context));

	        appWidgetManager.updateAppWidget(mAppWidgetId, rv);
    	}
	}

    /**
     * Wraps the shared bitmap in a Canvas. Callers must create mBitmap first, because this method
     * never allocates it.
     */
    private static void makeImage(Context context, int mAppWidgetId, int widgetTheme, int[] tickerValue){

        Canvas canvas = new Canvas(mBitmap);

        MirinoWidgetDrawer.makeWidgetImage3_1(context, canvas, mAppWidgetId, widgetTheme, tickerValue);
  	}

    /**
     * Unlike updateWidget, this reads no preferences, does not resolve theme 0 and sends nothing
     * to AppWidgetManager. The caller applies the returned views.
     */
    public static RemoteViews getRemoteView(Context context, int mAppWidgetId, int widgetTheme, int[] tickerValue){

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidgetprovider_theme_31);

        if(mBitmap == null)
            mBitmap = Bitmap.createBitmap(DISPLAYWIDTH, DISPLAYHEIGHT, Bitmap.Config.ARGB_8888);
        mBitmap.eraseColor(0x00000000);

        makeImage(context, mAppWidgetId, widgetTheme, tickerValue);

        rv.setImageViewBitmap(R.id.theme_image, mBitmap);

        return rv;
    }

    /**
     * Draws into a new bitmap on each call, so previews never disturb the shared widget image and
     * the caller can keep the result.
     */
    public static Bitmap getThemePreviewBitmap(Context context, int mAppWidgetId, int widgetTheme, int[] tickerValue){

        Bitmap bmp = Bitmap.createBitmap(DISPLAYWIDTH, DISPLAYHEIGHT, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);

        MirinoWidgetDrawer.makeWidgetImage3_1(context, canvas, mAppWidgetId, widgetTheme, tickerValue);

        return bmp;
    }
  	
}
