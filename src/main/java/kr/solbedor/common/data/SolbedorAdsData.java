/*
 * Parses the initialization reply into a result code, a certification flag, a sequence number and
 * a list of AdsData built from the AdUrl array. Parsing stops at the first missing or mistyped
 * field, so later fields keep their defaults (-1, false, 0) and the list keeps only the entries
 * added so far.
 */
package kr.solbedor.common.data;

import java.util.ArrayList;

import kr.solbedor.sdk.SolbedorUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SolbedorAdsData{

	private int resultCode = -1;
	private boolean certCode = false;
	private int seq = 0;
	private ArrayList<AdsData> adUrlArr = new ArrayList<AdsData>();
	
	public SolbedorAdsData(JSONObject obj){
		try {
			resultCode = obj.getInt("ResultCode");
			certCode = obj.getBoolean("Certification_Status");
			seq = obj.getInt("Seq");
			
			JSONArray arr = obj.getJSONArray("AdUrl");
			
			SolbedorUtil.Log("AdUrl : " + arr.length());
			for(int i = 0; i < arr.length(); i++){
				JSONObject adsObj = (JSONObject) arr.get(i);
				adUrlArr.add(new AdsData(adsObj));
			}
			
		} catch (Exception e) {
			SolbedorUtil.Log("SolbedorAdsData..." + e.toString());
		}
	}
	
	public int getResultCode(){
		return resultCode;
	}
	
	public boolean isCertCode(){
		return certCode;	
	}
	
	public int getSeq(){
		return seq;
	}
	
	public ArrayList<AdsData> getAdUrlArr(){
		return adUrlArr;
	}
	
	/**
	 * Returns the first entry whose type equals the argument, or null if none matches; an entry
	 * with a null type throws here.
	 */
	public AdsData getAdsData(String type){
		AdsData data = null;
		for(AdsData dt : adUrlArr){
			SolbedorUtil.Log("type : " + dt.getType());
			if(dt.getType().equals(type)){
				data = dt;
				break;
			}
		}
		
		return data;
	}
	
}
