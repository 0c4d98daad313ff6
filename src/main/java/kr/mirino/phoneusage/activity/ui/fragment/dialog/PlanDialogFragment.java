package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.planadapter.CustomPlanAdapter;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.IS_3G_UNLIMIT;
import kr.mirino.phoneusage.planadapter.KT_AL_SMART;
import kr.mirino.phoneusage.planadapter.KT_I;
import kr.mirino.phoneusage.planadapter.KT_ITEEN;
import kr.mirino.phoneusage.planadapter.KT_LTE;
import kr.mirino.phoneusage.planadapter.KT_LTE_AL;
import kr.mirino.phoneusage.planadapter.KT_LTE_GOLDEN;
import kr.mirino.phoneusage.planadapter.KT_LTE_SELECTION;
import kr.mirino.phoneusage.planadapter.KT_LTE_Y24;
import kr.mirino.phoneusage.planadapter.KT_MatChum;
import kr.mirino.phoneusage.planadapter.KT_NORMAL;
import kr.mirino.phoneusage.planadapter.LGU_LTE;
import kr.mirino.phoneusage.planadapter.LGU_LTE_SELECTION;
import kr.mirino.phoneusage.planadapter.LGU_PAD;
import kr.mirino.phoneusage.planadapter.LGU_RING;
import kr.mirino.phoneusage.planadapter.LGU_SMART;
import kr.mirino.phoneusage.planadapter.LGU_SMART_CGV;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_COUPLE;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_TING;
import kr.mirino.phoneusage.planadapter.SKT_FREE_VOICE;
import kr.mirino.phoneusage.planadapter.SKT_LTE;
import kr.mirino.phoneusage.planadapter.SKT_LTE_MATCHUM;
import kr.mirino.phoneusage.planadapter.SKT_LTE_TING;
import kr.mirino.phoneusage.planadapter.SKT_TABLET;
import kr.mirino.phoneusage.planadapter.SKT_TING_PLUS;
import kr.mirino.phoneusage.planadapter.SKT_TING_SMART;
import kr.mirino.phoneusage.planadapter.SelectionPlanAdapter;

/**
 * The plan choice after the carrier or plan-type step. "carrier" in data is a carrier code (skt,
 * kt, lgu: that carrier's plan classes) or a plan key naming one plan class. Each class offers its
 * own type codes (its public static int constants) under the names its toString gives them. A
 * selection plan then runs its steps in further instances of this dialog, each chosen value kept
 * as "SelectionPlanAdapter_<step>"; the chain ends with ResetDateDialogFragment. For a key with
 * no plan class the one choice is the manual entry, where the "custom" carrier choice goes.
 */
public class PlanDialogFragment extends GeneticDialogFragment {

	private static final String PLAN_PACKAGE = GeneticPlanAdapter.class.getPackage().getName();

	private static final Hashtable<String, Class<?>[]> CARRIER_PLANS = new Hashtable<String, Class<?>[]>();

	static {
		CARRIER_PLANS.put("skt", new Class<?>[] { SKT_LTE.class, SKT_LTE_MATCHUM.class, SKT_ALLINONE.class,
				SKT_ALLINONE_COUPLE.class, SKT_FREE_VOICE.class, SKT_TABLET.class, SKT_ALLINONE_TING.class,
				SKT_TING_SMART.class, SKT_TING_PLUS.class, SKT_LTE_TING.class });
		CARRIER_PLANS.put("kt", new Class<?>[] { KT_LTE.class, KT_LTE_SELECTION.class, KT_LTE_AL.class,
				KT_MatChum.class, KT_LTE_GOLDEN.class, KT_LTE_Y24.class, KT_NORMAL.class, KT_I.class,
				KT_ITEEN.class, KT_AL_SMART.class });
		CARRIER_PLANS.put("lgu", new Class<?>[] { LGU_LTE.class, LGU_LTE_SELECTION.class, LGU_PAD.class,
				LGU_SMART.class, LGU_SMART_CGV.class, LGU_RING.class });
	}

	private SelectListView list;

	/** The plans offered, by list position (the list value is the position). */
	private ArrayList<GeneticPlanAdapter> plans;

	/** Set for a step of a selection plan. */
	private SelectionPlanAdapter selectionPlan;

	private int step;

	public PlanDialogFragment() {
	}

	public PlanDialogFragment(Hashtable<String, String> data) {
		this.data = data;
	}

