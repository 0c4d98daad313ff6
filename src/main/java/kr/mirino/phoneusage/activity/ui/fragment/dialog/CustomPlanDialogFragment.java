/*
 * Shows a dialog where the user splits one plan-wide budget (`total`) among data, call and message
 * seekbars, and saves the result. Each bar's progress is in budget units. That progress is
 * converted to megabytes, minutes or message counts through per-unit rates, then added to the
 * plan's defaults. `onStart` builds the views, picks the rates and the budget from the current
 * adapter's class, and runs `startPlan` to restore earlier values. After that, user drags go
 * through `onProgressChanged`, `onProgressChangedIteen` and `updateSeekBar`: the other bars are
 * rebalanced, and each bar's tag is refreshed with its converted value for the OK button to store.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennera.sdk.R;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.KT_AL_SMART;
import kr.mirino.phoneusage.planadapter.KT_ITEEN;
import kr.mirino.phoneusage.planadapter.KT_LTE_AL;
import kr.mirino.phoneusage.planadapter.KT_LTE_GOLDEN;
import kr.mirino.phoneusage.planadapter.KT_MatChum;
import kr.mirino.phoneusage.planadapter.LGU_RING;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_TING;
import kr.mirino.phoneusage.planadapter.SKT_LTE_TING;
import kr.mirino.phoneusage.planadapter.SKT_TING_PLUS;
import kr.mirino.phoneusage.planadapter.SKT_TING_SMART;

/**
 * Acts as the listener for all three checkboxes and all three seekbars, so every callback has to
 * tell the bars apart by the view it receives.
 */
