/*
 * Shows the recommendation screen from the adapter_point_recommend layout and sets its menu bar
 * title. Its close button acts as a back press, and its link area opens a CustomPopup bottom
 * popup. onCreateView sets the title and wires the listeners, then returns the view.
 */
package kr.mirino.phoneusage.datastore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.fragment.BaseFragment;
import kr.mirino.phoneusage.popup.CustomPopup;

public class RecommandInputFragment extends BaseFragment{
	/**
	 * Root of the inflated layout, used by setTitleText and initClickButtonListener, so both must
	 * run after inflation.
	 */
	private View mThisView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.adapter_point_recommend,null);
		
		setTitleText();
		
		initClickButtonListener();
		
		return mThisView;
	}

	private void setTitleText(){
		((TextView)mThisView.findViewById(R.id.tv_data_store_menu_bar_title)).setText(R.string.coupon_store_recommand_title);
	}
	
	private void initClickButtonListener(){
		//닫기
		mThisView.findViewById(R.id.btn_data_store_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		// Each tap creates a new CustomPopup and shows its bottom popup, passing 106 and 0 to
		// showBottomPopup.
		mThisView.findViewById(R.id.layout_adapter_point_list_link).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                CustomPopup popup = new CustomPopup();
                popup.showBottomPopup(getActivity(), 106, 0);
			}
		});
	}
	
	
}
