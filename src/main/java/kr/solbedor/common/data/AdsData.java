/*
 * Reads the Type and Url strings of one ad JSON object; a missing Type is logged and leaves both
 * fields null, and a missing Url leaves only url null.
 */
package kr.solbedor.common.data;

import kr.solbedor.sdk.SolbedorUtil;

import org.json.JSONObject;

public class AdsData{

	private String type = null;
	private String url = null;
	
	public AdsData(JSONObject obj){
		try {
			type = obj.getString("Type");
			url = obj.getString("Url");
		} catch (Exception e) {
			SolbedorUtil.Log("AdsData" +e.toString());
		}
	}
	
	public String getType(){
		return type;
	}
	
	public String getUrl(){
		return url;
	}
	
}