public class CustomPlanDialogFragment extends GeneticDialogFragment implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	private TextView description;
	private TextView dataValue;
	private TextView callValue;
	private TextView msgValue;
	private CheckBox dataCheckBox;
	private CheckBox callCheckBox;
	private CheckBox msgCheckBox;
	private SeekBar dataSeekBar;
	private SeekBar callSeekBar;
	private SeekBar msgSeekBar;
	/**
	 * Blocks rebalancing until `startPlan` has set the initial progress. `onPause` clears it, so
	 * the next `onStart` can re-initialise the bars before user moves count again.
	 */
	boolean readyForUser = false;

	public CustomPlanDialogFragment() {
		activity = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();

		activity = getActivity();
		String planName = PlanAdapter.getAdapter(getContext()).toString();
		setTitle(planName + " 요금제 계산기");
		setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tags hold the converted amounts (MB, minutes, messages), not raw progress.
				// They are always set, because `startPlan` ends by calling
				// `onProgressChangedIteen(null)`.
				int data = (Integer) dataSeekBar.getTag();
				int call = (Integer) callSeekBar.getTag();
				int msg = (Integer) msgSeekBar.getTag();

				Pref.save(getActivity(), "pref_seekbar_data", data);
				Pref.save(getActivity(), "pref_seekbar_call", call);
				Pref.save(getActivity(), "pref_seekbar_msg", msg);

				dismiss();
			}
		});
		setNegativeButton(activity.getString(R.string.cancel), null);
		LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_plan, null);
		description = (TextView) mainLayout.findViewById(R.id.description);
		dataValue = (TextView) mainLayout.findViewById(R.id.data_value);
		callValue = (TextView) mainLayout.findViewById(R.id.call_value);
		msgValue = (TextView) mainLayout.findViewById(R.id.message_value);
		dataCheckBox = (CheckBox) mainLayout.findViewById(R.id.data_checkbox);
		callCheckBox = (CheckBox) mainLayout.findViewById(R.id.call_checkbox);
		msgCheckBox = (CheckBox) mainLayout.findViewById(R.id.message_checkbox);

		dataCheckBox.setOnCheckedChangeListener(this);
		callCheckBox.setOnCheckedChangeListener(this);
		msgCheckBox.setOnCheckedChangeListener(this);
		dataSeekBar = (SeekBar) mainLayout.findViewById(R.id.data_seekbar);
		callSeekBar = (SeekBar) mainLayout.findViewById(R.id.call_seekbar);
		msgSeekBar = (SeekBar) mainLayout.findViewById(R.id.message_seekbar);
		dataSeekBar.setOnSeekBarChangeListener(this);
		callSeekBar.setOnSeekBarChangeListener(this);
		msgSeekBar.setOnSeekBarChangeListener(this);
		setView(mainLayout);
		// The budget is reset on each start. If no plan class matches below, `total` comes only
		// from saved points, and the rates keep their current values (1 on the first start).
		total = 0;
		// Classes are compared exactly, except the SKT branch. That branch matches any adapter
		// whose simple class name starts with "SKT", and `startTING` then sets the budget only for
		// the four subclasses it checks.
		Class type= PlanAdapter.getAdapter(getContext()).getClass();
		if(type== KT_ITEEN.class){
			startKTIteen();
		}
		if(type== KT_AL_SMART.class){
			startKTAlSmart();
		}
		if(type== KT_LTE_AL.class){
			startKTLTEAL();
		}
		if(type== KT_LTE_GOLDEN.class){
			startKTLTEGolden();
		}
		if(type== KT_MatChum.class){
			startKTMatChum();
		}
		if(type== LGU_RING.class){
			startLGU_RING();
		}
		if(type.getSimpleName().startsWith("SKT")){
			startTING();
		}
		// Must come after the plan-specific setup, because `startPlan` uses the rates and the
		// budget chosen above to set the bar maxima and progress.
		startPlan();
	}

	@Override
	public void onPause() {
		super.onPause();
		readyForUser=false;
	}

	/**
	 * Takes the budget from the matching SKT adapter's `freeQuota`. Only `SKT_LTE_TING` caps the
	 * message bar at 3000. `startPlan` keeps that cap, because it only replaces a message max that
	 * is still 100.
	 */
	void startTING() {
		GeneticPlanAdapter mPlan = PlanAdapter.getAdapter(getContext());
		if (mPlan instanceof SKT_LTE_TING) {
			total = ((SKT_LTE_TING) mPlan).freeQuota;
			msgSeekBar.setMax(3000);
			description.setText(" - 문자 최대 3천원(SMS 200건) 차감");
		}
		if (mPlan instanceof SKT_TING_SMART) {
			total = ((SKT_TING_SMART) mPlan).freeQuota;
		}
		if (mPlan instanceof SKT_TING_PLUS) {
			total = ((SKT_TING_PLUS) mPlan).freeQuota;
		}
		if (mPlan instanceof SKT_ALLINONE_TING) {
			total = ((SKT_ALLINONE_TING) mPlan).freeQuota;
		}
		callAlPerMin = 150;
		dataAlPerMB = 51;
		msgAlPerMsg = 15;
	}

	private void startKTLTEAL() {
		callAlPerMin = 150;
		dataAlPerMB = 21;
		msgAlPerMsg = 15;

		total = ((KT_LTE_AL) PlanAdapter.getAdapter(getContext())).totalAl;
	}
	/**
	 * Budget units per MB, per minute and per message. Progress is divided by these values, so
	 * they start at 1 rather than 0. Example: with 21 per MB, a progress of 2100 shows as 100 MB
	 * above the plan default.
	 */
	private int callAlPerMin = 1;
	private int dataAlPerMB = 1;
	private int msgAlPerMsg = 1;


	private void startKTLTEGolden() {
		callAlPerMin = KT_LTE_GOLDEN.callWonPerMin;
		dataAlPerMB = KT_LTE_GOLDEN.dataWonPerMB;
		msgAlPerMsg = KT_LTE_GOLDEN.msgWonPerMsg;

		total = ((KT_LTE_GOLDEN) PlanAdapter.getAdapter(getContext())).totalWon;

	}

	void startKTIteen() {
		callAlPerMin = 150;
		dataAlPerMB = 41;
		msgAlPerMsg = 15;
		total = 29000;
	}

	private void startKTMatChum() {
		callAlPerMin = 108;
		dataAlPerMB = 512;
		msgAlPerMsg = 20;

		total = ((KT_MatChum) PlanAdapter.getAdapter(getContext())).totalWon;
	}

	/**
	 * Plan types 20, 27 and 13 get all three rates. Every other type locks the data bar as
	 * checked, disables the call and message checkboxes, and keeps whatever data rate was set
	 * before. Types 420 and 500 also lock the message bar. Disabled checkboxes send
	 * `updateSeekBar` into its single-partner branch.
	 */
	private void startLGU_RING() {
		LGU_RING plan = (LGU_RING) PlanAdapter.getAdapter(getContext());
		if (plan.type == 20 || plan.type == 27 || plan.type == 13) {
			callAlPerMin = 180;
			dataAlPerMB = 512;
			msgAlPerMsg = 10;
		} else {
			callAlPerMin = 150;
			msgAlPerMsg = 15;
			dataSeekBar.setEnabled(false);
			dataCheckBox.setChecked(true);
			dataCheckBox.setEnabled(false);
			callCheckBox.setEnabled(false);
			msgCheckBox.setEnabled(false);
			if (plan.type == 420 || plan.type == 500) {
				msgSeekBar.setEnabled(false);
				msgCheckBox.setEnabled(false);
				msgCheckBox.setChecked(true);
			}
		}
		total = plan.totalRing;
	}

	void startKTAlSmart() {
		callAlPerMin = 150;
		dataAlPerMB = 41;
		msgAlPerMsg = 15;

		total = ((KT_AL_SMART) PlanAdapter.getAdapter(getContext())).totalAl;
	}

	/**
	 * Budget shared by the three bars and used as each bar's maximum, so one bar alone can take
	 * all of it.
	 */
	private int total = 0;
	private int callDefault, dataDefault, msgDefault;

	/**
	 * Adds any saved point total to the budget, then maps stored amounts back to progress as
	 * (amount − default) × rate. Example: 300 MB saved, 100 MB default and 41 per MB give progress
	 * (300 − 100) × 41 = 8200. A saved value of -1 falls back to the adapter's current value.
	 */
	private void startPlan() {
		int prefPoint=(int)Pref.load(getContext(), "pref_point_total_value");
		if(prefPoint!=0){
			total+=prefPoint;
		}
		GeneticPlanAdapter plan = PlanAdapter.getAdapter(getContext());
		// A plan field equal to -1329812301 gives a default of 0. The same value in the adapter's
		// current `data`, `call` or `message` skips restoring that bar below.
		dataDefault = plan.originalData == -1329812301 ? 0 : plan.originalData;
		callDefault = plan.originalCall == -1329812301 ? 0 : plan.originalCall;
		msgDefault = plan.originalMessage == -1329812301 ? 0 : plan.originalMessage;
		dataSeekBar.setMax(total);
		callSeekBar.setMax(total);
		// A max of 100 means `startTING` left the message bar alone, so it takes the full budget
		// like the others.
		if (msgSeekBar.getMax() == 100) {
			msgSeekBar.setMax(total);
		}
		
		int prefData=(int)Pref.load(getActivity(), "pref_seekbar_data");
		int prefCall=(int)Pref.load(getActivity(), "pref_seekbar_call");
		int prefMsg=(int)Pref.load(getActivity(), "pref_seekbar_msg");

		if(prefData!=-1){
			dataSeekBar.setProgress((-dataDefault+prefData)*dataAlPerMB);
		}else{//바로 진입시 프리퍼런스는 -1이지만 원래 데이터값이 있을 경우 그값으로 셋팅하게 처리
			int data=PlanAdapter.getAdapter(getContext()).data;
			if(data!=-1329812301){
				dataSeekBar.setProgress((-dataDefault+data)*dataAlPerMB);
			}
		}
		if(prefCall!=-1){
			callSeekBar.setProgress((-callDefault+prefCall)*callAlPerMin);
		}else{
			int call=PlanAdapter.getAdapter(getContext()).call;
			if(call!=-1329812301){
				callSeekBar.setProgress((-callDefault+call)*callAlPerMin);
			}
		}
		if(prefMsg!=-1){
			msgSeekBar.setProgress((-msgDefault+prefMsg)*msgAlPerMsg);	
		}else{
			int message=PlanAdapter.getAdapter(getContext()).message;
			if(message!=-1329812301){
				msgSeekBar.setProgress((-msgDefault+message)*msgAlPerMsg);
			}
		}
		
		// With a null bar, no rebalancing happens, but the labels and tags are filled. The OK
		// button's casts depend on those tags.
		onProgressChangedIteen(null);
		readyForUser = true;
	}

	/**
	 * `changed` is the budget left over (negative when the bars exceed `total`). The moved bar
	 * loses its check. A checked partner is held fixed while the unchecked one gets the rest; a
	 * negative rest unchecks the held bar, and the other bar's progress is clamped at 0. With
	 * neither or both partners checked, the gap is split in half between them.
	 */
	private void updateSeekBar(SeekBar seekBar) {
		int changed = total - dataSeekBar.getProgress() - callSeekBar.getProgress() - msgSeekBar.getProgress();
		if (seekBar != null) {
			switch (seekBar.getId()) {
			case R.id.data_seekbar:
				dataCheckBox.setChecked(false);
				if (callCheckBox.isChecked() != msgCheckBox.isChecked() || !callCheckBox.isEnabled() || !msgCheckBox.isEnabled()) {
					if (callCheckBox.isChecked()) {
						int rest = total - dataSeekBar.getProgress() - callSeekBar.getProgress();
						if (rest < 0) {
							callCheckBox.setChecked(false);
						}
						msgSeekBar.setProgress(rest);
					} else if (msgCheckBox.isChecked()) {
						int rest = total - dataSeekBar.getProgress() - msgSeekBar.getProgress();
						if (rest < 0) {
							msgCheckBox.setChecked(false);
						}
						callSeekBar.setProgress(total - dataSeekBar.getProgress() - msgSeekBar.getProgress());
					}
				} else {
					callCheckBox.setChecked(false);
					msgCheckBox.setChecked(false);
					Cons.log("change " + changed);
					// Example: total 29000, with data moved to 13000 while call and message are at
					// 9000 each. Then `changed` is −2000, call drops to 8000 and message to 8000,
					// so the sum is back to 29000.
					if (-(changed / 2) <= callSeekBar.getProgress()) {
						callSeekBar.setProgress(callSeekBar.getProgress() + (changed / 2));
						changed = changed / 2;
					} else {
						changed = changed - callSeekBar.getProgress();
						callSeekBar.setProgress(0);
					}
					msgSeekBar.setProgress(msgSeekBar.getProgress() + changed);
				}

				break;

			case R.id.call_seekbar:
				Log.d("LYK", "call_seekbar");
				callCheckBox.setChecked(false);
				if (dataCheckBox.isChecked() != msgCheckBox.isChecked() || !dataCheckBox.isEnabled() || !msgCheckBox.isEnabled()) {
					if (msgCheckBox.isChecked()) {
						int rest = total - callSeekBar.getProgress() - msgSeekBar.getProgress();
						if (rest < 0) {
							msgCheckBox.setChecked(false);
						}
						dataSeekBar.setProgress(rest);
					} else if (dataCheckBox.isChecked()) {
						int rest = total - callSeekBar.getProgress() - dataSeekBar.getProgress();
						if (rest < 0) {
							dataCheckBox.setChecked(false);
						}
						msgSeekBar.setProgress(rest);
					}
				} else {
					dataCheckBox.setChecked(false);
					msgCheckBox.setChecked(false);

					if (-(changed / 2) <= dataSeekBar.getProgress()) {
						dataSeekBar.setProgress(dataSeekBar.getProgress() + (changed / 2));
						changed = changed / 2;
					} else {
						changed = changed - dataSeekBar.getProgress();
						dataSeekBar.setProgress(0);
					}
					msgSeekBar.setProgress(msgSeekBar.getProgress() + changed);
				}

				break;

			case R.id.message_seekbar:

				msgCheckBox.setChecked(false);
				if (dataCheckBox.isChecked() != callCheckBox.isChecked() || !dataCheckBox.isEnabled() || !callCheckBox.isEnabled()) {
					if (dataCheckBox.isChecked()) {
						int rest = total - dataSeekBar.getProgress() - msgSeekBar.getProgress();
						if (rest < 0) {
							dataCheckBox.setChecked(false);
						}
						callSeekBar.setProgress(rest);

					} else if (callCheckBox.isChecked()) {
						int rest = total - callSeekBar.getProgress() - msgSeekBar.getProgress();
						if (rest < 0) {
							callCheckBox.setChecked(false);
						}
						dataSeekBar.setProgress(rest);
					}
				} else {
					dataCheckBox.setChecked(false);
					callCheckBox.setChecked(false);
					if (-(changed / 2) <= dataSeekBar.getProgress()) {
						dataSeekBar.setProgress(dataSeekBar.getProgress() + (changed / 2));
						changed = changed / 2;
					} else {
						changed = changed - dataSeekBar.getProgress();
						dataSeekBar.setProgress(0);
					}
					callSeekBar.setProgress(callSeekBar.getProgress() + changed);
				}
				break;
			}

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Rebalances first, then turns each progress back into an amount by integer division plus the
	 * default. Example: 8200 / 41 + 100 = 300 MB. Each amount is stored in its bar's tag.
	 */
	void onProgressChangedIteen(SeekBar seekBar) {

		updateSeekBar(seekBar);
		int dataMB = dataSeekBar.getProgress() / dataAlPerMB + dataDefault;
		dataValue.setText(dataMB + "MB");
		dataSeekBar.setTag(dataMB);
		int callMin = callSeekBar.getProgress() / callAlPerMin + callDefault;
		callValue.setText(callMin + " " + getString(R.string.unit_minite));
		callSeekBar.setTag(callMin);
		int msg = msgSeekBar.getProgress() / msgAlPerMsg + msgDefault;
		msgValue.setText(msg + " " + getString(R.string.unit_num));
		msgSeekBar.setTag(msg);
	}

	/**
	 * `updateSeekBar` sets progress from code, so those calls arrive with `fromUser` false. That
	 * stops rebalancing from triggering itself again. Drags before `startPlan` finishes are
	 * ignored as well.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && readyForUser)
			onProgressChangedIteen(seekBar);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
