/*
 * Base dialog that inflates a common frame with a title, three buttons and a content area.
 * Subclasses fill the frame through setTitle, the button setters and setView once the view exists,
 * as their onStart does. Cancelability is kept as the visibility of the root layout, which also
 * dismisses the dialog when tapped. The negative button's default handler dismisses the dialog and
 * shows the recorded back-stack dialog if there is one, giving step-by-step navigation. An
 * optional dismiss listener is told after the framework's own dismiss handling.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.R;

import java.util.Hashtable;

import kr.mirino.phoneusage.activity.FragmentSupportActivity;

public class GeneticDialogFragment extends DialogFragment {

	/**
	 * Dialog to return to from the negative button; it is set at most once, through setBackStack.
	 */
	private GeneticDialogFragment mBackStack;
	protected Hashtable<String, String> data;
	protected FragmentActivity activity;
	private DialogInterface.OnDismissListener mDismissListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every dialog built on this class locks its host activity to portrait when it is created.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.GeneticDialog);

	}

	protected View mLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mLayout = inflater.inflate(R.layout.dialog_genetic, container, false);
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mLayout.findViewById(R.id.rootlayout).setFocusable(false);
		// Tapping the root layout closes the dialog. setCancelable(false) makes this layout
		// invisible, which turns that off and also marks the dialog as not cancelable.
		mLayout.findViewById(R.id.rootlayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return mLayout;
	}


	public void setOnDismissListener(DialogInterface.OnDismissListener l) {
		mDismissListener = l;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mDismissListener != null) {
			// The listener receives null, not the dialog interface.
			mDismissListener.onDismiss(null);
		}
	}

	public void onResume() {
		super.onResume();
	}

	public void dismiss() {
		// Exceptions thrown while dismissing are printed and swallowed, so callers can dismiss
		// without guarding.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View getMainView() {
		return mLayout;
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Returns the host activity, so this is null while the fragment is not attached.
	 */
	public Context getContext() {
		return getActivity();
	}
	
	/**
	 * This and the other setters look views up in mLayout, so they work only after onCreateView
	 * has run.
	 */
	public void setTitle(String title) {
		((TextView) mLayout.findViewById(R.id.title)).setText(title);
	}

	public void setTitle(int resid) {
		((TextView) mLayout.findViewById(R.id.title)).setText(resid);
	}


	public void setEnablePositiveButton(boolean enable) {
		mLayout.findViewById(R.id.ok_button).setEnabled(enable);
	}

	public void setEnableNeutralButton(boolean enable) {
		mLayout.findViewById(R.id.neutral_button).setEnabled(enable);
	}

	public void setEnableNegativeButton(boolean enable) {
		mLayout.findViewById(R.id.cancel_button).setEnabled(enable);
	}


	public void setPositiveButton(String text, View.OnClickListener onClickListener) {
		setButton(R.id.ok_button, text, onClickListener);
	}

	public void setNeutralButton(String text, View.OnClickListener onClickListener) {
		setButton(R.id.neutral_button, text, onClickListener);
	}

	public void setNegativeButton(String text, View.OnClickListener onClickListener) {
		// An explicit listener wins. Otherwise, if the dialog is cancelable when this is called, a
		// default handler is installed; if not, null is passed on and the button does nothing.
		setButton(R.id.cancel_button, text, onClickListener != null ? onClickListener : (isCancelable() ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelability is checked again at click time. A cancelable dialog dismisses and
				// goes back if it can, and skips going back if dismissing throws. A non-cancelable
				// one acts only when there is a dialog to return to.
				if(isCancelable()){
					try{
						dismiss();
					}catch (Exception e) {
						return;
					}
					if (mBackStack != null) {
						FragmentSupportActivity.showDialog(GeneticDialogFragment.this, mBackStack);
					}
				}else if(mBackStack != null) {
					dismiss();
					FragmentSupportActivity.showDialog(GeneticDialogFragment.this, mBackStack);
				}
			}
		} : onClickListener));
	}
	
	public void setBackStack(GeneticDialogFragment dialog) {
		// Only the first call takes effect, so a later call cannot overwrite the back target.
		if (mBackStack == null){
			mBackStack = dialog;
		}
	}
	
	public void setCancelable(boolean cancelable) {
		if (!cancelable) {
			mLayout.findViewById(R.id.rootlayout).setVisibility(View.INVISIBLE);
			// The negative button is disabled only while it shows the standard cancel label, so a
			// relabeled button, such as a previous-step button, stays usable.
			if (((Button) mLayout.findViewById(R.id.cancel_button)).getText().toString().equals(getString(R.string.cancel))) {
				setEnableNegativeButton(false);
			}
		}else {
			mLayout.findViewById(R.id.rootlayout).setVisibility(View.VISIBLE);			
		}
	}

	public boolean isCancelable() {
		return mLayout.findViewById(R.id.rootlayout).getVisibility() == View.VISIBLE;
	}


	private void setButton(int id, String text, View.OnClickListener onClickListener) {
		Button button = (Button) mLayout.findViewById(id);
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(onClickListener);
	}

	public void setView(View view) {
		LinearLayout ll = (LinearLayout) mLayout.findViewById(R.id.view);
		// Replaces any earlier content and gives the content area weight 1, so it takes the
		// remaining space in its parent.
		ll.removeAllViews();
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
		lp.weight = 1;
		ll.setLayoutParams(lp);
		((LinearLayout) mLayout.findViewById(R.id.view)).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) mLayout.findViewById(R.id.view)).addView(view);
		// The new content takes focus; a subclass can move focus afterwards, as the finish dialog
		// does with the OK button.
		view.requestFocus();
	}
}
