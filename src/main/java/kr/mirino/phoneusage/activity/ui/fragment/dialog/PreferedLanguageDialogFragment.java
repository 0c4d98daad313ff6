/*
 * Shows a list of language names paired with locale codes and, on OK, saves the chosen code under
 * "locale" in the app's shared preferences. It then shows a toast, sends a start-request broadcast
 * and finishes the host activity. Everything is built in onStart: buttons, the list filled by
 * buildList, and a preselection found by matching the stored code against each entry's value. OK
 * stays disabled until the user taps an item, so a preselected entry alone cannot be confirmed.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;

public class PreferedLanguageDialogFragment extends GeneticDialogFragment {
	private SelectListView list;
	/**
	 * Display-name/code pairs in buildList order, so an index here is also the row position in the
	 * list view.
	 */
	private ArrayList<KeyValue> strings;
	/**
	 * Refreshed in onStart before any handler runs, because the button and list callbacks use it
	 * for preferences, toasts and finish().
	 */
	private FragmentActivity activity;

	public PreferedLanguageDialogFragment() {
		activity = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		activity = getActivity();
		setTitle("Prefered Language");
		setPositiveButton("OK", new OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = list.getValue();

				// commit() writes synchronously, so the new locale is on disk before the activity
				// is finished and the restart is requested.
				Editor edit = Cons.getSharedPreferences(activity).edit();
				edit.putString("locale", value);
				edit.commit();
				
				Toast.makeText(activity, "Restarting...", Toast.LENGTH_LONG).show();
				// The broadcast goes out before finish(), while the activity is still alive to
				// send it.
				activity.sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_START"));
				activity.finish();
			}
		});

		setNegativeButton("Cancel", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Enabled only by the item click listener below.
		setEnablePositiveButton(false);

		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);

		// A fresh list on every onStart keeps a repeated onStart from appending the languages
		// twice.
		strings = new ArrayList<KeyValue>();
		buildList();

		list = new SelectListView(activity);
		list.setItems(strings);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setEnablePositiveButton(true);
				getMainView().findViewById(R.id.button).requestFocus();
			}
		});

		// -1 means no match. Example: a stored "en_GB" equals the value at index 19, so row 19 is
		// selected.
		int selection = -1;
		String locale = Cons.getSharedPreferences(activity).getString("locale", "");
		if (!TextUtils.isEmpty(locale)) {
			// The loop does not break, so if two entries shared a code the later index would win.
			// Matching is exact, so "en-GB" or "EN_GB" would find nothing.
			for (int i = 0; i < strings.size(); i++) {
				KeyValue keyValue = strings.get(i);
				if (keyValue.value.equals(locale)) {
					selection = i;
				}
			}
		}
		// An empty or unmatched locale leaves the list's default selection untouched.
		if (selection >= 0) {
			list.setSelection(selection);
		}

		ll.addView(list);
		setView(ll);
	}

	/**
	 * lang is the shown label; code is the value stored in preferences and compared at startup.
	 */
	private void addLang(String lang, String code) {
		strings.add(new KeyValue(lang, code));
	}

	/**
	 * The order here fixes the row positions. Some codes are language-only ("de") and others
	 * language_country ("de_AT"), and a stored value matches only its exact entry.
	 */
	private void buildList() {
		addLang("Arabic", "ar");
		addLang("Arabic, Egypt", "ar_EG");
		addLang("Arabic, Israel", "ar_IL");
		addLang("Bulgarian, Bulgaria", "bg_BG");
		addLang("Catalan, Spain", "ca_ES");
		addLang("Chinese", "zh");
		addLang("Chinese, PRC", "zh_CN");
		addLang("Chinese, Taiwan", "zh_TW");
		addLang("Czech, Czech Republic", "cs_CZ");
		addLang("Danish, Denmark", "da_DK");
		addLang("German", "de");
		addLang("German, Austria", "de_AT");
		addLang("German, Switzerland", "de_CH");
		addLang("German, Germany", "de_DE");
		addLang("German, Liechtenstein", "de_LI");
		addLang("Greek, Greece", "el_GR");
		addLang("English", "en");
		addLang("English, Australia", "en_AU");
		addLang("English, Canada", "en_CA");
		addLang("English, Britain", "en_GB");
		addLang("English, Ireland", "en_IE");
		addLang("English, India", "en_IN");
		addLang("English, New Zealand", "en_NZ");
		addLang("English, Singapore", "en_SG");
		addLang("English, US", "en_US");
		addLang("English, South Africa", "en_ZA");
		addLang("Spanish", "es");
		addLang("Spanish, Spain", "es_ES");
		addLang("Spanish, US", "es_US");
		addLang("Finnish, Finland", "fi_FI");
		addLang("French", "fr");
		addLang("French, Belgium", "fr_BE");
		addLang("French, Canada", "fr_CA");
		addLang("French, Switzerland", "fr_CH");
		addLang("French, France", "fr_FR");
		addLang("Hebrew, Israel", "he_IL");
		addLang("Hindi, India", "hi_IN");
		addLang("Croatian, Croatia", "hr_HR");
		addLang("Hungarian, Hungary", "hu_HU");
		addLang("Indonesian, Indonesia", "id_ID");
		addLang("Italian", "it");
		addLang("Italian, Switzerland", "it_CH");
		addLang("Italian, Italy", "it_IT");
		addLang("Japanese", "ja_JP");
		addLang("Korean", "ko");
		addLang("Lithuanian, Lithuania", "lt_LT");
		addLang("Latvian, Latvia", "lv_LV");
		addLang("Norwegian bokmål, Norway", "nb_NO");
		addLang("Dutch", "nl");
		addLang("Dutch, Belgium", "nl_BE");
		addLang("Dutch, Netherlands", "nl_NL");
		addLang("Polish", "pl_PL");
		addLang("Portuguese", "pt");
		addLang("Portuguese, Brazil", "pt_BR");
		addLang("Portuguese, Portugal", "pt_PT");
		addLang("Romanian, Romania", "ro_RO");
		addLang("Russian", "ru_RU");
		addLang("Slovak, Slovakia", "sk_SK");
		addLang("Slovenian, Slovenia", "sl_SI");
		addLang("Serbian", "sr_RS");
		addLang("Swedish, Sweden", "sv_SE");
		addLang("Thai, Thailand", "th_TH");
		addLang("Tagalog, Philippines", "tl_PH");
		addLang("Turkish, Turkey", "tr_TR");
		addLang("Ukrainian, Ukraine", "uk_UA");
		addLang("Vietnamese, Vietnam", "vi_VN");
	}
}
