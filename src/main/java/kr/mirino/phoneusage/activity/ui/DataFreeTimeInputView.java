/*
 * Edits one numbered time window: start and end hours, plus two checkboxes that choose sale or
 * free mode and exclude each other. setNumber must run first, because it sets the number that
 * every Pref read and write uses. It also loads any saved entry. isPossibleSave both checks the
 * input and writes the result through Pref. type is kept in step by the checkbox listeners and is
 * -1 when neither box is checked.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telredex.packet.pts.DataFreeTime;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Pref;

public class DataFreeTimeInputView extends FrameLayout {
	
	public static final int TYPE_SALE = 0;
	public static final int TYPE_FREE = 1;

	private EditText edtStartTime;
	private EditText edtEndTime;
	private CheckBox cbSale;
	private CheckBox cbFree;
	private TextView tvTitle;
	
	/**
	 * -1 means no mode. Otherwise it holds TYPE_SALE or TYPE_FREE.
	 */
	public int type = -1;
	
	public DataFreeTimeInputView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_data_free_time_input, this);
		tvTitle = (TextView) findViewById(R.id.title);
		edtStartTime = (EditText) findViewById(R.id.edt_start_time);
		edtEndTime = (EditText) findViewById(R.id.edt_end_time);
		cbSale = (CheckBox) findViewById(R.id.cb_data_sale);
		cbFree = (CheckBox) findViewById(R.id.cb_data_free);
		cbSale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking the free box fires its listener with false. That listener sees sale
				// already checked, so it leaves type alone, and then type becomes SALE.
				if (isChecked) {
					cbFree.setChecked(false);
					type = DataFreeTimeInputView.TYPE_SALE;
				} else {
					if (!cbFree.isChecked()) {
						type = -1;
					}
				}
			}
		});
		
		cbFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cbSale.setChecked(false);
					type = DataFreeTimeInputView.TYPE_FREE;
				} else {
					if (!cbSale.isChecked()) {
						type = -1;
					}
				}
			}
		});
		
		// A numeric keyboard limits input to digits, so negative hours cannot be typed.
		edtStartTime.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtEndTime.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	
	/**
	 * With a mode set, both fields must be non-empty and each must parse to 0 to 24 inclusive
	 * before saving. For example, 9 and 18 are saved with the mode, while 25 rejects and saves
	 * nothing. Start and end are not compared, so 22 and 6 passes. An int overflow in parsing also
	 * rejects. With no mode, any text rejects, and two empty fields clear the stored entry.
	 */
	public boolean isPossibleSave() {
		boolean isPossible = true;
		if (type != -1) {
			if (edtStartTime.getText().toString().length() <= 0 || edtEndTime.getText().toString().length() <= 0) {
				isPossible = false;
			} else {
				try {
					int startTime = Integer.valueOf(edtStartTime.getText().toString());
					int endTime = Integer.valueOf(edtEndTime.getText().toString());
					if (startTime < 0 || startTime > 24) {
						isPossible = false;
					}
					
					if (endTime < 0 || endTime > 24) {
						isPossible = false;
					}
					
					if (isPossible) {
						Pref.saveFreemTime(getContext(), currentSetNumber, startTime, endTime, type);
					}
				} catch (Exception e) {
					isPossible = false;
				}
			}
		} else {
			if (edtStartTime.getText().toString().length() > 0 || edtEndTime.getText().toString().length() > 0) {
				isPossible = false;
			} else {
				resetData();
			}
		}
		
		return isPossible;
	}
	
	/**
	 * Clears the fields, the mode and both boxes, but makes no Pref call. The stored entry changes
	 * only when isPossibleSave runs later.
	 */
	public void resetAndSave() {
		edtStartTime.setText("");
		edtEndTime.setText("");
		type = -1;
		cbFree.setChecked(false);
		cbSale.setChecked(false);
	}
	
	private void resetData() {
		// -1 for start, end and mode marks the stored entry as cleared.
		Pref.saveFreemTime(getContext(), currentSetNumber, -1, -1, -1);
	}
	
	private int currentSetNumber;
	
	public void setNumber(int number) {
		currentSetNumber = number;
		DataFreeTime df = Pref.loadFreeTimeInfo(getContext(), number);
		if (df != null) {
			edtStartTime.setText(String.valueOf(df.startTime));
			edtEndTime.setText(String.valueOf(df.endTime));
			// Checking a box fires its listener, which sets type. A saveMode other than the two
			// types leaves both boxes unchecked.
			if (df.saveMode == TYPE_SALE) {
				cbSale.setChecked(true);
			} else if (df.saveMode == TYPE_FREE) {
				cbFree.setChecked(true);
			}
		}
	}
	
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
}