	private PlanDialogFragment(Hashtable<String, String> data, SelectionPlanAdapter plan, int step) {
		this.data = data;
		this.selectionPlan = plan;
		this.step = step;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (data == null) {
			dismiss();
			return;
		}
		activity = getActivity();
		ArrayList<KeyValue> items;
		if (selectionPlan != null) {
			setTitle(selectionPlan.toString());
			items = selectionPlan.getKeyValueList(step);
		} else {
			setTitle(R.string.plan_dialog_title);
			plans = getPlans(data.get("carrier"));
			items = new ArrayList<KeyValue>();
			for (int i = 0; i < plans.size(); i++) {
				items.add(new KeyValue(plans.get(i).toString(), String.valueOf(i)));
			}
			if (plans.isEmpty()) {
				// no plan class for this key: the limits are entered by hand
				plans.add(new CustomPlanAdapter());
				items.add(new KeyValue(activity.getString(R.string.plan_dialog_manual), "0"));
			}
		}

		setPositiveButton(activity.getString(R.string.common_next), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectionPlan != null) {
					data.put(SelectionPlanAdapter.class.getSimpleName() + "_" + step, list.getValue());
					next(selectionPlan, step);
				} else {
					GeneticPlanAdapter plan = plans.get(Integer.valueOf(list.getValue()));
					if (plan instanceof SelectionPlanAdapter) {
						// choices of a plan chosen before and left with "previous" are not this plan's
						for (String key : new ArrayList<String>(data.keySet())) {
							if (key.startsWith(SelectionPlanAdapter.class.getSimpleName() + "_")) {
								data.remove(key);
							}
						}
						next((SelectionPlanAdapter) plan, 0);
					} else if (plan instanceof CustomPlanAdapter) {
						showNext(new CustomDataCallMsgDialogFragment(data, plan,
								CustomDataCallMsgDialogFragment.TYPE_DATA));
					} else {
						showNext(new ResetDateDialogFragment(data, plan));
					}
				}
			}
		});
		setNegativeButton(activity.getString(R.string.common_prev), null);
		setEnablePositiveButton(false);

		list = new SelectListView(activity);
		list.setItems(items);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				list.setItemsCanFocus(false);
				setEnablePositiveButton(true);
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}
		});
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(list);
		setView(ll);
	}

	/** The step after current, or the reset day when the plan has no more steps. */
	private void next(SelectionPlanAdapter plan, int current) {
		int nextStep = plan.getNextDialog(current);
		if (nextStep < 0) {
			showNext(new ResetDateDialogFragment(data, plan));
		} else {
			showNext(new PlanDialogFragment(data, plan, nextStep));
		}
	}

	private void showNext(GeneticDialogFragment dialog) {
		FragmentSupportActivity.showDialog(this, dialog);
	}

	/** One plan per type code of each class of the carrier, or of the class the key names. */
	static ArrayList<GeneticPlanAdapter> getPlans(String key) {
		ArrayList<GeneticPlanAdapter> plans = new ArrayList<GeneticPlanAdapter>();
		Class<?>[] classes = CARRIER_PLANS.get(key);
		if (classes == null) {
			try {
				Class<?> named = Class.forName(PLAN_PACKAGE + "." + key);
				if (!GeneticPlanAdapter.class.isAssignableFrom(named)) {
					return plans;
				}
				classes = new Class<?>[] { named };
			} catch (ClassNotFoundException e) {
				return plans;
			}
		}
		for (Class<?> c : classes) {
			ArrayList<Integer> codes = getTypeCodes(c);
			try {
				if (codes.isEmpty()) {
					plans.add((GeneticPlanAdapter) c.newInstance());
				}
				for (int code : codes) {
					plans.add(PlanAdapter.newPlan(c, code));
				}
			} catch (Exception e) {
				throw new IllegalStateException(c.getName(), e);
			}
		}
		return plans;
	}

	/**
	 * The class's own int constants. Selection plans name their types in plain static ints; the
	 * other plans in static finals (their other static ints are rates).
	 */
	private static ArrayList<Integer> getTypeCodes(Class<?> c) {
		boolean selection = SelectionPlanAdapter.class.isAssignableFrom(c);
		ArrayList<Integer> codes = new ArrayList<Integer>();
		for (Field field : c.getDeclaredFields()) {
			int m = field.getModifiers();
			if (field.getType() == int.class && Modifier.isPublic(m) && Modifier.isStatic(m)
					&& (selection || Modifier.isFinal(m))) {
				try {
					codes.add(field.getInt(null));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return codes;
	}
}
