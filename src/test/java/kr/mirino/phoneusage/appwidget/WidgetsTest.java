package kr.mirino.phoneusage.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.HostData;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.Wait;
import kr.mirino.phoneusage.service.DataUpdateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * A placed widget is configured on its configure screen, then follows the usage updates; the
 * themed widget draws the default theme copied from the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShareBitmapAsCopy.class, ListAssetsAsPlatform.class})
public class WidgetsTest {
	private Context context;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(context));
		// a process that finished its first scan (the receiver keeps this in a static)
		Cons.getSharedPreferences(context).edit().putLong("end", System.currentTimeMillis()).commit();
		DataUpdateReceiver.init = null;
	}

	/** The home screen places the provider's widget, as its appwidget-provider xml says. */
	private int place(Class<? extends MirinoAppWidgetProvider> provider, int layout) {
		int id = widgets.createWidget(provider, layout);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(context, provider);
		widgets.putWidgetInfo(id, info);
		widgets.addInstalledProvider(info);
		return id;
	}

	private static Intent configure(int id) {
		return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
	}

	@Test
	public void configuredUsageWidgetShowsThisMonthsCallsAfterAnUpdate() throws Exception {
		HostData.install();
		final int id = place(UsageAppWidgetProvider11.class, R.layout.appwidget_1x1_theme102);

		// calls only, shown as used, on the green theme 104 picked from the theme list
		Activity screen = Robolectric.buildActivity(UsageAppWidgetConfigureActivity.class, configure(id)).setup().get();
		View root = screen.getWindow().getDecorView();
		root.findViewWithTag("check_d").performClick();
		root.findViewWithTag("check_m").performClick();
		// the label of the stored digit 0, which the widget shows as the amount used
		assertEquals(screen.getString(R.string.text_usage_payed), ((Spinner) root.findViewWithTag("spinner_c")).getSelectedItem());
		ArrayList<View> select = new ArrayList<>();
		root.findViewsWithText(select, screen.getString(R.string.text_select_image), View.FIND_VIEWS_WITH_TEXT);
		select.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		withTag(((UsageAppWidgetConfigureActivity) screen).getSupportFragmentManager().findFragmentByTag("dialog").getView(), 104).performClick();
		screen.findViewById(R.id.ok_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(0xFF43A047, ((ColorDrawable) widgets.getViewFor(id).getBackground()).getColor());

		HostData.call("01098765432", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 60 * 60 * 1000L, 125);
		// the usage figures are cached for 3 s; the next update comes later than that
		UsageManager.clear();
		context.sendBroadcast(new Intent(DataUpdateReceiver.ACTION_REQUEST_UPDATE));
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				UsageManager.clear();
				UsageManager.Usage calls = UsageManager.getInstance(context).getCallMonthUsage(null);
				TextView item1 = (TextView) widgets.getViewFor(id).findViewById(R.id.item1);
				return calls.used > 0 && calls.getUsedString().equals(item1.getText().toString());
			}
		});
	}

	@Test
	public void themedWidgetDrawsTheDefaultThemeCopiedFromAssets() throws Exception {
		final int id = place(ThemeUsageAppwidgetProvider31.class, R.layout.appwidgetprovider_theme_31);
		// the configure screen copies the default theme; its OK keeps data (shown as left), call and message
		Activity screen = Robolectric.buildActivity(ThemeUsageAppWidgetconfigureActivity.class, configure(id)).setup().get();
		((Spinner) screen.getWindow().getDecorView().findViewWithTag("spinner_d")).setSelection(1);
		assertEquals(screen.getString(R.string.text_usage_remainning), ((Spinner) screen.getWindow().getDecorView().findViewWithTag("spinner_d")).getSelectedItem());
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.okButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// OK shows the choices at once, before any update broadcast
		assertTrue(image(widgets.getViewFor(id), R.id.theme_image).sameAs(ThemeUsageAppwidgetProvider31.getThemePreviewBitmap(context, id, 1, new int[] {1, 0, 0, 0})));

		context.sendBroadcast(new Intent(MirinoAppWidgetProvider.ACTION_UPDATE_WIDGET));
		// the theme's images cover the widget (a theme that fails to load leaves it blank)
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Bitmap image = image(widgets.getViewFor(id), R.id.theme_image);
				return drawn(image) > image.getWidth() * image.getHeight() / 2;
			}
		});
	}

	/** The view whose tag is tag (the theme list's previews). */
	static View withTag(View view, Object tag) {
		if (tag.equals(view.getTag())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withTag(((ViewGroup) view).getChildAt(i), tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static Bitmap image(View widget, int imageId) {
		return ((BitmapDrawable) ((ImageView) widget.findViewById(imageId)).getDrawable()).getBitmap();
	}

	/** How many pixels are not transparent. */
	static int drawn(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		int count = 0;
		for (int p : pixels) {
			if ((p >>> 24) != 0) {
				count++;
			}
		}
		return count;
	}
}
