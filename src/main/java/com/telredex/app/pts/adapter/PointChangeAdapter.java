/*
 * Lists PointItem goods of one category, chosen at construction, and opens a CustomPopup for a
 * tapped item. The constructor stores the fragment and type, then calls initPointItemList, which
 * posts setDummy to the UI thread. setDummy maps the type to a request parameter and runs a
 * RequestPointChange; its callback replaces mPointItems and refreshes the list. getView and
 * onItemClick read that array by position.
 */
package com.telredex.app.pts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.R;
import com.telredex.packet.pts.PointItem;

import kr.mirino.phoneusage.activity.ui.fragment.BaseFragment;
import kr.mirino.phoneusage.datastore.DataStoreActivity;
import kr.mirino.phoneusage.datastore.request.BaseRequest;
import kr.mirino.phoneusage.datastore.request.RequestPointChange;
import kr.mirino.phoneusage.datastore.util.StringUtils;
import kr.mirino.phoneusage.popup.CustomPopup;

public class PointChangeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	public PointChangeAdapter(BaseFragment fragment, int type){
		mFragment = fragment;
		mCurrentType = type;
		initPointItemList();
	}
	
	/**
	 * The type passed to the constructor picks the request parameter in setDummy; for example,
	 * TYPE_KT (3) sends "OllehKT".
	 */
	public static final int TYPE_ALL=0;
	public static final int TYPE_CULTURE=1;
	public static final int TYPE_SKT=2;
	public static final int TYPE_KT=3;
	public static final int TYPE_LG=4;

	private PointItem[] mPointItems;
	private BaseFragment mFragment;
	/**
	 * The -1 initializer runs before the constructor body, so the constructor's type always
	 * replaces it; a type matching no constant leaves the request parameter null.
	 */
	private int mCurrentType =-1;
	
	public synchronized void initPointItemList(){
		// The worker thread only posts setDummy, so the request is started from the UI thread;
		// getActivity() must be non-null when this thread runs.
		new Thread(new Runnable(){
			@Override
			public void run() {
				mFragment.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						setDummy();
					}
				});
			}
		}).start();
	}

	public void setDummy(){
		String param = null;

		if(mCurrentType==TYPE_ALL){
			param = "ALL";
		}else if(mCurrentType==TYPE_LG){
			param = "telpost";
		}else if(mCurrentType==TYPE_KT){
			param = "OllehKT";
		}else if(mCurrentType==TYPE_SKT){
			param = "SKTELECOM";
		}else if(mCurrentType==TYPE_CULTURE){
			param = "cultureland";
		}

		RequestPointChange request = new RequestPointChange();
		request.initSetting(mCurrentType);
		request.setParam(param);
		request.execute(new BaseRequest.HttpCallBack(){
			@Override
			public void onParsiongData(Object t) {
				// A null result keeps the previous items; a non-null result must be a PointItem
				// array, or the cast throws.
				if(t!=null){
					mPointItems = (PointItem[]) t;
					notifyDataSetChanged();
				}
			}
			@Override
			public void onParsiongData(Object t, Object vh) {

			}
		});
	}
	@Override
	public int getCount() {
		// Stays 0 until the first non-null response arrives.
		return mPointItems != null ? mPointItems.length : 0;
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
		View ret;
		ViewHolder holder;
		if(convertView==null){
			ret = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_point, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView)ret.findViewById(R.id.thumb);
			holder.title = (TextView)ret.findViewById(R.id.title);
			holder.summary = (TextView)ret.findViewById(R.id.summary);
			holder.point = (TextView)ret.findViewById(R.id.point);
			ret.setTag(holder);
		}else{
			ret = convertView;
			holder = (ViewHolder)ret.getTag();
		}
		
		PointItem item = mPointItems[position];
		
		// An item missing any of these fields leaves the row showing whatever the inflated or
		// recycled view already held.
		if(item!=null && item.goods_nm!=null && item.sales_place!=null && item.goods_price!=null
				&& item.goods_img!=null){
			holder.title.setText(item.goods_nm);
			holder.summary.setText(item.sales_place);
			// The price is shown as formatted by StringUtils.pointComma, followed by the unit 도돌.
			holder.point.setText(StringUtils.pointComma(item.goods_price) + "도돌");
			holder.thumb.setImageBitmap(item.goods_img);
		}
		
		return ret;
	}
	
	public static final class ViewHolder{
		public TextView title;
		public ImageView thumb;
		public TextView point;
		public TextView summary;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Logged-out users get popup code 123, as in AdPopCornListAdapter; logged-in users get
		// code 103 with the tapped item.
		if(!((DataStoreActivity)mFragment.getActivity()).isLogined()){
			final CustomPopup popup = new CustomPopup();
			popup.showBottomPopup(mFragment.getActivity(), 123, mFragment.getAdHeight());
		}else{
			final CustomPopup popup = new CustomPopup();
			popup.showBottomPopup(mFragment.getActivity(), 103, mPointItems[position], mFragment.getAdHeight());
		}
	}

}
