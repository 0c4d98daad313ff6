/*
 * Common base for the home-screen widget providers. An update callback, and every broadcast the
 * provider receives, redraws all instances of the runtime provider class. updateAllWidget looks up
 * instance ids by that class and dispatches to the matching class's static updateWidget. Enabling
 * the first instance broadcasts a cache-clearing update request, and deleting instances drops
 * their per-id settings from the widget preferences. getPendingIntent gives subclasses a default
 * tap action that opens FragmentSupportActivity.
 */
package kr.mirino.phoneusage.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;

public class MirinoAppWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_UPDATE_WIDGET = "demo.galmoori.datausage.action.UPDATE_WIDGET";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.updateAllWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first so that standard widget actions still reach onUpdate, onEnabled and
        // onDeleted. After that, any action is redrawn here again, so one update broadcast redraws
        // twice.
        super.onReceive(context, intent);
        this.updateAllWidget(context);
    }

    /**
     * 위젯 전체 업데이트
     */
    private void updateAllWidget(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Ids are looked up by the runtime class, so each provider only sees instances of its own
        // kind.
        int[] widegetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));

        // At most one branch matches per id, because getClass() is a single class. If the runtime
        // class is none of the six, nothing is drawn.
        for (int i = 0; i < widegetIds.length; i++) {
            if (this.getClass() == UsageAppWidgetProvider.class)
                UsageAppWidgetProvider.updateWidget(context, appWidgetManager, widegetIds[i]);

            if (this.getClass() == UsageAppWidgetProvider11.class)
                UsageAppWidgetProvider11.updateWidget(context, appWidgetManager, widegetIds[i]);
            if (this.getClass() == UsageAppWidgetProvider21.class)
                UsageAppWidgetProvider21.updateWidget(context, appWidgetManager, widegetIds[i]);

            if (this.getClass() == UsageAppWidgetProvider31.class)
                UsageAppWidgetProvider31.updateWidget(context, appWidgetManager, widegetIds[i]);

            if (this.getClass() == ThemeUsageAppwidgetProvider11.class)
                ThemeUsageAppwidgetProvider11.updateWidget(context, appWidgetManager, widegetIds[i]);

            if (this.getClass() == ThemeUsageAppwidgetProvider31.class)
                ThemeUsageAppwidgetProvider31.updateWidget(context, appWidgetManager, widegetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // This is sent when the first instance of this provider is placed, with clear_cache set to
        // true for whichever receiver handles this action.
        Intent intent = new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE");
        intent.putExtra("clear_cache", true);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Settings are keyed by id plus a suffix. For example, id 42 uses 42_content, 42_theme and
        // 42_content_type. Commit runs once per id, so each id's three removals are written
        // together.
        SharedPreferences.Editor edit = Cons.getWidgetSharedPreferences(context).edit();
        for (int i = 0; i < appWidgetIds.length; i++) {
            edit.remove(appWidgetIds[i] + "_content");
            edit.remove(appWidgetIds[i] + "_theme");
            edit.remove(appWidgetIds[i] + "_content_type");
            edit.commit();
        }

    }

    /**
     * 디폴트 펜딩인텐트 설정
     */
    protected static PendingIntent getPendingIntent(Context context) {
        // The "widget" action marks launches from a widget. Request code 0 and flags 0 make every
        // caller share one PendingIntent for this intent.
        Intent intent = new Intent(context, FragmentSupportActivity.class);
        intent.setAction("widget");
        PendingIntent _pi = PendingIntent.getActivity(context, 0, intent, 0);

        return _pi;
    }
}
