/*
 * Lets the user configure a usage widget. It reads the widget id from the launching intent and
 * picks the provider class by name. It then shows a live preview in an AppWidgetHostView above
 * checkbox-and-spinner rows. Each check or spinner change rebuilds two parallel strings, the
 * chosen item letters and their style digits, and redraws the preview through the provider's
 * getRemoteView. setWidgetTheme stores a new theme and rebuilds the whole screen. OK saves the
 * theme and both strings under keys prefixed by the widget id, refreshes the placed widget and
 * returns RESULT_OK with that id.
 */
package kr.mirino.phoneusage.appwidget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.Theme;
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

public class UsageAppWidgetConfigureActivity extends FragmentActivity implements OnItemSelectedListener, OnCheckedChangeListener {
    private int mAppWidgetId;
    private LinearLayout mainLayout;

    /**
     * One letter per chosen item, in the fixed order updateValue uses. onCheckedChanged refuses
     * new checks once it already holds four letters.
     */
    private String mTickerItem;
    /**
     * Runs parallel to mTickerItem: one spinner-index digit per letter. Positions beyond its
     * length are read as style 0.
     */
    private String mTickerContentType;
    /**
     * Theme passed to the provider's getRemoteView. The value 6 makes the rows non-editable.
     */
    private int mNotificationTheme;
    /**
     * Every provider choice tests this name with contains, so updateContent, done and updateWidget
     * depend on onCreate having set it.
     */
    private String widgetClassName;

    private LinearLayout.LayoutParams lp;
    /**
     * Recreated by each updateContent. The change handlers redraw into the latest one.
     */
    private AppWidgetHostView hostView;
    private LinearLayout checkContent;

    private ViewGroup mLayout;
    /**
     * Set only for names containing 21 or 11. getWidgetLayoutParams returns it.
     */
    private LinearLayout.LayoutParams hotsViewLp;
    private AppWidgetProviderInfo widgetProviderInfo = null;

    /**
     * False while updateContent restores saved choices. This stops the setChecked and setSelection
     * calls made there from running the change handlers and overwriting the saved strings part way
     * through.
     */
    private boolean buttonReady;

    @Override
    protected void onCreate(Bundle savedIntanceState) {
        super.onCreate(savedIntanceState);

        Theme.setTheme(this);

        mLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.usage_app_widget_configureactivity, null, false);
        mLayout.setPadding(1, 5, 1, 10);
        mLayout.findViewById(R.id.config_body).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContentView(mLayout);

        ((TextView) mLayout.findViewById(R.id.title)).setText(R.string.text_widget_setting);
        ((TextView) mLayout.findViewById(R.id.ok_btn)).setText(R.string.ok);
        ((TextView) mLayout.findViewById(R.id.cancel_btn)).setText(R.string.cancel);
        mLayout.findViewById(R.id.ok_btn).setVisibility(View.VISIBLE);
        mLayout.findViewById(R.id.cancel_btn).setVisibility(View.VISIBLE);
        mLayout.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        mLayout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // INVALID_APPWIDGET_ID is used when the extra is absent.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            AppWidgetProviderInfo info = manager.getAppWidgetInfo(mAppWidgetId);

