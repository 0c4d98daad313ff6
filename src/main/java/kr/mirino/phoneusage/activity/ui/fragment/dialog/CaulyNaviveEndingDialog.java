/*
 * Dialog hosting a caller-supplied content view in a vertical container of a fixed layout; its
 * done button and the back key both go to the listener's cancel.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import kr.mirino.phoneusage.R;

public class CaulyNaviveEndingDialog extends Dialog {
	private View contentView;
	private onNativeDialogClickListener mListener;

	public CaulyNaviveEndingDialog(Context context, int theme, View contentView,
			onNativeDialogClickListener listener) {
		super(context, theme);
		mListener = listener;
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cauly_ending_dialog);

		if (contentView != null) {
			LinearLayout frameContentView = (LinearLayout) findViewById(R.id.fragment_content_view);
			frameContentView.addView(contentView);
		}

		// Done is looked up inside the content view, and this dialog does not dismiss itself on
		// done; the listener decides.
		contentView.findViewById(R.id.done).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.cancel();
					}
				});
	}

	public interface onNativeDialogClickListener {
		public void cancel();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes to the listener when one is set; otherwise the dialog just dismisses.
		if(mListener != null){
			mListener.cancel();
		}else{
			dismiss();
		}
	}
}
