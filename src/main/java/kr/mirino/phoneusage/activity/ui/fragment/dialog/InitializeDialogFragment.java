/*
 * Runs the first-launch import, then either restores a saved plan or hands over to setup. On
 * attach it registers a receiver for three package-scoped progress actions. If the stored start
 * time is unset or at most 1, it stamps that time and runs the data update receiver with an init
 * flag on a background thread. Each progress broadcast drives one progress-bar and checkbox pair,
 * and the done broadcast for messages ends the import. done() then unregisters the receiver,
 * dismisses, and tries to rebuild a plan from saved codes; if none is rebuilt, a locale dialog is
 * shown, otherwise an update broadcast is sent.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.callusage.CallUsageException;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.KT_I;
import kr.mirino.phoneusage.planadapter.KT_ITEEN;
import kr.mirino.phoneusage.planadapter.LGU_PAD;
import kr.mirino.phoneusage.planadapter.LGU_SMART;
import kr.mirino.phoneusage.planadapter.LGU_SMART_CGV;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_COUPLE;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_TING;
import kr.mirino.phoneusage.planadapter.SKT_FREE_VOICE;
import kr.mirino.phoneusage.planadapter.SKT_TABLET;
import kr.mirino.phoneusage.service.DataUpdateReceiver;
import kr.mirino.phoneusage.service.NotificationService;
import kr.mirino.phoneusage.service.PhoneUsageService;

public class InitializeDialogFragment extends GeneticDialogFragment {

	private ProgressBar progress1;
	private ProgressBar progress2;
	private ProgressBar progress3;
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private TextView dataWarning;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses its own layout instead of the base frame, which must still hold the title, cancel
		// button and root layout ids that setTitle, setCancelable and setEnableNegativeButton look
		// up.
		mLayout = inflater.inflate(R.layout.dialog_initialize, container, false);
		activity = getActivity();
		return mLayout;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Not cancelable while importing: the root layout is hidden, and the negative button is
		// disabled if it shows the cancel label. The button is enabled again once the message
		// import finishes.
		setCancelable(false);

		progress1 = ((ProgressBar) mLayout.findViewById(R.id.init_data_progress));
		progress2 = ((ProgressBar) mLayout.findViewById(R.id.init_call_progress));
		progress3 = ((ProgressBar) mLayout.findViewById(R.id.init_msg_progress));
		
		cb1 = (CheckBox) mLayout.findViewById(R.id.init_data_check);
		cb2 = (CheckBox) mLayout.findViewById(R.id.init_call_check);
		cb3 = (CheckBox) mLayout.findViewById(R.id.init_msg_check);
		
		dataWarning = (TextView) mLayout.findViewById(R.id.init_data_warning);

		setTitle(R.string.initialize_title);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction(activity.getPackageName() + ".dataupdate");
		filter.addAction(activity.getPackageName() + ".callupdate");
		filter.addAction(activity.getPackageName() + ".msgupdate");
		// Registered on the activity here and unregistered in done(), so the receiver lives only
		// until the message step reports completion.
		activity.registerReceiver(receiver, filter);
		// Registering first means any progress broadcast sent during the import finds the receiver
		// already in place.
		startApp(getActivity());
	}

	private void startApp(final Activity activity) {
		SharedPreferences sp = Cons.getSharedPreferences(activity);
		// A missing start key reads -1, so the import runs on first launch. Once a real time is
		// stored it is far above 1, and the import is skipped.
		if (sp.getLong("start", -1) <= 1) {
			SharedPreferences.Editor sed = sp.edit();
			sed.putLong("start", System.currentTimeMillis());
			sed.commit();

			// The receiver is called directly rather than through a broadcast, on a new thread so
			// the import does not block the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Cons.log(this, "startapp");
					DataUpdateReceiver rec = new DataUpdateReceiver();
					Intent i = new Intent();
					i.putExtra("init", true);
					rec.onReceive(activity, i);
				}
			}).start();
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras read as total -1, count -1 and done false; a total of 0 or less
			// leaves the bar untouched below.
			int max = intent.getIntExtra("total", -1);
			int progress = intent.getIntExtra("count", -1);
			boolean done = intent.getBooleanExtra("done", false);
			CheckBox cb = null;
			ProgressBar pb = null;
			// The action name picks which bar and checkbox this intent updates. The contains
			// checks match the package-prefixed action names registered in onAttach.
			if (intent.getAction().contains("dataupdate")) {
				cb = cb1;
				pb = progress1;
			}
			if (intent.getAction().contains("callupdate")) {
				cb = cb2;
				pb = progress2;
			}
			if (intent.getAction().contains("msgupdate")) {
				cb = cb3;
				pb = progress3;
			}
			
			Cons.log(this, "action " + intent.getAction() + " check "+cb1);
			
			if (done) {
				cb.setChecked(done);
				// A finished step fills its bar to whatever its maximum currently is.
				pb.setProgress(pb.getMax());
				
				// Finishing the message step alone ends the whole import, whatever state the other
				// two steps are in.
				if(intent.getAction().contains("msgupdate")) {
					SharedPreferences sp = Cons.getSharedPreferences(activity);
					SharedPreferences.Editor sed = sp.edit();
					sed.putLong("end", System.currentTimeMillis());
					sed.commit();
					
					// Unless the data step reported a total, the data bar keeps the ProgressBar
					// default maximum of 100 and the warning appears. A reported total of exactly
					// 100 shows it too.
					if(progress1.getMax()==100){
						dataWarning.setVisibility(View.VISIBLE);
					}
					
					setEnableNegativeButton(true);
					activity.startService(new Intent(activity, PhoneUsageService.class));
					
					done();
				}
			}
 
			// This also runs after the done block, so a done intent that carries a total ends at
			// count out of total rather than full.
			if (max > 0) {
				pb.setMax(max);
				pb.setProgress(progress);
				Cons.log(this, "progress " + intent.getAction() + " progress " + progress+" max "+max);
			}
		}
	};

	private void done() {
		getContext().unregisterReceiver(receiver);

		dismiss();

		// Plan, carrier and reset day come from the "data" preferences. Missing codes read -1, and
		// the reset day defaults to 1.
		SharedPreferences sp = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
		int plan = sp.getInt("system_plan", -1);
		int carrier = sp.getInt("system_carrier", -1);
		long day = sp.getLong("system_reset", 1);
		// true when no saved plan could be restored and a new one has to be chosen
		boolean restored;
		if (plan != -1 && carrier != -1) {
			if (restorePlan(activity, carrier, plan, day))
				restored = false;
			else
				restored = true;
			SharedPreferences dataPref = activity.getSharedPreferences("datalog", Context.MODE_PRIVATE);
			long rx = dataPref.getLong("data_month_rx", 0);
			long tx = dataPref.getLong("data_month_tx", 0);
			// Monthly received plus sent bytes become whole megabytes by truncating long division,
			// for example (3,000,000 + 2,500,000) / 1024 / 1024 = 5.
			int mb = (int) ((rx + tx) / 1024 / 1024);
			Cons.log(this, "restore_month " + mb);
			// The monthly figure is written for the current month even when restorePlan found no
			// matching adapter.
			UsageUtil.updateDataUsage(getContext(), DataUsageProvider.URI_DATA_MONTH, DateUtil.getTime(getContext(), Calendar.getInstance(), Calendar.MONTH), mb);
		} else
			restored = true;
		if (restored) {
			Hashtable<String, String> data = new Hashtable<String, String>();
			// The locale dialog starts with an empty data table and no plan.
			LocaleDialogFragment newFragment = new LocaleDialogFragment(data, null);
			FragmentSupportActivity.showDialog(this, newFragment);
		} else {
			activity.sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));
		}
	}

	/**
	 * Maps the stored carrier and plan codes to a plan adapter, then saves and installs it, adds a
	 * call-usage exception record, and shows a notification built from this month's data, call and
	 * message usage. It returns false when the pair matches no case. Only carrier 2 passes the
	 * reset day to the adapter through init; carriers 1 and 3 do not use it.
	 */
	private boolean restorePlan(FragmentActivity activity, int carrier, int plan, long day) {
		GeneticPlanAdapter adapter = null;
		boolean suc = false;
		switch (carrier) {
		case 1:
			// Carrier 1 handles plan codes 1 to 11 and 22 to 33; codes 12 to 21 leave the adapter
			// null.
			switch (plan) {
			case 1:
				adapter = new SKT_ALLINONE(34);
				break;
			case 2:
				adapter = new SKT_ALLINONE(44);
				break;
			case 3:
				adapter = new SKT_ALLINONE(54);
				break;
			case 4:
				adapter = new SKT_ALLINONE(64);
				break;
			case 5:
				adapter = new SKT_ALLINONE(79);
				break;
			case 6:
				adapter = new SKT_ALLINONE(94);
				break;
			case 7:
				adapter = new SKT_FREE_VOICE(44);
				break;
			case 8:
				adapter = new SKT_FREE_VOICE(54);
				break;
			case 9:
				adapter = new SKT_FREE_VOICE(64);
				break;
			case 10:
				adapter = new SKT_FREE_VOICE(79);
				break;
			case 11:
				adapter = new SKT_FREE_VOICE(94);
				break;
			case 22:
				adapter = new SKT_ALLINONE_COUPLE(44);
				break;
			case 23:
				adapter = new SKT_ALLINONE_COUPLE(54);
				break;
			case 24:
				adapter = new SKT_ALLINONE_COUPLE(64);
				break;
			case 25:
				adapter = new SKT_ALLINONE_COUPLE(79);
				break;
			case 26:
				adapter = new SKT_ALLINONE_COUPLE(94);
				break;
			case 27:
				adapter = new SKT_ALLINONE_TING(34);
				break;
			case 28:
				adapter = new SKT_ALLINONE_TING(44);
				break;
			case 29:
				adapter = new SKT_ALLINONE_TING(19);
				break;
			case 30:
				adapter = new SKT_ALLINONE_TING(24);
				break;
			case 31:
				adapter = new SKT_ALLINONE_TING(29);
				break;
			case 32:
				adapter = new SKT_TABLET(29);
				break;
			case 33:
				adapter = new SKT_TABLET(45);
				break;
			}
			break;
		case 2:
			switch (plan) {
			case 1:
				// The numbers passed do not follow the plan code order: code 1 gives 6, codes 4 to
				// 7 give 1, 2, 3 and 5, code 9 gives 4, and code 3 has no case.
				adapter = new KT_I(6);
				break;
			case 2:
				adapter = new KT_I(0);
				break;
			case 4:
				adapter = new KT_I(1);
				break;
			case 5:
				adapter = new KT_I(2);
				break;
			case 6:
				adapter = new KT_I(3);
				break;
			case 7:
				adapter = new KT_I(5);
				break;
			case 8:
				adapter = new KT_ITEEN();
				break;
			case 9:
				adapter = new KT_I(4);
				break;
			}
			// resetDate carries the stored day as a string, for example day 15 becomes "15".
			Hashtable<String, String> data = new Hashtable<String, String>();
			data.put("resetDate", String.valueOf(day));
			if (adapter != null)
				adapter.init(data);
			break;
		case 3:
			// Carrier 3 has no case for plan code 7, so that code leaves the adapter null.
			switch (plan) {
			case 1:
				adapter = new LGU_SMART(34);
				break;
			case 2:
				adapter = new LGU_SMART(44);
				break;
			case 3:
				adapter = new LGU_SMART(54);
				break;
			case 4:
				adapter = new LGU_SMART(64);
				break;
			case 5:
				adapter = new LGU_SMART(74);
				break;
			case 6:
				adapter = new LGU_SMART(94);
				break;
			case 8:
				adapter = new LGU_PAD(2);
				break;
			case 9:
				adapter = new LGU_PAD(4);
				break;
			case 10:
				adapter = new LGU_SMART_CGV(54);
				break;
			case 11:
				adapter = new LGU_SMART_CGV(64);
				break;
			case 12:
				adapter = new LGU_SMART_CGV(74);
				break;
			case 13:
				adapter = new LGU_SMART_CGV(94);
				break;
			}
			break;
		}
		if (adapter != null) {
			// The adapter is saved before it is installed, in the same order the finish dialog
			// uses.
			adapter.saveSetting(activity);
			PlanAdapter.setNewAdapter(activity, adapter);

			CallUsageException cu = new CallUsageException();
			cu.date = System.currentTimeMillis();
			cu.number = "114";
			cu.discountRate = 100;
			// Unlike the finish dialog, this record stores a discount max of 0 and is added for
			// any restored plan, without a locale check.
			cu.discountMax = 0;
			cu.type = 1;
			cu.insert(activity);

			// getAdapter now returns the adapter just installed, so its cache is cleared before
			// the notification is built.
			PlanAdapter.getAdapter(getContext()).clearNotificationCache();

			UsageManager m = UsageManager.getInstance(activity);
			UsageManager.Usage data = m.getDataMonthUsage(null);
			UsageManager.Usage call = m.getCallMonthUsage(null);
			UsageManager.Usage msg = m.getMessageMonthUsage(null);

			// The notification is built from the three monthly usages read just above, using the
			// four-argument getNotification.
			Notification noti = PlanAdapter.getAdapter(getContext()).getNotification(getContext(), data, call, msg);
			NotificationService.showNotification(getContext(), noti);
			suc = true;
		}
		return suc;
	}
}
