/*
 * Builds a scrolling settings screen in code: onCreateView wraps a vertical LinearLayout in a
 * ScrollView, and setupMenu fills it with category headers, check rows and dialog rows. Each row
 * is tagged with a string resource id, or with the negative RESID_PREFERED_LANGUAGE. Every row
 * shares this fragment as its click listener, and onClick switches on that tag to flip a stored
 * preference, open a dialog through FragmentSupportActivity.showDialog, or start another activity.
 * Toggle cases write the new value first and then call setupMenu, which clears and rebuilds all
 * rows so the check icons reread the stored values. Each setupMenu run also starts or stops
 * ScreenLockService to match the stored charge-lock flag.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.datag.data_gu.Dg;
import com.facebook.login.R;

import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.LogHelper;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.Unit;
import kr.mirino.phoneusage.activity.FaqActivity;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.AdjustPhonePlanDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.AdjustUsageDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.MirinoWarningDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.ExceptionDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.ExceptiondataUsageDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.GeneticDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.LocaleDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.NotificationContentFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.NotificationThemeFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.PreferedLanguageDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.TranslationDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.UpdateInfoDialogFragment;
import kr.mirino.phoneusage.agreement.AgreementBrowserActivity;
import kr.mirino.phoneusage.agreement.AgreementPref;
import kr.mirino.phoneusage.lock.PriorityCheck;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.NotificationService;
import kr.mirino.phoneusage.service.ScreenLockService;

public class SettingsFragment extends Fragment implements View.OnClickListener {
	/**
	 * Tag for the language row. It is negative, so it cannot equal an Android resource id, since
	 * those are positive, and it can share the onClick switch with the R.string ids without
	 * collision. addDialogButton gives this row literal text because no string resource stands
	 * behind it.
	 */
	public static final int RESID_PREFERED_LANGUAGE = -23;

	/**
	 * Kept from onCreateView so the add* helpers can inflate row layouts; setupMenu must not run
	 * before onCreateView has set this field and mainLayout.
	 */
	private LayoutInflater mInflater;
	private LinearLayout mainLayout;
	private SharedPreferences mPref;
	private int mStackLevel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mainLayout = new LinearLayout(getActivity());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mPref = Cons.getSharedPreferences(getActivity());

		// Called after mPref is assigned because the check rows read their initial state from it.
		setupMenu();

		// Only the ScrollView is returned, but mainLayout stays referenced so later setupMenu
		// calls can rebuild its children in place.
		ScrollView sv = new ScrollView(getActivity());
		sv.addView(mainLayout);
		return sv;
	}

	public void setupMenu() {

		// Clearing first makes setupMenu safe to call again after each toggle; without it every
		// rebuild would append another full copy of the rows.
		mainLayout.removeAllViews();

		addCategory(R.string.settings_category_general);

		// The charge-lock row appears only when PriorityCheck allows it. The service lines below
		// still start or stop ScreenLockService from the stored flag whether or not the row is
		// shown.
		if (PriorityCheck.isPossibleMyPriorityFirst(getActivity())) {
			addCheckButton(R.string.settings_charge_lock, (Boolean) Pref.load(getActivity(), "pref_key_bool_use_charge_locker"));
		}

		// The description line is the member prefix string followed by Dg.getUserIdx(), and the
		// check icon follows Dg.getPopupOnOff.
		addCheckButtonWithDescription(R.string.settings_usage_popup, getString(R.string.settings_member_prefix) + Dg.getUserIdx(), Dg.getPopupOnOff(getContext()));

		// Runs on every rebuild, so a charge-lock toggle in onClick takes effect at once: the
		// setupMenu call after the save starts the service when the flag is true and stops it when
		// false.
		boolean isUseChargeLocker = (Boolean) Pref.load(getActivity(), "pref_key_bool_use_charge_locker");
		if (!isUseChargeLocker) {
			getActivity().stopService(new Intent(getActivity(), ScreenLockService.class));
		} else {
			getActivity().startService(new Intent(getActivity(), ScreenLockService.class));
		}

		addCategory(R.string.settings_category_info);
		addDialogButton(R.string.settings_send_log);
		addDialogButton(R.string.settings_update_info);
		addDialogButtonWithDescription(R.string.settings_translation, TranslationDialogFragment.getDescription(getActivity()));

		// The FAQ and link rows are added only when Cons.isKorean reports true; otherwise their
		// onClick cases cannot be reached from this menu.
		if (Cons.isKorean(getActivity())) {
			addDialogButton(R.string.settings_faq);
			addDialogButton(R.string.settings_link);
		}

		addDialogButton(R.string.settings_terms_privacy);
		addDialogButton(R.string.settings_terms_service);

		// The location terms row is shown only while AgreementPref.isNeedToAgreeGPS returns true.
		if (AgreementPref.isNeedToAgreeGPS(getContext())) {
			addDialogButton(R.string.settings_terms_location);
		}

		addCategory(R.string.settings_category_display);
		addDialogButton(SettingsFragment.RESID_PREFERED_LANGUAGE);
		// The defaults read here (notification true, gb_unit false) must match the ones used in
		// onClick. Otherwise, before either key is stored, the icon shown and the value toggled
		// would disagree.
		addCheckButton(R.string.settings_notification, mPref.getBoolean("notification", true));
		addDialogButton(R.string.settings_notification_content);
		addDialogButton(R.string.settings_notification_theme);

		addCheckButton(R.string.settings_gb_unit, mPref.getBoolean("gb_unit", false));

		addCategory(R.string.settings_category_exception);
		addDialogButton(R.string.settings_data_exception);
		addDialogButton(R.string.settings_call_exception);
		addDialogButton(R.string.settings_msg_exception);

		addCategory(R.string.settings_category_plan);

		addDialogButton(R.string.settings_change_plan);
		addDialogButton(R.string.settings_custom_plan);

		String defaultTickerContentString = PlanAdapter.getAdapter(getActivity()).mTickerContentDefault;
		PlanAdapter.getAdapter(getActivity()).getPlanSharedPreferences(getActivity())
				.getString("notification_ticker_content", defaultTickerContentString).substring(0, 1);

		addDialogButton(R.string.settings_adjust_data);

		// The wibro adjust row exists only when the stored "wibro" flag is true, so the matching
		// onClick case needs that flag.
		if (Cons.getSharedPreferences(getActivity()).getBoolean("wibro", false)) {
			addDialogButton(R.string.settings_adjust_wibro);
		}

		addDialogButton(R.string.settings_adjust_call);
		addDialogButton(R.string.settings_adjust_msg);

		// Buttons and category headers are both TextView subclasses, so this loop makes only the
		// FrameLayout rows, the ones with a description line, focusable.
		for (int i = 0; i < mainLayout.getChildCount(); i++) {
			View view = mainLayout.getChildAt(i);
			if (!(view instanceof TextView)) {
				mainLayout.getChildAt(i).setFocusable(true);
			}
		}
	}

	/**
	 * Inflates a title-plus-description row. Only the title Button gets the tag, the click
	 * listener and the open arrow. The description TextView only shows the text passed in.
	 */
	private void addDialogButtonWithDescription(int resId, String description) {
		FrameLayout fl = (FrameLayout) mInflater.inflate(R.layout.settings_button_description, null);
		Button b = (Button) fl.findViewById(R.id.title);
		b.setTextColor(getResources().getColorStateList(R.color.settings_row_text));
		Drawable d = getActivity().getResources().getDrawable(R.drawable.settings_open);
		// setCompoundDrawables draws with the drawable's own bounds, so setBounds must come first
		// or the icon has zero size. Two thirds of a 48x48 px icon gives 32x32.
		d.setBounds(0, 0, d.getIntrinsicWidth() * 2 / 3, d.getIntrinsicHeight() * 2 / 3);
		b.setCompoundDrawables(null, null, d, null);
		b.setTag(resId);
		b.setOnClickListener(this);
		b.setText(resId);

		TextView descriptionTextView = (TextView) fl.findViewById(com.fennera.sdk.R.id.description);
		descriptionTextView.setText(description);

		mainLayout.addView(fl);
	}

	@Override
	public void onClick(View v) {
		// Every row made by the add* helpers stores an Integer tag, so the unboxing cast holds for
		// any view this fragment registered. Category headers also arrive here but match no case,
		// so nothing happens.
		int resId = (Integer) v.getTag();

		Intent i;
		SharedPreferences.Editor editor;

		switch (resId) {
			case RESID_PREFERED_LANGUAGE:
				// The dialog cases share one pattern: build a GeneticDialogFragment subtype and
				// pass it, with this fragment, to FragmentSupportActivity.showDialog.
				GeneticDialogFragment f = new PreferedLanguageDialogFragment();
				FragmentSupportActivity.showDialog(this, f);
				break;

			case R.string.settings_update_info:
				GeneticDialogFragment logSendFragment = new UpdateInfoDialogFragment();
				FragmentSupportActivity.showDialog(this, logSendFragment);
				break;

			case R.string.settings_translation:
				GeneticDialogFragment translationFragment = new TranslationDialogFragment(0);
				FragmentSupportActivity.showDialog(this, translationFragment);
				break;

			case R.string.settings_send_log:
				LogHelper.send(getActivity());
				break;

			case R.string.settings_notification:
				// noti holds the old value. It is negated for storage and then picks the side
				// effect: true means notifications were just turned off, so the shown notification
				// is cancelled; false means they were turned on, so an update is requested by
				// broadcast.
				boolean noti = mPref.getBoolean("notification", true);
				editor = mPref.edit();
				editor.putBoolean("notification", !noti);
				// Written before setupMenu so the rebuilt check row reads the new value.
				editor.commit();

				setupMenu();

				if (noti) {
					NotificationService.cancelNotification(getActivity());
				} else {
					getActivity().sendBroadcast(
							new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
				}

				break;

			case R.string.settings_change_plan:
				// Plan change opens LocaleDialogFragment with a new empty Hashtable and null as
				// its second argument.
				GeneticDialogFragment languageFragment = new LocaleDialogFragment(new Hashtable<String, String>(), null);
				FragmentSupportActivity.showDialog(this, languageFragment);

				break;

			case R.string.settings_data_exception:
				ExceptiondataUsageDialogFragment dateDialogFragment = new ExceptiondataUsageDialogFragment(0);
				FragmentSupportActivity.showDialog(this, dateDialogFragment);
				break;

			case R.string.settings_warning:
				GeneticDialogFragment settingtickerDialogFragment = new MirinoWarningDialogFragment();
				FragmentSupportActivity.showDialog(this, settingtickerDialogFragment);
				break;

			case R.string.settings_call_exception:
			case R.string.settings_msg_exception:
				// Call and message exceptions share one dialog class; the boolean is true for
				// calls and false for messages.
				ExceptionDialogFragment fragment = new ExceptionDialogFragment(resId == R.string.settings_call_exception);
				FragmentSupportActivity.showDialog(this, fragment);
				break;

			case R.string.settings_adjust_data:
				// The codes passed to AdjustUsageDialogFragment have the same values as
				// UsageFragment's USAGE_DATA (0), USAGE_CALL (1) and USAGE_MSG (2). Wibro uses 3,
				// the value of USAGE_DATA_EXTRA.
				AdjustUsageDialogFragment dataAdjust = new AdjustUsageDialogFragment(0);
				FragmentSupportActivity.showDialog(this, dataAdjust);
				break;

			case R.string.settings_adjust_wibro:
				AdjustUsageDialogFragment wibroAdjust = new AdjustUsageDialogFragment(3);
				FragmentSupportActivity.showDialog(this, wibroAdjust);
				break;

			case R.string.settings_adjust_call:
				AdjustUsageDialogFragment callAdjust = new AdjustUsageDialogFragment(1);
				FragmentSupportActivity.showDialog(this, callAdjust);
				break;

			case R.string.settings_adjust_msg:
				AdjustUsageDialogFragment msgAdjust = new AdjustUsageDialogFragment(2);
				FragmentSupportActivity.showDialog(this, msgAdjust);
				break;

			case R.string.settings_custom_plan:
				AdjustPhonePlanDialogFragment dialogFragment = new AdjustPhonePlanDialogFragment();
				FragmentSupportActivity.showDialog(this, dialogFragment);
				break;

			case R.string.settings_wifi_used:
				boolean isWifiUsed = (Boolean) Pref.load(getActivity(), "pref_wifi_used");
				Pref.save(getActivity(), "pref_wifi_used", !isWifiUsed);

				setupMenu();
				break;

			case R.string.settings_call_overlay:
				editor = mPref.edit();
				editor.putBoolean("call_overlay", !mPref.getBoolean("call_overlay", true));
				editor.commit();

				setupMenu();
				break;

			case R.string.settings_charge_lock:
				// Only the preference is flipped here; the setupMenu call then starts or stops
				// ScreenLockService from the new value.
				boolean isLockUsed = (Boolean) Pref.load(getActivity(), "pref_key_bool_use_charge_locker");
				Pref.save(getActivity(), "pref_key_bool_use_charge_locker", !isLockUsed);

				setupMenu();
				break;
			case R.string.settings_gb_unit:
				// Same order as the notification toggle: store the negated value, call
				// Unit.clearGbSetting, rebuild the rows, then broadcast the update request.
				boolean useGbUnit = mPref.getBoolean("gb_unit", false);
				editor = mPref.edit();
				editor.putBoolean("gb_unit", !useGbUnit);
				editor.commit();

				Unit.clearGbSetting();

				setupMenu();

				getActivity().sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
				break;

			// The host activity is cast to FragmentSupportActivity, so this case requires that
			// host; disableuserLeaveHint is called on it before the FAQ activity starts.
			case R.string.settings_faq:
				((FragmentSupportActivity) getActivity()).disableuserLeaveHint();
				i = new Intent(getActivity(), FaqActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getActivity().startActivity(i);
				break;

			case R.string.settings_usage_popup:
				// The popup flag is written back as the string "N" when the current value is true,
				// or "Y" when it is false.
				if (Dg.getPopupOnOff(getContext())) {
					Dg.setPopupOnOff(getContext(), "N");
				} else {
					Dg.setPopupOnOff(getContext(), "Y");
				}
				setupMenu();
				break;

			case R.string.settings_notification_theme:
				// The theme dialog opens only when no theme name is stored or the name equals
				// "base". Any other theme shows a short toast and changes nothing.
				String themeName = (String) Pref.load(getActivity(), "pref_str_apply_theme_name");
				if (themeName == null || "base".equals(themeName)) {
					GeneticDialogFragment f1 = new NotificationThemeFragment();
					FragmentSupportActivity.showDialog(this, f1);
				} else {
					Toast.makeText(getActivity(), "알림테마 설정은 기본 테마에서만 설정이 가능합니다", Toast.LENGTH_SHORT).show();
				}

				break;

			// Opens a fixed web address with ACTION_VIEW, after the same disableuserLeaveHint call
			// as the FAQ case.
			case R.string.settings_link: {
				((FragmentSupportActivity) getActivity()).disableuserLeaveHint();
				Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://me2.do/5I2BIliR"));
				getActivity().startActivity(callIntent);
				break;
			}
			case R.string.settings_notification_content:
				GeneticDialogFragment ticketDialogFragment = new NotificationContentFragment();
				FragmentSupportActivity.showDialog(this, ticketDialogFragment);
				break;

			// The three terms cases differ only in the "type" extra passed to
			// AgreementBrowserActivity: 1 for privacy, 2 for service, 3 for location.
			case R.string.settings_terms_privacy:

				i = new Intent(getContext(), AgreementBrowserActivity.class);
				i.putExtra("type", 1);
				((FragmentSupportActivity) getActivity()).disableuserLeaveHint();
				startActivity(i);
				break;
			case R.string.settings_terms_location:
				i = new Intent(getContext(), AgreementBrowserActivity.class);
				i.putExtra("type", 3);
				((FragmentSupportActivity) getActivity()).disableuserLeaveHint();
				startActivity(i);
				break;
			case R.string.settings_terms_service:
				i = new Intent(getContext(), AgreementBrowserActivity.class);
				i.putExtra("type", 2);
				((FragmentSupportActivity) getActivity()).disableuserLeaveHint();
				startActivity(i);
				break;

		}

	}

	/**
	 * Headers get the shared listener and an Integer tag like every other row, which keeps the
	 * cast in onClick valid even though no case handles them.
	 */
	private void addCategory(int resId) {
		TextView tv = (TextView) mInflater.inflate(R.layout.settings_category, null);
		tv.setOnClickListener(this);
		tv.setTag(resId);
		tv.setText(resId);

		mainLayout.addView(tv);
	}

	/**
	 * Same layout as addDialogButtonWithDescription, but with a check icon instead of the arrow,
	 * scaled to four fifths. For a 48 px icon that is 38 px, because 192 / 5 truncates.
	 */
	private void addCheckButtonWithDescription(int title, String description, boolean isCheck) {
		FrameLayout fl = (FrameLayout) mInflater.inflate(R.layout.settings_button_description, null);
		Button b = (Button) fl.findViewById(R.id.title);
		b.setTextColor(getResources().getColorStateList(R.color.settings_row_text));
		b.setTag(title);
		b.setOnClickListener(this);

		if (isCheck) {
			Drawable d = getActivity().getResources().getDrawable(R.drawable.settings_check_on);
			d.setBounds(0, 0, d.getIntrinsicWidth() * 4 / 5, d.getIntrinsicHeight() * 4 / 5);
			b.setCompoundDrawables(null, null, d, null);
		} else {
			Drawable d = getActivity().getResources().getDrawable(R.drawable.settings_check_off);
			d.setBounds(0, 0, d.getIntrinsicWidth() * 4 / 5, d.getIntrinsicHeight() * 4 / 5);
			b.setCompoundDrawables(null, null, d, null);
		}

		b.setText(title);

		TextView descriptionTextView = (TextView) fl.findViewById(com.fennera.sdk.R.id.description);
		descriptionTextView.setText(description);

		mainLayout.addView(fl);
	}

	/**
	 * Single-line check row. The tag is the id onClick switches on, and isOn only picks which icon
	 * is drawn; the caller reads the stored value and passes it in.
	 */
	private void addCheckButton(int resId, boolean isOn) {
		Button b = (Button) mInflater.inflate(R.layout.settings_check_button, null);
		b.setTag(resId);
		b.setOnClickListener(this);

		b.setTextColor(getResources().getColorStateList(R.color.settings_row_text));

		if (isOn) {
			Drawable d = getActivity().getResources().getDrawable(R.drawable.settings_check_on);
			d.setBounds(0, 0, d.getIntrinsicWidth() * 4 / 5, d.getIntrinsicHeight() * 4 / 5);
			b.setCompoundDrawables(null, null, d, null);
		} else {
			Drawable d = getActivity().getResources().getDrawable(R.drawable.settings_check_off);
			d.setBounds(0, 0, d.getIntrinsicWidth() * 4 / 5, d.getIntrinsicHeight() * 4 / 5);
			b.setCompoundDrawables(null, null, d, null);
		}

		b.setText(resId);

		mainLayout.addView(b);
	}

	/**
	 * Dialog row with the open arrow at two thirds size; the tag is the id onClick dispatches on.
	 */
	private void addDialogButton(int resId) {
		Button b = (Button) mInflater.inflate(R.layout.settings_dialog_button, null);

		b.setTextColor(getResources().getColorStateList(R.color.settings_row_text));

		Drawable d = getActivity().getResources().getDrawable(R.drawable.settings_open);
		d.setBounds(0, 0, d.getIntrinsicWidth() * 2 / 3, d.getIntrinsicHeight() * 2 / 3);
		b.setCompoundDrawables(null, null, d, null);

		b.setTag(resId);
		b.setOnClickListener(this);

		// RESID_PREFERED_LANGUAGE has no string resource, so setText(int) would fail to look it
		// up; that row gets literal text instead.
		switch (resId) {
			case RESID_PREFERED_LANGUAGE:
				b.setText("Prefered Language");
				break;
			default:
				b.setText(resId);
				break;
		}

		mainLayout.addView(b);
	}

}
