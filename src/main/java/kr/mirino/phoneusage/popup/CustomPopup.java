/*
 * Builds the app's popups: showBottomPopup inflates one layout per request code, wires its
 * controls and hands the view to BottomPopup, while showCenterPopup shows a location-permission
 * dialog. The point-item codes chain together: the item info popup leads either to the
 * not-enough-point popup or to the exchange-confirm popup. That popup's confirm button starts a
 * background request, and on success the stored point total is lowered. The Wi-Fi codes read
 * title, BSSID and password fields, so callers set them through the setters before showing. Three
 * AsyncTask subclasses post to the server off the main thread and then update views or
 * preferences, or open the coupon screen.
 */
package kr.mirino.phoneusage.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.network.ServerList;
import com.telredex.packet.pts.PointItem;
import com.kakao.widget.LoginButton;

import kr.mirino.phoneusage.LogHelper;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.datastore.AdListFragment;
import kr.mirino.phoneusage.datastore.CouponInformationActivity;
import kr.mirino.phoneusage.datastore.DataStoreActivity;
import kr.mirino.phoneusage.datastore.listener.SharedItemClickListener;
import kr.mirino.phoneusage.datastore.util.StringUtils;
import kr.mirino.phoneusage.popup.utils.DialogPlus;
import kr.mirino.phoneusage.popup.utils.OnCancelListener;
import kr.mirino.phoneusage.popup.utils.OnDismissListener;
import kr.mirino.phoneusage.wifi.common.WifiConnectedClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPopup {

	/**
	 * Request codes passed as reqType. REQ_GPS_CONFIRM_POPUP is handled only by showCenterPopup.
	 * Any code that no branch of showBottomPopup matches leaves alertLayout null, so nothing is
	 * shown.
	 */
	public static final int REQ_LOGIN_KAKAO = 123;
	public static final int REQ_POINT_ITEM_DESC_POPUP = 103;
	public static final int REQ_CHECK_CHANGE_POINT_ITEM_POPUP = 104;
	public static final int REQ_NOT_ENOUGH_POINT_POPUP = 105;
	public static final int REQ_RECOMMEND_FRIEND_POPUP = 106;
	public static final int REQ_GPS_CONFIRM_POPUP = 107;
	public static final int REQ_WIFI_CONNECT_PASSWORD_POPUP = 108;
	public static final int REQ_WIFI_CONNECT_FAILED_POPUP = 109;
	public static final int REQ_WIFI_CONNECT_CONFIRM_POPUP = 110;
	public static final int REQ_WIFI_CONNECT_POINT_INPUT_LOGIN_POPUP = 111;
	public static final int REQ_WIFI_CONNECT_NETWORD_ERROR_POPUP = 112;
	public static final int REQ_WIFI_CONNECT_MAP_POPUP = 113;
	
	/**
	 * Set through setWifiConnectPassword. Index 0 holds a status word compared in the map popup,
	 * and index 1 holds the password, whose first five characters are masked when displayed.
	 */
	private String[] mWifiConnectPassword = null;
	private String mWifiConnectedTitle = null;
	private String mWifiConnectedBSSID = null;
	/**
	 * Phone field of the most recent item info popup. The exchange-confirm popup reads it later,
	 * so both popups must be shown from the same CustomPopup instance.
	 */
	private EditText mPhoneEditText = null;
	/**
	 * Product description stored by RequestItemInfo and forwarded to the coupon screen by
	 * RequestSendCode; it stays null if the info request failed or has not finished.
	 */
	private String mItemInformation = null;

	/**
	 * Overload for popups that need neither a point item nor a phone number.
	 */
	public void showBottomPopup(final Activity activity, int reqType, final int adHeight) {
		showBottomPopup(activity, reqType, null, adHeight);
	}

	/**
	 * Overload without a phone number; the exchange-confirm popup then keeps its phone row hidden.
	 */
	public void showBottomPopup(final Activity activity, int reqType, final PointItem pointItems, final int adHeight) {
		showBottomPopup(activity, reqType, pointItems, null, adHeight);
	}
	
	/**
	 * Only REQ_GPS_CONFIRM_POPUP is handled, and other codes do nothing. The listener runs only on
	 * OK, so closing with the close button saves no flag and calls nothing.
	 */
	public void showCenterPopup(final Activity activity, int reqType, final lCustomPopupListener listener){
		if(reqType == REQ_GPS_CONFIRM_POPUP){
			LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = li.inflate(R.layout.pop_gps_confirm, null, false);
			
			final AlertDialog gsDialog = new AlertDialog.Builder(activity).setView(view).create();
			// No title and a transparent window background, so only the inflated layout's own
			// drawing is visible.
			gsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			gsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			gsDialog.setInverseBackgroundForced(true);
			gsDialog.show();
			
			view.findViewById(R.id.pp_gps_ok_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saved before listener.okay(), so code run by the listener already reads the
					// flag as true.
					Pref.save(activity, "pref_key_boolean_location_service_permission", true);
					listener.okay();
					gsDialog.dismiss();
				}
			});
			
			view.findViewById(R.id.pp_wifi_close_imgbtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gsDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Chooses a layout by reqType, wires its controls, then shows it through BottomPopup, which
	 * replaces any popup already open. pointItems is required by the item info and
	 * exchange-confirm branches, and phoneNumber is read only by exchange-confirm.
	 */
	public void showBottomPopup(final Activity activity, int reqType, final PointItem pointItems, final String phoneNumber, final int adHeight) {
		View alertLayout = null;

		if (reqType == REQ_LOGIN_KAKAO) {
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.pop_login_kakao, null);

			alertLayout.findViewById(R.id.pop_login_btn_text_use).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = "http://203.0.113.10:705/img/text/TermsUse.txt";
					// The browser-app extra lets the browser associate the page with this app. If
					// no activity can handle the intent, the exception is swallowed and the tap
					// does nothing.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					i.addCategory(Intent.CATEGORY_BROWSABLE);
					i.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
					try {
						activity.startActivity(i);
					} catch (ActivityNotFoundException ex) {
						// ignore
					}
				}
			});

			alertLayout.findViewById(R.id.pop_login_btn_text_personal).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = "http://203.0.113.10:705/img/text/PrivacyStatement.txt";
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					i.addCategory(Intent.CATEGORY_BROWSABLE);
					i.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
					try {
						activity.startActivity(i);
					} catch (ActivityNotFoundException ex) {
						// ignore
					}
				}
			});

			LoginButton btn = (LoginButton) alertLayout.findViewById(R.id.custom_login_button);
			// A long press closes the bottom popup; returning false leaves the long press
			// unconsumed.
			btn.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					BottomPopup.hidePopup();

					return false;
				}
			});

		} else if (reqType == REQ_POINT_ITEM_DESC_POPUP) {
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.pop_point_item_info, null);

			// The description loads in the background. When it arrives, RequestItemInfo writes it
			// into the header view and into mItemInformation, while the rest of this popup is
			// filled at once.
			new RequestItemInfo(alertLayout).execute("http://203.0.113.10:705/mirino_dshop/dodollistener?req=req_goods_info"+"&category_id="+pointItems.category_id+"&type_id="+pointItems.type_id+"&goods_id="+pointItems.goods_id);
			final EditText edtPhoneNumber = (EditText)alertLayout.findViewById(R.id.pop_phonenumber_ed_number);
			// Kept on the instance because the later exchange-confirm popup reads the typed number
			// from this field.
			mPhoneEditText = edtPhoneNumber;
			
			((TextView) alertLayout.findViewById(R.id.title)).setText(pointItems.goods_nm);
			((ImageView) alertLayout.findViewById(R.id.pop_point_item_info_net_image)).setImageBitmap(pointItems.goods_img);
			((TextView) alertLayout.findViewById(R.id.pop_point_item_info_item_number)).setText(StringUtils.pointComma(pointItems.goods_price)+"도돌");
			((TextView) alertLayout.findViewById(R.id.pop_point_item_info_bottom_text)).setText(pointItems.goods_id);
			Log.d("LYK", "category : " + pointItems.category_id + " :::::: " + pointItems.pay_method);
			
			// The phone row's visibility follows pay_method, but the confirm button below checks
			// needPhoneNumber instead.
			if(pointItems.pay_method.equalsIgnoreCase("exch")){ 	// 현금성 일때는 핸드폰 넘버 필요함
				
				alertLayout.findViewById(R.id.pop_point_item_info_phone_number).setVisibility(View.VISIBLE);
			}else{
				alertLayout.findViewById(R.id.pop_point_item_info_phone_number).setVisibility(View.GONE);
			}

			//교환 요청
			alertLayout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The point total is stored as a string preference and parsed on each click,
					// so it already reflects deductions from earlier exchanges.
					int myPoint = Integer.parseInt((String) Pref.load(activity, "pref_str_user_point"));
					// The phone is checked before points. For example, "010123456" (9 characters)
					// only gets a toast. With a 10-character number, 5000 points and a price of
					// "5500", the not-enough popup opens.
					if(pointItems.needPhoneNumber){
						String phoneNumber = edtPhoneNumber.getText().toString();
						if(phoneNumber.length() < 10){
							Toast.makeText(activity, R.string.input_phone_number, Toast.LENGTH_SHORT).show();
						}else if (myPoint < Integer.parseInt(pointItems.goods_price)) {
							showBottomPopup(activity, REQ_NOT_ENOUGH_POINT_POPUP, adHeight);
						}else{
							InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							// The keyboard is hidden before the confirm popup replaces this one,
							// so it does not stay open over it.
							mgr.hideSoftInputFromWindow(mPhoneEditText.getWindowToken(), 0);
							showBottomPopup(activity, REQ_CHECK_CHANGE_POINT_ITEM_POPUP, pointItems, phoneNumber, adHeight);
						}
					}else{
						if (myPoint < Integer.parseInt(pointItems.goods_price)) {
							showBottomPopup(activity, REQ_NOT_ENOUGH_POINT_POPUP, adHeight);
						} else {
							// Here phoneNumber is this method's own parameter, not text typed into
							// the popup.
							showBottomPopup(activity, REQ_CHECK_CHANGE_POINT_ITEM_POPUP, pointItems, phoneNumber, adHeight);
						}
					}
					
				}
			});

			((TextView) alertLayout.findViewById(R.id.pop_point_item_info_bottom_text)).setText(pointItems.goods_nm);

		} else if (reqType == REQ_NOT_ENOUGH_POINT_POPUP) {
			
			// The button casts activity to DataStoreActivity, so this popup works only when shown
			// from that activity.
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.pop_not_enough_point, null);
			
			//광고 리스트 프래그먼트로 이동 후 팝업 닫기
			alertLayout.findViewById(R.id.btn_enough_point).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((DataStoreActivity) activity).removeFragment();
					((DataStoreActivity) activity).changeFragment(AdListFragment.class, null, false);
					BottomPopup.hidePopup();
				}
			});

		} else if (reqType == REQ_CHECK_CHANGE_POINT_ITEM_POPUP) {
			// Shows the same item data again, so the user can confirm before any points are spent.
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.pop_check_change_point_item, null);

			((TextView) alertLayout.findViewById(R.id.title)).setText(pointItems.goods_nm);
			((ImageView) alertLayout.findViewById(R.id.pop_point_item_info_net_image)).setImageBitmap(pointItems.goods_img);
			((TextView) alertLayout.findViewById(R.id.pop_point_item_info_item_number)).setText(StringUtils.pointComma(pointItems.goods_price)+"도돌");
			
			// The phone row appears only when a number was passed; null or empty leaves it hidden.
			if(!TextUtils.isEmpty(phoneNumber)){
				((TextView) alertLayout.findViewById(R.id.popup_point_phone_number)).setText(""+phoneNumber);
				((LinearLayout) alertLayout.findViewById(R.id.pop_point_layout_display_btn)).setVisibility(View.VISIBLE);
			}
			
			alertLayout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "exch" path sends the number from mPhoneEditText with dashes removed,
					// for example "010-1234-5678" becomes "01012345678". The popup closes before
					// the request, and the result shows only as a toast.
					if(pointItems.pay_method.equalsIgnoreCase("exch")){
						
						
						BottomPopup.hidePopup();
						
						String userCdNum = (String) Pref.load(activity, "pref_str_user_recoomand");
						String kakaoCd = (String) Pref.load(activity, "pref_str_user_id");
						
						String resultPhoneNumber = mPhoneEditText.getText().toString().replace("-", "");
						
						String url = "http://203.0.113.10:705/mirino_dshop/dodollistener?req=req_exchange_goods"
								+"&category_id="+pointItems.category_id
								+"&type_id="+pointItems.type_id
								+"&goods_id="+pointItems.goods_id
								+"&user_cdnum="+userCdNum
								+"&kakao_cd="+kakaoCd
								+"&user_phone="+resultPhoneNumber
								+"&goods_price="+pointItems.goods_price;	
						// The price is handed over so RequestNormal can subtract it from the
						// stored points after the server reports success.
						new RequestNormal(activity, pointItems.goods_price).execute(url);
						
					}else{
						String userCdNum = (String) Pref.load(activity, "pref_str_user_recoomand");
						String kakaoCd = (String) Pref.load(activity, "pref_str_user_id");
						
						String url = "http://203.0.113.10:705/mirino_dshop/dodollistener?req=req_code_goods"
								+"&category_id="+pointItems.category_id
								+"&type_id="+pointItems.type_id
								+"&goods_id="+pointItems.goods_id
								+"&user_cdnum="+userCdNum
								+"&kakao_cd="+kakaoCd;
						// Started before the popup closes; its result opens the coupon screen or
						// shows a delay toast.
						new RequestSendCode(activity, pointItems).execute(url);
						BottomPopup.hidePopup();
					}
				}
			});

		} else if (reqType == REQ_RECOMMEND_FRIEND_POPUP) {

			// Each of the six share buttons gets its own SharedItemClickListener instance.
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.pop_share_kakao_friends, null);

			alertLayout.findViewById(R.id.kakaotalk).setOnClickListener(new SharedItemClickListener());
			alertLayout.findViewById(R.id.kakaostory).setOnClickListener(new SharedItemClickListener());
			alertLayout.findViewById(R.id.facebook).setOnClickListener(new SharedItemClickListener());
			alertLayout.findViewById(R.id.twitter).setOnClickListener(new SharedItemClickListener());
			alertLayout.findViewById(R.id.copyurl).setOnClickListener(new SharedItemClickListener());
			alertLayout.findViewById(R.id.sharing).setOnClickListener(new SharedItemClickListener());

		}else if(reqType == REQ_WIFI_CONNECT_PASSWORD_POPUP){
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.pop_wifi_password, null);
			// The title and the click listener are set only when a title was supplied; otherwise
			// the layout shows unchanged.
			if(mWifiConnectedTitle != null){
				((TextView)alertLayout.findViewById(R.id.pop_wifi_adview_title)).setText(mWifiConnectedTitle);
			    new WifiConnectedClickListener(alertLayout, 2, mWifiConnectedBSSID).setAction(true);
			}

		}else if(reqType == REQ_WIFI_CONNECT_FAILED_POPUP){
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.pop_wifi_connect_failed, null);
			
			alertLayout.findViewById(R.id.btn_connect_wifi).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					BottomPopup.hidePopup();					
				}
			});
			
			//와이파이 비밀번호 에러 리포트 전송
			alertLayout.findViewById(R.id.btn_sendmail).setOnClickListener(new View.OnClickListener(){
				@Override
					public void onClick(View v){
						// Both the title and the password array must be set for the real values to
						// be sent; otherwise fixed placeholder values are reported.
						if(mWifiConnectedTitle != null && mWifiConnectPassword != null){
							LogHelper.sendWifiPwdError(activity, mWifiConnectPassword[0], mWifiConnectedTitle, mWifiConnectPassword[1]);
						}else{
							LogHelper.sendWifiPwdError(activity, "idex", "와이파이 이름 검색 못함", "wifiPassword");
						}
					}
				
			});
	
		}else if(reqType == REQ_WIFI_CONNECT_CONFIRM_POPUP){
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.pop_wifi_connect_confirm, null);
			// Each field is filled only if it was set, so a missing title or password leaves the
			// layout's default text.
			if(mWifiConnectedTitle != null){
				((TextView) alertLayout.findViewById(R.id.pp_openwifi_apname_txt)).setText(mWifiConnectedTitle);
			}
			
			// Masking drops the first five characters, so the password needs at least five; for
			// example, "abcdefgh" is shown as "*****fgh".
			if(mWifiConnectPassword != null){
				TextView txtWifiPassword = ((TextView) alertLayout.findViewById(R.id.pp_openwifi_pass_txt));
				txtWifiPassword.setText("*****"+mWifiConnectPassword[1].substring(5, mWifiConnectPassword[1].length()));
				
			}
			
			// Created even when no password was set, in which case null is passed along.
			new WifiConnectedClickListener(alertLayout, 1, mWifiConnectPassword).setAction(true);
			
			alertLayout.findViewById(R.id.pp_wifi_close_imgbtn).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					BottomPopup.hidePopup();
				}
			});
		
		}else if(reqType == REQ_WIFI_CONNECT_POINT_INPUT_LOGIN_POPUP){
			
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.popup_wifi_registrer_point, null);
			//도돌포인터 등록
			alertLayout.findViewById(R.id.btn_connect_wifi).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fresh instance carries the title and BSSID into the password popup. With
					// adHeight 0 that popup sits at the bottom edge, and it replaces this one
					// because BottomPopup keeps only one.
					CustomPopup cp = new CustomPopup();
					cp.setWifiConnectTitle(mWifiConnectedTitle);
					cp.setWifiConnectBSSID(mWifiConnectedBSSID);
					cp.showBottomPopup(activity, REQ_WIFI_CONNECT_PASSWORD_POPUP, 0);
				}
			});
			
		}else if(reqType == REQ_WIFI_CONNECT_NETWORD_ERROR_POPUP){
			// Shows the title and creates the click listener with no extra data.
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.pop_wifi_open_network_error, null);
			((TextView) alertLayout.findViewById(R.id.pop_wifi_adview_title)).setText(mWifiConnectedTitle);
			new WifiConnectedClickListener(alertLayout, 3).setAction(true);
			
		}else if(reqType == REQ_WIFI_CONNECT_MAP_POPUP){
			
			alertLayout = LayoutInflater.from(activity).inflate(R.layout.pp_connected_wifi_openwifi, null);
			//타이틀 설정
			((TextView) alertLayout.findViewById(R.id.pp_openwifi_apname_txt)).setText(mWifiConnectedTitle);
			//password[0]은 와이파이 상태
			if(mWifiConnectPassword[0].equalsIgnoreCase("개방형")){ //개방
				alertLayout.findViewById(R.id.pp_wifi_notice_btn).setVisibility(View.GONE);
				((TextView) alertLayout.findViewById(R.id.pp_openwifi_pass_txt)).setText("개방형 Wi-Fi 입니다.\n해당 지점에서 무료로 Wi-Fi를 이용 하실 수 있습니다 " );
				
			}else if(mWifiConnectPassword[0].equalsIgnoreCase("연결됨")){
				
				alertLayout.findViewById(R.id.pp_wifi_notice_btn).setVisibility(View.VISIBLE);
				((ImageButton)alertLayout.findViewById(R.id.pp_wifi_notice_btn)).setBackgroundResource(R.drawable.alert_vip_noti_btn);
				//앞 5자리를 가린 pw 출력
				((TextView) alertLayout.findViewById(R.id.pp_openwifi_pass_txt)).setText("Wifi Password : *****"+mWifiConnectPassword[1].toString().substring(5,mWifiConnectPassword[1].length()));
				
			}else if(mWifiConnectPassword[0].equalsIgnoreCase("연결해야함")){
				
				alertLayout.findViewById(R.id.pp_wifi_notice_btn).setVisibility(View.VISIBLE);
				((ImageButton)alertLayout.findViewById(R.id.pp_wifi_notice_btn)).setBackgroundResource(R.drawable.alert_openwifi_noti2_btn);
				//앞 5자리를 가린 pw 출력
				((TextView) alertLayout.findViewById(R.id.pp_openwifi_pass_txt)).setText("Wifi Password : *****"+mWifiConnectPassword[1].toString().substring(5,mWifiConnectPassword[1].length()));
			}
			
			// Created after the texts are set, whichever status branch ran.
			new WifiConnectedClickListener(alertLayout, 4, mWifiConnectPassword).setAction(true);
		}
		
		// show pop up
		if (alertLayout != null) {
			// Both listeners are empty, so cancelling or dismissing triggers no further work here.
			BottomPopup.showPopup(alertLayout, adHeight, new OnCancelListener() {
				@Override
				public void onCancel(DialogPlus dialog) {
				}
			}, new OnDismissListener() {
				@Override
				public void onDismiss(DialogPlus dialog) {

				}
			});

		}
	}
	
	/**
	 * Fetches data.product_info. A null response or a JSON error yields null, and onPostExecute
	 * then changes nothing.
	 */
	private class RequestItemInfo extends AsyncTask<String, String, String>{
		private View parentView;
		
		public RequestItemInfo(View view){
			parentView = view;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String returnValue = null;
			String result = ServerList.getServerPost(params[0]);
			if(result != null){
				try {
					// The response is expected to hold a "data" object with a "product_info"
					// string.
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONObject jsonArray = jsonObject.getJSONObject("data");
					returnValue = jsonArray.getString("product_info");
				} catch (JSONException e) {}
			}else{
				returnValue = null;
			}
			return returnValue;
		}
		
		@Override
		protected void onPostExecute(String s) {
			if(s != null){
				// Stored on the outer instance so RequestSendCode can later pass it to the coupon
				// screen.
				mItemInformation = s;
				Log.d("LYK", ">>>>>>>>>>>>>>>>> onPostExecute : " + s.toString());
				((TextView)parentView.findViewById(R.id.header)).setText(s.toString());
			}
		}
	}
	
	/**
	 * Posts the exchange request. Only a "data" value equal to "1" counts as success; null, a JSON
	 * error or any other value shows the failure toast.
	 */
	private class RequestNormal extends AsyncTask<String, String, String>{
		private Context mContext;
		private String itemPrice;
		
		public RequestNormal(Context activityContext, String price){
			mContext = activityContext;
			itemPrice = price;
		}

		@Override
		protected String doInBackground(String... params) {
			String returnValue = null;
			
			String result = ServerList.getServerPost(params[0]);
			if(result != null){
				try {
					JSONObject json;
					json = new JSONObject(result);
					returnValue = json.getString("data");
				} catch (JSONException e) {}
			}else{
				returnValue = null;
			}
			return returnValue;
		}
		
		@Override
		protected void onPostExecute(String s) {
			if(s != null && s.equalsIgnoreCase("1")){
				//교환성공
				BottomPopup.hidePopup();
				Toast.makeText(mContext, "교환이 완료 되었습니다.\n마이페이지 쿠폰함을 확인해주세요.", Toast.LENGTH_LONG).show();
				
				//포인트 재 설정
				 int myPoint = Integer.parseInt((String) Pref.load(mContext, "pref_str_user_point"));
		         int usedPoint = Integer.parseInt(itemPrice);
		         int resultPoint = myPoint - usedPoint;
		         Pref.save(mContext, "pref_str_user_point", String.valueOf(resultPoint));

				
			}else{
				//교환실패
				Toast.makeText(mContext, "데이터 교환 실패", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Returns {code_num, validity}, or null when the server gives no response; on null,
	 * onPostExecute does nothing.
	 */
	private class RequestSendCode extends AsyncTask<String, String, String[]>{
		private PointItem mItem;
		private Context mContext;
		
		public RequestSendCode(Context context, PointItem pitem) {
			mContext = context;
			mItem = pitem;
		}

		@Override
		protected String[] doInBackground(String... params) {
			// A JSON error after the request leaves both entries null instead of returning null.
			String[] returnValue = new String[2];
			String result = ServerList.getServerPost(params[0]);
			if(result != null){
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONObject jsonArray = jsonObject.getJSONObject("data");
					returnValue[0] = jsonArray.getString("code_num");
					returnValue[1] = jsonArray.getString("validity");
				} catch (JSONException e) {}
			}else{
				returnValue = null;
			}
			return returnValue;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			if(result != null){
				// "0" and "-1" both lead to the delay toast. Any other code opens the coupon
				// screen with the item's name, image, sales place and the stored description, then
				// deducts the price.
				if(!"0".equalsIgnoreCase(result[0]) && !"-1".equalsIgnoreCase(result[0])){
					Intent intent = new Intent(mContext, CouponInformationActivity.class);
					intent.putExtra("goods_nm", mItem.goods_nm);
					intent.putExtra("goods_validity", result[1]);
					intent.putExtra("goods_code_num", result[0]);
					intent.putExtra("goods_id", mItem.sales_place);
					intent.putExtra("goods_des", mItemInformation);
					intent.putExtra("goods_img", mItem.goods_img);
					
					mContext.startActivity(intent);
					
					//포인트 재 설정
					int myPoint = Integer.parseInt((String) Pref.load(mContext, "pref_str_user_point"));
					// For example, 12000 stored points and a goods_price of "3000" save "9000".
					Pref.save(mContext, "pref_str_user_point", String.valueOf(myPoint - Integer.parseInt(mItem.goods_price)));
				}else{
					if("0".equalsIgnoreCase(result[0])){
					}else if("-1".equalsIgnoreCase(result[0])){
					}
					
					Toast.makeText(mContext, "상품 교환요청이 지연되고 있습니다.\n안전한 교환을 위해 24시간 뒤에 교환해 주세요!", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Callback for showCenterPopup; okay() runs once, when the OK button is pressed.
	 */
	public static interface lCustomPopupListener{
		public void okay();
	}

	/**
	 * The Wi-Fi setters must be called before showBottomPopup, because the layouts read these
	 * fields while the popup is being built.
	 */
	public void setWifiConnectTitle(String mWifiConnectTitle) {
		this.mWifiConnectedTitle = mWifiConnectTitle;
	}

	public void setWifiConnectPassword(String[] wifiConnectPassword){
		this.mWifiConnectPassword = wifiConnectPassword;
	}
	
	/**
	 * Read by the password popup branch and copied to a new instance by the point-input login
	 * popup.
	 */
	public void setWifiConnectBSSID(String wifiConnectedBSSID){
		this.mWifiConnectedBSSID = wifiConnectedBSSID;
	}
	
}
