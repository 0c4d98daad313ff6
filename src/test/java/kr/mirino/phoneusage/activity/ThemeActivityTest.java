/*
 * Sets up a configured 1x1 themed widget and writes a green theme into the theme folder. It opens
 * the shop from the main screen and waits until two ThemeAdapter grids, each with four catalogue
 * entries, are on screen. Then it uses the storage grid to apply the green theme, checks the
 * widget's middle pixel, applies the base theme again and deletes the green one. The helpers read
 * grid rows by calling the adapter's getView with no recycled view, so each read and each click
 * goes to a freshly built row.
 */
package kr.mirino.phoneusage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.pts.adapter.ThemeAdapter;
import com.telredex.app.pts.adapter.ThemeStorageAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.ThemeManager;
import kr.mirino.phoneusage.Wait;
import kr.mirino.phoneusage.appwidget.ListAssetsAsPlatform;
import kr.mirino.phoneusage.appwidget.ShareBitmapAsCopy;
import kr.mirino.phoneusage.appwidget.ThemeUsageAppWidgetconfigureActivity;
import kr.mirino.phoneusage.appwidget.ThemeUsageAppwidgetProvider11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The theme shop from the main screen's action bar lists the server's catalogue; its storage
 * tab applies a stored theme, which the themed widget then draws, and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShareBitmapAsCopy.class, ListAssetsAsPlatform.class})
public class ThemeActivityTest {
	// An opaque ARGB green. Every pixel of the stored background gets this value, so any sample of
	// the drawn image matches it exactly.
	private static final int GREEN = 0xFF2E7D32;

	@Test
	public void listsCatalogue_appliesStoredThemeToThemedWidget_deletesIt() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		Cons.getSharedPreferences(context).edit().putLong("end", System.currentTimeMillis())
				.putBoolean("tried_to_setup_plan", true).commit();
		// a 1x1 themed widget, configured (its screen copies the default theme)
		final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		// The widget is registered by id and as an installed provider, so lookups by id and by
		// provider both find it.
		final int id = widgets.createWidget(ThemeUsageAppwidgetProvider11.class, R.layout.appwidget_1x1);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(context, ThemeUsageAppwidgetProvider11.class);
		widgets.putWidgetInfo(id, info);
		widgets.addInstalledProvider(info);
		// The configure screen needs the widget id extra. Its OK button completes the setup.
		Robolectric.buildActivity(ThemeUsageAppWidgetconfigureActivity.class, new Intent()
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get().findViewById(R.id.okButton).performClick();
		// a theme the theme app has stored: a green data background
		File green = new File(ThemeManager.DEFAULT_THEME_PATH, "green");
		// mkdirs creates both the theme folder and its 1_1 subfolder.
		new File(green, "1_1").mkdirs();
		try (FileOutputStream ini = new FileOutputStream(new File(green, "theme.ini"))) {
			// Two key=value lines: the title shown in storage, and the name of the 1x1 data
			// background file in the 1_1 folder.
			ini.write("TITLE=Green\nDATA_BG_FILE_NAME_1_1=bg.png\n".getBytes("UTF-8"));
		}
		BufferedImage bg = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 100; y++) {
				bg.setRGB(x, y, GREEN);
			}
		}
		ImageIO.write(bg, "png", new File(green, "1_1/bg.png"));

		FragmentSupportActivity main = Robolectric.buildActivity(FragmentSupportActivity.class).setup().get();
		// the shop's "new" badge shows until the shop is visited, from then on from the start
		main.findViewById(R.id.text_plan_setting).performClick();
		// The badge is still visible before the shop's first visit.
		assertEquals(View.VISIBLE, main.findViewById(R.id.theme_newicon).getVisibility());
		main.findViewById(R.id.theme_button_layout).performClick();
		// Clicking the theme button starts the shop from the main activity. Its intent is then
		// used to build ThemeActivity.
		Intent shop = shadowOf(main).getNextStartedActivity();
		// A newly built main screen has the badge hidden, so the visit is remembered across
		// activities.
		assertEquals(View.GONE, Robolectric.buildActivity(FragmentSupportActivity.class).setup().get().findViewById(R.id.theme_newicon).getVisibility());
		final ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, shop).setup().get();

		final List<GridView> grids = new ArrayList<>();
		// The catalogue arrives asynchronously, so the view tree is searched again on every poll
		// until exactly two catalogue grids hold four entries each.
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				grids.clear();
				collect(activity.getWindow().getDecorView(), grids);
				int lists = 0;
				for (GridView g : grids) {
					if (g.getAdapter() instanceof ThemeAdapter && g.getAdapter().getCount() == 4) {
						lists++;
					}
				}
				return lists == 2;
			}
		});
		List<List<String>> catalogues = new ArrayList<>();
		GridView storage = null;
		// Splits the grids by adapter type. If there are several storage grids, the last one is
		// used.
		for (GridView g : grids) {
			if (g.getAdapter() instanceof ThemeAdapter) {
				catalogues.add(titles(g));
			} else if (g.getAdapter() instanceof ThemeStorageAdapter) {
				storage = g;
			}
		}
		// The two catalogues hold the same four titles in different orders. contains makes the
		// check independent of which grid comes first.
		assertTrue(catalogues.contains(Arrays.asList("Night owl", "Sunset", "Blue sky", "Green leaf")));
		assertTrue(catalogues.contains(Arrays.asList("Green leaf", "Sunset", "Blue sky", "Night owl")));

		// storage: the base theme first, applied; then the stored one
		assertEquals(Arrays.asList("기본", "Green"), titles(storage));
		// The applied entry's apply button reads the "already set" text.
		assertEquals(context.getString(R.string.theme_already_set), button(storage, 0, R.id.button_apply).getText().toString());
		// the main screen's widget refresh draws it with the base theme
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A 0 pixel is fully transparent, meaning the widget has not been drawn yet.
				return pixel(widgets.getViewFor(id)) != 0;
			}
		});
		int before = pixel(widgets.getViewFor(id));
		// The base theme's pixel must differ from green, so that applying the green theme can be
		// seen.
		assertNotEquals(GREEN, before);

		button(storage, 1, R.id.button_apply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the main looper runs, the widget shows green, and the green entry's button now
		// reads "already set".
		assertEquals(GREEN, pixel(widgets.getViewFor(id)));
		assertEquals(context.getString(R.string.theme_already_set), button(storage, 1, R.id.button_apply).getText().toString());

		// back to the base theme, and the stored one deleted
		button(storage, 0, R.id.button_apply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Applying the base theme again restores exactly the earlier pixel.
		assertEquals(before, pixel(widgets.getViewFor(id)));
		button(storage, 1, R.id.button_delete).performClick();
		// Deleting removes the whole theme folder, and the storage list drops to the base entry.
		assertFalse(green.exists());
		assertEquals(Arrays.asList("기본"), titles(storage));
	}

	// Does not descend into a GridView, so grids nested inside a grid are not collected.
	private static void collect(View view, List<GridView> grids) {
		if (view instanceof GridView) {
			grids.add((GridView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), grids);
			}
		}
	}

	// Builds one row per adapter position and reads its title text.
	private static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	// Click listeners set by getView on this fresh row act on the adapter's real data.
	private static TextView button(GridView grid, int position, int buttonId) {
		return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(buttonId);
	}

	/** The middle of the themed widget's image, where the data background shows. */
	private static int pixel(View widget) {
		Bitmap image = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		return image.getPixel(50, 50);
	}
}
