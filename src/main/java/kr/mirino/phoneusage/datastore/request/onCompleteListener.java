package kr.mirino.phoneusage.datastore.request;

/**
 * Result of an AbsAction: onSuccess with the reply, onFailed when none came.
 */
public interface onCompleteListener {
	public void onSuccess(Object object);

	public void onFailed();
}
