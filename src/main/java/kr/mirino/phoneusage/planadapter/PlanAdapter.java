package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.phoneadapter.GeneticPhoneAdapter;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;

/**
 * Base of every plan. The active plan is one process-wide instance: its class name is saved in
 * the app preferences under "plan_adapter_class" and the plan restores its own limits from the
 * preference file named after its class (GeneticPlanAdapter.init).
 */
public abstract class PlanAdapter implements Cloneable {

	public static GeneticPlanAdapter mPlanAdapter;

	protected Context mContext;

	/**
	 * Returns the cached plan, else the saved plan class rebuilt as the setup made it (newPlan with
	 * the saved type) and init(Context), else a DefaultPlanAdapter (no plan set up yet). Never null.
	 */
	public static GeneticPlanAdapter getAdapter(Context context) {
		if (mPlanAdapter != null) {
			return mPlanAdapter;
		}
		GeneticPlanAdapter adapter = null;
		String className = Cons.getSharedPreferences(context).getString("plan_adapter_class", null);
		if (className != null) {
			try {
				Class<?> c = Class.forName(className);
				// The type is in the plan's own preference file (getPlanSharedPreferences).
				adapter = newPlan(c, context.getSharedPreferences(c.getSimpleName(), Context.MODE_PRIVATE).getInt("type", -1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (adapter == null) {
			adapter = new DefaultPlanAdapter();
		}
		adapter.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// init reads the reset day through the global adapter (DateUtil), so it is set first.
		mPlanAdapter = adapter;
		adapter.init(adapter.mContext);
		return adapter;
	}

	/** Through the class's (int) constructor where it has one, as the code builds its plans. */
	public static GeneticPlanAdapter newPlan(Class<?> c, int code) throws Exception {
		try {
			return (GeneticPlanAdapter) c.getConstructor(int.class).newInstance(code);
		} catch (NoSuchMethodException e) {
			GeneticPlanAdapter plan = (GeneticPlanAdapter) c.newInstance();
			plan.setType(code);
			return plan;
		}
	}

	/**
	 * A copy of the active plan, for the usage counts that add the point offset to the plan's
	 * pool: the active plan keeps its own pool, to which the plan card adds the offset itself.
	 */
	public static GeneticPlanAdapter copyAdapter(Context context) {
		try {
			return (GeneticPlanAdapter) getAdapter(context).clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Makes the plan the active one and saves its class name; the plan's own settings are saved
	 * by its saveSetting.
	 */
	public static void setNewAdapter(Context context, GeneticPlanAdapter adapter) {
		SharedPreferences.Editor edit = Cons.getSharedPreferences(context).edit();
		edit.putString("plan_adapter_class", adapter.getClass().getName());
		edit.commit();
		mPlanAdapter = adapter;
		adapter.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		adapter.init(adapter.mContext);
		UsageManager.clear();
	}

	/**
	 * Month rows are keyed by the plan's reset day, so after it changes they are rebuilt from the
	 * day rows, together with the discount exceptions' month rows.
	 */
	public static void regenerateMonthUsage(Context context) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(CallUsageProvider.URI_CALL_MONTH, null, null);
		cr.delete(MessageUsageProvider.URI_MSG_MONTH, null, null);
		cr.delete(DataUsageProvider.URI_DATA_MONTH, null, null);

		GeneticPhoneAdapter phone = PhoneAdapter.getAdapter(context);
		phone.regenerateCallMonthUsage(context);
		phone.regenerateDataMonthUsage(context);
		phone.regenerateMessageMonthUsage(context);

		CallUsageExceptionUtil.regenerateCallExceptionMonthUsage(context);
		MessageUsageExceptionUtil.regenerateMsgExceptionMonthUsage(context);
		UsageManager.clear();
	}

	/**
	 * Plans whose limits come from the setup dialogs rather than a setType table keep them in
	 * their preference file; they are restored before GeneticPlanAdapter.init adds the refills.
	 */
	static void saveLimits(GeneticPlanAdapter plan, SharedPreferences.Editor edit) {
		edit.putInt("plan_data", plan.data);
		edit.putInt("plan_call", plan.call);
		edit.putInt("plan_message", plan.message);
	}

	static void restoreLimits(GeneticPlanAdapter plan, SharedPreferences pref) {
		plan.data = pref.getInt("plan_data", plan.data);
		plan.call = pref.getInt("plan_call", plan.call);
		plan.message = pref.getInt("plan_message", plan.message);
	}

	public abstract int getResetDate();

	public abstract View getOverview(Activity context);

	public abstract View getPlanInfo(Activity context);

	public abstract void showPlanSetup(Context context);

	public abstract void saveSetting(Context context);

	public abstract void init(Context context);

	public abstract void init(Hashtable<String, String> series);

	public abstract void setType(int type);

	public abstract int getSentMMSWeight();
}
