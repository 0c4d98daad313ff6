package kr.mirino.phoneusage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.DataUpdateReceiver;

/** Test helper: an app past its first scan, with a plan, whose measurement the test runs. */
public final class Measured {
	private Measured() {
	}

	/** Empty host logs, setup done a minute ago, the given plan saved and active (as the wizard does). */
	public static Application setUp(GeneticPlanAdapter plan) {
		Application app = RuntimeEnvironment.getApplication();
		HostData.install();
		Cons.getSharedPreferences(app).edit().putLong("end", System.currentTimeMillis() - 60000).commit();
		DataUpdateReceiver.init = null;
		plan.saveSetting(app);
		PlanAdapter.setNewAdapter(app, plan);
		return app;
	}

	/** Sends the update alarm's broadcast (or the given one), lets it run, and reads usage afresh. */
	public static UsageManager update(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent != null ? intent : new Intent(app, DataUpdateReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		UsageManager.clear();
		return UsageManager.getInstance(app);
	}

	/** The texts a view shows, depth first, each followed by '|'. */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
