/*
 * Binds a list of WifiData to rows of the wifi_list_item layout, showing each network's SSID, a
 * signal icon and a lock icon. getView inflates a row once, keeps its child views in a ViewHolder
 * stored as the view tag, and reuses them when the list recycles the row. Rows flagged as logged
 * in get the connected icons instead of the strength and lock logic. resetData clears that flag on
 * every item and asks the list to redraw.
 */
package kr.mirino.phoneusage.wifi.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.wifi.data.WifiData;

public class WifiListAdapter extends BaseAdapter {
	
	private class ViewHolder {
		ImageView imgSignal;
		TextView txtWifiName;
		ImageView imgLock;
		LinearLayout layoutWifiInfo;
		TextView txtWifiSpeed;
		TextView txtWifiSignal;
	}
	
	private List<WifiData> mWifiData = null;
	
	private Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * With a null context nothing is stored, so the data list stays null and getCount reports zero
	 * rows.
	 */
	public WifiListAdapter(Context mContext, List<WifiData> mWifiData){
		if(mContext != null) {
			this.mContext = mContext;
			this.mWifiData = mWifiData;
			
			this.inflater = LayoutInflater.from(this.mContext);
		}
	}

	@Override
	public int getCount() {
		return (mWifiData == null ? 0 : mWifiData.size() );
	}

	@Override
	public Object getItem(int position) {
		return mWifiData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id follows the row position, not the network, so it changes whenever the data is
		// reordered.
		return position;
	}
	
	public void resetData() {
		
		for(int i = 0 ; i < mWifiData.size(); i++) {
			mWifiData.get(i).setIsLogin(false);
		}
		
		notifyDataSetChanged();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		View v = convertView;
		
		if( v == null ) {
			holder = new ViewHolder();
			
			v = inflater.inflate(R.layout.wifi_list_item, null);
			holder.imgSignal = (ImageView) v.findViewById(R.id.img_wifi_list_icon);
			holder.txtWifiName = (TextView) v.findViewById(R.id.txt_wifi_list_name);
			holder.imgLock = (ImageView) v.findViewById(R.id.img_wifi_list_password);
			holder.layoutWifiInfo = (LinearLayout) v.findViewById(R.id.layout_wifi_list_info);
			holder.txtWifiSpeed = (TextView) v.findViewById(R.id.txt_wifi_list_info_speed);
			holder.txtWifiSignal = (TextView)v.findViewById(R.id.txt_wifi_list_info_signal);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		holder.txtWifiName.setText(mWifiData.get(pos).getWifiSSID());
		
		if( !mWifiData.get(pos).isLogin() ) {
			
			// This icon is only a starting value: the level check below replaces it in every case.
			holder.imgSignal.setBackgroundResource(R.drawable.icon_wifi_high);
			holder.imgLock.setVisibility(View.GONE);

			if( mWifiData.get(pos).isLock() ) {
				holder.imgLock.setBackgroundResource(R.drawable.icon_lock);
				holder.imgLock.setVisibility(View.VISIBLE);
			} else {
				holder.imgLock.setVisibility(View.GONE);
			}
			
			// Level thresholds: above -70 gives the high icon, above -80 up to -70 the middle one,
			// anything else low; for example -75 gives middle and -80 gives low.
			if(mWifiData.get(pos).getWifiLevel() > -70) { // 신호 3개일때
				holder.imgSignal.setBackgroundResource(R.drawable.icon_wifi_high);
				
			} else if( mWifiData.get(pos).getWifiLevel() > -80 && mWifiData.get(pos).getWifiLevel() <= -70 ) { // 신호 2개일때 
				holder.imgSignal.setBackgroundResource(R.drawable.icon_wifi_middle);
				
			} else {// 신호 1개일때
				holder.imgSignal.setBackgroundResource(R.drawable.icon_wifi_low);
				
			}
		} else {

			holder.imgLock.setBackgroundResource(R.drawable.icon_lock_connected);
			holder.imgSignal.setBackgroundResource(R.drawable.icon_wifi_high_connected);
		    
		}
		
		return v;
	}
}
