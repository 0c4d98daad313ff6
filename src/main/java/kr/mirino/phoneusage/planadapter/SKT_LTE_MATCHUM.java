/*
 * Describes a custom plan whose allowances the user picks through a sequence of selection dialogs.
 * getNextDialog sets the step order, getKeyValueList supplies the choices for a step, and init
 * reads the saved choices back from a string table into data, call and message. Type 10 runs only
 * the data step, and every other type runs data, call and message.
 */
package kr.mirino.phoneusage.planadapter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.ui.KeyValue;

public class SKT_LTE_MATCHUM extends SelectionPlanAdapter{
	/**
	 * These are static but not final, so other code can reassign them. Only SKT_LTE_T_KIRI_MATCHUM
	 * is compared against type, so every other value takes the three-step path.
	 */
	public static int SKT_LTE_MATCHUM = -1;
	public static int SKT_LTE_T_KIRI_MATCHUM = 10;
	
	public SKT_LTE_MATCHUM() { }
	
	public SKT_LTE_MATCHUM(int type) {
		super(type);
	}
	
	@Override
	public int getNextDialog(int currentDialog) {
		// dialog steps: 0 = none, 1 = data, 2 = call, 3 = message, -1 = finished
		if(type == SKT_LTE_T_KIRI_MATCHUM) {
			switch (currentDialog) {
			case 0:
				return 1;
			case 1:
				return -1;
			}
		} else {
			switch (currentDialog) {
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return -1;
			}
		}
			
		
		return -1;
	}
	
	@Override
	public ArrayList<KeyValue> getKeyValueList(int currentDialogType) {
		ArrayList<KeyValue> keyValueList = new ArrayList<KeyValue>();
		
		if(type == SKT_LTE_T_KIRI_MATCHUM) {
			switch (currentDialogType) {
			case 1: 
				keyValueList.add(new KeyValue("데이터 250 MB", "250"));
				keyValueList.add(new KeyValue("데이터 700 MB", "700"));
				keyValueList.add(new KeyValue("데이터 1.5 GB", "1536"));
				keyValueList.add(new KeyValue("데이터 3 GB", "3072"));//NEW_T_CUSTOMIZED_100_3
				keyValueList.add(new KeyValue("데이터 6 GB", "6144"));
				break;
			}
        }else {
        	switch (currentDialogType) {
			case 1: 
				keyValueList.add(new KeyValue("데이터 250 MB", "250"));
				keyValueList.add(new KeyValue("데이터 700 MB", "700"));
				keyValueList.add(new KeyValue("데이터 1.5 GB", "1536"));
				keyValueList.add(new KeyValue("데이터 3 GB", "3072"));//NEW_T_CUSTOMIZED_100_3
				keyValueList.add(new KeyValue("데이터 6 GB", "6144"));
				break;
			case 2:
				keyValueList.add(new KeyValue("음성 100분", "100"));
				keyValueList.add(new KeyValue("음성 180분", "180"));
				keyValueList.add(new KeyValue("음성 300분", "300"));
				keyValueList.add(new KeyValue("음성 400분", "400"));
				break;
			case 3:
				keyValueList.add(new KeyValue("문자 없음", "0"));
				keyValueList.add(new KeyValue("문자 50건", "50"));
				keyValueList.add(new KeyValue("문자 100건", "100"));
				keyValueList.add(new KeyValue("문자 200건", "200"));
				keyValueList.add(new KeyValue("문자 500건", "500"));
				keyValueList.add(new KeyValue("문자 700건", "700"));
				keyValueList.add(new KeyValue("문자 1000건", "1000"));
				break;
			}
        }
		
		return keyValueList;
	}

	@Override
	public void init(Hashtable<String, String> series) {
		resetDate = Integer.valueOf(series.get("resetDate"));
		
		Cons.log("seeec init " + SelectionPlanAdapter.class.getSimpleName() + "_1");
		// Keys are SelectionPlanAdapter's simple name plus the dialog step:
		// "SelectionPlanAdapter_1" for data, _2 for call and _3 for message, matching the step
		// numbers from getNextDialog.
		String dataValue = series.get(SelectionPlanAdapter.class.getSimpleName() + "_1");
		// Only the data entry is also checked for digits. A missing or empty entry leaves data at
		// its previous value.
		if(!TextUtils.isEmpty(dataValue) && TextUtils.isDigitsOnly(dataValue)) {
			data = Integer.valueOf(dataValue);
		}
		
		String callValue = series.get(SelectionPlanAdapter.class.getSimpleName() + "_2");
		// Call and message are checked only for emptiness, so a non-numeric entry throws when
		// parsed. For type 10 these entries can be absent, which leaves call and message
		// unchanged.
		if(!TextUtils.isEmpty(callValue)) {
			call = Integer.valueOf(callValue);
		}
		
		String messageValue = series.get(SelectionPlanAdapter.class.getSimpleName() + "_3");
		if(!TextUtils.isEmpty(messageValue)) {
			message = Integer.valueOf(messageValue);
		}
		
		Cons.log("seele init " + data + " " + call);
	}
	
	@Override
	public String toString() {
		// Type 10 gets the T끼리 label, and every other type gets the general one.
		if(type == SKT_LTE_T_KIRI_MATCHUM ) {
			return "LTE T끼리 맞춤형";
		}
		
		return "LTE 맞춤형";
	}
}
