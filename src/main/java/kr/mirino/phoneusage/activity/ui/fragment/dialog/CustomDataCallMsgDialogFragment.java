/*
 * One step of the custom plan wizard, asking in turn for the monthly allowance of data, calls and
 * messages. Each instance handles one kind and writes the amount under data, call or message in
 * the shared answer table, together with an outgoing-only flag. It then opens the dialog for the
 * next kind. After messages, it opens the reset date dialog with the same table and plan adapter.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.Hashtable;
import java.util.Locale;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.TitleUnitEditText;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;

public class CustomDataCallMsgDialogFragment extends GeneticDialogFragment {
	public static final int TYPE_DATA = 0;
	public static final int TYPE_CALL = 1;
	public static final int TYPE_MSG = 2;

	private Activity activity = getActivity();
	private TitleUnitEditText tuet;
	private String key;
	private String value;
	private String unit;
	private GeneticPlanAdapter plan;

	private Hashtable<String, String> data;
	private int type;

	public CustomDataCallMsgDialogFragment() {
	}

	public CustomDataCallMsgDialogFragment(
			Hashtable<String, String> data, GeneticPlanAdapter adapter, int type) {
		this.data = data;
		this.plan = adapter;
		this.type = type;
	}

	public void onStart() {
		super.onStart();
		if (data == null) {
			dismiss();
			return;
		}
		activity = getActivity();

		Cons.log(this, "loc " + data.get("locale"));

		int title = -1;
		int nextPopupTmp = -1;
		Cons.log(this, "data? " + type);
		// Sets the title, unit, table key and follow-on kind: data leads to call, call leads to
		// message, and message leads to -1, the last step.
		switch (type) {
		case TYPE_DATA:
			title = R.string.init_data_plan_title;
			nextPopupTmp = TYPE_CALL;
			unit = "MB";
			key = "data";
			break;

		case TYPE_CALL:
			title = R.string.init_call_plan_title;
			nextPopupTmp = TYPE_MSG;
			unit = getString(R.string.common_call_unit);
			key = "call";
			break;

		case TYPE_MSG:
			title = R.string.init_msg_plan_title;
			nextPopupTmp = -1;
			unit = getString(R.string.common_count_unit); // 건
			key = "message";
			break;
		}
		final int nextPopup = nextPopupTmp;
		setTitle(title);

		final CheckBox outgoing = new CheckBox(activity);

		String locale = data.get("locale");
		// Outgoing-only starts checked only when the answer table's locale equals Korea's country
		// code.
		outgoing.setChecked(locale != null
				&& locale.equals(Locale.KOREA.getCountry()));

		setPositiveButton(activity.getString(R.string.common_next),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String newValue = tuet.getText();
						// Rewrites the entry only when the text differs from the last stored
						// value; empty text is stored as a fixed number rather than as an empty
						// string.
						if (value == null || !value.equals(newValue)) {
							value = tuet.getText();
							if (value.length() == 0) {
								value = String.valueOf(-1329812301); // 없음
							}
							data.put(key, value);
							// Stored as "true" or "false" under the key plus _outgoing_only, e.g.
							// call_outgoing_only.
							data.put(key + "_outgoing_only",
									String.valueOf(outgoing.isChecked()));
						}

						GeneticDialogFragment dialog;
						// A negative follow-on kind ends the amount steps and moves on to choosing
						// the reset date.
						if (nextPopup < 0) {
							dialog = new ResetDateDialogFragment(data, plan);
						} else {
							dialog = new CustomDataCallMsgDialogFragment(data,
									plan, nextPopup);
						}

						FragmentSupportActivity.showDialog(
								CustomDataCallMsgDialogFragment.this, dialog);
					}
				});
		setNegativeButton(activity.getString(R.string.common_prev), null);
		setEnablePositiveButton(false);

		CheckBox nolimit = new CheckBox(activity);
		nolimit.setText(R.string.init_no_limit);
		nolimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking no limit hides and clears the amount field, and the checkbox state
				// alone decides whether OK is enabled.
				tuet.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				if (isChecked) {
					tuet.setText("");
					value = String.valueOf(-1);
				}
				setEnablePositiveButton(isChecked);
			}
		});

		tuet = new TitleUnitEditText(activity);
		// Outgoing-only does not apply to data, so it is hidden there and labelled for calls or
		// messages.
		if (key.equals("data")) {
			outgoing.setVisibility(View.GONE);
		}

		if (key.equals("call")) {
			outgoing.setText(R.string.init_outgoing_call);
		}

		if (key.equals("message")) {
			outgoing.setText(R.string.init_outgoing_msg);
		}

		tuet.setInputType(InputType.TYPE_CLASS_NUMBER);
		tuet.setTitle(R.string.init_income);
		tuet.setUnit(unit);
		tuet.setTextWatcher(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				try {
					// Any parsed value of zero or more enables OK; empty or unparsable text
					// disables it.
					if (Integer.valueOf(arg0.toString()) > -1) {
						setEnablePositiveButton(true);
					}
				} catch (Exception e) {
					setEnablePositiveButton(false);
				}
			}
		});

		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(tuet);
		ll.addView(nolimit);
		ll.addView(outgoing);
		setView(ll);
	}
}
