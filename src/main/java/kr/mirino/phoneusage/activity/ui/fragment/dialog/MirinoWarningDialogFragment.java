/*
 * Shows a dialog for notification warning settings: a preview of the usage widget layout drawn
 * from the notification NotificationService builds, followed by a grid of checkboxes with one row
 * per usage category and one column per 30/60/90% threshold. The row count, 3 or 4, comes from the
 * first character of the stored ticker content, and mTitleCount allocates saveArr with that many
 * rows on its first call. Every box is tagged "row:column" so onCheckedChanged can write its state
 * into saveArr; OK saves each row to preferences as a "b:b:b" string, Reset clears all boxes. When
 * isEditable is false, Cancel is the only button and a notice is added below the grid.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Notification;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.appwidget.UsageAppWidgetProvider;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.NotificationService;

public class MirinoWarningDialogFragment extends GeneticDialogFragment implements OnCheckedChangeListener{
	private AppWidgetHostView hostView;
	/**
	 * Ticker content read from plan preferences; its first character decides whether an extra
	 * category row is shown.
	 */
	private String mTickerItem;
	private String mTickerContentType;
	/**
	 * Read from plan preferences with default 0; passed to NotificationService for the preview and
	 * tested by isEditable.
	 */
	private int mNotificationTheme;
	private LinearLayout contentLayout;
	private CheckBox iconHideCheckBox;
	public String mApplyTheme = null;
	// One row per usage category, one column per threshold (30%, 60%, 90%)
	private boolean[][] saveArr;
	boolean buttonReady;
	public MirinoWarningDialogFragment() {
		activity = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The plan adapter's default content is the fallback for both ticker content keys below.
		String defaultContent = PlanAdapter.getAdapter(getContext()).mTickerContentDefault;
		mApplyTheme = (String) Pref.load(getContext(), "pref_str_apply_theme_name");
		// No saved theme or "base" reads the plain keys; any other theme name reads the
		// theme_-prefixed keys, both with "000" as the content type default.
		if (mApplyTheme == null || "base".equals(mApplyTheme)) {
			mTickerItem = PlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(getContext()).getString("notification_ticker_content", defaultContent);
			mTickerContentType = PlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(getContext()).getString("notification_ticker_content_type", "000");
		} else {
			mTickerItem = PlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(getContext()).getString("theme_notification_ticker_content", defaultContent);
			mTickerContentType = PlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(getContext()).getString("theme_notification_ticker_content_type", "000");
		}
		mNotificationTheme = PlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(getContext()).getInt("notification_theme", 0);

		activity = getActivity();
		setTitle(R.string.settings_notification_content);
		setNegativeButton(getString(R.string.cancel), new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isDetached()) {
					dismiss();
				}
			}
		});
		// OK and Reset are added only when editable, so a non-editable dialog can only be
		// cancelled.
		if(isEditable()){
		setPositiveButton(getString(R.string.ok), new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isDetached()) {
					dismiss();
				}
				// The row count decides the mapping: with 4 rows, row 0 goes to the unit key and
				// rows 1 to 3 to data, call and message; with 3 rows the unit key is saved as null
				// and rows 0 to 2 shift onto data, call and message. A row {true, false, true} is
				// stored as "true:false:true".
				if(saveArr.length==4){
				Pref.save(getActivity(),"pref_warning_unit",saveArr[0][0]+":"+saveArr[0][1]+":"+saveArr[0][2]);
				Pref.save(getActivity(),"pref_warning_data",saveArr[1][0]+":"+saveArr[1][1]+":"+saveArr[1][2]);
				Pref.save(getActivity(),"pref_warning_call",saveArr[2][0]+":"+saveArr[2][1]+":"+saveArr[2][2]);
				Pref.save(getActivity(),"pref_warning_message",saveArr[3][0]+":"+saveArr[3][1]+":"+saveArr[3][2]);
				}else if(saveArr.length==3){
				Pref.save(getActivity(),"pref_warning_unit",null);
				Pref.save(getActivity(),"pref_warning_data",saveArr[0][0]+":"+saveArr[0][1]+":"+saveArr[0][2]);
				Pref.save(getActivity(),"pref_warning_call",saveArr[1][0]+":"+saveArr[1][1]+":"+saveArr[1][2]);
				Pref.save(getActivity(),"pref_warning_message",saveArr[2][0]+":"+saveArr[2][1]+":"+saveArr[2][2]);
				}
				// Called only after every warning preference has been written.
				NotificationService.notiAllReset(getActivity());
			}
		});


		setNeutralButton(getString(R.string.reset), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the boxes and saveArr only; stored preferences keep their values until OK
				// is pressed.
				resetCheckBox();
				NotificationService.notiAllReset(getActivity());
				
			}
		});
		}
		ScrollView sv = new ScrollView(getContext());
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		ComponentName componnew = new ComponentName(getActivity(), UsageAppWidgetProvider.class);

		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getActivity());
		List<AppWidgetProviderInfo> list = mAppWidgetManager.getInstalledProviders();
		AppWidgetProviderInfo widgetProviderInfo = null;
		// Picks the installed provider entry matching UsageAppWidgetProvider; with no match
		// widgetProviderInfo stays null and goes to createView as is.
		for (AppWidgetProviderInfo info : list) {
			if (info.provider.equals(componnew)) {
				widgetProviderInfo = info;
			}
		}

		// Each onStart allocates a fresh widget id on this host to create the preview view, whose
		// content updateWidget then replaces.
		AppWidgetHost AH = new AppWidgetHost(getActivity(), 10224);
		hostView = AH.createView(getContext(), AH.allocateAppWidgetId(), widgetProviderInfo);
		hostView.setPadding(0, 0, 0, 15);
		// hostView has to exist before this call, which writes into it.
		updateWidget();

		sv.addView(contentLayout);
		contentLayout.addView(hostView);
		contentLayout.addView(getContentsSettingView());
		if (isEditable()) {
			Cons.log("mDisplayType " + mTickerItem + " length " + mTickerItem.length());
			Cons.log("mTickerContentType " + mTickerContentType + "mTickerContentType" + mTickerContentType.length());
			buttonReady = true;

			setView(sv);

		} else {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(R.string.warning_not_editable);
			contentLayout.addView(tv);
			setView(sv);
			if (iconHideCheckBox != null) {
				iconHideCheckBox.setChecked(PlanAdapter.getAdapter(getContext()).getPlanSharedPreferences(getContext()).getBoolean("notification_icon_hide", false));
			}

		}

	}

	
	
	/**
	 * Visits every "row:column" tag for the current row count; setChecked(false) fires
	 * onCheckedChanged for boxes that were checked, and the direct assignment writes the same
	 * cell.
	 */
	private void resetCheckBox(){
		for (int data = 0; data < mTitleCount(); data++) {
			for (int i = 0; i < 3; i++) {
			CheckBox checkBox = (CheckBox) contentLayout.findViewWithTag(data + ":" + i);
			checkBox.setChecked(false);
			saveArr[data][i] = false;
			}
	}
	}
	/**
	 * Returns the heading for row cnt: three fixed headings, or with a mapped syllable an extra
	 * heading built from it placed first. It repeats the letter test of mTitleCount, so cnt stays
	 * in range while both agree.
	 */
	private String getTitle(int cnt) {
		String name = "";
		// substring(0, 1) needs mTickerItem to hold at least one character.
		String comparedString = mTickerItem.substring(0, 1);
		if (comparedString.equalsIgnoreCase("a")) {
			name = "알";
		} else if (comparedString.equalsIgnoreCase("r")) {
			name = "링";
		} else if (comparedString.equalsIgnoreCase("t")) {
			name = "팅";
		} else if (comparedString.equalsIgnoreCase("n")) {
			name = "원";
		} else if (comparedString.equalsIgnoreCase("i")) {
			name = "윙";
		}
		String[] title = null;

		if (TextUtils.isEmpty(name)) {
			title = new String[] { "데이터 사용량 경고 알림", "통화 사용량 경고 알림", "문자 사용량 경고 알림" };
		} else {
			title = new String[] { name + " 사용량 경고 알림", "데이터 사용량 경고 알림", "통화 사용량 경고 알림", "문자 사용량 경고 알림" };
		}
		String s = title[cnt];
		return s;
	}
	/**
	 * Returns 4 when the first character of mTickerItem is a, r, t, n or i in any case, else 3.
	 * The first call also allocates saveArr with that many rows of 3; later calls keep that size
	 * even if mTickerItem changes.
	 */
	private int mTitleCount() {
		String name = "";
		String comparedString = mTickerItem.substring(0, 1);
		if (comparedString.equalsIgnoreCase("a")) {
			name = "알";
		} else if (comparedString.equalsIgnoreCase("r")) {
			name = "링";
		} else if (comparedString.equalsIgnoreCase("t")) {
			name = "팅";
		} else if (comparedString.equalsIgnoreCase("n")) {
			name = "원";
		} else if (comparedString.equalsIgnoreCase("i")) {
			name = "윙";
		}
		int i =0;
		if (TextUtils.isEmpty(name)) {
			i= 3;
			if(saveArr==null){
			saveArr=new boolean[3][3];
			}
		} else {
			i= 4;
			if(saveArr==null){
			saveArr=new boolean[4][3];
			}
			
		}
		return i;
	}
	private String getCheckBoxName(int cnt) {

		String[] title = { "30% 사용", "60% 사용", "90% 사용" };

		
		String s = title[cnt];
		return s;
	}
	private View getContentsSettingView() {
		LinearLayout contensLayout = new LinearLayout(getActivity());
		
		contensLayout.setOrientation(LinearLayout.VERTICAL);
		// The first mTitleCount call creates saveArr, which getLoadChecked writes into while the
		// boxes are built.
		for (int cnt = 0; cnt < mTitleCount(); cnt++) {
		LinearLayout headerView = new LinearLayout(getActivity());
		headerView.setOrientation(LinearLayout.VERTICAL);
			TextView txtTitle = new TextView(getActivity());
			txtTitle.setText(getTitle(cnt));
		headerView.addView(txtTitle);
		contensLayout.addView(headerView);
		
		LinearLayout allLayout = new LinearLayout(getActivity());
		allLayout.setOrientation(LinearLayout.HORIZONTAL);
		CheckBox []checkBox = new CheckBox[3];
		for (int i = 0; i < checkBox.length; i++) {
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Each box and label pair is followed by an empty layout with weight 1, spreading the
			// three pairs across the row.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);
			checkBox[i] = new CheckBox(getActivity());
			TextView checkText = new TextView(getActivity());
			checkText.setText(getCheckBoxName(i));
			checkText.setTextColor(Color.parseColor("#eaeaea"));
			// setChecked runs before the listener is attached, so the loaded state does not fire
			// onCheckedChanged; getLoadChecked seeds saveArr instead, so OK without changes writes
			// back what was loaded.
			checkBox[i].setChecked(getLoadChecked(cnt,i));
			// This tag is the only link between a box and its saveArr cell, parsed by
			// onCheckedChanged and looked up by resetCheckBox.
			checkBox[i].setTag(cnt + ":" + i);
			checkBox[i].setOnCheckedChangeListener(this);
			allLayout.addView(checkBox[i]);
			allLayout.addView(checkText);
			allLayout.addView(layout,layoutParams);
		}
		View lineView = new View(getActivity());
		lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
		lineView.setBackgroundColor(Color.parseColor("#eaeaea"));
		lineView.setPadding(0, 10, 0, 0);
		contensLayout.addView(allLayout);
		contensLayout.addView(lineView);
		}
		return contensLayout;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d("WarningDialog","CheckBox is Checked : "+buttonView.getTag());
		// A tag "2:1" sets saveArr[2][1], the 60% box of the third row.
		String[] result = buttonView.getTag().toString().split(":");
		saveArr[Integer.parseInt(result[0])][Integer.parseInt(result[1])] = isChecked;
	}


	/**
	 * Reads the preference for row i, with keys shifted by one when there are 3 rows as in the OK
	 * handler, and returns element j of its "b:b:b" value while also storing it in saveArr. A
	 * NullPointerException from the load or split, or an empty first element, gives false;
	 * "true:false:true" with j = 2 gives true.
	 */
	private boolean getLoadChecked(int i,int j){
		String []notSplite=new String [3];
		try{
			if(mTitleCount()==4){
				if(i==0){
					notSplite = ((String) Pref.load(getActivity(),"pref_warning_unit")).split(":");
				}
				if(i==1){
					notSplite = ((String) Pref.load(getActivity(),"pref_warning_data")).split(":");
				}
				if(i==2){
					notSplite = ((String) Pref.load(getActivity(),"pref_warning_call")).split(":");
				}
				if(i==3){
					notSplite = ((String) Pref.load(getActivity(),"pref_warning_message")).split(":");
				}
			}else{
				if(i==0){
					notSplite = ((String) Pref.load(getActivity(),"pref_warning_data")).split(":");
				}
				if(i==1){
					notSplite = ((String) Pref.load(getActivity(),"pref_warning_call")).split(":");
				}
				if(i==2){
					notSplite = ((String) Pref.load(getActivity(),"pref_warning_message")).split(":");
				}
				
			}
			
		}catch(NullPointerException e){
			Log.d("WarningDialog","NullPointerException");
			saveArr[i][j] = false;
			return false;
		}
		
		if(TextUtils.isEmpty(notSplite[0])){
			saveArr[i][j] = false;
			return false;
		}else{
			
			// parseBoolean yields true only for "true" in any case; any other text counts as
			// unchecked.
			saveArr[i][j] = Boolean.parseBoolean(notSplite[j]);
			return Boolean.parseBoolean(notSplite[j]);
		}
	}

	/**
	 * One notification theme value turns editing off; onStart then adds neither OK nor Reset.
	 */
	boolean isEditable() {
		return mNotificationTheme != 6;
	}

	void updateValue() {
		mTickerItem = "";
		mTickerContentType = "";
		{
			char[] posibility = { 'i', 'n', 'a', 'u', 'r', 't', 'w', 'd', 'c', 'm' };
			for (int i = 0; i < posibility.length; i++) {
				String[] values = getValue(posibility[i]);
				mTickerItem += values[0];
				mTickerContentType += values[1];
			}
		}
	}
	private String[] getValue(char type) {
		CheckBox checkBox = (CheckBox) contentLayout.findViewWithTag("check_" + type);
		if (checkBox != null) {
			String tag = "check_" + type;
			if (tag.equals("check_d") || tag.equals("check_c") || tag.equals("check_m")) {
				checkBox.setChecked(true);
			}
		}

		return new String[] { "", "" };
	}

	/**
	 * Fills the preview with the content view of the notification built for the current theme,
	 * ticker content and content type.
	 */
	private void updateWidget() {
		Notification noti = NotificationService.getNotification(getContext(), mNotificationTheme, mTickerItem, mTickerContentType, false, false);
		hostView.updateAppWidget(noti.contentView);
	}

	
}
