/*
 * Shows the ads tab of the data store screen. It inflates the layout, marks the ads tab as the
 * selected one, and wires the point and my-page tabs to replace this fragment through
 * moveFragment. It fills a ListView from an AdPopCornListAdapter, which serves as both the data
 * source and the item-click handler. onRefreshList reloads that adapter once the view has been
 * built.
 */
package kr.mirino.phoneusage.datastore;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.app.pts.adapter.AdPopCornListAdapter;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.fragment.BaseFragment;

public class AdListFragment extends BaseFragment {

	
	private View mThisView;
	private ListView mListView;
	private AdPopCornListAdapter mAdAdapter;
	
	public AdListFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// Inflated with a null parent; the view is kept in mThisView and returned at the end.
		mThisView = inflater.inflate(R.layout.activity_datastore_ad_lists, null);

		mThisView.findViewById(R.id.layout_back_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		((TextView) mThisView.findViewById(R.id.text_title)).setText(R.string.data_store_title);

		((TextView) mThisView.findViewById(R.id.btn_go_ads)).setTextColor(Color.parseColor("#ffffff"));
		((RelativeLayout) mThisView.findViewById(R.id.layout_tab_ads)).setBackgroundColor(Color.parseColor("#2b6db0"));
		((ImageView) mThisView.findViewById(R.id.img_tab_sep_3)).setBackgroundResource(R.drawable.bg_tab_sel);

		mThisView.findViewById(R.id.btn_go_point).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveFragment(PointChangeFragment.class, null, false);
			}
		});
		mThisView.findViewById(R.id.btn_go_my_point).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveFragment(DataStoreMyPageFragment.class, null, false);
			}
		});

		mThisView.findViewById(R.id.layout_tab_ads).setSelected(true);

		
		
		mListView = (ListView)mThisView.findViewById(R.id.lv_list);
		
		// The adapter receives this fragment, and initAdsList runs before the adapter is attached
		// to the list.
		mAdAdapter = new AdPopCornListAdapter(AdListFragment.this);
		
		mAdAdapter.initAdsList();
		
		mListView.setAdapter(mAdAdapter);
		// The same adapter object also handles item clicks.
		mListView.setOnItemClickListener(mAdAdapter);
		
		// The refresh listener body is empty, so a finished refresh triggers nothing here.
		mAdAdapter.setOnDataRefreshCompletedListener(new AdPopCornListAdapter.OnListDataRefreshCompletedListener() {
			@Override
			public void dataRefreshCompleted(AdPopCornListAdapter adapter) {
			}
		});
		
		return mThisView;

	}

	/**
	 * Does nothing until onCreateView has created the adapter; after that it reloads the ad list
	 * and tells the ListView to redraw.
	 */
	public void onRefreshList() {
		if(mAdAdapter != null) {
			mAdAdapter.initAdsList();
			mAdAdapter.notifyDataSetChanged();
		}
	}

}
