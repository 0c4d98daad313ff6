/*
 * A base fragment with hooks that subclasses override (fragment results, back press, login, ad
 * height), and helpers that either return a result bundle through the host activity's intent or
 * ask a DataStoreActivity host to swap in another fragment. startFragmentForResult stores the
 * request code and a flag on this instance before it navigates, so they are set before the next
 * fragment is shown.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import kr.mirino.phoneusage.datastore.DataStoreActivity;

public class BaseFragment extends Fragment {

	public int mRequestCode = -1;
	public Bundle mSavedBundle;

	public boolean mIsStartFragmentForResult = false;

	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {

	}

	/**
	 * Returns false by default. Subclasses override this to report whether they handled the back
	 * press themselves.
	 */
	public boolean handleOnBackPressed() {
		return false;
	}

	/**
	 * Needs an attached activity. The stored code is passed to the activity as its result code,
	 * and the activity is finished only when finished is true.
	 */
	public void setResult(int code, Bundle bundle, boolean finished) {
		mRequestCode = code;
		mSavedBundle = bundle;

		Intent intent = getActivity().getIntent();
		intent.putExtras(mSavedBundle);
		getActivity().setResult(mRequestCode, intent);

		if (finished) {
			getActivity().finish();
		}
	}

	/**
	 * Unlike the three-argument overload, this skips the extras and the result when the intent or
	 * the bundle is null. It then triggers the activity's back handling instead of finish().
	 */
	public void setResult(int code, Bundle bundle) {
		mRequestCode = code;
		mSavedBundle = bundle;

		Intent intent = getActivity().getIntent();
		if (intent != null && mSavedBundle != null) {
			intent.putExtras(mSavedBundle);
			getActivity().setResult(mRequestCode, intent);
		}
		getActivity().onBackPressed();
	}

	private final String DATA_STORE_ACTIVITY = "kr.mirino.phoneusage.datastore.DataStoreActivity";

	public void moveFragment(Class<?> fragmentClass, Bundle bundle, boolean isLastMoveFragment) {
		// Compares the exact class name, so a host that is a subclass of DataStoreActivity gets no
		// navigation.
		if (getActivity().getClass().getName().equals(DATA_STORE_ACTIVITY)) {
			DataStoreActivity dataStoreActivity = (DataStoreActivity) getActivity();
			dataStoreActivity.changeFragment(fragmentClass, bundle, isLastMoveFragment);
		}
	}

	public void startFragment(Class<?> fragmentClass, Bundle bundle) {
		// Passes true for isLastMoveFragment, the flag moveFragment lets callers choose.
		if (getActivity().getClass().getName().equals(DATA_STORE_ACTIVITY)) {
			((DataStoreActivity) getActivity()).changeFragment(fragmentClass, bundle, true);
		}
	}

	public void startFragmentForResult(Class<?> fragmentClass, Bundle bundle, int requestCode) {
		mIsStartFragmentForResult = true;
		mRequestCode = requestCode;
		startFragment(fragmentClass, bundle);
	}

	public void loginFinished() {

	}

	public int getAdHeight() {
		return 0;
	}
}
