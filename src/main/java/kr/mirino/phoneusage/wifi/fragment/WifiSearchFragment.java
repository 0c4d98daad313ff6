/*
 * Fragment that shows nearby Wi-Fi networks and lets the user connect to one. onCreateView builds
 * a WifiController with a callback, paints two toggle buttons from stored preferences and shows
 * either the list UI or the Wi-Fi-off UI. Scan results arrive through reciveData, are deduplicated
 * by BSSID, the logged-in network is moved into a header cell, and the rest feed a WifiListAdapter
 * under a blank list header. Tapping a row either connects directly or, for locked networks, asks
 * a server for a shared password and opens a popup.
 */
package kr.mirino.phoneusage.wifi.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.datastore.request.BaseRequest;
import kr.mirino.phoneusage.popup.CustomPopup;
import kr.mirino.phoneusage.wifi.common.WifiConnectedClickListener;
import kr.mirino.phoneusage.wifi.common.WifiController;
import kr.mirino.phoneusage.wifi.common.WifiController.lWifiConnectedListener;
import kr.mirino.phoneusage.wifi.common.WifiListAdapter;
import kr.mirino.phoneusage.wifi.data.WifiData;
import kr.mirino.phoneusage.wifi.request.WifiInfoRequest;

public class WifiSearchFragment extends Fragment {

	/**
	 * Set to the tapped network's SSID when the password popup is opened.
	 */
	public String mWifiName = null;
	public String[] mWifiPassword = null;
	public String mWifiConnectedBSSID = null;
	public String mWifiIdx = null;
	
	private WifiListAdapter mWifiListAdapter;
	private WifiController mController;
	
	private ListView mWifiListView; 
	private View mParentView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mParentView = inflater.inflate(R.layout.fragment_wifi, null);
		
		// Button
		initBottomButton();
		
		setClickedRowSignal(false);
		setClickedHideMobile(false);
		
