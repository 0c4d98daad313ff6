/*
 * Lets the user configure one placed usage widget before it is added, with a live preview, then
 * saves the choices. onCreate reads the widget id and its provider class name. A name containing
 * "11" selects the single-item layout; any other name selects the three-item layout. On each
 * resume, updateContent rebuilds the preview host view and one checkbox-plus-spinner row per usage
 * kind. Checkbox and spinner events go through checkBoxClicked and updateValue into shared fields,
 * which updateWidget renders. done writes those fields to preferences keyed by widget id, redraws
 * the real widget and returns the id as the activity result.
 */
package kr.mirino.phoneusage.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.ThemeManager;
import kr.mirino.phoneusage.activity.Theme;
import kr.mirino.phoneusage.activity.ThemeActivity;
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

public class ThemeUsageAppWidgetconfigureActivity extends Activity implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Row indices shared by mChkBox, mSpinner and mTickerContentItems, each of length 4. TYPE_RING
	 * is only filled in the three-item layout, and only for some plans.
	 */
	public static final int TYPE_DATA = 0;
	public static final int TYPE_CALL = 1;
	public static final int TYPE_MSG = 2;
	public static final int TYPE_RING = 3;
	
	/**
	 * Id of the widget being configured, read from the launch extras. It keys every saved
	 * preference and the returned result, and stays 0 if the intent carries no extras.
	 */
	private int mAppWidgetId;

	private LinearLayout mainLayout;
	private AppWidgetHostView hostView;
	private String widgetClassName;
	private AppWidgetProviderInfo widgetProviderInfo = null;
	private LinearLayout.LayoutParams lp;
	/**
	 * Single-item layout only: the spinner position chosen for the row named by mTickerItem, in
	 * the entry order getTickerType defines.
	 */
	private int mTickerContentType;
	/**
	 * Three-item layout: spinner position per row, indexed by TYPE_*. An entry keeps 0 until a
	 * spinner exists at its index.
	 */
	private int[] mTickerContentItems = new int[4];
	/**
	 * Single-item layout: tag of the one checked row, "data", "call" or "msg".
	 */
	private String mTickerItem;
	private ViewGroup mLayout;
	private CheckBox[] mChkBox = new CheckBox[4];
	private Spinner[] mSpinner = new Spinner[4];

	/**
	 * Three-item variant passed to the preview and saved: 2 when a fourth value is shown, 1
	 * otherwise. updateContent sets it from the plan, and the ring checkbox can flip it.
	 */
	private int mWidgetType3_1 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.setTheme(this);
		ThemeManager tm = new ThemeManager(this);
		tm.checkAndCopyDefaulTheme();

		// Inflated without a parent, so the padding and the content params are applied by hand
		// before it becomes the content view.
		mLayout = (ViewGroup) LayoutInflater.from(this)
				.inflate(R.layout.appwidget_config_layout, null, false);
		mLayout.setPadding(1, 5, 1, 10);
		mLayout.findViewById(R.id.contentLayout).setLayoutParams(
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		setContentView(mLayout);

		setContentView(mLayout);

		((TextView) mLayout.findViewById(R.id.title)).setText(R.string.app_widget_configure);

		((TextView) mLayout.findViewById(R.id.okButton)).setText(R.string.ok);
		((TextView) mLayout.findViewById(R.id.cancelButton))
				.setText(R.string.cancel);

		mLayout.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
		mLayout.findViewById(R.id.cancelButton).setVisibility(View.VISIBLE);

		mLayout.findViewById(R.id.okButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						done();
					}
				});

		mLayout.findViewById(R.id.cancelButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		// The launcher passes the widget id. Its provider's class name decides which layout every
		// later method uses.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			AppWidgetManager mAppWidgetManager = AppWidgetManager
					.getInstance(ThemeUsageAppWidgetconfigureActivity.this);

			AppWidgetProviderInfo info = mAppWidgetManager
					.getAppWidgetInfo(mAppWidgetId);
			widgetClassName = info.provider.getClassName();
		}

		// Weight 1 goes on the grandparent of mainLayout, which exists only after setView attaches
		// it, so the content area fills the remaining space.
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.weight = 1;

		mainLayout = new LinearLayout(this);

		// The single-item form starts on the data row with ticker entry 0.
		mTickerItem = "data";
		mTickerContentType = 0;
		setView(mainLayout);
		((View) mainLayout.getParent().getParent()).setLayoutParams(lp);
	}

	/**
	 * Runs after onCreate and again on return from ThemeActivity. The form and preview are rebuilt
	 * each time, so the current theme shows. The new spinners start back at their first entry.
	 */
	protected void onResume() {
		super.onResume();
		updateContent();
	}

	/**
	 * Replaces whatever contentLayout holds with the given view, stacked vertically and weighted
	 * to fill.
	 */
	public void setView(View view) {
		LinearLayout ll = (LinearLayout) mLayout.findViewById(R.id.contentLayout);
		ll.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		ll.setLayoutParams(lp);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(view);

	}

	private void updateContent() {
		mainLayout.removeAllViews();

		View v = LayoutInflater.from(this).inflate(R.layout.wiget_customization_layout, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		v.findViewById(R.id.widget_theme).setOnClickListener(
				new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(ThemeUsageAppWidgetconfigureActivity.this, ThemeActivity.class));
				}
				});

		// Picks the provider component matching the widget's layout, so its installed info can
		// drive the preview host view.
		ComponentName componnew;

		if (widgetClassName.contains("11")) {
			 componnew = new ComponentName(this,ThemeUsageAppwidgetProvider11.class);
		}else{
			 componnew = new ComponentName(this,ThemeUsageAppwidgetProvider31.class);
		}

		 // Scans all installed providers. If none matches, widgetProviderInfo keeps its earlier
		 // value, which is null on the first pass.
		 AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
		 List<AppWidgetProviderInfo> list = mAppWidgetManager.getInstalledProviders();
		 for(AppWidgetProviderInfo info : list)
		 {
		  if(info.provider.equals(componnew))
		   widgetProviderInfo = info;
		 }
		 
		
		// A local host with a fixed host id allocates a fresh widget id only to display the
		// preview. The configured widget itself is not drawn here.
		AppWidgetHost AH = new AppWidgetHost(this, 10224);
		hostView = AH.createView(this, AH.allocateAppWidgetId(),widgetProviderInfo);
		
		((LinearLayout) v.findViewById(R.id.widget_preview_container)).addView(hostView);

		 
		// The single-item layout gets three rows. The three-item layout gets the same three plus,
		// for some plans, a ring row whose unit character depends on the plan adapter class.
		if (widgetClassName.contains("11")) {
			((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom1_1(TYPE_DATA, 'd', "data"));
			((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom1_1(TYPE_CALL, 'c', "call"));
			((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom1_1(TYPE_MSG, 'm', "msg"));
		} else {
			((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_DATA, 'd', "data"));
			((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_CALL, 'c', "call"));
			((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_MSG, 'm', "msg"));

			// For these plan classes a ring row is added and mWidgetType3_1 becomes 2. The
			// CJ_HELLO classes add it only when totalWing is above 0. Any plan not listed gets 1.
			if (PlanAdapter.getAdapter(this).getClass() == KT_ITEEN.class 
					|| PlanAdapter.getAdapter(this).getClass() == KT_AL_SMART.class 
					|| PlanAdapter.getAdapter(this).getClass() == KT_LTE_AL.class) { 
				((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 'a', "ring"));
				mWidgetType3_1 = 2;
				
			} else if (PlanAdapter.getAdapter(this).getClass() == KT_MatChum.class) {
				((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 'u', "ring"));
				mWidgetType3_1 = 2;

			} else if (PlanAdapter.getAdapter(this).getClass() == LGU_RING.class) {
				((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 'r', "ring"));
				mWidgetType3_1 = 2;

			}  else if (PlanAdapter.getAdapter(this).getClass() == CJ_HELLO_LTE.class) {
				if (((CJ_HELLO_LTE)PlanAdapter.getAdapter(this)).totalWing > 0) {
					((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 'i', "ring"));
					mWidgetType3_1 = 2;
				} else {
					mWidgetType3_1 = 1;
				}
			} else if (PlanAdapter.getAdapter(this).getClass() == CJ_HELLO_3G.class) {
				if (((CJ_HELLO_3G)PlanAdapter.getAdapter(this)).totalWing > 0) {
					((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 'i', "ring"));
					mWidgetType3_1 = 2;
				} else {
					mWidgetType3_1 = 1;
				}
			} else if (PlanAdapter.getAdapter(this).getClass() == CJ_HELLO_USIM.class) {
				if (((CJ_HELLO_USIM)PlanAdapter.getAdapter(this)).totalWing > 0) {
					((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 'i', "ring"));
					mWidgetType3_1 = 2;
				} else {
					mWidgetType3_1 = 1;
				}
			} else if (PlanAdapter.getAdapter(this).getClass() == UCM_YOUTH.class) {
				((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 'n', "ring"));
				mWidgetType3_1 = 2;

			} else if (PlanAdapter.getAdapter(this).getClass() == UMOBI_YOUTH.class) {
				((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 'n', "ring"));
				mWidgetType3_1 = 2;

			} else if (PlanAdapter.getAdapter(this).getClass() == M_LTE.class) {
				// M_LTE switches to variant 2 on a positive totalMoney without adding a ring row.
				if (((M_LTE)PlanAdapter.getAdapter(this)).totalMoney > 0) {
					mWidgetType3_1 = 2;
				} else {
					mWidgetType3_1 = 1;
				}
			} else if (PlanAdapter.getAdapter(this).getClass() == SKT_TING_PLUS.class) {
				((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 't', "ring"));
				mWidgetType3_1 = 2;
			} else if (PlanAdapter.getAdapter(this).getClass() == SKT_LTE_TING.class) {
				((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 't', "ring"));
				mWidgetType3_1 = 2;
			} else if (PlanAdapter.getAdapter(this).getClass() == SKT_TING_SMART.class) {
				((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 't', "ring"));
				mWidgetType3_1 = 2;
			} else if (PlanAdapter.getAdapter(this).getClass() == SKT_ALLINONE_TING.class) {
				((LinearLayout) v.findViewById(R.id.custom_container)).addView(getCustom3_1(TYPE_RING, 't', "ring"));
				mWidgetType3_1 = 2;
			
			} else {
				mWidgetType3_1 = 1;
			}
		}
		// Draws the preview only after all rows exist, since updateWidget reads the fields those
		// rows feed.
		updateWidget(hostView);

		mainLayout.addView(v);
	}

	/**
	 * Builds one row for the three-item layout: a checkbox and a ticker spinner of equal width,
	 * both stored at index position. The checkbox label is the unit string for type. The spinner
	 * is tagged "spinner_" plus that character.
	 */
	private View getCustom3_1(final int position, char type, final String tag) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		final LinearLayout custom = new LinearLayout(this);
		custom.setPadding(5, 7, 5, 7);

		mChkBox[position] = new CheckBox(this);
		mChkBox[position].setText(NotificationService.getUnitString(this, type));
		mChkBox[position].setTag(tag);
		custom.addView(mChkBox[position], lp);

		// Only the ring row can be unchecked, which toggles mWidgetType3_1 between 2 and 1 and
		// refreshes. The other rows re-check themselves, so they stay on.
		mChkBox[position].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (position == TYPE_RING) {
					if (buttonView.isChecked()) {
						mWidgetType3_1 = 2;
					} else {
						mWidgetType3_1 = 1;
					}
					updateValue();
				} else {
					buttonView.setChecked(true);
				}
			}
		});

		// The listener is attached first, so this call fires it. For the ring row that sets
		// mWidgetType3_1 to 2 and refreshes the preview before this row's spinner is created.
		mChkBox[position].setChecked(true);

		mSpinner[position] = new Spinner(this);
		mSpinner[position].setPromptId(R.string.app_widget_ticker);

		final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				getTickerType());
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner[position].setAdapter(spinnerArrayAdapter);

		custom.addView(mSpinner[position], lp);

		mSpinner[position].setTag("spinner_" + String.valueOf(type));
		// Every spinner shares this activity as listener, and any selection re-reads all spinners
		// in updateValue.
		mSpinner[position].setOnItemSelectedListener(this);

		return custom;
	}
	
	/**
	 * Same row shape as getCustom3_1, but the checkboxes act as a radio group through
	 * checkBoxClicked. A box starts checked only when its tag matches mTickerItem.
	 */
	private View getCustom1_1(final int position, char type, final String tag) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		final LinearLayout custom = new LinearLayout(this);
		custom.setPadding(5, 7, 5, 7);

		mChkBox[position] = new CheckBox(this);
		mChkBox[position].setText(NotificationService.getUnitString(this, type));
		mChkBox[position].setTag(tag);
		custom.addView(mChkBox[position], lp);

		// A click listener, unlike a check-change listener, does not fire on the setChecked calls
		// made in checkBoxClicked, so those cannot re-enter it.
		mChkBox[position].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBoxClicked((String) v.getTag());
			}
		});
		
		if (tag.equals(mTickerItem)) {
			mChkBox[position].setChecked(true);
		}

		mSpinner[position] = new Spinner(this);
		mSpinner[position].setPromptId(R.string.app_widget_ticker);

		final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				getTickerType());
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner[position].setAdapter(spinnerArrayAdapter);

		custom.addView(mSpinner[position], lp);

		mSpinner[position].setTag("spinner_" + String.valueOf(type));
		mSpinner[position].setOnItemSelectedListener(this);

		return custom;
	}

	/**
	 * The entry order defines the stored ticker value: 0 used, 1 left, 2 used %, 3 left %.
	 */
	private String[] getTickerType() {
		final String[] strings = {
				getString(R.string.text_usage_payed), getString(R.string.text_usage_remainning), 
				getString(R.string.text_usage_payed) + " % ", getString(R.string.text_usage_remainning) + " % " };

		return strings;
	}

	/**
	 * Renders the preview into the given host view from the current fields. The single-item layout
	 * asks ThemeUsageAppwidgetProvider11 for a RemoteViews built from mTickerItem and
	 * mTickerContentType. The three-item layout puts a bitmap from ThemeUsageAppwidgetProvider31,
	 * built from mWidgetType3_1 and mTickerContentItems, into the 1x1 image layout.
	 */
	public void updateWidget(AppWidgetHostView widgetHostView) {
		Log.d("LYK", "updateWidget.............. " );
		
		if (widgetClassName.contains("11"))
		{
			RemoteViews rv = ThemeUsageAppwidgetProvider11.getRemoteView(this, mAppWidgetId, mTickerItem, mTickerContentType);
			Log.d("LYK", "updateWidget..............111111 " );
			widgetHostView.updateAppWidget(rv);
		} else {
			Log.d("LYK", "updateWidget.............. 33333" );
			RemoteViews rv = new RemoteViews( getPackageName() , R.layout.appwidget_1x1);
			rv.setImageViewBitmap(R.id.imageView, ThemeUsageAppwidgetProvider31.getThemePreviewBitmap(this, mAppWidgetId, mWidgetType3_1, mTickerContentItems));
			widgetHostView.updateAppWidget(rv);
		}
	}

	/**
	 * Saves the choices under keys ending in the widget id, before the matching provider redraws
	 * the placed widget. The three-item path stores all four spinner values, ring included, even
	 * when no ring row was shown.
	 */
	private void done() {
		if (widgetClassName.contains("11")) {
			Pref.save(this, "pref_str_widget_theme_type_1_" + mAppWidgetId, mTickerItem);
			Pref.save(this, "pref_int_widget_theme_data_value_1_" + mAppWidgetId, mTickerContentType);
			ThemeUsageAppwidgetProvider11.updateWidget(this, AppWidgetManager.getInstance(this), mAppWidgetId);
		} else {
			Pref.save(this, "pref_int_widget_theme_Type_3_1_" + mAppWidgetId, mWidgetType3_1);
			Pref.save(this, "pref_int_widget_theme_data_value_3_1_" + mAppWidgetId, mTickerContentItems[0]);
			Pref.save(this, "pref_int_widget_theme_call_value_3_1_" + mAppWidgetId, mTickerContentItems[1]);
			Pref.save(this, "pref_int_widget_theme_msg_value_3_1_" + mAppWidgetId, mTickerContentItems[2]);
			Pref.save(this, "pref_int_widget_theme_ring_value_3_1_" + mAppWidgetId, mTickerContentItems[3]);
			ThemeUsageAppwidgetProvider31.updateWidget(this, AppWidgetManager.getInstance(this), mAppWidgetId);
		}

		// A configuration activity must return RESULT_OK with the widget id for the host to keep
		// the widget. Cancel finishes without setting a result, which leaves the default
		// RESULT_CANCELED.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	/**
	 * Makes the row with the given tag the only checked one and the ticker source. Example:
	 * tapping "call" clears all boxes, checks index 1 and sets mTickerItem to "call". updateValue
	 * then takes mTickerContentType from the call spinner.
	 */
	private void checkBoxClicked(String tag) {
		for (int i = 0; i < 4; i++) {
			if (mChkBox[i] != null) {
				mChkBox[i].setChecked(false);
			}
		}

		// A tag matching none of these leaves every box unchecked, but it still becomes
		// mTickerItem.
		if ("data".equals(tag)) {
			mChkBox[TYPE_DATA].setChecked(true);
		} else if ("call".equals(tag)) {
			mChkBox[TYPE_CALL].setChecked(true);
		} else if ("msg".equals(tag)) {
			mChkBox[TYPE_MSG].setChecked(true);
		}

		mTickerItem = tag;
		updateValue();
	}

	/**
	 * Fires for any of the spinners. parent is not used, because updateValue re-reads them all.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateValue();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Copies spinner positions into the fields that the preview and done read, then redraws the
	 * preview. In the single-item layout only the checked row's spinner counts. Example for the
	 * three-item layout: data on the fourth entry and call on the first gives mTickerContentItems
	 * starting {3, 0}. Null spinners are skipped, so their entries keep their last value.
	 */
	private void updateValue() {
		if (widgetClassName.contains("11")) {
			if ("data".equals(mTickerItem)) {
				mTickerContentType = mSpinner[TYPE_DATA].getSelectedItemPosition();
			} else if ("call".equals(mTickerItem)) {
				mTickerContentType = mSpinner[TYPE_CALL].getSelectedItemPosition();
			} else if ("msg".equals(mTickerItem)) {
				mTickerContentType = mSpinner[TYPE_MSG].getSelectedItemPosition();
			}
		} else {
			for (int i = 0; i < 4; i++) {
				if (mSpinner[i] != null) {
					mTickerContentItems[i] = mSpinner[i].getSelectedItemPosition();
				}
			}
		}
		updateWidget(hostView);
	}
}
