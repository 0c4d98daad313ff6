/*
 * Shows a one- or two-step picker for a mobile plan, chosen by the company name passed in, and
 * hands the choice on to the next dialog. onStart fills a SelectListView with label and code
 * pairs. With no sub-type it lists either a company's final plan codes or, for sk7, emart, yesone
 * and cj, a set of sub-type codes; with a sub-type it lists that sub-type's plan codes. Pressing
 * next either opens another instance of this dialog with the picked code as its sub-type, or
 * stores the code under "carrier" in the shared data table and opens PlanDialogFragment with that
 * same table. The next button stays disabled until a row is clicked.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;

/**
 * Each instance holds one step of the selection; a second step is a new instance created by the
 * positive button, not a change to this one.
 */
public class PlanTypeSelectDialogFragment extends GeneticDialogFragment {

    /**
     * Key under which the chosen plan code is written into data, only on the branches that go on
     * to PlanDialogFragment.
     */
    private final String KEY_CARRIER = "carrier";
    /**
     * Reassigned in onStart before any use there, so the strings and views built in onStart come
     * from that later value.
     */
    private FragmentActivity activity = getActivity();

    /**
     * Created anew on each onStart call and read by the positive-button listener, so the listener
     * reads the list built by the latest start.
     */
    private SelectListView list;
    /**
     * Chooses which block of entries is built and whether next leads to a second step; it is
     * compared with equals, so it must match literals such as "sk7" or "T-Broad" exactly,
     * including case.
     */
    private String companyName;
    /**
     * Null marks the first step; otherwise it holds the code picked in the first step, for example
     * "type_lte", and selects the second-step block.
     */
    private String subPlanType = null;

    /**
     * Leaves data as the base class has it; if that is null, onStart dismisses this instance
     * straight away.
     */
    public PlanTypeSelectDialogFragment() {
    }

    /**
     * First-step form; data is stored by reference, so puts made by this dialog are seen through
     * the same table by the next dialog it opens.
     */
    public PlanTypeSelectDialogFragment(Hashtable<String, String> data, String companyName) {
        this.data = data;
        this.companyName = companyName;
        subPlanType = null;
    }

    /**
     * Second-step form, created by the positive button with the code picked in the first step.
     */
    public PlanTypeSelectDialogFragment(Hashtable<String, String> data, String companyName, String subPlantype) {
        this.data = data;
        this.companyName = companyName;
        this.subPlanType = subPlantype;
    }

