/*
 * Dialog for correcting one month's recorded usage of data, calls, messages or the extra line. The
 * kind survives recreation through the saved state bundle. onStart reads the current month's usage
 * from UsageManager and shows it in a disabled field above a numeric entry field. OK writes the
 * typed value through UsageUtil and, for the first three kinds, also saves a preference string
 * with its unit. It then broadcasts an update request with clear_cache set and dismisses the
 * dialog.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.activity.ui.TitleUnitEditText;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.NotificationService;

public class AdjustUsageDialogFragment extends GeneticDialogFragment {
	/**
	 * Kind codes; each selects both the usage read in onStart and the write performed on OK.
	 */
	public static final int TYPE_DATA = 0;
	public static final int TYPE_CALL = 1;
	public static final int TYPE_MSG = 2;
	public static final int TYPE_WIBRO = 3;
	private int type;
	private Activity activity;
	private String unit;
	private TitleUnitEditText tuet;

	public AdjustUsageDialogFragment() {
	}

	public AdjustUsageDialogFragment(int type) {
		this.activity = getActivity();
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the kind after recreation; the no-argument constructor otherwise leaves it at
		// the default 0, which is data.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type", type);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}

	public void onStart() {
		super.onStart();
		activity = getActivity();

		// Kinds outside the four codes leave usage null, so the later usage lookups require one of
		// those codes.
		int title = 0;

		UsageManager usageManager = UsageManager.getInstance(activity);
		UsageManager.Usage usage = null;
		
		String INTERMEDIATE = PlanAdapter.getAdapter(getActivity()).mTickerContentDefault;
		PlanAdapter.getAdapter(getActivity()).getPlanSharedPreferences(getActivity()).getString("notification_ticker_content", INTERMEDIATE).substring(0, 1);
		
		
		switch (type) {
		case TYPE_DATA:
			title = R.string.common_data;
			usage = usageManager.getDataMonthUsage(null);
			unit = "MB";
			break;
		case TYPE_CALL:
			usage = usageManager.getCallMonthUsage(null);
			title = R.string.common_call;
			unit = getString(R.string.common_call_unit);
			break;
		case TYPE_MSG:
			usage = usageManager.getMessageMonthUsage(null);
			title = R.string.common_msg;
			unit = getString(R.string.common_count_unit);// 건
			break;
		case TYPE_WIBRO:
			usage = usageManager.getExtraMonthData(PlanAdapter.getAdapter(activity).extra);
			title = R.string.data_wimax;
			unit = "MB";
			break;
		}
		
		// Captured as final so the OK listener writes back to the same month's date that was
		// shown.
		final UsageManager.Usage finalUsage = usage;
		String monthString = DateUtil.getMonthString(usage);
		// usedString holds the display value at index 0 and its unit at index 1.
		String[] currentUsage = usage.usedString;

		// Read-only field showing the currently recorded amount, for comparison with the new
		// entry.
		final TitleUnitEditText oldTuet = new TitleUnitEditText(activity);
		oldTuet.setTitle(getString(R.string.mobile_state) + "\n( " + monthString
				+ ")");
		oldTuet.setText(currentUsage[0]);
		oldTuet.setUnit(currentUsage[1]);
		oldTuet.setEnabled(false);

		setTitle(title);

		tuet = new TitleUnitEditText(activity);
		
		setPositiveButton(activity.getString(R.string.dialog_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The watcher disables OK for text that fails to parse, such as empty text
						// or a value beyond int range, so this parse normally sees a number.
						int value = (int) Integer.valueOf(tuet.getText()
								.toString());

						switch (type) {
						case TYPE_DATA:
							UsageUtil.updateDataUsage(getContext(), DataUsageProvider.URI_DATA_MONTH, finalUsage.date, value);
							NotificationService.saveNotificationClick(getActivity(), 1, false);
							Log.d("LYK", "데이터 사용량 수정 : " + value);
							// Stored with its unit, MB as typed: 500 becomes "500 MB".
							Pref.save(getContext(), "pref_key_str_charge_lock_usage_data", value + " MB");
							break;
							
						case TYPE_CALL:
							UsageUtil.updateCallMonthUsage(getContext(), finalUsage.date, value);
							NotificationService.saveNotificationClick(getActivity(), 2, false);
							Pref.save(getContext(), "pref_key_str_charge_lock_usage_call", value + " 분");
							
							
							Log.d("LYK", "전화 사용량 수정 : " + value);
							break;
							
						case TYPE_MSG:
							UsageUtil.updateMessageMonthUsage(getContext(), finalUsage.date, value);
							NotificationService.saveNotificationClick(getActivity(), 3, false);
							Pref.save(getContext(), "pref_key_str_charge_lock_usage_msg", value + " 건");
							
							
							Log.d("LYK", "문자 사용량 수정 : " + value);
							break;
							
						// The extra kind updates only the stored usage; no notification flag or
						// preference string is saved.
						case TYPE_WIBRO :
							UsageUtil.updateWibroMonthUsage(getContext(), finalUsage.date, value);
							break;
						}

						// Sent for every kind after the write, carrying clear_cache set to true.
						Intent intent = new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE");
						intent.putExtra("clear_cache", true);
						getActivity().sendBroadcast(intent);
						dismiss();
					}
				});

		
		setNegativeButton(activity.getString(R.string.dialog_cancel), null);
		// OK stays disabled until the watcher sees a valid number.
		setEnablePositiveButton(false);

		tuet.setInputType(InputType.TYPE_CLASS_NUMBER);
		tuet.setTitle(getString(R.string.adjust_data_use_title) + "\n( "+monthString+" )");
		tuet.setUnit(unit);
		tuet.showSoftKeyboard();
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
				// Integer.valueOf throws on empty text or on out-of-range text such as
				// "3000000000", which disables OK; a parsed value of zero or more enables it.
				try {
					if (Integer.valueOf(arg0.toString()) >= 0) {
						setEnablePositiveButton(true);
					}
				} catch (Exception e) {
					setEnablePositiveButton(false);
				}
			}
		});

		// Stacks the read-only current value above the editable field.
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(oldTuet);
		ll.addView(tuet);
		setView(ll);
	}
}
