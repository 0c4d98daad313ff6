/*
 * Builds a dialog that shows live previews of one app widget in each theme it supports, then
 * reports the theme of the tapped preview back to the configure activity. The constructor receives
 * the owning activity and copies the widget class name and provider info from it. onStart builds
 * the view tree each time the dialog starts: it picks a theme range from the class name and has
 * the activity render one AppWidgetHostView per theme. A row of colour swatches above the
 * scrolling previews changes the preview background. Tapping a preview dismisses the dialog and
 * passes that preview's stored theme code to the activity.
 */
package kr.mirino.phoneusage.appwidget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.GeneticDialogFragment;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * Dialog that lets the user pick a theme for an app widget.
 */
public class UsageAppWidgetConfigureThemeFragment extends GeneticDialogFragment implements View.OnClickListener {

    private UsageAppWidgetConfigureActivity configureActivity;
    private LinearLayout widgetHolderLinearLayout;

    private String widgetClassName;
    private AppWidgetProviderInfo widgetProviderInfo;
    private String mDisplayType;
    private String mTickerContentType;
    private int mNotificationTheme;

    public UsageAppWidgetConfigureThemeFragment() {
        super();
    }

    /**
     * onStart and onClick depend on the fields filled here. After the no-arg constructor (a
     * recreated fragment), configureActivity and widgetClassName stay null and onStart closes it.
     */
    public UsageAppWidgetConfigureThemeFragment(UsageAppWidgetConfigureActivity configureActivity) {
        super();
        this.activity = getActivity();
        this.configureActivity = configureActivity;

        widgetClassName = configureActivity.getWidgetClassName();
        widgetProviderInfo = configureActivity.getWidgetProviderInfo();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Read again here because the fragment is attached by now, which is not yet true in the
        // constructor.
        this.activity = getActivity();
        if (configureActivity == null) {
            dismiss();
            return;
        }
        this.setTitle(R.string.widget_theme_title);

        // Cancel only closes the dialog and leaves the widget's theme as it was.
        setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isDetached()) {
                    dismiss();
                }
            }
        });

        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView sv = new ScrollView(getContext());
        sv.setScrollbarFadingEnabled(false);

        widgetHolderLinearLayout = new LinearLayout(getContext());
        widgetHolderLinearLayout.setOrientation(LinearLayout.VERTICAL);
        widgetHolderLinearLayout.setPadding(0, 0, 15, 0);

        // A width of 0 with weight 1 makes the two swatches split the row equally, each 75 px
        // high, and both swatches share this params object.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 75);
        lp.weight = 1;
        LinearLayout bgColor = new LinearLayout(getContext());
        // Tapping a colour swatch copies its background to the preview area
        final View.OnClickListener bgClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                widgetHolderLinearLayout.setBackgroundDrawable(v.getBackground());
            }
        };

        TextView view = new TextView(getContext());
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.LTGRAY);
        view.setOnClickListener(bgClick);
        view.setText(R.string.widget_bg_black);
        view.setGravity(Gravity.CENTER);
        bgColor.addView(view, lp);

        view = new TextView(getContext());
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.BLACK);
        view.setText(R.string.widget_bg_grey);
        view.setOnClickListener(bgClick);
        view.setGravity(Gravity.CENTER);
        bgColor.addView(view, lp);

        mainLayout.addView(bgColor);

        mainLayout.addView(sv);

        // Each preview allocates its own widget id from this host, so every theme is drawn in a
        // separate host view.
        AppWidgetHost AH = new AppWidgetHost(getActivity(), 10224);
        GeneticPlanAdapter plan = PlanAdapter.getAdapter(getContext());
        mDisplayType = plan.getPlanSharedPreferences(getContext()).getString("notification_ticker_content", "dcm");
        mTickerContentType = plan.getPlanSharedPreferences(getContext()).getString("notification_ticker_content_type", "000");
        mNotificationTheme = plan.getPlanSharedPreferences(getContext()).getInt("notification_theme", 0);

        // Theme codes are offset by widget class. Names containing "11" get 101 to 105 and names
        // containing "21" get 201 to 204, which matches the layout switches in those providers.
        // Any other class gets 0 to 6.
        int theme = 0;
        // "11" is tested before "21", so a name containing both takes this branch.
        if (widgetClassName.contains("11")) {
            LinearLayout.LayoutParams widgetLp = configureActivity.getWidgetLayoutParams();
            widgetLp.setMargins(5, 5, 5, 5);
            for (int i = 0; i < 5; i++) {
                // i from 0 to 4 gives codes 101 to 105, and the tag keeps the code for onClick.
                theme = i + 1 + 100;
                AppWidgetHostView hostView = AH.createView(getContext(), AH.allocateAppWidgetId(), widgetProviderInfo);
                configureActivity.updateWidget(hostView, theme);
                hostView.setTag(theme);
                hostView.setPadding(0, 0, 0, 15);
                hostView.setOnClickListener(this);
                // All previews share the activity's params object, so the 5 px margins apply to
                // each of them.
                hostView.setLayoutParams(widgetLp);
                widgetHolderLinearLayout.setGravity(Gravity.CENTER);
                widgetHolderLinearLayout.addView(hostView);
            }
        } else if (widgetClassName.contains("21")) {
            LinearLayout.LayoutParams widgetLp = configureActivity.getWidgetLayoutParams();
            widgetLp.setMargins(5, 5, 5, 5);
            for (int i = 0; i < 4; i++) {
                // i from 0 to 3 gives codes 201 to 204.
                theme = i + 1 + 200;
                AppWidgetHostView hostView = AH.createView(getContext(), AH.allocateAppWidgetId(), widgetProviderInfo);
                configureActivity.updateWidget(hostView, theme);
                hostView.setTag(theme);
                hostView.setPadding(0, 0, 0, 15);
                hostView.setOnClickListener(this);
                hostView.setLayoutParams(widgetLp);
                widgetHolderLinearLayout.setGravity(Gravity.CENTER);
                widgetHolderLinearLayout.addView(hostView);
            }
        } else {
            // The bound is inclusive, giving seven previews with codes 0 to 6, and these keep
            // their default layout params.
            for (int i = 0; i <= 6; i++) {
                AppWidgetHostView hostView = AH.createView(getContext(), AH.allocateAppWidgetId(), widgetProviderInfo);
                configureActivity.updateWidget(hostView, i);
                hostView.setPadding(0, 0, 0, 15);
                hostView.setTag(i);
                hostView.setOnClickListener(this);
                widgetHolderLinearLayout.setGravity(Gravity.CENTER);
                widgetHolderLinearLayout.addView(hostView);
            }
        }

        sv.addView(widgetHolderLinearLayout);

        this.setView(mainLayout);

    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the theme is applied, but configureActivity is still held by
        // this field for the call below.
        if (!isDetached()) {
            dismiss();
        }

        // Only the host views use this listener, and each got an Integer tag in onStart, so the
        // cast yields its theme code.
        int i = (Integer) v.getTag();

        configureActivity.setWidgetTheme(i);

    }

}