    /**
     * Rebuilds the title, buttons and list on every start; with null data it dismisses and returns
     * before touching the activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (data == null) {
            dismiss();
            return;
        }
        // Fetched here, while the fragment is started, because every string and view created below
        // comes from it.
        activity = getActivity();
        setTitle(R.string.plan_type_select_title);

        setPositiveButton(activity.getString(R.string.common_next), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Read when next is pressed; the button is enabled only from the row-click
                // handler, so a row has been clicked by then.
                String value = list.getValue();
                // A second-step dialog always ends the chain here: the plan code goes into data
                // and PlanDialogFragment takes over.
                if (subPlanType != null) {
                    data.put(KEY_CARRIER, value);
                    PlanDialogFragment newDialog = new PlanDialogFragment(data);
                    FragmentSupportActivity.showDialog(PlanTypeSelectDialogFragment.this, newDialog);
                }

                else {

                    // Four companies have a first step of sub-types; each of these branches opens
                    // a new instance with the same data, the same companyName and the picked
                    // sub-type code. For example, sk7 with "type_lte" leads to a list of sk7_lte
                    // and sk7_innetwork.
                    if (companyName.equals("sk7")) {
                        PlanTypeSelectDialogFragment newDialog = new PlanTypeSelectDialogFragment(data, companyName, value);
                        FragmentSupportActivity.showDialog(PlanTypeSelectDialogFragment.this, newDialog);

                    }

                    else if (companyName.equals("emart")) {
                        PlanTypeSelectDialogFragment newDialog = new PlanTypeSelectDialogFragment(data, companyName, value);
                        FragmentSupportActivity.showDialog(PlanTypeSelectDialogFragment.this, newDialog);
                    }

                    else if (companyName.equals("yesone")) {
                        PlanTypeSelectDialogFragment newDialog = new PlanTypeSelectDialogFragment(data, companyName, value);
                        FragmentSupportActivity.showDialog(PlanTypeSelectDialogFragment.this, newDialog);
                    }

                    else if (companyName.equals("cj")) {
                        PlanTypeSelectDialogFragment newDialog = new PlanTypeSelectDialogFragment(data, companyName, value);
                        FragmentSupportActivity.showDialog(PlanTypeSelectDialogFragment.this, newDialog);

                    }

                    else {
                        // default
                        data.put(KEY_CARRIER, value);
                        // Every other company goes straight to PlanDialogFragment with the picked
                        // code stored under KEY_CARRIER.
                        PlanDialogFragment newDialog = new PlanDialogFragment(data);
                        FragmentSupportActivity.showDialog(PlanTypeSelectDialogFragment.this, newDialog);
                    }
                }

            }

        });

        setNegativeButton(activity.getString(R.string.common_prev), null);
        // Enabled only from onItemClick; if no block below matches and the list stays empty, next
        // can never be pressed.
        setEnablePositiveButton(false);

        TextView carrier = new TextView(activity);
        carrier.setText("Carrier");

        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);

        // Each KeyValue pairs a Korean label with a code string.
        ArrayList<KeyValue> strings = new ArrayList<KeyValue>();

        // Second-step lists; the sub-type strings tested here must equal the codes offered by the
        // same company's first-step list, or this dialog shows no rows.
        if (subPlanType != null) {

            if (companyName.equals("sk7")) {
                // This branch and the next test exactly the codes added for sk7 in the first step,
                // "type_lte" and "tyle_3g"; changing a literal on one side alone leaves the second
                // step empty.
                if (subPlanType.equals("type_lte")) {
                    strings.add(new KeyValue("정액 요금제(LTE)", "sk7_lte"));
                    strings.add(new KeyValue("망내무제한 요금제(LTE)", "sk7_innetwork"));
                }

                else if (subPlanType.equals("tyle_3g")) {
                    strings.add(new KeyValue("정액 요금제(3G)", "SK7_3G_BASE"));
                    strings.add(new KeyValue("망내무제한 요금제(3G)", "sk7_3g_innetwork"));
                }

            }

            else if (companyName.equals("emart")) {
                // The emart sub-types split plans by network: the SKT branch offers five codes and
                // the LG U+ branch three.
                if (subPlanType.equals("type_skt_network")) {
                    strings.add(new KeyValue("LTE 통합 요금제", "EMART_SK_LTE"));
                    strings.add(new KeyValue("3G 통합 요금제", "EMART_SK_3G"));
                    strings.add(new KeyValue("청소년 요금제", "EMART_SK_YOUTH"));
                    strings.add(new KeyValue("USIM 요금제", "EMART_SK_USIM"));
                    strings.add(new KeyValue("표준 요금제", "EMART_SK_BASE"));
                }

                else if (subPlanType.equals("type_lgt_network")) {
                    strings.add(new KeyValue("LTE 통합 요금제", "EMART_LG_LTE"));
                    strings.add(new KeyValue("청소년 요금제", "EMART_LG_YOUTH"));
                    strings.add(new KeyValue("USIM 요금제", "EMART_LG_USIM"));
                }
            }

            else if (companyName.equals("yesone")) {
                // Of the three yesone sub-types, the usim one adds a single KT entry, so that list
                // has one row.
                if (subPlanType.equals("type_yesone_lte")) {
                    strings.add(new KeyValue("SKT 통신망", "YESONE_SKT_LTE"));
                    strings.add(new KeyValue("KT 통신망", "YESONE_KT_LTE"));
                }

                else if (subPlanType.equals("type_yesone_3g")) {
                    strings.add(new KeyValue("SKT 통신망", "YESONE_SKT_3G"));
                    strings.add(new KeyValue("KT 통신망", "YESONE_KT_3G"));
                }

                else if (subPlanType.equals("type_yesone_usim")) {
                    strings.add(new KeyValue("KT 통신망", "YESONE_KT_USIM"));
                }
            }

            else if (companyName.equals("cj")) {
                // The KT and SKT network branches offer the same three plan kinds under separate
                // codes.
                if (subPlanType.equals("type_hello_kt_network")) {
                    strings.add(new KeyValue("LTE 요금제", "CJ_HELLO_LTE"));
                    strings.add(new KeyValue("3G 요금제", "CJ_HELLO_3G"));
                    strings.add(new KeyValue("USIM 요금제", "CJ_HELLO_USIM"));
                }

                else if (subPlanType.equals("type_hello_skt_network")) {
                    strings.add(new KeyValue("LTE 요금제", "CJ_HELLO_SKT_LTE"));
                    strings.add(new KeyValue("3G 요금제", "CJ_HELLO_SKT_3G"));
                    strings.add(new KeyValue("USIM 요금제", "CJ_HELLO_SKT_USIM"));
                }
            }
        }

        else {
            // First-step lists. For cj, sk7, emart and yesone the codes are sub-type keys passed
            // to a second instance; for the other companies listed they are plan codes stored
            // under KEY_CARRIER. A company name that none of these branches matches gives an empty
            // list.
            if (companyName.equals("cj")) {
                strings.add(new KeyValue("SKT 통신망", "type_hello_skt_network"));
                strings.add(new KeyValue("KT 통신망", "type_hello_kt_network"));
            }

            else if (companyName.equals("sk7")) {
                strings.add(new KeyValue("LTE 요금제", "type_lte"));
                strings.add(new KeyValue("3G 요금제", "tyle_3g"));
            }

            else if (companyName.equals("umobi")) {
                strings.add(new KeyValue("LTE 요금제", "UMOBI_LTE"));
                strings.add(new KeyValue("비디오 LTE 요금제", "UMOBI_V_LTE"));
                strings.add(new KeyValue("USIM 요금제", "UMOBI_USIM"));
                strings.add(new KeyValue("청소년 요금제", "UMOBI_YOUTH"));
            }

            else if (companyName.equals("easymobile")) {
                strings.add(new KeyValue("EG LTE 스마트", "EG_LTE_SMART_SELECT"));
                strings.add(new KeyValue("EG LTE 데이터 선택", "EG_LTE_DATA_SELECT"));
                strings.add(new KeyValue("EG LTE 선택형", "EG_LTE_SELECT"));
                strings.add(new KeyValue("EG LTE 무한 요금제", "EG_LTE"));
                strings.add(new KeyValue("EG 3G 무한 요금제", "EG_3G"));
                strings.add(new KeyValue("스마트 제로", "EG_SMART_ZERO"));
                strings.add(new KeyValue("알뜰 Biz 요금제", "EG_BIZ"));
                strings.add(new KeyValue("EG 복지할인 요금제", "EG_SALE"));
                strings.add(new KeyValue("기본료 0원 제로", "EG_BASE_ZERO"));
                strings.add(new KeyValue("나눔 제로", "EG_NANUM_ZERO"));
                strings.add(new KeyValue("EG NEW 스마트", "EG_SMART_BASE"));
            }

            else if (companyName.equals("ucm")) {
                strings.add(new KeyValue("기본 요금제", "UCM_BASE"));
                strings.add(new KeyValue("스마트 요금제", "UCM_SMART"));
                strings.add(new KeyValue("LTE 요금제", "UCM_LTE"));
                strings.add(new KeyValue("망내 무제한 요금제", "UCM_INNETWORK"));
                strings.add(new KeyValue("청소년 요금제", "UCM_YOUTH"));
                strings.add(new KeyValue("복지 요금제", "UCM_WELFARE"));
                strings.add(new KeyValue("데이터 선택 요금제", "UCM_SELECTED"));
            }

            else if (companyName.equals("emart")) {
                strings.add(new KeyValue("SKT 통신망", "type_skt_network"));
                strings.add(new KeyValue("LG U+ 통신망", "type_lgt_network"));
            }

            else if (companyName.equals("ismobile")) {
                strings.add(new KeyValue("LTE 요금제", "IS_LTE"));
                strings.add(new KeyValue("망내 무제한 3G/LTE 요금제", "IS_INNETWORK"));
                strings.add(new KeyValue("3G/LTE 온국민 무제한 요금제", "IS_3G_UNLIMIT"));
                strings.add(new KeyValue("일반 요금제", "IS_BASE"));
            }

            else if (companyName.equals("mmobile")) {
                strings.add(new KeyValue("LTE 요금제", "M_LTE"));
                strings.add(new KeyValue("3G 요금제", "M_3G"));
            }

            else if (companyName.equals("tplus")) {
                strings.add(new KeyValue("단말 요금제", "TP_DEVICE"));
                strings.add(new KeyValue("USIM LTE 요금제", "TP_USIM_LTE"));
                strings.add(new KeyValue("USIM 3G 요금제", "TP_USIM_3G"));
            }

            else if (companyName.equals("enex")) {
                strings.add(new KeyValue("LTE 데이터 요금제", "ENEX_LTE_DATA"));
                strings.add(new KeyValue("WHOM 유심요금제(3G)", "ENEX_USIM"));
                strings.add(new KeyValue("WHOM LTE 요금제", "ENEX_LTE"));
                strings.add(new KeyValue("WHOM 복지 요금제", "ENEX_WELFARE"));
                strings.add(new KeyValue("망내/완전무한 요금제", "ENEX_INNET"));
            }

            else if (companyName.equals("entelecom")) {
                strings.add(new KeyValue("LTE 요금제", "ENTELECOME_LTE"));
                strings.add(new KeyValue("3G 요금제", "ENTELECOME_3G"));
            }

            else if (companyName.equals("flashmobile")) {
                strings.add(new KeyValue("LTE USIM 요금제", "FLASH_MOBILE_LTE"));
                strings.add(new KeyValue("3G USIM 요금제", "FLASH_MOBILE_3G"));
                strings.add(new KeyValue("복지 USIM 요금제", "FLASH_MOBILE_WELFARE"));
                strings.add(new KeyValue("단말기 결합 요금제", "FLASH_MOBILE_COMBINED"));
            }

            else if (companyName.equals("freet")) {
                strings.add(new KeyValue("일반 요금제", "FREET_BASE"));
                strings.add(new KeyValue("스마트 요금제", "FREET_SMART"));
                strings.add(new KeyValue("LTE 요금제", "FREET_LTE"));
                strings.add(new KeyValue("데이터 중심 요금제", "FREET_DATA"));
                strings.add(new KeyValue("무제한 요금제", "FREET_NO_LIMITED"));
                strings.add(new KeyValue("청소년 요금제", "FREET_TEEN"));
            }

            else if (companyName.equals("storymobile")) {
                strings.add(new KeyValue("스마트 데이터 요금제", "STORY_DATA"));
                strings.add(new KeyValue("표준 음성 요금제", "STORY_BASIC"));
                strings.add(new KeyValue("스마트 요금제", "STORY_SMART"));
                strings.add(new KeyValue("망내 무제한 요금제", "STORY_INNET_NO_LIMITED"));
                strings.add(new KeyValue("전국민 무한 요금제", "STORY_NO_LIMITED"));
            }

            else if (companyName.equals("koreamobile")) {
                strings.add(new KeyValue("LG - DATA 요금제", "KOREA_LG_DATA"));
                strings.add(new KeyValue("LG - LTE 요금제", "KOREA_LG_LTE"));
                strings.add(new KeyValue("LG - 음성무한 요금제", "KOREA_LG_CALL"));
                strings.add(new KeyValue("LG - 청소년 요금제", "KOREA_LG_TEEN"));
                strings.add(new KeyValue("KT - LTE 요금제", "KOREA_KT_LTE"));
                strings.add(new KeyValue("KT - LTE 무한 요금제", "KOREA_KT_NOLIMITED"));
                strings.add(new KeyValue("KT - LTE 선택 요금제", "KOREA_KT_SELECT_LTE"));
            }

            else if (companyName.equals("winnersmobile")) {
                strings.add(new KeyValue("스마트 요금제", "WINNERS_SMART"));
                strings.add(new KeyValue("Well 후불", "WINNERS_AFTER_PAYMENT"));
            }

            else if (companyName.equals("yytelecom")) {
                strings.add(new KeyValue("음성무한 데이터", "YY_TELECOM_NOLIMITED"));
                strings.add(new KeyValue("LTE 요금제", "YY_TELECOM_LTE"));
                strings.add(new KeyValue("출시예정 요금제", "YY_TELECOM_WAIT"));
            }

            else if (companyName.equals("snowmobile")) {
                strings.add(new KeyValue("데이터 선택(LTE)", "SNOWMAN_LTE"));
                strings.add(new KeyValue("무제한", "SNOWMAN_NOLIMITED"));
                strings.add(new KeyValue("일반", "SNOWMAN_NORMAL"));
            }

            else if (companyName.equals("postoffice")) {
                // These entries name partner operators rather than plan kinds, yet the positive
                // button treats them like any other code and stores the pick under KEY_CARRIER.
                strings.add(new KeyValue("위너스텔", "POSTOFFICE_WINNERS"));
                strings.add(new KeyValue("에넥스텔레콤", "POSTOFFICE_ENEX"));
                strings.add(new KeyValue("세종텔레콤", "POSTOFFICE_SEJONG"));
                strings.add(new KeyValue("이지모바일", "POSTOFFICE_EASY"));
                strings.add(new KeyValue("머천드코리아", "POSTOFFICE_KOREA"));
                strings.add(new KeyValue("인스코비", "POSTOFFICE_INSCOBEE"));
                strings.add(new KeyValue("유니컴즈", "POSTOFFICE_UNICOMS"));
                strings.add(new KeyValue("아이즈모바일", "POSTOFFICE_EYES"));
                strings.add(new KeyValue("큰사람", "POSTOFFICE_GREATE_HUMAN"));
                strings.add(new KeyValue("스마텔", "POSTOFFICE_SMARTEL"));
                strings.add(new KeyValue("KCTV모바일", "POSTOFFICE_KCTV"));
                strings.add(new KeyValue("(주)서경방송", "POSTOFFICE_SEOGYEONG"));
                strings.add(new KeyValue("와이엘랜드", "POSTOFFICE_YLLAND"));
            }

            else if (companyName.equals("T-Broad")) {
                strings.add(new KeyValue("LTE 요금제", "T_BROAD_LTE"));
                strings.add(new KeyValue("3G 요금제", "T_BROAD_3G"));
                strings.add(new KeyValue("USIM 요금제", "T_BROAD_USIM"));
            }

            else if (companyName.equals("yesone")) {
                // These three codes are the ones the yesone second-step branches test for, so they
                // must stay in step with them.
                strings.add(new KeyValue("LTE 요금제", "type_yesone_lte"));
                strings.add(new KeyValue("3G 요금제", "type_yesone_3g"));
                strings.add(new KeyValue("USIM 요금제", "type_yesone_usim"));
            }
        }

        // Created after the entries are gathered, so setItems receives the finished list;
        // assigning the field here is what the next-button listener later reads.
        list = new SelectListView(activity);
        list.setItems(strings);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Turns off focus on the list items and moves focus to the positive button found
                // in the base view.
                list.setItemsCanFocus(false);
                getMainView().findViewById(R.id.positive_button).requestFocus();
                // The only place next becomes pressable; after it, the adapter is told its data
                // changed so the rows are redrawn.
                setEnablePositiveButton(true);
                ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            }
        });

        // The list is wrapped in a vertical LinearLayout, which setView installs as the dialog's
        // body.
        ll.addView(list);
        setView(ll);

    }

}