            // This provider class name decides, here and in later methods, which provider class
            // renders and updates the widget.
            widgetClassName = info.provider.getClassName();
        }

        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        mainLayout = new LinearLayout(this);

        // Starts from the plan's default letters with an empty style string, so every default item
        // shows style 0 until a spinner changes.
        mTickerItem = PlanAdapter.getAdapter(this).mTickerContentDefault;
        mTickerContentType = "";
        mNotificationTheme = 0;
        // Puts mainLayout inside config_body. Its content is built later, by updateContent in
        // onResume. The line below then gives config_body's parent MATCH_PARENT sizes with weight
        // 1.
        setView(mainLayout);

        ((View)mainLayout.getParent().getParent()).setLayoutParams(lp);

    }

    /**
     * Replaces everything in config_body with view and makes config_body vertical, MATCH_PARENT,
     * with weight 1.
     */
    public void setView(View view){
        LinearLayout ll = (LinearLayout) mLayout.findViewById(R.id.config_body);
        ll.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(view);

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Rebuilding on every resume redraws the rows and the preview from the current fields.
        updateContent();
    }

    /**
     * Rebuilds the whole screen in this order: provider lookup, a new preview host view, the rows
     * for the current plan, then checks and spinner positions restored from mTickerItem and
     * mTickerContentType.
     */
    void updateContent() {

        mainLayout.removeAllViews();

        ScrollView sv = new ScrollView(this);
        sv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sv.setFillViewport(true);

        checkContent = new LinearLayout(this);
        checkContent.setOrientation(LinearLayout.VERTICAL);
        checkContent.setGravity(Gravity.CENTER_HORIZONTAL);

        ComponentName widgetComp = null;
        // Tested in this order, so a name containing both 11 and 21 resolves to
        // UsageAppWidgetProvider11. Any other name, including one containing 31, uses
        // UsageAppWidgetProvider.
        if(widgetClassName.contains("11")){
            widgetComp = new ComponentName(this, UsageAppWidgetProvider11.class);
        }else if(widgetClassName.contains("21")){
            widgetComp = new ComponentName(this, UsageAppWidgetProvider21.class);
        }else{
            widgetComp = new ComponentName(this, UsageAppWidgetProvider.class);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        List<AppWidgetProviderInfo> widgetList = appWidgetManager.getInstalledProviders();
        // Keeps the last installed provider whose component equals widgetComp. When none matches,
        // the field keeps its earlier value.
        for(int nIndex=0; nIndex<widgetList.size(); nIndex++){
            if(widgetList.get(nIndex).provider.equals(widgetComp)) {
                widgetProviderInfo = widgetList.get(nIndex);
            }
        }

        // Each rebuild allocates a new widget id from this host for the preview view.
        AppWidgetHost appWidgetHost = new AppWidgetHost(this, 10224);
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        hostView = appWidgetHost.createView(this, appWidgetId, widgetProviderInfo);

        // One eighth of the display width. For a width of 1080 this is 135, giving a 540 × 270
        // preview for 21 names and 270 × 270 for 11 names.
        int widgetPadding = getWindow().getWindowManager().getDefaultDisplay().getWidth()/8;
        int widgetTopBottomPadding = 50;

        // Here 31 is tested first, so a 31 name gets side padding while the provider choice above
        // gives it the default provider.
        if(widgetClassName.contains("31")){
            hostView.setPadding(widgetPadding, widgetTopBottomPadding, widgetPadding, widgetTopBottomPadding);
        }else if(widgetClassName.contains("21")){
            hotsViewLp = new LinearLayout.LayoutParams(widgetPadding*4, widgetPadding*2);
            hotsViewLp.topMargin = widgetTopBottomPadding;
            hotsViewLp.bottomMargin = widgetTopBottomPadding;
            hostView.setLayoutParams(hotsViewLp);
        }else if(widgetClassName.contains("11")){
            hotsViewLp = new LinearLayout.LayoutParams(widgetPadding*2, widgetPadding*2);
            hotsViewLp.topMargin = widgetTopBottomPadding;
            hotsViewLp.bottomMargin = widgetTopBottomPadding;
            hostView.setLayoutParams(hotsViewLp);
        }else{
            hostView.setPadding(0, widgetTopBottomPadding, 0, widgetTopBottomPadding);
        }

        // Draws the preview before any rows exist, from the strings as they currently stand.
        updateWidget(hostView, mNotificationTheme);

        sv.addView(checkContent);

        Button button = new Button(this);
        button.setText(R.string.text_select_image);
        button.setBackgroundResource(R.drawable.mirino_widget_button);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UsageAppWidgetConfigureThemeFragment fragment = new UsageAppWidgetConfigureThemeFragment(UsageAppWidgetConfigureActivity.this);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                fragment.show(ft, "dialog");
            }
        });

        checkContent.addView(hostView);

        LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpl.bottomMargin = widgetTopBottomPadding;
        checkContent.addView(button, lpl);

        if (isEditable()) {
            // Rows depend on the exact plan class. The letter passed sets the row's label and
            // tags, and the last three rows are added for every plan.
            if (PlanAdapter.getAdapter(this).getClass() == KT_ITEEN.class || PlanAdapter.getAdapter(this).getClass() == KT_AL_SMART.class || PlanAdapter.getAdapter(this).getClass() == KT_LTE_AL.class) {
                checkContent.addView(getCustom('a'));
            }
            if(PlanAdapter.getAdapter(this).getClass() == KT_MatChum.class){
                checkContent.addView(getCustom('u'));
            }
            if(PlanAdapter.getAdapter(this).getClass() == LGU_RING.class){
                checkContent.addView(getCustom('r'));
            }
            if (PlanAdapter.getAdapter(this).getClass() == CJ_HELLO_LTE.class) {
                if (((CJ_HELLO_LTE) PlanAdapter.getAdapter(this)).totalWing > 0) {
                    checkContent.addView(getCustom('i'));
                }
            }
            if (PlanAdapter.getAdapter(this).getClass() == CJ_HELLO_3G.class) {
                if (((CJ_HELLO_3G) PlanAdapter.getAdapter(this)).totalWing > 0) {
                    checkContent.addView(getCustom('i'));
                }
            }
            if (PlanAdapter.getAdapter(this).getClass() == CJ_HELLO_USIM.class) {
                if (((CJ_HELLO_USIM) PlanAdapter.getAdapter(this)).totalWing > 0) {
                    checkContent.addView(getCustom('i'));
                }
            }
            if (PlanAdapter.getAdapter(this).getClass() == UCM_YOUTH.class) {
                checkContent.addView(getCustom('n'));
            }
            if (PlanAdapter.getAdapter(this).getClass() == UMOBI_YOUTH.class) {
                checkContent.addView(getCustom('n'));
            }
            if (PlanAdapter.getAdapter(this).getClass() == M_LTE.class) {
                if (((M_LTE) PlanAdapter.getAdapter(this)).totalMoney > 0) {
                    checkContent.addView(getCustom('n'));
                }
            }
            if (PlanAdapter.getAdapter(this).getClass() == SKT_TING_PLUS.class || PlanAdapter.getAdapter(this).getClass() == SKT_LTE_TING.class || PlanAdapter.getAdapter(this).getClass() == SKT_TING_SMART.class  || PlanAdapter.getAdapter(this).getClass() == SKT_ALLINONE_TING.class) {
                checkContent.addView(getCustom('t'));
            }
            // Adds this row only when the shared preference wibro is true. A missing key counts as
            // false.
            if (Cons.getSharedPreferences(this).getBoolean("wibro", false)) {
                checkContent.addView(getCustom('w'));
            }
            checkContent.addView(getCustom('d'));
            checkContent.addView(getCustom('c'));
            checkContent.addView(getCustom('m'));

            Cons.log("mDisplayType " + mTickerItem + " length " + mTickerItem.length());
            Cons.log("mTickerContentType " + mTickerContentType + "mTickerContentType" + mTickerContentType.length());
            buttonReady = false;
            // Example: mTickerItem dc with mTickerContentType 1 checks row d with spinner index 1
            // and row c with index 0, because the style string has no second digit.
            for (int i = 0; i < mTickerItem.length(); i++) {

                String type = String.valueOf(mTickerItem.charAt(i));
                Cons.log("type " + type + " ");

                int tickerType = 0;
                if(mTickerContentType.length() <= i){
                    tickerType = 0;
                }else{
                    // Each style is a single digit, matching the one-character indices that
                    // updateValue writes.
                    tickerType = Integer.valueOf(String.valueOf(mTickerContentType.charAt(i)));
                }

                // Letters with no row for the current plan are skipped here, and the next
                // updateValue drops them because it rebuilds only from existing boxes.
                if(checkContent.findViewWithTag("check_"+type) != null) {
                    ((CheckBox) checkContent.findViewWithTag("check_" + type)).setChecked(true);
                    ((Spinner)checkContent.findViewWithTag("spinner_" + type)).setSelection(tickerType);
                }
            }
            // From here on, changes the user makes to the rows run updateValue and redraw the
            // preview.
            buttonReady = true;
            mainLayout.addView(sv);
        } else {
            // In a non-editable theme, only the preview, the image button and this notice are
            // shown.
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setText(R.string.text_not_supported_theme);
            checkContent.addView(tv);

            mainLayout.addView(sv);
        }
    }

    /**
     * Only theme 6 blocks item editing.
     */
    boolean isEditable() {
        if (mNotificationTheme == 6) {
            return false;
        }
        return true;
    }


    /**
     * commit writes synchronously, so the theme and both strings are stored before the provider's
     * updateWidget runs. The cancel button finishes without this method setting a result.
     */
    private void done() {
        SharedPreferences pref = Cons.getWidgetSharedPreferences(UsageAppWidgetConfigureActivity.this);
        Editor edit = pref.edit();
        edit.putInt(mAppWidgetId + "_theme", mNotificationTheme);
        edit.putString(mAppWidgetId + "_content", mTickerItem);
        edit.putString(mAppWidgetId + "_content_type", mTickerContentType);
        edit.commit();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Uses the same name tests as updateContent, so the placed widget is refreshed by the
        // provider that drew the preview.
        if(widgetClassName.contains("11")){
            UsageAppWidgetProvider11.updateWidget(this, appWidgetManager, mAppWidgetId);
        }else if(widgetClassName.contains("21")){
            UsageAppWidgetProvider21.updateWidget(this, appWidgetManager, mAppWidgetId);
        }else{
            UsageAppWidgetProvider.updateWidget(this, appWidgetManager, mAppWidgetId);
        }

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Builds one row. The checkbox and spinner each get width 0 with weight 1, so they split the
     * row equally. Their tags, check_ or spinner_ plus the letter, are how getValue and the
     * restore loop find them.
     */
    private View getCustom(char type) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;

        LinearLayout custom = new LinearLayout(this);
        custom.setPadding(5, 7, 5, 7);
        CheckBox cb = new CheckBox(this);

        cb.setText(NotificationService.getUnitString(this, type));
        cb.setTag("check_"+String.valueOf(type));
        custom.addView(cb, lp);
        cb.setOnCheckedChangeListener(this);

        Spinner spinner = new Spinner(this);
        spinner.setPromptId(R.string.text_usage_display_style);

        // Every spinner lists the same four styles, and the chosen position is the digit that gets
        // stored.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getTickerType());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        custom.addView(spinner, lp);
        spinner.setTag("spinner_"+String.valueOf(type));
        spinner.setOnItemSelectedListener(this);

        return custom;
    }

    /**
     * Spinner positions are saved as these indices: 0 and 1 are the payed and remaining strings,
     * and 2 and 3 are the same with " % ". Each index is stored as one character, so the list must
     * stay under ten entries.
     */
    String[] getTickerType() {

        String[] type = new String[4];

        type[0] = getString(R.string.text_usage_payed);
        type[1] = getString(R.string.text_usage_remainning);

        type[2] = getString(R.string.text_usage_payed) + " % ";
        type[3] = getString(R.string.text_usage_remainning) + " % ";

        return type;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonReady){
            // When four letters are already chosen, a new check is undone and a toast is shown.
            // The undo re-enters this method with isChecked false, which only recomputes the
            // strings from the boxes.
            if(mTickerItem.length() >= 4 && isChecked){
                buttonView.setChecked(false);
                Toast.makeText(this, R.string.only_can_choose_4_options, Toast.LENGTH_SHORT).show();
            }else{
                updateValue();
                updateWidget(hostView, mNotificationTheme);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        if(buttonReady){
            updateValue();
            updateWidget(hostView, mNotificationTheme);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Rebuilds both strings from the checked rows in the fixed order of posibility, not in click
     * order. For example, checking m and then d yields dm, with the style digits in matching
     * positions, such as 02.
     */
    void updateValue(){
        mTickerItem = "";
        mTickerContentType = "";

        char[] posibility = new char[]{'i', 'n', 'a', 'u', 'r', 't', 'w', 'd', 'c', 'm'};

        for (char type : posibility) {
            String[] values = getValue(type);
            mTickerItem += values[0];
            mTickerContentType += values[1];

        }
    }

    /**
     * Returns the letter and its spinner position, or two empty strings when the row is unchecked
     * or absent, so both strings keep equal length.
     */
    private String[] getValue(char type) {
        CheckBox checkBox = (CheckBox) checkContent.findViewWithTag("check_"+type);
        if (checkBox != null && checkBox.isChecked()) {
            int selected = ((Spinner) checkContent.findViewWithTag("spinner_"+type)).getSelectedItemPosition();
            return new String[] { String.valueOf(type), String.valueOf(selected) };
        } else {
            return new String[] { "", "" };
        }
    }

    /**
     * Renders into the preview host view only. The placed widget changes only in done.
     */
    public void updateWidget(AppWidgetHostView appWidgetHostView, int theme){
        RemoteViews rv = null;
        if(widgetClassName.contains("11")){
            rv = UsageAppWidgetProvider11.getRemoteView(this, theme, mTickerItem, mTickerContentType);
        }else if(widgetClassName.contains("21")){
            rv = UsageAppWidgetProvider21.getRemoteView(this, theme, mTickerItem, mTickerContentType);
        }else{
            rv = UsageAppWidgetProvider.getRemoteView(this, theme, mTickerItem, mTickerContentType);
        }
        appWidgetHostView.updateAppWidget(rv);
    }

    /**
     * Rebuilds everything, including a new preview host view. The rebuild restores the current
     * selections, and theme 6 hides the rows.
     */
    public void setWidgetTheme(int theme){
        mNotificationTheme = theme;
        Cons.log("widget theme " + mNotificationTheme);
        updateContent();
    }

    public String getWidgetClassName(){
        return widgetClassName;
    }

    public AppWidgetProviderInfo getWidgetProviderInfo() {
        return widgetProviderInfo;
    }

    /**
     * Null until updateContent has run for a name containing 21 or 11.
     */
    public LinearLayout.LayoutParams getWidgetLayoutParams(){
        return hotsViewLp;
    }

}
