/*
 * Describes a plan whose data, call and message allowances the user picks in three steps, rather
 * than looking them up from a code. getNextDialog walks the steps 1, 2 and 3, and getKeyValueList
 * supplies each step's choices as label/value pairs. init reads the chosen values back from a
 * string property table keyed by step number. The key suffixes _1, _2 and _3 used in init match
 * the step numbers offered by getKeyValueList.
 */
package kr.mirino.phoneusage.planadapter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.ui.KeyValue;

public class LGU_LTE_SELECTION extends SelectionPlanAdapter {


    public static int SELECTION = 1;

    public LGU_LTE_SELECTION() {
    }

    public LGU_LTE_SELECTION(int type) {
        super(type);
    }

    @Override
    public int getNextDialog(int current) {
        // Advances through steps 0→1→2→3, e.g. 2 gives 3. Any current outside 0–2, including 3 or
        // a negative, yields -1.
        int getNextDialogResult = (current >= 0 && current <= 2) ? (current + 1) : -1;

        return getNextDialogResult;
    }

    @Override
    public ArrayList<KeyValue> getKeyValueList(int current) {
        // Each value string is the number that init later parses. Data values use 1024 per GB,
        // e.g. 3.5 GB is 3.5 * 1024 = 3584. A current other than 1, 2 or 3 returns an empty list.
        ArrayList<KeyValue> keyValueArray = new ArrayList<KeyValue>();

        switch (current) {
            case 1:
                keyValueArray.add(new KeyValue("데이터 250 MB", "250"));
                keyValueArray.add(new KeyValue("데이터 500 MB", "500"));
                keyValueArray.add(new KeyValue("데이터 1 GB", "1024"));
                keyValueArray.add(new KeyValue("데이터 2 GB", "2048"));
                keyValueArray.add(new KeyValue("데이터 3.5 GB", "3584"));
                keyValueArray.add(new KeyValue("데이터 7 GB", "7168"));
                break;

            case 2:
                keyValueArray.add(new KeyValue("음성 100분", "100"));
                keyValueArray.add(new KeyValue("음성 200분", "200"));
                keyValueArray.add(new KeyValue("음성 300분", "300"));
                keyValueArray.add(new KeyValue("음성 400분", "400"));
                break;

            case 3:
                keyValueArray.add(new KeyValue("문자 0건", "0"));
                keyValueArray.add(new KeyValue("문자 100건", "100"));
                keyValueArray.add(new KeyValue("문자 200건", "200"));
                keyValueArray.add(new KeyValue("문자 500건", "500"));
                keyValueArray.add(new KeyValue("문자 700건", "700"));
                keyValueArray.add(new KeyValue("문자 1000건", "1000"));
                break;
        }

        return keyValueArray;
    }

    @Override
    public void init(Hashtable<String, String> propertyHash) {
        // Integer.valueOf throws NumberFormatException if resetDate is absent or not an integer,
        // so the table must carry it before init is called.
        resetDate = Integer.valueOf(propertyHash.get("resetDate"));
        Cons.log("seeec init " + SelectionPlanAdapter.class.getSimpleName() + "_1");
        // The key prefix is the simple name of SelectionPlanAdapter, not of this class, so values
        // are looked up as SelectionPlanAdapter_1 and so on.
        String dataStr = propertyHash.get(SelectionPlanAdapter.class.getSimpleName() + "_1");
        // data is set only when the string is all digits; an empty or missing entry leaves the
        // earlier value.
        if (!TextUtils.isEmpty(dataStr) && TextUtils.isDigitsOnly(dataStr)) {
            data = Integer.valueOf(dataStr);
        }

        String calStr = propertyHash.get(SelectionPlanAdapter.class.getSimpleName() + "_2");

        // call and message only require a non-empty string, and any text that Integer.valueOf
        // cannot parse throws NumberFormatException here.
        if (!TextUtils.isEmpty(calStr)) {
            call = Integer.valueOf(calStr);
        }

        String mesStr = propertyHash.get(SelectionPlanAdapter.class.getSimpleName() + "_3");
        if (!TextUtils.isEmpty(mesStr)) {
            message = Integer.valueOf(mesStr);
        }
        Cons.log("seele init " + data + " " + call);

    }

    @Override
    public String toString() {

        return "LTE 선택형 요금제";
    }


}
