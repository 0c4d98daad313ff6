package kr.mirino.phoneusage.planadapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import kr.mirino.phoneusage.activity.ui.KeyValue;

/**
 * A plan put together in steps. PlanDialogFragment asks getNextDialog(0) for the first step,
 * offers getKeyValueList(step) and stores the chosen value as "SelectionPlanAdapter_<step>",
 * until getNextDialog answers -1; init(Hashtable) then reads the chosen values.
 */
public abstract class SelectionPlanAdapter extends GeneticPlanAdapter {

	public SelectionPlanAdapter() {
	}

	public SelectionPlanAdapter(int type) {
		setType(type);
	}

	public abstract int getNextDialog(int current);

	public abstract ArrayList<KeyValue> getKeyValueList(int step);

	@Override
	public void saveSetting(Context context) {
		super.saveSetting(context);
		SharedPreferences.Editor edit = getPlanSharedPreferences(context).edit();
		saveLimits(this, edit);
		edit.commit();
	}

	@Override
	public void init(Context context) {
		restoreLimits(this, getPlanSharedPreferences(context));
		super.init(context);
	}
}
