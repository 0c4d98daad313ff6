/*
 * Runs a three-step volunteer translation flow chosen by step: 0 explains the request in the
 * device language, 1 collects an e-mail address, and 2 sends a request to a server and shows the
 * result. Each Next opens a new instance with the following step number via
 * FragmentSupportActivity.showDialog, carrying the e-mail into step 2. Every step builder installs
 * its own buttons and returns a scrollable view that onStart passes to setView. The static
 * getTitle and getDescription supply text for a card shown elsewhere, using only the given
 * context.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.InternetAsyncTask;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;

public class TranslationDialogFragment extends GeneticDialogFragment {
	public TranslationDialogFragment(int step) {
		this.step = step;
	}

	/**
	 * Used for step 2 so the address typed in step 1 reaches the request and the result text.
	 */
	public TranslationDialogFragment(int step, String email) {
		this.step = step;
		this.email = email;
	}


	public static String getTitle(Context context) {
		return "Volunteer Translation";
	}


	/**
	 * need_translation is parsed as an integer, so text that is not a number throws
	 * NumberFormatException. "0" gives the good-state text. Another count, such as "12", is
	 * formatted into the description with the device language's display name.
	 */
	public static String getDescription(Context context) {
		String lang = context.getResources().getConfiguration().locale.getDisplayLanguage();
		String needTranslation = context.getResources().getString(kr.mirino.phoneusage.R.string.need_translation);
		String description;
		if (Integer.valueOf(needTranslation) == 0) {
			description = context.getString(kr.mirino.phoneusage.R.string.translation_card_good);
		} else {
			description = context.getString(kr.mirino.phoneusage.R.string.translation_card_desc, needTranslation, lang);
		}
		return description;
	}


	public static void checkUpdate(Activity activity) {
	}

	
	/**
	 * step stays 0 here, so a fragment built this way shows the introduction.
	 */
	public TranslationDialogFragment() {
		activity = getActivity();
	}



	@Override
	public void onStart() {
		Cons.log("step " + step);
		super.onStart();
		// activity must be set before getLayout, because steps 1 and 2 read strings through it.
		activity = getActivity();
		setTitle(R.string.title_translation);

		setView(getLayout(step));
	}

	private int step;
	private String email;

	private View getLayout(int step) {
		View view = null;
		// The switch reads the field, not the parameter. Any step other than 0 to 2 leaves view
		// null, and that null goes to setView.
		switch (this.step) {
		case 0:
			view = step0Introduction();
			break;

		case 1:
			view = step1Email();
			break;

		case 2:
			view = step2Send();
			break;
		}
		
		return view;
	}

	private View step2Send() {
		setNegativeButton(activity.getString(R.string.dialog_cancel), null);
		setPositiveButton(this.getString(R.string.dialog_ok), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// OK stays disabled until the server reply arrives, either success or failure.
		setEnablePositiveButton(false);

		ScrollView sv = new ScrollView(getContext());
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		final TextView tv = new TextView(activity);
		tv.setLineSpacing(2, 1.23f);
		tv.setPadding(0, 10, 0, 0);
		tv.setTextColor(Color.WHITE);
		tv.setText(getString(R.string.guide_post, email));
		ll.addView(tv);

		sv.addView(ll);

		// Locale in toString form, for example "en_US", sent unencoded as the lang parameter.
		String lang = getActivity().getResources().getConfiguration().locale.toString();
		String packageName = getActivity().getPackageName();
		String from = email;
		if (email != null) {
			try {
				from = URLEncoder.encode(email, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always available; keep the raw address otherwise
			}
		}
		String url = "http://translation.example/send?type=volunteer&package=" + packageName + "&lang=" + lang + "&from=" + from;
		Cons.log("lang " + lang);
		Cons.log("url " + url);
		InternetAsyncTask check = new InternetAsyncTask(url);
		// The request runs asynchronously; the response text arrives in msg.obj, or null when
		// there is none.
		check.execute(new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String result;
				result = (String) msg.obj;
				
				// Any response containing "ok" counts as success. A null result or any other text
				// shows the failure message. The texts come from the activity, because the dialog may
				// be closed before the reply.
				if (result != null && result.contains("ok")) {
					tv.setText(activity.getString(R.string.guide_post_success, email));
				} else {
					tv.setText(activity.getString(R.string.guide_post_failure, email));
				}
				
				// OK is enabled on both outcomes and only dismisses the dialog.
				setEnablePositiveButton(true);
				return false;
			}
		});
		
		return sv;
	}
	
	

	private View step0Introduction() {
		setNegativeButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss is skipped if the fragment has already been detached from its activity.
				if (!isDetached()) {
					dismiss();
				}
			}
		});

		setPositiveButton(getString(R.string.dialog_next), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new instance starts with no e-mail; step 1 collects it.
				FragmentSupportActivity.showDialog(TranslationDialogFragment.this, new TranslationDialogFragment(1));
			}
		});
		
		String lang = getResources().getConfiguration().locale.getDisplayLanguage();
		String st = getString(R.string.translation_library_desc, lang);
		ScrollView sv = new ScrollView(getContext());
		
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(activity);
		tv.setLineSpacing(2, 1.23f);
		tv.setPadding(0, 10, 0, 0);
		tv.setTextColor(Color.WHITE);
		tv.setText(st);
		ll.addView(tv);
		
		sv.addView(ll);
		
		return sv;
	}

	

	private View step1Email() {
		setNegativeButton(activity.getString(R.string.dialog_cancel), null);
		setPositiveButton(getString(R.string.dialog_next), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// email holds the latest field text and is passed to step 2.
				FragmentSupportActivity.showDialog(TranslationDialogFragment.this, new TranslationDialogFragment(2, email));
			}
		});
		setEnablePositiveButton(false);
		
		ScrollView sv = new ScrollView(getContext());
		
		
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(activity);
		tv.setLineSpacing(2, 1.23f);
		tv.setPadding(0, 10, 0, 0);
		tv.setTextColor(Color.WHITE);
		tv.setText(R.string.input_email_guide);
		ll.addView(tv);
		
		final Pattern pattern = Pattern.compile( "\\b[\\w\\.-]+@[\\w\\.-]+\\.\\w{2,4}\\b" );
		
		EditText et = new EditText(activity);
		et.setHint(R.string.translation_email_hint);
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// enable "next" only once the input contains an e-mail address
				Matcher matches = pattern.matcher( s );
				setEnablePositiveButton(matches.find());
				// The whole field text is stored on every change, valid or not; only the enabled
				// state of Next depends on the match.
				email = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ll.addView(et);
		
		sv.addView(ll);
		
		return sv;
	}
}
