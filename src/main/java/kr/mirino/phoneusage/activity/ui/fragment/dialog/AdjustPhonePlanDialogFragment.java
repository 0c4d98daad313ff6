/*
 * Builds a dialog where the user edits the current phone plan: data, call and message limits, the
 * monthly reset day, two outgoing-only switches and, for some plan classes, a remaining-point
 * balance. onStart calls onPageStart, which registers the three buttons and lays out rows made by
 * getItem; getItem stores each field in a member that the save handler and the validator later
 * read. Every field edit and checkbox toggle goes through afterTextChanged, which enables the
 * positive button only for valid input. Saving writes the plan's SharedPreferences and a Pref
 * value, reloads the plan and broadcasts update intents; the neutral button removes the custom
 * limits instead.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.TitleUnitEditText;
import kr.mirino.phoneusage.planadapter.EMART_LG_YOUTH;
import kr.mirino.phoneusage.planadapter.EMART_SK_YOUTH;
import kr.mirino.phoneusage.planadapter.FREET_TEEN;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.KOREA_LG_TEEN;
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

/**
 * Acts as its own TextWatcher, so every field created in getItem reports edits to the same
 * validation method.
 */
public class AdjustPhonePlanDialogFragment extends GeneticDialogFragment implements TextWatcher {

	/**
	 * Set by getItem as each row is built and read back by the save handler and afterTextChanged,
	 * so onPageStart must create them before any button or watcher fires.
	 */
	private TitleUnitEditText dataTextView;
	private TitleUnitEditText callTextView;
	private TitleUnitEditText msgTextView;
	private TitleUnitEditText resetDateTextView;
	/**
	 * Stays null unless the plan class gets a point row; the save handler and the validator test
	 * for null to skip the point logic.
	 */
	private TitleUnitEditText pointTextView;
	/**
	 * Created in onPageStart with the plan's current flags; their checked states are saved as the
	 * two outgoing-only booleans.
	 */
	private CheckBox callOutgoingOnly;
	private CheckBox msgOutgoingOnly;

	public AdjustPhonePlanDialogFragment() {
		activity = getActivity();
	}

	/**
	 * The dialog content is built here on start, where getContext and the current plan adapter are
	 * available.
	 */
	@Override
	public void onStart() {
		super.onStart();
		onPageStart();
	}

