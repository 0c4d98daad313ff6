/*
 * Dialog that places a caller-supplied content view inside a fixed layout and forwards its ok and
 * cancel buttons to a listener. The class never dismisses itself, so the listener handles both
 * clicks, including any closing.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import kr.mirino.phoneusage.R;

public class CaulyNaviveDialog extends Dialog {
	private View contentView;
	private onDialogClickListener mListener;

	public CaulyNaviveDialog(Context context, int theme, View contentView,
			onDialogClickListener listener) {
		super(context, theme);
		mListener = listener;
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cauly_half_dialog);

		if (contentView != null) {
			FrameLayout frameContentView = (FrameLayout) findViewById(R.id.fragment_content_view);
			
			frameContentView.addView(contentView);
		}

		// The button ids are looked up inside the content view, so it must carry views with the
		// ids cancel and okay.
		contentView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.cancel();
					}
				});
		contentView.findViewById(R.id.okay).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.okay();
					}
				});
	}

	public interface onDialogClickListener {
		public void okay();
		public void cancel();
	}
}
