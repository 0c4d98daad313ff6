/*
 * Runs a two-step plan picker. getNextDialog walks dialog 0 to 1 to 4 and then returns -1,
 * getKeyValueList supplies the choices for each dialog, and init reads the answers back from the
 * query table. Data comes from the dialog 1 answer, while the dialog 4 answer sets both call and
 * message.
 */
package kr.mirino.phoneusage.planadapter;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.ui.KeyValue;

public class KT_LTE_SELECTION extends SelectionPlanAdapter {

    public static int SELECTION = 1;  

    public KT_LTE_SELECTION() {

    }

    public KT_LTE_SELECTION(int tpe) {

       
        super(tpe);
    }


   /**
    * Any previous value other than 0 or 1, including 4, returns -1, which ends the sequence.
    */
   @Override
    public int getNextDialog(int previous) {
        int next = -1;

        switch (previous) {
        case 0:
            next = 1;
            break;

        case 1:
            next = 4;
            break;
            
        case 4://끝요금제 종료
            break;
        }

        return next;
    }

    @Override
    public ArrayList<KeyValue> getKeyValueList(int dialogType) {
        ArrayList<KeyValue> keyValue = new ArrayList<KeyValue>();
        switch (dialogType) {
        // Dialog 0 offers no choices, and an unknown dialog type also returns an empty list.
        case 0:
            break;
        case 1:
            
            // Values are data amounts in MB, matching the labels: "1024" is 1 GB and "10240" is 10
            // GB.
            keyValue.add(new KeyValue("데이터 250 MB", "250"));
            keyValue.add(new KeyValue("데이터 1 GB", "1024"));
            keyValue.add(new KeyValue("데이터 2 GB", "2048"));
            keyValue.add(new KeyValue("데이터 3 GB", "3072"));
            keyValue.add(new KeyValue("데이터 6 GB", "6144"));
            keyValue.add(new KeyValue("데이터 10 GB", "10240"));
        
            break;

            
        case 4:
            keyValue.add(new KeyValue("음성 100분 + 문자 100건", "100"));
            keyValue.add(new KeyValue("음성 180분 + 문자 180건", "180"));
            keyValue.add(new KeyValue("음성 300분 + 문자 300건", "300"));
            keyValue.add(new KeyValue("음성 400분 + 문자 400건", "400"));
            // The last option stores -1329812301 as text so that init can parse it back into call
            // and message.
            keyValue.add(new KeyValue("유선무선 완전무한", String.valueOf(-1329812301)));
            break;


        }
        return keyValue;
    }

    @Override
    public void init(Hashtable<String, String> query) {
        // Integer.valueOf throws NumberFormatException when a key is missing or not numeric, so
        // the query must hold resetDate and both answers.
        resetDate = Integer.valueOf(query.get("resetDate"));
        Cons.log("seeec init "+SelectionPlanAdapter.class.getSimpleName() + "_1");
        // The keys are the parent class's simple name plus "_" and the dialog number, so data
        // comes from "SelectionPlanAdapter_1" and call from "SelectionPlanAdapter_4".
        data = Integer.valueOf(query.get(SelectionPlanAdapter.class.getSimpleName() + "_1"));
        
        call = Integer.valueOf(query.get(SelectionPlanAdapter.class.getSimpleName() + "_4"));
        
        // Each dialog 4 option bundles equal minutes and messages, so "180" gives 180 of each.
        message = call;
        Cons.log("seele init "+this.data + " "  +this.call );
    }

    @Override
    public String toString() {

        return "LTE 선택형 요금제";
    }

}
