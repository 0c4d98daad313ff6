/*
 * Shows a single-choice list of KeyValue rows in which the tapped row gets a distinct check icon.
 * A click goes to mOnItemClickListener, which stores the position, makes mSelectAdapter rebind its
 * rows, and then forwards the click to any listener a caller set. Callers load rows with setItems
 * and read the chosen row back with getKey or getValue.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;

public class SelectListView extends ListView {

	/**
	 * Caches a row's icon and label and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView text;

		public ViewHolder(View icon, View text) {
			Cons.log("View Holder "+icon+" "+text);
			this.icon = (ImageView) icon;
			this.text = (TextView) text;
		}
	}

	/**
	 * Index into mDataList of the chosen row; -1 means no row is chosen.
	 */
	private int mSelectedPosition = -1;
	private OnItemClickListener mExternalItemClickListener;
	private ArrayList<KeyValue> mDataList;

	public SelectListView(Context context) {
		super(context);
		setAdapter(mSelectAdapter);

		// installs the internal listener that tracks the selected row
		setOnItemClickListener(null);
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		
        setSelector(new PaintDrawable(0x5537c8fd));
	}

	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener l) {
		// A null argument keeps any external listener already stored; in either case ListView
		// receives the internal listener.
		if (l != null) {
			mExternalItemClickListener = l;
		}
		super.setOnItemClickListener(mOnItemClickListener);
	}

	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SelectListView.this.mSelectedPosition = position;
			mSelectAdapter.notifyDataSetChanged();
			if (mExternalItemClickListener != null) {
				mExternalItemClickListener.onItemClick(parent, view, position, id);
			}
		}
	};

	BaseAdapter mSelectAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = (LinearLayout) convertView;
			if (ll == null) {
				ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.select_item, null);
				ll.setTag(new ViewHolder(ll.findViewById(R.id.icon), ll.findViewById(R.id.text)));
			}

			ViewHolder holder = (ViewHolder) ll.getTag();

			holder.icon.setImageResource(R.drawable.check1);
			holder.text.setText(mDataList.get(position).key);

			Cons.log(this, "mSelectedPosition  " + mSelectedPosition);

			// Each rebind picks one of two icons: with mSelectedPosition 2, row 2 gets check3 and
			// every other row gets check2.
			if (mSelectedPosition == position) {
				holder.icon.setImageResource(R.drawable.check3);
			} else {
				holder.icon.setImageResource(R.drawable.check2);
			}

			return ll;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// The list shows no rows until setItems supplies a list.
			return mDataList==null?0:mDataList.size();
		}
	};

	private LinearLayout.LayoutParams lp;

	public void setItems(ArrayList<KeyValue> list) {
		// New data starts with no row chosen, so getKey and getValue need a click before they are
		// called.
		mSelectedPosition = -1;
		mDataList = list;
		mSelectAdapter.notifyDataSetChanged();
	}

	public String getKey() {
		return mDataList.get(mSelectedPosition).key;
	}

	public String getValue() {
		return mDataList.get(mSelectedPosition).value;
	}
}
