/*
 * Lets the user pick a carrier from a fixed list of display labels, each paired with a short code.
 * On Next, the data table from the previous step and the chosen code go to
 * PlanTypeSelectDialogFragment, which is opened in place of this dialog. A dialog with no table,
 * such as one rebuilt through the no-argument constructor, dismisses itself in onStart. Next is
 * disabled until a row is tapped.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;

public class SubBrandSelectDialogFragment extends GeneticDialogFragment {
    private SelectListView list;
    private FragmentActivity activity;

    public SubBrandSelectDialogFragment() {
    }

    /**
     * data is shared by reference with the next step, not copied.
     */
    public SubBrandSelectDialogFragment(Hashtable<String, String> data) {
        this.activity = getActivity();

        this.data = data;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (data == null) {
            dismiss();
            return;
        }
        // Set here because every getString call and view constructor below needs a live activity.
        activity = getActivity();

        setTitle(R.string.dialog_set_sub_brand_title);

        setPositiveButton(activity.getString(R.string.dialog_next), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value of the tapped row's KeyValue, passed on as the chosen carrier code.
                String value = list.getValue();

                // The code travels as a separate argument and is not written into data here.
                PlanTypeSelectDialogFragment nextDialog = new PlanTypeSelectDialogFragment(data, value);
                FragmentSupportActivity.showDialog(SubBrandSelectDialogFragment.this, nextDialog);
            }
        });

        setNegativeButton(activity.getString(R.string.dialog_cancel), null);

        setEnablePositiveButton(false);

        TextView tv = new TextView(activity);
        tv.setText("Carrier");

        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);

        // List order gives row positions: position 0 carries code "cj" and the last row carries
        // "yesone".
        ArrayList<KeyValue> strings = new ArrayList<KeyValue>();
        strings.add(new KeyValue("헬로 모바일", "cj"));
        strings.add(new KeyValue("7mobile", "sk7"));
        strings.add(new KeyValue("유모비", "umobi"));
        strings.add(new KeyValue("이지 모바일", "easymobile"));
        strings.add(new KeyValue("유니컴즈", "ucm"));
        strings.add(new KeyValue("이마트", "emart"));
        strings.add(new KeyValue("아이즈모바일", "ismobile"));
        strings.add(new KeyValue("M모바일", "mmobile"));
        strings.add(new KeyValue("티플러스", "tplus"));
        strings.add(new KeyValue("에넥스 텔레콤", "enex"));
        strings.add(new KeyValue("앤텔레콤", "entelecom"));
        strings.add(new KeyValue("플래시모바일", "flashmobile"));
        strings.add(new KeyValue("FreeT", "freet"));
        strings.add(new KeyValue("이야기알뜰폰", "storymobile"));
        strings.add(new KeyValue("머천드코리아", "koreamobile"));
        strings.add(new KeyValue("위너스텔", "winnersmobile"));
        strings.add(new KeyValue("여유텔레콤", "yytelecom"));
        strings.add(new KeyValue("스노우맨", "snowmobile"));
        strings.add(new KeyValue("우체국", "postoffice"));
        strings.add(new KeyValue("T브로드", "T-Broad"));
        strings.add(new KeyValue("에스원", "yesone"));

        list = new SelectListView(activity);
        list.setItems(strings);
        list.setOnItemClickListener(new OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows stop taking focus so that the following focus request can move to the
                // dialog's button.
                list.setItemsCanFocus(false);
                getMainView().findViewById(R.id.button).requestFocus();

                // notifyDataSetChanged redraws the rows after the click so their appearance
                // reflects the new state.
                setEnablePositiveButton(true);
                ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            }
        });
        ll.addView(list);

        setView(ll);
    }
}
