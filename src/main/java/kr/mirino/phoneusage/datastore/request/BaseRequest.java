package kr.mirino.phoneusage.datastore.request;

/**
 * A request to the data store server: setParam takes the query text, execute sends it through an
 * HttpAction and parsing turns the reply into the object handed to the HttpCallBack.
 */
public abstract class BaseRequest {

	public abstract void execute(HttpCallBack callback);

	public abstract void setParam(String param);

	public abstract void parsing(Object object);

	public interface HttpCallBack {
		public void onParsiongData(Object data);

		public void onParsiongData(Object pagingParams, Object data);
	}
}