	/**
	 * Registers the three buttons first, then adds rows in a fixed order: the optional point row,
	 * data, call, message, reset day, a hint line and the two checkboxes.
	 */
	public void onPageStart() {
		setTitle(R.string.custom_data_plan);
		setPositiveButton(getContext().getString(R.string.yes), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save handler: it finds the plan's base amount for the point unit, stores the
				// typed remaining points as an offset from that base, then writes the limits and
				// flags.
				GeneticPlanAdapter plan = PlanAdapter.getAdapter(getContext());
				SharedPreferences pref = plan.getPlanSharedPreferences(getContext());
				SharedPreferences.Editor edit = pref.edit();
				// Stays 0 when no letter or class below matches, so the whole typed value is
				// stored as the offset.
				int savePoint = 0;

				String defaultContent = GeneticPlanAdapter.getAdapter(getContext()).mTickerContentDefault;
				// The first character of the saved ticker content, or of the adapter default when
				// none is saved, picks the branch; inside a branch the exact runtime class picks
				// the field that holds the base. getItem keeps the same table, so both must change
				// together or the offset is taken from a base other than the one shown.
				String comparedString = GeneticPlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(getContext()).getString("notification_ticker_content", defaultContent).substring(0, 1);

				if (comparedString.equalsIgnoreCase("a")) {
					if (KT_LTE_AL.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((KT_LTE_AL) GeneticPlanAdapter.getAdapter(getContext())).totalAl;
					} else if (SKT_ALLINONE_TING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((SKT_ALLINONE_TING) GeneticPlanAdapter.getAdapter(getContext())).freeQuota;
					} else if (KT_AL_SMART.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((KT_AL_SMART) GeneticPlanAdapter.getAdapter(getContext())).totalAl;
					} else if (KT_ITEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((KT_ITEEN) GeneticPlanAdapter.getAdapter(getContext())).totalAl;
					}
				} else if (comparedString.equalsIgnoreCase("r")) {
					if (LGU_RING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((LGU_RING) GeneticPlanAdapter.getAdapter(getContext())).totalRing;
					}
				} else if (comparedString.equalsIgnoreCase("t")) {
					if (SKT_ALLINONE_TING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((SKT_ALLINONE_TING) GeneticPlanAdapter.getAdapter(getContext())).freeQuota;
					} else if (SKT_TING_PLUS.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((SKT_TING_PLUS) GeneticPlanAdapter.getAdapter(getContext())).freeQuota;
					} else if (SKT_TING_SMART.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((SKT_TING_SMART) GeneticPlanAdapter.getAdapter(getContext())).freeQuota;
					}
				} else if (comparedString.equalsIgnoreCase("n")) {
					if (UMOBI_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((UMOBI_YOUTH) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					} else if (UCM_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((UCM_YOUTH) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					} else if (EMART_LG_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((EMART_LG_YOUTH) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					} else if (KOREA_LG_TEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((KOREA_LG_TEEN) GeneticPlanAdapter.getAdapter(getContext())).totalRing;
					} else if (M_LTE.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((M_LTE) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					}
				} else if (comparedString.equalsIgnoreCase("i")) {
					// no base amount to subtract for this unit
				} else if (comparedString.equalsIgnoreCase("u")) {
					if (KT_MatChum.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((KT_MatChum) GeneticPlanAdapter.getAdapter(getContext())).totalWon;
					}
				} else if (comparedString.equalsIgnoreCase("d")) {
					if (SKT_LTE_TING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((SKT_LTE_TING) GeneticPlanAdapter.getAdapter(getContext())).freeQuota;
					} else if (EMART_SK_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((EMART_SK_YOUTH) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					} else if (M_LTE.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((M_LTE) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					} else if (KOREA_LG_TEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((KOREA_LG_TEEN) GeneticPlanAdapter.getAdapter(getContext())).totalRing;
					} else if (FREET_TEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
						savePoint = ((FREET_TEEN) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					}
				}
				// Stores typed minus base so that getItem, which shows base plus stored, displays
				// the typed number again. For example, base 100 and typed 80 store -20, and the
				// next open shows 100 + (-20) = 80.
				if (pointTextView != null) {
					// This parse does not throw after a normal edit, because the button is enabled
					// only once checkInteger has accepted this field.
					savePoint = Integer.parseInt(pointTextView.getText().toString()) - savePoint;
					Pref.save(getContext(), "pref_point_total_value", savePoint);

				}
				// These fields passed the same validation; a 0 in any of the three limit fields is
				// replaced by the marker below.
				int resetDate = Integer.valueOf(resetDateTextView.getText().toString());
				int data = Integer.valueOf(dataTextView.getText().toString());
				int call = Integer.valueOf(callTextView.getText().toString());
				int msg = Integer.valueOf(msgTextView.getText().toString());
				// Stored as entered; afterTextChanged already limited it to 1..31 before the
				// button could be pressed.
				edit.putInt("resetDate", resetDate);
				// 0 is stored as the "unlimited" marker value
				edit.putInt("custom_data", data != 0 ? data : -1329812301);
				edit.putInt("custom_call", call != 0 ? call : -1329812301);
				edit.putInt("custom_msg", msg != 0 ? msg : -1329812301);
				// Both checkbox states are written on every save, whether or not they were
				// toggled.
				edit.putBoolean("call_outgoing_only", callOutgoingOnly.isChecked());
				edit.putBoolean("message_outgoing_only", msgOutgoingOnly.isChecked());
				// commit writes synchronously, so the new values are already stored when plan.init
				// runs below.
				edit.commit();
				// Compared against the adapter's value before init reloads the plan, so the old
				// reset day is the one tested.
				boolean dateChanged = resetDate != plan.resetDate;
				plan.init(getContext());
				// Month usage is rebuilt only when the reset day changed; a save that changes only
				// limits or flags skips the rebuild.
				if(dateChanged){
					PlanAdapter.regenerateMonthUsage(getContext());
				}
				// The update request carries clear_cache set to true, and a second broadcast then
				// signals that the data was updated.
				Intent intent = new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE");
				intent.putExtra("clear_cache", true);
				getActivity().sendBroadcast(intent);
				getActivity().sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));
				dismiss();
			}
		});
		setNegativeButton(getContext().getString(R.string.no), null);
		// Reset drops only the three custom limits; the reset day, the outgoing-only flags and the
		// point value stay as saved.
		setNeutralButton(getString(R.string.reset), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GeneticPlanAdapter plan = PlanAdapter.getAdapter(getContext());
				SharedPreferences pref = plan.getPlanSharedPreferences(getContext());
				SharedPreferences.Editor edit = pref.edit();
				edit.remove("custom_data");
				edit.remove("custom_call");
				edit.remove("custom_msg");
				edit.commit();
				// Loaded again as a new start loads it: init keeps limits that have no custom value.
				PlanAdapter.mPlanAdapter = null;
				PlanAdapter.getAdapter(getContext());
				// Unlike save, reset sends only the update request, not the data-updated
				// broadcast.
				Intent intent = new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE");
				intent.putExtra("clear_cache", true);
				getActivity().sendBroadcast(intent);
				dismiss();
			}
		});
		// Starts disabled because no watcher event has run yet; the first edit or checkbox toggle
		// runs the validator.
		setEnablePositiveButton(false);
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		GeneticPlanAdapter plan = PlanAdapter.getAdapter(getContext());
		// The point row is added only when the adapter's exact class is one of those the letter
		// tables read a base from; the == test on getClass means a subclass would not match.
		if (KT_LTE_AL.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		KT_AL_SMART.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		KT_ITEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		LGU_RING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		SKT_ALLINONE_TING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		SKT_TING_PLUS.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		SKT_TING_SMART.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		UMOBI_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		UCM_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		EMART_LG_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		M_LTE.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		KT_MatChum.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		SKT_LTE_TING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		EMART_SK_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		KOREA_LG_TEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass() ||

		FREET_TEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {

			ll.addView(getItem(R.string.remaining_point));

		}
		ll.addView(getItem(R.string.data));
		ll.addView(getItem(R.string.call));
		ll.addView(getItem(R.string.message));
		ll.addView(getItem(R.string.plan_reset_date));
		// Hint row telling the user that 0 in a limit field means unlimited, which the save
		// handler turns into the marker.
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(10, 10, 10, 10);
		tv.setText(" 0 = " + getString(R.string.unlimited));
		ll.addView(tv);
		callOutgoingOnly = new CheckBox(getContext());
		callOutgoingOnly.setText(R.string.call_only_outgoing);
		callOutgoingOnly.setChecked(plan.callOutgoingOnly);
		// One LayoutParams object is shared by both checkboxes, so its gravity applies to each of
		// them.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		callOutgoingOnly.setLayoutParams(param);
		callOutgoingOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggling a box counts as a change, so the button becomes available without
				// editing any field, provided the fields pass the same checks as a text edit.
				afterTextChanged(null);
			}
		});
		ll.addView(callOutgoingOnly);
		msgOutgoingOnly = new CheckBox(getContext());
		msgOutgoingOnly.setText(R.string.message_only_outgoing);
		msgOutgoingOnly.setChecked(plan.messageOutgoingOnly);
		// Sets the gravity on the same shared object again, to the value it already has.
		param.gravity = Gravity.CENTER;
		msgOutgoingOnly.setLayoutParams(param);
		msgOutgoingOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				afterTextChanged(null);
			}
		});
		ll.addView(msgOutgoingOnly);
		setView(ll);
	}

	/**
	 * Creates one titled numeric field for a string resource key, keeps it in the matching member
	 * and attaches this dialog as its watcher. Only the five keys in the switch produce a field.
	 */
	private View getItem(int key) {
		GeneticPlanAdapter plan = PlanAdapter.getAdapter(getContext());
		TitleUnitEditText tuet = null;

		switch (key) {

		case R.string.remaining_point:
			int savePoint = 0;

			// Repeats the save handler's letter-and-class table to find the same base, and also
			// picks the unit text shown beside the value.
			String defaultContent = GeneticPlanAdapter.getAdapter(getContext()).mTickerContentDefault;
			String comparedString = GeneticPlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(getContext()).getString("notification_ticker_content", defaultContent).substring(0, 1);
			Log.d("LYK", "comparedString : " + comparedString);
			// unknown plans keep the ticker letter as unit
			String unit = comparedString;

			if (comparedString.equalsIgnoreCase("a")) {
				if (KT_LTE_AL.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((KT_LTE_AL) GeneticPlanAdapter.getAdapter(getContext())).totalAl;
					unit = "\uc54c";
				} else if (SKT_ALLINONE_TING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((SKT_ALLINONE_TING) GeneticPlanAdapter.getAdapter(getContext())).freeQuota;
					unit = "\uc54c";
				} else if (KT_AL_SMART.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((KT_AL_SMART) GeneticPlanAdapter.getAdapter(getContext())).totalAl;
					unit = "\uc54c";
				} else if (KT_ITEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((KT_ITEEN) GeneticPlanAdapter.getAdapter(getContext())).totalAl;
					unit = "\uc54c";
				}
			} else if (comparedString.equalsIgnoreCase("r")) {
				if (LGU_RING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((LGU_RING) GeneticPlanAdapter.getAdapter(getContext())).totalRing;
					unit = "\ub9c1";
				}
			} else if (comparedString.equalsIgnoreCase("t")) {
				if (SKT_ALLINONE_TING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((SKT_ALLINONE_TING) GeneticPlanAdapter.getAdapter(getContext())).freeQuota;
					unit = "\ud305";
				} else if (SKT_TING_PLUS.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((SKT_TING_PLUS) GeneticPlanAdapter.getAdapter(getContext())).freeQuota;
					unit = "\ud305";
				} else if (SKT_TING_SMART.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((SKT_TING_SMART) GeneticPlanAdapter.getAdapter(getContext())).freeQuota;
					unit = "\ud305";
				}
			} else if (comparedString.equalsIgnoreCase("n")) {
				if (UMOBI_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((UMOBI_YOUTH) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					unit = "\uc6d0";
				} else if (UCM_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((UCM_YOUTH) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					unit = "\uc6d0";
				} else if (EMART_LG_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((EMART_LG_YOUTH) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					unit = "\uc6d0";
				} else if (KOREA_LG_TEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((KOREA_LG_TEEN) GeneticPlanAdapter.getAdapter(getContext())).totalRing;
					unit = "\ub9c1";
				} else if (M_LTE.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((M_LTE) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					unit = "\uc6d0";
				}
			} else if (comparedString.equalsIgnoreCase("i")) {
				// No base is read for this letter, so savePoint stays 0 and the field shows only
				// the stored value.
				unit = "\uc719";
			} else if (comparedString.equalsIgnoreCase("u")) {
				if (KT_MatChum.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((KT_MatChum) GeneticPlanAdapter.getAdapter(getContext())).totalWon;
					unit = "\uc6d0";
				}
			} else if (comparedString.equalsIgnoreCase("d")) {
				if (SKT_LTE_TING.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((SKT_LTE_TING) GeneticPlanAdapter.getAdapter(getContext())).freeQuota;
					unit = "\ud305";
				} else if (EMART_SK_YOUTH.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((EMART_SK_YOUTH) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					unit = "\uc6d0";
				} else if (M_LTE.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((M_LTE) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					unit = "\uc6d0";
				} else if (KOREA_LG_TEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((KOREA_LG_TEEN) GeneticPlanAdapter.getAdapter(getContext())).totalRing;
					unit = "\ub9c1";
				} else if (FREET_TEEN.class == GeneticPlanAdapter.getAdapter(getContext()).getClass()) {
					savePoint = ((FREET_TEEN) GeneticPlanAdapter.getAdapter(getContext())).totalMoney;
					unit = "\ud1a8";
				}
			}
			int prefPoint = (Integer) Pref.load(getContext(), "pref_point_total_value");
			// The shown balance is base plus the stored offset; with base 50 and a stored offset
			// of 0 the field shows 50.
			int resultPoint = savePoint + prefPoint;

			pointTextView = new TitleUnitEditText(getContext());
			tuet = pointTextView;
			tuet.setTitle(R.string.remaining_point);
			tuet.setUnit(unit);
			tuet.setText("" + resultPoint);
			break;
		case R.string.data:
			dataTextView = new TitleUnitEditText(getContext());
			tuet = dataTextView;
			tuet.setTitle(R.string.data);
			tuet.setUnit("MB");
			// The marker written for 0 on save is shown as 0 again, so opening and saving without
			// edits keeps an unlimited limit unlimited.
			tuet.setText(String.valueOf(plan.data != -1329812301 ? plan.data : 0));
			break;
		case R.string.call:
			callTextView = new TitleUnitEditText(getContext());
			tuet = callTextView;
			tuet.setTitle(R.string.call);
			tuet.setUnit(R.string.unit_minite);
			tuet.setText(String.valueOf(plan.call != -1329812301 ? plan.call : 0));
			break;
		case R.string.message:
			msgTextView = new TitleUnitEditText(getContext());
			tuet = msgTextView;
			tuet.setTitle(R.string.message);
			tuet.setUnit(R.string.unit_num);
			tuet.setText(String.valueOf(plan.message != -1329812301 ? plan.message : 0));
			break;
		case R.string.plan_reset_date:
			resetDateTextView = new TitleUnitEditText(getContext());
			tuet = resetDateTextView;
			tuet.setTitle(R.string.plan_reset_date);
			tuet.setUnit("1 ~ 31");
			// Filled from getResetDate, while the save handler compares the new value with the
			// resetDate field.
			tuet.setText(String.valueOf(plan.getResetDate()));
			break;
		default:
			break;
		}
		// Shared setup for every row: numeric input, the key as tag, and this dialog as watcher,
		// so every edit reaches afterTextChanged.
		tuet.setInputType(InputType.TYPE_CLASS_NUMBER);
		tuet.setTag(Integer.valueOf(key));
		tuet.showSoftKeyboard();
		tuet.setTextWatcher(this);
		return tuet;
	}

	/**
	 * Only afterTextChanged does any work; this callback and onTextChanged are left empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The positive button is enabled only when all shown fields parse as integers ≥ 0 and the
		// reset day is in 1..31. For example, 0 or 32 keeps it disabled.
		if (checkInteger(dataTextView) && checkInteger(callTextView) && checkInteger(msgTextView) && checkInteger(resetDateTextView)
				&& (pointTextView == null || checkInteger(pointTextView))) {
			// This parse does not throw, because checkInteger accepted the same text just above.
			int resetDate = Integer.valueOf(resetDateTextView.getText().toString());
			setEnablePositiveButton(resetDate > 0 && resetDate <= 31 ? true : false);
		} else {
			setEnablePositiveButton(false);
		}
	}

	/**
	 * Returns true only for text that parses as an integer of 0 or more. A null field, empty text,
	 * a non-number such as 12a, or -5 all return false, because any exception is caught and falls
	 * through to false.
	 */
	private boolean checkInteger(TitleUnitEditText textView) {
		try {
			if (Integer.valueOf(textView.getText()) >= 0) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