		// Init Wifistate UI
		initWifiStateUI();
		
		
		return mParentView;
	}
	
	private void initBottomButton() {
		// The controller is created here and must exist before the button-painting and Wi-Fi state
		// methods, which all read from it.
		mController = new WifiController(getActivity(), mWifiConnectedCallBack);
		
		// Flips the row-signal setting and starts a new scan so the list can be rebuilt with it.
		mParentView.findViewById(R.id.btn_wifi_bar1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setClickedRowSignal(true);
				mController.startWifiSearch();
			}
		});
		
		// Flips the hide-mobile setting; a rescan follows only when Wi-Fi is connected.
		mParentView.findViewById(R.id.btn_wifi_bar2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setClickedHideMobile(true);
				if( mController.isWifiConnected() )
				mController.startWifiSearch();
			}
		});
		
	}

	/**
	 * Paints the first bottom button from the controller's stored flag, inverting it first when
	 * clicked and only then saving it. Example: stored false, click gives true, a green button and
	 * true saved under pref_bool_wifi_row_signal; with isClicked false the button is just painted
	 * from the stored value.
	 */
	private void setClickedRowSignal(boolean isClicked) {

		if (mController != null) {
			// 초기값
			boolean isSignal = mController.isWifiSignal();

			// 클릭했을 때만 동작
			if (isClicked) {
				// 초기값에서 반전
				if (!isSignal)
					isSignal = true;
				else
					isSignal = false;
			}

			// isSignal == true이면 Green Button
			if (isSignal) {

				mParentView.findViewById(R.id.btn_wifi_bar1).setBackgroundResource(R.drawable.btnt_bottom__green_bg__n);

			}
			// isSignal == false이면 Gray Button
			else {
				
				mParentView.findViewById(R.id.btn_wifi_bar1).setBackgroundResource(R.drawable.btnt_bottom__gray_bg__n);
				
			}

			// 버튼을 클릭하였을 때만 preference에 설정
			if (isClicked)
				Pref.save(getActivity(), "pref_bool_wifi_row_signal",
						isSignal);
		}
	}
	
	/**
	 * Same toggle pattern as setClickedRowSignal, for the second button and the
	 * pref_bool_wifi_hide_mobile key.
	 */
	private void setClickedHideMobile(boolean isClicked) {
		
		if (mController != null) {
			// 초기값
			boolean isHide = mController.isMobileHide();

			// 클릭했을 때만 동작
			if (isClicked) {
				// 초기값에서 반전
				if (!isHide)
					isHide = true;
				else
					isHide = false;
			}

			// isHide == true이면 Green Button
			if (isHide) {
				
				mParentView.findViewById(R.id.btn_wifi_bar2).setBackgroundResource(R.drawable.btnt_bottom__green_bg__n);
				
			}
			// isHide == false이면 Gray Button
			else {
				
				mParentView.findViewById(R.id.btn_wifi_bar2).setBackgroundResource(R.drawable.btnt_bottom__gray_bg__n);
				
			}

			// 버튼을 클릭하였을 때만 preference에 설정
			if (isClicked)
				Pref.save(getActivity(), "pref_bool_wifi_hide_mobile",
						isHide);
		}
	}
	
	// Wifi State값에 따라 Wifi UI설정  
	private void initWifiStateUI() {
		// wifiOnUI runs before the search because it assigns the list view that the scan results
		// are later shown in.
		if(mController.isWifiConnected()) {
			wifiOnUI();
			startWifiSearch();
		} else {
			wifiOffUI();
		}
	}
	
	/**
	 * Asks the controller to turn Wi-Fi on and hides the loading layout; the list UI appears later
	 * through the loadWifi callback.
	 */
	private void setWifiConnect() {
		if (mController != null) {
			mController.setWifiOn();
			mParentView.findViewById(R.id.layout_wifi_loading).setVisibility(
					View.GONE);
		}
	}
	
	private void startWifiSearch() {
		if (mController != null) {
			mController.startWifiSearch();
		}
	}
	
	private void setWifiListView(List<WifiData> wifiData) {
		if( getActivity() != null) {
			mWifiListAdapter = new WifiListAdapter(getActivity(), wifiData);
			mWifiListView.setAdapter(mWifiListAdapter);
			mWifiListView.setOnItemClickListener(new OnItemClickListener() {
				
				// Wifi List Item Click
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Position 0 is the blank header added by setListHeaderView, so it is ignored
					// and every other position is shifted down by one to index the adapter.
					if( position != 0 ) {
						
						WifiData data = (WifiData) mWifiListAdapter.getItem(position - 1);
						
						if(!data.isLogin()) {    // 지금 선택한 항목이 연결되어 있는 것이 아닐때
							
							if(data.isLock()) { // Lock
								
								if(isInternetOnline()) {
									
									Log.d("LYK", "Wifi 정보 확인 : " + data.getWifiSSID() + " ::: " + data.getWifiBSSID());
									
									// A password the server shares for this BSSID opens the connect popup (110);
									// none, or no answer ("error"), asks for one (108).
									WifiInfoRequest request = new WifiInfoRequest();
									request.setParam("req=req_wifi_password&wifi_bssid=" + data.getWifiBSSID());
									request.execute(new BaseRequest.HttpCallBack() {
										@Override
										public void onParsiongData(Object object) {
											String[] wifiPassword = (String[]) object;
											boolean isWifiShared = !TextUtils.isEmpty(wifiPassword[1]) && !wifiPassword[1].equalsIgnoreCase("error");
											CustomPopup popup = new CustomPopup();
											mWifiName = data.getWifiSSID();
											popup.setWifiConnectTitle(data.getWifiSSID());
											popup.setWifiConnectBSSID(data.getWifiBSSID());
											popup.setWifiConnectPassword(isWifiShared ? wifiPassword : null);
											popup.showBottomPopup(getActivity(), isWifiShared ? 110 : 108, 0);
										}

										@Override
										public void onParsiongData(Object first, Object second) {
										}
									});
					    			
								} else {
									// Without a network connection the server cannot be asked, so
									// a different popup is shown with just the title and BSSID.
									if(getActivity() != null) {
										
										CustomPopup popup = new CustomPopup();
										popup.setWifiConnectTitle(data.getWifiSSID());
										popup.setWifiConnectBSSID(data.getWifiBSSID());
										popup.showBottomPopup(getActivity(), 112, 0);
										
									}
								}
								
							}
							else {               // Nolock
								// Open networks skip the password flow and connect straight away
								// with no password.
								WifiConnectedClickListener click = 
										new WifiConnectedClickListener(mParentView, 2);
								
								click.connectToAP(mParentView, data.getWifiSSID(), null, true);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * mWifiListView is assigned only here; both paths that start a search from this class call
	 * this method first.
	 */
	public void wifiOnUI() {
		if(mParentView != null) {
			
			mParentView.findViewById(R.id.layout_wifi_loading).setVisibility(View.GONE);
			
			mParentView.findViewById(R.id.layout_wifi_load).setVisibility(View.VISIBLE);
			mParentView.findViewById(R.id.divide_bottom).setVisibility(View.VISIBLE);
			mParentView.findViewById(R.id.layout_wifi_info).setVisibility(View.VISIBLE);
			mParentView.findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
			
			mWifiListView = (ListView) mParentView.findViewById(R.id.layout_wifi_load);
		}
	}
	
	/**
	 * Shows the Wi-Fi-off layouts, hides the list, wires the button that turns Wi-Fi on, clears
	 * every logged-in flag in the current adapter and hides the connected header cell.
	 */
	public void wifiOffUI() {
		
		mParentView.findViewById(R.id.layout_wifi_loading).setVisibility(View.VISIBLE);
		mParentView.findViewById(R.id.layout_wifi_off).setVisibility(View.VISIBLE);
		mParentView.findViewById(R.id.layout_wifi_load).setVisibility(View.GONE);
		mParentView.findViewById(R.id.divide_bottom).setVisibility(View.GONE);
		mParentView.findViewById(R.id.layout_wifi_info).setVisibility(View.GONE);
		mParentView.findViewById(R.id.layout_bottom).setVisibility(View.GONE);
		
		mParentView.findViewById(R.id.layout_wifi_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setWifiConnect();
			}
		});
		
		if(mWifiListAdapter != null)
			mWifiListAdapter.resetData();
		
		setWifiConnectedCell(null);
	}
	
	/**
	 * The controller calls back here; turning Wi-Fi off is posted to the UI thread before the
	 * views are touched.
	 */
	private lWifiConnectedListener mWifiConnectedCallBack = new lWifiConnectedListener() {
		@Override
		public void loadWifi(boolean bWifiLoad) {
			if( bWifiLoad ) {
				wifiOnUI();
				startWifiSearch();
			} else {
				if( getActivity() != null ) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							wifiOffUI();
						}
					});
				}
			}
		}

		@Override
		public void reciveData(List<WifiData> wifiData) {
			if (wifiData != null) {
				duplicateCheckList(wifiData);
			}
		}
	};
	
	/**
	 * Returns true when either the Wi-Fi or the mobile network is connected or connecting; a
	 * NullPointerException, such as from a detached fragment or a missing NetworkInfo, counts as
	 * offline.
	 */
	private boolean isInternetOnline() {

		try {
			ConnectivityManager conMan = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			//wifi
			State wifi = conMan.getNetworkInfo(1).getState();
			
			if (wifi == State.CONNECTED || wifi == State.CONNECTING) // wifi
			{
				return true;
			}

			//mobile
			State mobile = conMan.getNetworkInfo(0).getState();

			if (mobile == State.CONNECTED || mobile == State.CONNECTING) // mobile
			{
				return true;
			}
		} catch (NullPointerException e) {
			return false;
		}
		return false;
	}

	
	/**
	 * Edits the list in place. For each entry, every later match of its BSSID (ignoring case) is
	 * removed when found. Example: BSSIDs [a, b, A] at i=0 match j=0 and j=2, so index 2 is
	 * removed, leaving [a, b].
	 */
	private void duplicateCheckList(List<WifiData> wifiData) {

		for (int i = 0; i < wifiData.size(); i++) {

			int count = 0;
			WifiData tempData = wifiData.get(i);

			for (int j = 0; j < wifiData.size(); j++) {

				if (tempData.getWifiBSSID().equalsIgnoreCase(
						wifiData.get(j).getWifiBSSID())) {
					count++;
					if (count > 1)
						wifiData.remove(j);
				}
			}
		}

		///////////// 연결된 정보 ///////////
		WifiData connectedData = new WifiData();

		// An entry marked as logged in is moved out of the list into the header cell; if none is
		// found, a new WifiData is passed in its place.
		for (int i = 0; i < wifiData.size(); i++) {

			if (wifiData.get(i).isLogin()) {
				connectedData = wifiData.get(i);
				wifiData.remove(i); // wifi 리스트 정보에서 지워준다.
			}
		}

		// 연결된 상태 정보를 UI에 Update함
		setWifiConnectedCell(connectedData);

		// The header is added before the adapter is set, which ListView requires on older Android
		// versions.
		setListHeaderView();

		setWifiListView(wifiData);

	}


	/**
	 * A null value or one with an empty SSID hides the header cell; otherwise the cell shows the
	 * connected SSID, with its lock icon kept invisible.
	 */
	private void setWifiConnectedCell(WifiData connectedData) {

		if (connectedData == null
				|| TextUtils.isEmpty(connectedData.getWifiSSID())) {

			mParentView.findViewById(R.id.layout_wifi_header).setVisibility(View.INVISIBLE);
			mParentView.findViewById(R.id.img_wifi_list_icon).setVisibility(View.INVISIBLE);
			mParentView.findViewById(R.id.txt_wifi_list_name).setVisibility(View.INVISIBLE);
			mParentView.findViewById(R.id.img_wifi_list_password).setVisibility(View.INVISIBLE);

		} 
		else {
			
			((TextView) mParentView.findViewById(R.id.txt_wifi_list_name)).setText(connectedData.getWifiSSID());
			
			mParentView.findViewById(R.id.layout_wifi_header).setVisibility(View.VISIBLE);
			mParentView.findViewById(R.id.img_wifi_list_icon).setVisibility(View.VISIBLE);
			mParentView.findViewById(R.id.txt_wifi_list_name).setVisibility(View.VISIBLE);
			mParentView.findViewById(R.id.img_wifi_list_password).setVisibility(View.INVISIBLE);
		}

		mParentView.findViewById(R.id.layout_wifi_header).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	////////// 로딩 후 리스트 상단 공란 //////////////
	private View prevView = null;
	/**
	 * The previous blank header is removed before a new one is added, so repeated loads never
	 * stack headers; the adapter is cleared first so the header can be added before the new one is
	 * set.
	 */
	private void setListHeaderView() {
		if( getActivity() != null ) {
			if(prevView != null)
				mWifiListView.removeHeaderView(prevView);
			
			View convertView = getActivity().getLayoutInflater().inflate(R.layout.wifi_list_cell_blank, null, false);
			mWifiListView.setAdapter(null);
			mWifiListView.addHeaderView(convertView);
			prevView = convertView;
		}
	}
	
	/**
	 * Public entry point that starts a new scan; results come back through reciveData.
	 */
	public void refresh() {
		startWifiSearch();
	}
	
	@Override
	public void onDestroyView() {
		// The controller is shut down before the view goes away, since its callbacks act on this
		// fragment's views.
		if(mController != null)
			mController.onDestroy();
		
		super.onDestroyView();
	}
}
