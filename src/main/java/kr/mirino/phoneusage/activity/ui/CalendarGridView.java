/*
 * Shows a seven-column grid of day numbers 1 to 31. A tap records the cell's position, redraws the
 * grid so that cell is highlighted, and then forwards the click to an external listener if one is
 * set. getSelectedItemPosition returns this recorded position rather than GridView's own
 * selection.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

public class CalendarGridView extends GridView 
{
	class CalendarAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// Always 31 cells, no matter the month, so the last row holds 3 cells: 31 = 4*7 + 3.
			return 31;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call; convertView is not reused. Position 0 shows
			// "1".
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(""+(position+1));

			// Only the recorded cell gets the colored background and black text. All others get
			// light gray text with no background.
			if (position == mSelectedPosition){
				tv.setBackgroundColor(0xff38b2d9);
				tv.setTextColor(Color.BLACK);
			}
			else 
			{
				tv.setBackgroundDrawable(null);
				tv.setTextColor(Color.LTGRAY);
			}


			tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 70));
			return tv;
		}

	}
	/**
	 * -1 means nothing is selected, so no cell matches in getView.
	 */
	private int mSelectedPosition = -1;
	private CalendarAdapter mAdapter;
	public CalendarGridView(Context context)
	{
		super(context);

		mAdapter= new CalendarAdapter(); 
		this.setAdapter(mAdapter);
		this.setNumColumns(7);
		// Passing null still installs the internal click handler without setting an external
		// listener.
		setOnItemClickListener(null);



		this.setSelector(new PaintDrawable(0x5537c8fd));


	}


	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			CalendarGridView.this.mSelectedPosition = position;
			CalendarGridView.this.mAdapter.notifyDataSetChanged();
			if(mExternalItemClickListener!=null)
				mExternalItemClickListener.onItemClick(arg0, arg1, position, arg3);

		}
	};

	private OnItemClickListener mExternalItemClickListener;
	/**
	 * GridView always receives the internal listener. A non-null argument replaces the external
	 * one, while null keeps the previous external listener.
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		if(listener!=null)
			mExternalItemClickListener = listener;
		super.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

}
