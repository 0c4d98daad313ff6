/*
 * Builds a horizontal row of a title label, an editable field, a unit label and a hidden spinner,
 * and its setters forward to those children. addSpinner swaps the unit label for the spinner, so
 * the unit becomes selectable.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import kr.mirino.phoneusage.DisplayHelper;
import kr.mirino.phoneusage.R;

public class TitleUnitEditText extends LinearLayout {
	private TextView title;
	private TextView unit;
	private EditText editText;
	private Spinner spinner;

	public TitleUnitEditText(Context context) {
		super(context);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		editText = new EditText(context);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setMinWidth(DisplayHelper.PxFromDp(context, 110));
		editText.setGravity(Gravity.CENTER);
		unit = new TextView(context);
		unit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		spinner = new Spinner(getContext());

		// One shared params object with weight 1 splits the row width evenly among the visible
		// children. There are three at first, and still three after addSpinner hides the unit.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;

		addView(title, lp);
		addView(editText, lp);
		addView(unit, lp);
		addView(spinner, lp);
		spinner.setVisibility(View.GONE);
	}

	public void showSoftKeyboard() {
		// Only moves focus to the field; this method does not open the keyboard itself.
		editText.requestFocus();
	}

	public void setTextWatcher(TextWatcher tw) {
		// Each call adds one more watcher and does not replace earlier ones.
		editText.addTextChangedListener(tw);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the field is enabled or disabled; the title, the unit and the layout's own enabled
		// state stay as they are.
		editText.setEnabled(enabled);
	}

	public void setTitle(String titleString) {
		title.setText(titleString);
	}

	public void setTitle(int titleId) {
		title.setText(titleId);
	}

	public void setUnit(String unitString) {
		unit.setText(unitString);
	}

	public void setUnit(int unitId) {
		unit.setText(unitId);
	}

	public void setInputType(int inputType) {
		editText.setInputType(inputType);
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setText(String text) {
		editText.setText(text);
	}
	
	public void addSpinner(ArrayAdapter<String> adapter,AdapterView.OnItemSelectedListener onItemSelectedListener) {
		spinner.setPromptId(R.string.unit);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(onItemSelectedListener);
		spinner.setVisibility(View.VISIBLE);
		unit.setVisibility(View.GONE);
	}
}
