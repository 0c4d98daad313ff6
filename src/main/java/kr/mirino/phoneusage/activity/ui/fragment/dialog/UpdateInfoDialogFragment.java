package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.widget.TextView;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.VersionChecker;

/**
 * What is new in this version: shown once after an update (FragmentSupportActivity) and from the
 * settings.
 */
public class UpdateInfoDialogFragment extends GeneticDialogFragment {

	public UpdateInfoDialogFragment() {
	}

	@Override
	public void onStart() {
		super.onStart();
		activity = getActivity();
		setTitle(activity.getString(R.string.update_info_title, VersionChecker.getAppVersion(activity)));
		TextView text = new TextView(activity);
		text.setPadding(24, 24, 24, 24);
		text.setText(R.string.update_info_text);
		setView(text);
		setPositiveButton(activity.getString(R.string.confirm), null);
	}
}
