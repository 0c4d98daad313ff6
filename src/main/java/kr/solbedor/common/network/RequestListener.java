/*
 * Callbacks for a request's outcome: ad data by URL, an error message, or a finished download by
 * key.
 */
package kr.solbedor.common.network;

import kr.solbedor.common.data.SolbedorAdsData;

public interface RequestListener {
	public void onStringRequestCompleted(String url, SolbedorAdsData data);

	public void onRequestError(String url, String e);

	public void onDownloadRequestCompleted(String key, String url);
}
