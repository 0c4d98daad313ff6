/*
 * Runs a chain of dialogs for recording data-usage exceptions: free-time slots, refills and gifts.
 * The `type` field picks the screen that onStart builds. Each choice screen opens a new instance
 * of this class with the next type through FragmentSupportActivity.showDialog, rather than
 * rebuilding its own view. The refill and gift screens build their rows through getItem, register
 * this class as the TextWatcher on the amount field, and recompute the read-only after-data row
 * with calculateRefillData or calculateGiftData. Saving adjusts a running total in Pref and calls
 * init on the plan adapter; the time screen resets the slot states and broadcasts to
 * TimeZoneCheckReceiver.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.mirino.phoneusage.DisplayHelper;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.DataFreeTimeInputView;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.activity.ui.TitleUnitEditText;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.TimeZoneCheckReceiver;

public class ExceptiondataUsageDialogFragment extends GeneticDialogFragment implements TextWatcher {
    /**
     * Screen selectors that onStart switches on; the chosen value is kept across recreation under
     * the "type" key.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SET_TIME = 1;
    public static final int TYPE_CHOOSE_REFILL = 2;
    public static final int TYPE_REFILL_DETAIL = 3;
    public static final int TYPE_GIFT_DETAIL = 4;
    /**
     * Row codes passed to getItem to pick which row to build; each row also stores its code as its
     * view tag.
     */
    public static final int ITEM_BASE_DATA = 100;
    public static final int ITEM_REFILL_DATA = 101;
    public static final int ITEM_AFTER_DATA = 102;
    public static final int ITEM_GIFT_DATA = 103;
    private SelectListView list;
    private TitleUnitEditText refillDataTextView;
    private TitleUnitEditText afterDataTextView;
    private TitleUnitEditText baseDataTextView;
    private TitleUnitEditText giftDataTextView;
    /**
     * Set by the unit spinner. When true, entered amounts are multiplied by 1024 before they are
     * shown or saved, so 2 with GB selected becomes 2048.
     */
    private boolean isGBDATA = false;
    private DataFreeTimeInputView freeTimeInputView1;
    private DataFreeTimeInputView freeTimeInputView2;
    private DataFreeTimeInputView freeTimeInputView3;
    public int type;
    private CheckBox sendGiftBox;
    private CheckBox getGiftBox;
    /**
     * onStart reassigns this before any init method reads it, so the init methods see the attached
     * activity.
     */
    private FragmentActivity activity = getActivity();

    /**
     * Leaves type at 0, which is TYPE_DEFAULT, so the first list screen is built unless onCreate
     * restores another value.
     */
    public ExceptiondataUsageDialogFragment() {
    }

    public ExceptiondataUsageDialogFragment(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android re-creates fragments through the no-argument constructor, so the screen type has
        // to come back from the saved state; if the key is absent, the current value is kept.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed here because the init methods below call activity.getString and need the
        // activity this fragment is attached to.
        activity = getActivity();
        // The screen is rebuilt each time onStart runs; a type outside 0 to 4 builds nothing.
        if (type == TYPE_DEFAULT) {
            initDataException();
        } else if (type == TYPE_SET_TIME) {
            initTimeSetting();
        } else if (type == TYPE_CHOOSE_REFILL) {
            initDataChoose();
        } else if (type == TYPE_REFILL_DETAIL) {
            initRefillDetail();
        } else if (type == TYPE_GIFT_DETAIL) {
            initGiftDetail();
        }
    }

    /**
     * First screen: two choices, with Next disabled until an item is clicked, so list.getValue has
     * a selection when Next is pressed.
     */
    private void initDataException() {
        setTitle(R.string.data_exception_title);
        setPositiveButton(activity.getString(R.string.common_next), new View.OnClickListener() {
            public void onClick(View view) {
                String select = list.getValue();
                GeneticDialogFragment fr = null;
                // getValue returns the key of the selected KeyValue ("time" or "gift"); any other
                // value just closes the dialog.
                if (select.equals("time")) {
                    fr = new ExceptiondataUsageDialogFragment(TYPE_SET_TIME);
                } else if (select.equals("gift")) {
                    fr = new ExceptiondataUsageDialogFragment(TYPE_CHOOSE_REFILL);
                } else {
                    dismiss();
                    return;
                }
                // Opens the next step and passes this dialog as the one it follows.
                FragmentSupportActivity.showDialog(ExceptiondataUsageDialogFragment.this, fr);
            }
        });
        setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        setEnablePositiveButton(false);

        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);

        ArrayList<KeyValue> strings = new ArrayList<KeyValue>();
        strings.add(new KeyValue(getString(R.string.data_exception_free_time), "time"));
        strings.add(new KeyValue(getString(R.string.data_exception_refill_gift), "gift"));
        list = new SelectListView(activity);
        list.requestFocus();
        list.setItems(strings);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                setEnablePositiveButton(true);
                // Moves focus to the view with id recharge_input inside this dialog's main view.
                getMainView().findViewById(R.id.recharge_input).requestFocus();

            }
        });
        ll.addView(list);

        setView(ll);
    }

    /**
     * Second screen, same pattern as initDataException: "refill" leads to TYPE_REFILL_DETAIL and
     * "gift" leads to TYPE_GIFT_DETAIL.
     */
    private void initDataChoose() {
        setTitle(R.string.data_exception_refill_gift);
        setPositiveButton(activity.getString(R.string.common_next), new View.OnClickListener() {
            public void onClick(View view) {
                String select = list.getValue();
                GeneticDialogFragment fr = null;
                if (select.equals("refill")) {
                    fr = new ExceptiondataUsageDialogFragment(TYPE_REFILL_DETAIL);
                } else if (select.equals("gift")) {
                    fr = new ExceptiondataUsageDialogFragment(TYPE_GIFT_DETAIL);
                } else {
                    dismiss();
                    return;
                }
                FragmentSupportActivity.showDialog(ExceptiondataUsageDialogFragment.this, fr);
            }
        });
        setNegativeButton(activity.getString(R.string.common_prev), null);

        setEnablePositiveButton(false);

        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);

        ArrayList<KeyValue> strings = new ArrayList<KeyValue>();
        strings.add(new KeyValue(getString(R.string.data_exception_refill), "refill"));
        strings.add(new KeyValue(getString(R.string.data_exception_gift), "gift"));
        list = new SelectListView(activity);
        list.requestFocus();
        list.setItems(strings);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                setEnablePositiveButton(true);
                getMainView().findViewById(R.id.recharge_input).requestFocus();

            }
        });
        ll.addView(list);

        setView(ll);

    }

    private void initTimeSetting() {
        setTitle(R.string.data_exception_free_time);
        setPositiveButton(activity.getString(R.string.save), new View.OnClickListener() {
            public void onClick(View view) {
                // A single invalid slot blocks the save and shows a toast; nothing is stored in
                // that case.
                boolean bFindError = false;
                if (!freeTimeInputView1.isPossibleSave()) {
                    bFindError = true;
                }
                if (!freeTimeInputView2.isPossibleSave()) {
                    bFindError = true;
                }
                if (!freeTimeInputView3.isPossibleSave()) {
                    bFindError = true;
                }
                if (bFindError)
                    Toast.makeText(getContext(), R.string.data_exception_bad_time, Toast.LENGTH_SHORT).show();
                else {
                    // On success, the stored state of slots 1 to 3 is set to -1 and false, then
                    // TimeZoneCheckReceiver gets an intent whose "DATA" extra carries the
                    // alarm-set action.
                    Pref.saveFreemTimeZoneState(getContext(), 1, -1, false);
                    Pref.saveFreemTimeZoneState(getContext(), 2, -1, false);
                    Pref.saveFreemTimeZoneState(getContext(), 3, -1, false);
                    Intent intent = new Intent(getContext(), TimeZoneCheckReceiver.class);
                    intent.putExtra("DATA", "kr.mirino.phoneusage.ALARM_SET");
                    getContext().sendBroadcast(intent);

                    dismiss();
                }

            }
        });
        // Reset calls resetAndSave on all three slots and leaves the dialog open.
        setNeutralButton(activity.getString(R.string.reset), new View.OnClickListener() {
            public void onClick(View view) {
                freeTimeInputView1.resetAndSave();
                freeTimeInputView2.resetAndSave();
                freeTimeInputView3.resetAndSave();
            }
        });

        setNegativeButton(activity.getString(R.string.common_prev), null);

        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);

        String setting = getContext().getResources().getString(R.string.data_exception_slot);
        // The numbers 1 to 3 given to the slot views match the slot numbers passed to
        // Pref.saveFreemTimeZoneState above.
        freeTimeInputView1 = new DataFreeTimeInputView(getContext());
        freeTimeInputView2 = new DataFreeTimeInputView(getContext());
        freeTimeInputView3 = new DataFreeTimeInputView(getContext());
        freeTimeInputView1.setTitle(setting + " 1");
        freeTimeInputView1.setNumber(1);
        freeTimeInputView2.setTitle(setting + " 2");
        freeTimeInputView2.setNumber(2);
        freeTimeInputView3.setTitle(setting + " 3");
        freeTimeInputView3.setNumber(3);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The note gets 30dp above and 4dp below, converted to pixels for the current display.
        lp.setMargins(0, DisplayHelper.PxFromDp(getContext(), 30), 0, DisplayHelper.PxFromDp(getContext(), 4));
        TextView tv = new TextView(getContext());
        tv.setText(R.string.data_exception_time_note);
        tv.setLayoutParams(lp);
        ll.addView(freeTimeInputView1);
        ll.addView(freeTimeInputView2);
        ll.addView(freeTimeInputView3);
        ll.addView(tv);

        setView(ll);
    }

    /**
     * Refill screen: base, refill-amount and after rows. Save adds the entered amount to the
     * stored refill total.
     */
    private void initRefillDetail() {
        setTitle(R.string.data_exception_refill);
        setPositiveButton(activity.getString(R.string.save), new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Example: a stored total of 500 and an entry of 2 with GB selected gives
                    // 2048, so 2548 is saved. If the text does not parse (for example, it is
                    // empty), the catch skips the save but the dialog still dismisses.
                    Integer refill = Integer.valueOf(refillDataTextView.getText());
                    // Pref.load returns an object that is cast to Integer and unboxed to int.
                    int refill_old = (Integer) Pref.load(getContext(), "pref_int_refill_data");
                    if (isGBDATA) {
                        refill *= 1024;
                    }
                    Pref.save(getContext(), "pref_int_refill_data", refill_old + refill);
                    // the plan adds the refills to its data when it loads them
                    PlanAdapter.getAdapter(getContext()).init(getContext());

                } catch (Exception e) {

                }
                dismiss();
            }
        });
        setNeutralButton(activity.getString(R.string.reset), new View.OnClickListener() {
            public void onClick(View view) {
                // Reset zeroes the stored refill total, clears the field and enables Save.
                Pref.save(getContext(), "pref_int_refill_data", 0);
                refillDataTextView.setText("");
                setEnablePositiveButton(true);
            }
        });
        setNegativeButton(activity.getString(R.string.common_prev), null);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(getItem(ExceptiondataUsageDialogFragment.ITEM_BASE_DATA));
        ll.addView(getItem(ExceptiondataUsageDialogFragment.ITEM_REFILL_DATA));
        ll.addView(getItem(ExceptiondataUsageDialogFragment.ITEM_AFTER_DATA));
        setView(ll);
    }

    /**
     * Unit labels in spinner order; position 0 is MB and position 1 is GB, which matches the
     * position check in the spinner listeners.
     */
    String[] getDataType() {
        String[] tempString = new String[]{"MB", "GB"};
        return tempString;
    }

    /**
     * Gift screen: base, gift-amount and after rows, plus two checkboxes for whether the gift was
     * sent or received.
     */
    private void initGiftDetail() {
        setTitle(R.string.data_exception_gift);
        setPositiveButton(activity.getString(R.string.save), new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Integer gift = Integer.valueOf(giftDataTextView.getText());
                    if (isGBDATA) {
                        gift *= 1024;
                    }
                    int gift_old = (Integer) Pref.load(getContext(), "pref_int_refill_get_gift_data");
                    // Sent subtracts and received adds. Example: a stored 300 and 100 MB sent
                    // saves 200. With neither box checked, a toast is shown and the method returns
                    // without saving or dismissing.
                    if (sendGiftBox.isChecked()) {
                        Pref.save(getContext(), "pref_int_refill_get_gift_data", gift_old - gift);
                    } else if (getGiftBox.isChecked()) {
                        Pref.save(getContext(), "pref_int_refill_get_gift_data", gift + gift_old);
                    } else {
                        Toast.makeText(getContext(), R.string.data_exception_choose, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PlanAdapter.getAdapter(getContext()).init(getContext());

                } catch (Exception e) {

                }
                dismiss();
            }
        });
        setNeutralButton(activity.getString(R.string.reset), new View.OnClickListener() {
            public void onClick(View view) {
                // Reset zeroes the stored gift total, clears the amount field and enables Save.
                Pref.save(getContext(), "pref_int_refill_get_gift_data", 0);
                giftDataTextView.setText("");
                setEnablePositiveButton(true);
            }
        });
        setNegativeButton(activity.getString(R.string.common_prev), null);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(getItem(ExceptiondataUsageDialogFragment.ITEM_BASE_DATA));
        ll.addView(getItem(ExceptiondataUsageDialogFragment.ITEM_GIFT_DATA));
        ll.addView(getItem(ExceptiondataUsageDialogFragment.ITEM_AFTER_DATA));
        LinearLayout ll2 = new LinearLayout(getContext());
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        // The 40dp right margin separates the two checkboxes; only sendGiftBox uses these params.
        param.setMargins(0, 0, DisplayHelper.PxFromDp(getContext(), 40), 0);

        sendGiftBox = new CheckBox(getContext());
        sendGiftBox.setText(R.string.data_exception_gift_sent);
        sendGiftBox.setLayoutParams(param);
        sendGiftBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two boxes act as a radio pair: checking one unchecks the other. Unchecking
                // does nothing, so both can end up unchecked, and save then shows the choose
                // toast.
                if (isChecked) {
                    getGiftBox.setChecked(false);
                    calculateGiftData();
                }
            }
        });
        getGiftBox = new CheckBox(getContext());
        getGiftBox.setText(R.string.data_exception_gift_received);
        getGiftBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sendGiftBox.setChecked(false);
                    calculateGiftData();
                }
            }
        });
        ll2.addView(sendGiftBox);
        ll2.addView(getGiftBox);
        ll.addView(ll2);
        setView(ll);

    }

    /**
     * Builds one row for the given ITEM_ code and also stores it in its field, so the calculate
     * methods and save handlers can read it later. The after row reads the refill or gift field,
     * so that amount row must be built first, as both detail screens do.
     */
    private View getItem(int data) {

        GeneticPlanAdapter paid = PlanAdapter.getAdapter(getContext());
        TitleUnitEditText tuet = null;
        int refillData = (Integer) Pref.load(getContext(), "pref_int_refill_data");
        // The unit adapter is built for every row but is attached only to the refill and gift
        // amount rows.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getDataType());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        switch (data) {
            case ExceptiondataUsageDialogFragment.ITEM_BASE_DATA:
                baseDataTextView = new TitleUnitEditText(getContext());
                tuet = baseDataTextView;
                tuet.setTitle(R.string.data_exception_base);

                // the plan's special data value -1329812301 is shown as 0
                int calValue = (paid.data == -1329812301) ? 0 : paid.data;
                // The base row shows the plan's data in MB and is disabled, so it is display-only.
                tuet.setText(String.valueOf(calValue));
                tuet.setEnabled(false);
                tuet.setUnit("MB");
                break;
            case ExceptiondataUsageDialogFragment.ITEM_REFILL_DATA:
                refillDataTextView = new TitleUnitEditText(getContext());
                tuet = refillDataTextView;
                tuet.setTitle(R.string.data_exception_refill_amount);
                tuet.setTextWatcher(this);
                tuet.addSpinner(spinnerArrayAdapter, new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // Position 0 selects MB and any other position selects GB; the after row
                        // is then recomputed with the new unit.
                        if (arg2 == 0) {
                            isGBDATA = false;
                        } else {
                            isGBDATA = true;
                        }
                        calculateRefillData();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
                break;
            case ExceptiondataUsageDialogFragment.ITEM_AFTER_DATA:
                afterDataTextView = new TitleUnitEditText(getContext());
                tuet = afterDataTextView;
                tuet.setTitle(R.string.data_exception_after);
                tuet.setUnit("MB");
                int refillding = 0;
                try {
                    if (type == TYPE_REFILL_DETAIL) {
                        // The amount field was just created in the same build pass; if parsing
                        // fails, the catch leaves the value at 0, so the after row starts at the
                        // base amount.
                        refillding = Integer.valueOf(refillDataTextView.getText().toString());
                    } else if (type == TYPE_GIFT_DETAIL) {
                        refillding = Integer.valueOf(giftDataTextView.getText().toString());
                    }
                } catch (Exception e) {

                }
                int resultdata = 0;
                if (type == TYPE_REFILL_DETAIL) {
                    resultdata = (paid.data + refillding);
                } else if (type == TYPE_GIFT_DETAIL) {
                    resultdata = (paid.data + refillding);
                } else {
                    resultdata = paid.data;
                }
                // The same special plan value that the base row shows as 0 also forces the after
                // row to 0.
                resultdata = (paid.data == -1329812301) ? 0 : resultdata;

                tuet.setText(String.valueOf(resultdata));
                tuet.setEnabled(false);
                break;
            case ExceptiondataUsageDialogFragment.ITEM_GIFT_DATA:
                giftDataTextView = new TitleUnitEditText(getContext());
                tuet = giftDataTextView;
                tuet.setTitle(R.string.data_exception_gift_amount);
                tuet.setTextWatcher(this);
                tuet.addSpinner(spinnerArrayAdapter, new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        if (arg2 == 0) {
                            isGBDATA = false;
                        } else {
                            isGBDATA = true;
                        }
                        calculateGiftData();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
                break;

            default:
                break;
        }

        // Every row takes numbers only and is tagged with its ITEM_ code.
        tuet.setInputType(InputType.TYPE_CLASS_NUMBER);
        tuet.setTag(data);
        tuet.showSoftKeyboard();

        return tuet;
    }

    /**
     * Empty text counts as valid, and callers treat it as 0. Negative, non-numeric or
     * int-overflowing text is invalid. For example, "" and "12" return true, while "-5" and "abc"
     * return false.
     */
    private boolean checkInteger(TitleUnitEditText callTextView2) {
        try {
            if (callTextView2.getText().length() == 0) {
                return true;
            }
            Integer i = Integer.valueOf(callTextView2.getText());
            if (i >= 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only afterTextChanged does any work. It is registered on the refill and gift amount fields
     * and recomputes the after row for the current screen.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (type == TYPE_REFILL_DETAIL) {
            calculateRefillData();
        } else if (type == TYPE_GIFT_DETAIL) {
            calculateGiftData();
        }
    }

    /**
     * Valid input sets the after row to base plus amount, applying ×1024 for GB, and enables Save;
     * invalid input disables Save. Example: base 1000 and "1" with GB gives 1000 + 1024 = 2024.
     */
    private void calculateRefillData() {
        if (checkInteger(refillDataTextView)) {
            int resultdata;
            int resultgift;
            if (refillDataTextView.getText().length() > 0) {
                resultdata = Integer.valueOf(refillDataTextView.getText());
                if (isGBDATA) {
                    resultdata *= 1024;
                }
            } else {
                resultdata = 0;
            }
            GeneticPlanAdapter paid = PlanAdapter.getAdapter(getContext());
            setEnablePositiveButton(true);
            resultgift = paid.data + resultdata;

            // The after row is built after the amount row, so callbacks that arrive before it
            // exists skip the display update.
            if (afterDataTextView != null) {
                afterDataTextView.setText(String.valueOf((paid.data == -1329812301) ? 0 : resultgift));
            }

        } else {
            setEnablePositiveButton(false);
        }
    }

    private void calculateGiftData() {
        // The gift spinner and text watcher are attached in getItem before initGiftDetail creates
        // the checkboxes, so early callbacks return here.
        if ((sendGiftBox == null) || (getGiftBox == null)) {
            return;
        }
        if (checkInteger(giftDataTextView)) {
            int resultdata;
            int resultgift;
            if (giftDataTextView.getText().length() > 0) {
                resultdata = Integer.valueOf(giftDataTextView.getText());
                if (isGBDATA) {
                    resultdata *= 1024;
                }
            } else {
                resultdata = 0;
            }
            GeneticPlanAdapter paid = PlanAdapter.getAdapter(getContext());
            setEnablePositiveButton(true);
            resultgift = paid.data + resultdata;
            // With neither box checked, the after row shows the base unchanged. Example: base 1000
            // and 200 sent gives 800; 200 received gives 1200.
            int result = paid.data;
            if (sendGiftBox.isChecked()) {
                result = paid.data - resultdata;

            } else if (getGiftBox.isChecked()) {
                result = paid.data + resultdata;
            }

            if (afterDataTextView != null) {
                afterDataTextView.setText(String.valueOf((paid.data == -1329812301) ? 0 : result));
            }
            // Save stays enabled even when no box is checked; the save handler catches that case
            // with its toast.
            setEnablePositiveButton(true);
        } else {
            setEnablePositiveButton(false);
        }
    }

}
