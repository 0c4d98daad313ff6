/*
 * Dialog for choosing which usage values the status-bar notification shows and in what form, with
 * a live preview drawn in an app-widget host view. Settings are kept as two parallel strings: one
 * letter per value and, at the same index, one digit selecting the display form. They are read
 * from plan preferences in onStart, turned into checkbox/spinner rows, rebuilt from those rows on
 * every change, and written back on confirm. Notification theme 6 turns the dialog read-only, so
 * only the icon-hide checkbox is left to save, and Cancel saves it.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Notification;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.appwidget.UsageAppWidgetProvider;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_3G;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_LTE;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_USIM;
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
import kr.mirino.phoneusage.service.NotificationService;

public class NotificationContentFragment extends GeneticDialogFragment implements
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	private LinearLayout ll;
	/**
	 * Value letters in display order, e.g. "dcm"; each letter matches the tag suffix of one
	 * checkbox/spinner row.
	 */
	private String mTickerItem;
	/**
	 * One digit per letter in mTickerItem at the same index, used as the spinner position; a
	 * missing digit reads as 0.
	 */
	private String mTickerContentType;

	boolean buttonReady;// false while the saved selection is being restored

	private int mNotificationTheme;

	private AppWidgetHostView hostView;

	/**
	 * A theme name other than null or "base" switches reads and writes to the theme_-prefixed
	 * preference keys.
	 */
	public String mApplyTheme = null;
	
	private CheckBox iconHideCheckBox;
	

	public NotificationContentFragment() {
		activity = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		String defaultContent = PlanAdapter.getAdapter(getContext()).mTickerContentDefault;
		mApplyTheme = (String) Pref.load(getContext(), "pref_str_apply_theme_name");
		// The key pair chosen here must match the pair written in the confirm handler, or saved
		// choices would not be read back.
		if (mApplyTheme != null && !"base".equals(mApplyTheme)) {
			mTickerItem = PlanAdapter.getAdapter(getContext())
					.getPlanSharedPreferences(getContext()).getString("theme_notification_ticker_content", defaultContent);
			mTickerContentType = PlanAdapter.getAdapter(getContext())
					.getPlanSharedPreferences(getContext()).getString("theme_notification_ticker_content_type", "000");
		} else {
			mTickerItem = PlanAdapter.getAdapter(getContext())
					.getPlanSharedPreferences(getContext()).getString("notification_ticker_content", defaultContent);
			mTickerContentType = PlanAdapter.getAdapter(getContext())
					.getPlanSharedPreferences(getContext()).getString("notification_ticker_content_type", "000");
		}
		
		mNotificationTheme = PlanAdapter.getAdapter(getContext())
				.getPlanSharedPreferences(getContext()).getInt(
						"notification_theme", 0);
		
		
		activity = getActivity();
		setTitle(R.string.conf_notification_title);

		setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// In read-only mode Cancel is the only button, so it saves the icon-hide choice
				// and reposts the notification; in editable mode it discards changes.
				if(!isEditable()){
					SharedPreferences pref = PlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(getContext());
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("notification_icon_hide", iconHideCheckBox.isChecked());
					edit.commit();
					
					PlanAdapter.getAdapter(getContext()).clearNotificationCache();
					Notification noti = PlanAdapter.getAdapter(getContext()).getNotification(getContext());
					
					NotificationService.showNotification(getContext(), noti);
				}
				
				if(!isDetached()){
					dismiss();
				}
			}
		});

		if (isEditable()) {
			setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is closed first; the values are saved afterwards from the fields
					// already built by updateValue.
					if(!isDetached()){
						dismiss();
					}
					
					SharedPreferences pref = PlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(getContext());
					SharedPreferences.Editor edit = pref.edit();
					if (mApplyTheme != null && !"base".equals(mApplyTheme)) {
						edit.putString("theme_notification_ticker_content", mTickerItem);
						edit.putString("theme_notification_ticker_content_type", mTickerContentType);
					} else {
						edit.putString("notification_ticker_content", mTickerItem);
						edit.putString("notification_ticker_content_type", mTickerContentType);
					}

					edit.putBoolean("notification_icon_hide", iconHideCheckBox.isChecked());
					edit.commit();
					
					// The cached notification is cleared so getNotification rebuilds it from the
					// new preferences before it is shown.
					PlanAdapter.getAdapter(getContext()).clearNotificationCache();
					Notification noti = PlanAdapter.getAdapter(getContext()).getNotification(getContext());
					
					NotificationService.showNotification(getContext(), noti);
				}
			});
		}

		ScrollView sv = new ScrollView(getContext());

		ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);

		ComponentName componnew = new ComponentName(getActivity(),
				UsageAppWidgetProvider.class);
		AppWidgetManager mAppWidgetManager = AppWidgetManager
				.getInstance(getActivity());

		// Looks for the installed provider entry for UsageAppWidgetProvider, which the host view
		// below needs to render the preview.
		List<AppWidgetProviderInfo> list = mAppWidgetManager
				.getInstalledProviders();
		AppWidgetProviderInfo widgetProviderInfo = null;
		for (AppWidgetProviderInfo info : list) {
			if (info.provider.equals(componnew)) {
				widgetProviderInfo = info;
			}
		}

		AppWidgetHost AH = new AppWidgetHost(getActivity(), 10224);
		// A new widget id is allocated on every onStart; updateWidget then fills the view with the
		// notification's contentView.
		hostView = AH.createView(getContext(), AH.allocateAppWidgetId(),
				widgetProviderInfo);
		hostView.setPadding(0, 0, 0, 15);
		updateWidget();

		sv.addView(ll);
		ll.addView(hostView);

		// Only plan types that track an extra quota get its row; the d, c and m rows are added for
		// every plan.
		if (isEditable()) {
			/*
			 * 데이터는 기본임
			 */
			if (PlanAdapter.getAdapter(getContext()).getClass() == KT_ITEEN.class
					|| PlanAdapter.getAdapter(getContext()).getClass() == KT_AL_SMART.class
					|| PlanAdapter.getAdapter(getContext()).getClass() == KT_LTE_AL.class) {
				ll.addView(getCustom('a'));
			}

			/*
			 * 데이터는 기본임
			 */
			if (PlanAdapter.getAdapter(getContext()) instanceof KT_MatChum) {
				ll.addView(getCustom('u'));
			}

			if (PlanAdapter.getAdapter(getContext()).getClass() == LGU_RING.class) {
				ll.addView(getCustom('r'));
			}

			if (PlanAdapter.getAdapter(getContext()).getClass() == SKT_TING_PLUS.class
					|| PlanAdapter.getAdapter(getContext())
							.getClass() == SKT_TING_SMART.class
					|| PlanAdapter.getAdapter(getContext()).getClass() == SKT_LTE_TING.class
					|| PlanAdapter.getAdapter(getContext()).getClass() == SKT_ALLINONE_TING.class) {
				ll.addView(getCustom('t'));
			}

			if (PlanAdapter.getAdapter(getContext()).getClass() == CJ_HELLO_LTE.class) {
				// For the CJ_HELLO plans the 'i' row is added only when totalWing is positive;
				// M_LTE adds 'n' only when totalMoney is positive.
				if (((CJ_HELLO_LTE) PlanAdapter.getAdapter(getContext())).totalWing > 0) {
					ll.addView(getCustom('i'));
				}
			}

			if (PlanAdapter.getAdapter(getContext()).getClass() == CJ_HELLO_3G.class) {

				if (((CJ_HELLO_3G) PlanAdapter.getAdapter(getContext())).totalWing > 0) {
					ll.addView(getCustom('i'));
				}
			}

			if (PlanAdapter.getAdapter(getContext()).getClass() == CJ_HELLO_USIM.class) {

				if (((CJ_HELLO_USIM) PlanAdapter.getAdapter(getContext())).totalWing > 0) {
					ll.addView(getCustom('i'));
				}
			}

			if (PlanAdapter.getAdapter(getContext()).getClass() == UCM_YOUTH.class) {
				ll.addView(getCustom('n'));
			}

			if (PlanAdapter.getAdapter(getContext()).getClass() == UMOBI_YOUTH.class) {
				ll.addView(getCustom('n'));
			}

			if (PlanAdapter.getAdapter(getContext()).getClass() == M_LTE.class) {
				if(((M_LTE) PlanAdapter.getAdapter(getContext())).totalMoney > 0){
					ll.addView(getCustom('n'));
				}
			}

			if (Cons.getSharedPreferences(getActivity())
					.getBoolean("wibro", false)) {
				ll.addView(getCustom('w'));
			}

			ll.addView(getCustom('d'));
			ll.addView(getCustom('c'));
			ll.addView(getCustom('m'));
			
			ll.addView(getIconStatus());
			
			Cons.log("mDisplayType " + mTickerItem + " length "
					+ mTickerItem.length());
			Cons.log("mTickerContentType " + mTickerContentType
					+ "mTickerContentType" + mTickerContentType.length());

			// Restoring rows calls setChecked, which fires onCheckedChanged; with buttonReady
			// false that handler leaves the loaded strings untouched.
			buttonReady = false;

			// Example: item "dc" with type "01" checks the d row with spinner position 0 and the c
			// row with position 1; with type "0" the c row falls back to position 0.
			for (int i = 0; i < mTickerItem.length(); i++) {

				String type = String.valueOf(mTickerItem.charAt(i));
				Cons.log("type " + type + " ");
				int tickerType = 0;
				if (mTickerContentType.length() <= i) {
					tickerType = 0;
				} else {
					tickerType = Integer.valueOf(String
							.valueOf(mTickerContentType.charAt(i)));
				}

				// Letters with no row for the current plan are skipped.
				if(ll.findViewWithTag("check_" + type)!=null){
					

				((CheckBox) ll.findViewWithTag("check_" + type)).setChecked(true);
				((Spinner) ll.findViewWithTag("spinner_" + type))
						.setSelection(tickerType);
				}
			}
			
			// iconHideCheckBox exists only after getIconStatus has run, so this must follow it.
			iconHideCheckBox.setChecked(PlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(
					getContext()).getBoolean("notification_icon_hide", false));

			buttonReady = true;

			setView(sv);
		} else {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(R.string.notification_disable_comment);
			ll.addView(tv);
			ll.addView(getIconStatus());
			setView(sv);
			
			
			iconHideCheckBox.setChecked(PlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(
					getContext()).getBoolean("notification_icon_hide", false));
		}
	}

	
	
	private View getIconStatus() {
		iconHideCheckBox = new CheckBox(getActivity());
		iconHideCheckBox.setText(R.string.notification_icon_hide);
		
		LinearLayout custom = new LinearLayout(getActivity());
		custom.setPadding(5, 7, 5, 7);

		custom.addView(iconHideCheckBox);
		
		return custom;
	}

	boolean isEditable() {

		// Notification theme 6 marks the read-only mode.
		return mNotificationTheme != 6;
	}

	/**
	 * Rebuilds both strings from the rows in the fixed order i, n, a, u, r, t, w, d, c, m, so the
	 * saved order follows this list and not the order in which boxes were checked. Example: t
	 * checked at position 2 plus d, c, m at 0 gives "tdcm" and "2000".
	 */
	void updateValue() {
		mTickerItem = "";
		mTickerContentType = "";

		char[] posibility = new char[] { 'i', 'n', 'a', 'u', 'r', 't', 'w',
				'd', 'c', 'm' };

		for (int i = 0; i < posibility.length; i++) {
			String[] values = getValue(posibility[i]);

			mTickerItem += values[0];
			mTickerContentType += values[1];
		}
	}

	private String[] getValue(char type) {
		CheckBox checkBox = (CheckBox) ll.findViewWithTag("check_" + type);
		
		if(checkBox != null){
			String tag = "check_" + type;
			// The d, c and m rows are forced back on each time the strings are rebuilt, so they
			// cannot be left out.
			if(tag.equals("check_d") || tag.equals("check_c")|| tag.equals("check_m")){
				checkBox.setChecked(true);
			} 
		}
		
		String[] ss = null;
		
		// Rows that are absent or unchecked add an empty string to both values, keeping the two
		// strings the same length.
		if (checkBox!=null&&checkBox.isChecked()) {
			int selected = ((Spinner) ll.findViewWithTag("spinner_" + type))
					.getSelectedItemPosition();
			
			ss = new String[] { String.valueOf(type), String.valueOf(selected) };
			
			
		} else {
			ss = new String[] { "", "" };
		}
		return ss;
	}

	private void updateWidget() {
		Notification noti = NotificationService.getNotification(getContext(),
				mNotificationTheme, mTickerItem, mTickerContentType, false,
				false);
		// The preview shows the same RemoteViews the real notification would use for the current
		// selection.
		hostView.updateAppWidget(noti.contentView);
	}

	private View getCustom(char type) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1.0f;

		LinearLayout custom = new LinearLayout(getActivity());
		custom.setPadding(5, 7, 5, 7);

		CheckBox cb = new CheckBox(getActivity());
		cb.setText(NotificationService.getUnitString(getContext(), type));
		// The tags are how restore and getValue find this row's checkbox and spinner without
		// holding references.
		cb.setTag("check_" + String.valueOf(type));
		custom.addView(cb, lp);
		cb.setOnCheckedChangeListener(this);

		Spinner spinner = new Spinner(getActivity());
		spinner.setPromptId(R.string.conf_notification_title);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				getTickerType());

		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		custom.addView(spinner, lp);

		spinner.setTag("spinner_" + String.valueOf(type));
		spinner.setOnItemSelectedListener(this);

		return custom;
	}

	String[] getTickerType() {
		Context context = getActivity();
		// The order here sets the meaning of the stored digit: 0 used, 1 left, 2 used %, 3 left %.
		String[] strings = new String[] { context.getString(R.string.used),
				context.getString(R.string.left),
				context.getString(R.string.used) + " % ",
				context.getString(R.string.left) + " % " };

		return strings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonReady) {
			// At most four values are allowed; checking a fifth reverts the box, and that
			// setChecked(false) fires this handler again with isChecked false, which rebuilds the
			// strings and the preview.
			if (mTickerItem.length() >= 4 && isChecked) {
				buttonView.setChecked(false);
				Toast.makeText(getContext(), R.string.notification_maximum,
						Toast.LENGTH_SHORT).show();
			} else {
				updateValue();
				updateWidget();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinner changes rebuild the strings and the preview once the restore step is over.
		if (buttonReady) {
			updateValue();
			updateWidget();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
