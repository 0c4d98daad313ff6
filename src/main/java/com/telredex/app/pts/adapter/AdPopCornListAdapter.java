/*
 * Backs a list of reward ads that merges two sources: AdpopcornManager entries first, then
 * TNKManager entries. initAdsList fetches both lists on a background thread and swaps them in on
 * the UI thread. After that, getCount, getView and onItemClick map a position below
 * mAdPopcornList.length to that array, and any other position to mTNKList at the position minus
 * that length. When a logged-in user taps a row, handleAdPopcornItemClick or handleTNKItemClick
 * fills a popup view, and BottomPopup shows it. The popup's action button then runs its network
 * calls on a new thread and posts toasts or dialogs back to the UI thread.
 */
package com.telredex.app.pts.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.R;

import kr.mirino.phoneusage.activity.ui.fragment.BaseFragment;
import kr.mirino.phoneusage.datastore.AdpopcornManager;
import kr.mirino.phoneusage.datastore.DataStoreActivity;
import kr.mirino.phoneusage.datastore.util.ImageManager3;
import kr.mirino.phoneusage.datastore.util.SessionHolder;
import kr.mirino.phoneusage.datastore.util.TNKManager;
import kr.mirino.phoneusage.popup.BottomPopup;
import kr.mirino.phoneusage.popup.CustomPopup;

public class AdPopCornListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	private BaseFragment mFragment;
	/**
	 * Called on the UI thread after a fetch from initAdsList has replaced both arrays; it is not
	 * called if the fragment has no activity when the fetch ends.
	 */
	private OnListDataRefreshCompletedListener mDataRefreshListener;
	
	public AdPopCornListAdapter(BaseFragment fragment){
		mFragment = fragment;
	}
	
	public void setOnDataRefreshCompletedListener(OnListDataRefreshCompletedListener listener){
		mDataRefreshListener = listener;
	}
	
	/**
	 * Both arrays are null until initAdsList first runs; with 3 AdPopcorn and 2 TNK entries,
	 * positions 0 to 2 read this array and position 4 reads mTNKList[1].
	 */
	private AdpopcornManager.AdList.List[] mAdPopcornList;
	private TNKManager.AdList.List[] mTNKList;
	
	/**
	 * Empty arrays are set before the fetch starts, so getCount and getView see zero rows until
	 * the fetched arrays are set on the UI thread.
	 */
	public synchronized void initAdsList(){
		mAdPopcornList = new AdpopcornManager.AdList.List[0];
		mTNKList = new TNKManager.AdList.List[0];
		new Thread(new Runnable(){
			@Override
			public void run() {
				AdpopcornManager.AdList.List[] adPopcornList = new AdpopcornManager.AdList.List[0];
				TNKManager.AdList.List[] tnkList = new TNKManager.AdList.List[0];
				// The blanking loop runs only after both fetches return, so if the TNK fetch
				// throws, the AdPopcorn list already fetched is still shown with its type "8"
				// entries kept and the TNK list stays empty.
				try{
					adPopcornList = AdpopcornManager.getAdList(mFragment.getActivity());
					tnkList = TNKManager.getAdList(mFragment.getActivity());
					// campaigns of type "8" are blanked out of the list
					for(int i=0;i<adPopcornList.length;i++){
						if(adPopcornList[i].CampaignType.equalsIgnoreCase("8")){
							adPopcornList[i] = null;
						}
					}
				}catch(Exception e){
					SessionHolder.handleException(mFragment.getActivity(), e);
				}
				final AdpopcornManager.AdList.List[] fetchedAdPopcornList = adPopcornList;
				final TNKManager.AdList.List[] fetchedTNKList = tnkList;
				// If the fragment has lost its activity by the time the fetch ends, the results
				// are dropped, the empty arrays set above remain and the listener is not told.
				if(mFragment.getActivity()!=null){
					mFragment.getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mAdPopcornList = fetchedAdPopcornList;
							mTNKList = fetchedTNKList;
							notifyDataSetChanged();
							if(mDataRefreshListener!=null){
								mDataRefreshListener.dataRefreshCompleted(AdPopCornListAdapter.this);
							}
						}
					});
				}
			}
		}).start();
	}
	
	@Override
	public int getCount() {
		// Each length is guarded separately so that null arrays, as before the first initAdsList
		// call, count as 0 instead of throwing.
		int count = 0;
		try{
			count += mAdPopcornList.length;
		}catch(Exception e){ }
		try{
			count += mTNKList.length;
		}catch(Exception e){ }
		return count;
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
		// A recycled row carries its ViewHolder in the view tag, so child views are looked up only
		// when a row is freshly inflated.
		if(convertView==null){
			ret = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_shop, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView)ret.findViewById(R.id.thumb);
			holder.adType = (TextView)ret.findViewById(R.id.ad_type);
			holder.title = (TextView)ret.findViewById(R.id.title);
			holder.summary = (TextView)ret.findViewById(R.id.summary);
			holder.point = (TextView)ret.findViewById(R.id.point);
			ret.setTag(holder);
		}else{
			ret = convertView;
			holder = (ViewHolder)ret.getTag();
		}
		// Any exception while filling the row, for example from an AdPopcorn entry set to null
		// during the fetch, is swallowed, and the row keeps whatever the inflated or recycled view
		// already showed.
		try{
			if(position < mAdPopcornList.length){
				decoAdPopcornView(holder, position);
			}else{
				decoTNKView(holder, position);
			}
		}catch(Exception e){ }
		return ret;
	}
	
	public static final class ViewHolder{
		public TextView title;
		public ImageView thumb;
		public TextView point;
		public TextView summary;
		public TextView adType;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The fragment's activity must be a DataStoreActivity for this cast; a user who is not
		// logged in gets CustomPopup code 123 instead of the ad details.
		if(!((DataStoreActivity)mFragment.getActivity()).isLogined()){
			BottomPopup.hidePopup();
			final CustomPopup popup = new CustomPopup();
			popup.showBottomPopup(mFragment.getActivity(), 123, mFragment.getAdHeight());
		}else{
			// The item handlers fill this view and wire its action button before the close button
			// is wired and BottomPopup shows the view.
			View popupView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.view_list_popup, null);
			if(position < mAdPopcornList.length){
				handleAdPopcornItemClick(popupView, position, id);
				Log.d("LYK","AdPopcorn");
			}else{
				handleTNKItemClick(popupView, position);
				Log.d("LYK","tnk");
			}
			popupView.findViewById(R.id.action_close).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BottomPopup.hidePopup();
				}
			});
			
			BottomPopup.showPopup(popupView, mFragment.getAdHeight(), null,null);
		}
	}
	
	public void showProgressDialog(){
	}
	
	public void hideProgressDialog(){
	}
	
	public void decoAdPopcornView(final ViewHolder holder, int position) throws Exception{
		AdpopcornManager.AdList.List item = mAdPopcornList[position];
		ImageManager3.getInstance(mFragment.getActivity()).displayImage(item.ListIcon, holder.thumb);
		holder.adType.setText(AdpopcornManager.getTypeNameResId(item.CampaignType));
		holder.adType.setBackgroundColor(mFragment.getActivity().getResources().getColor(R.color.adpopcorn_color));
		holder.title.setText(item.Title);
		holder.summary.setText(item.CampaignDescription);
		// Quantity and unit are joined with no separator, so a quantity of 100 with unit P shows
		// as 100P.
		String strPointValue = item.RewardQuantity+item.RewardUnit;
		holder.point.setText(strPointValue);
		
	}
	
	public void decoTNKView(final ViewHolder holder, int position) throws Exception{
		// TNK rows follow all AdPopcorn rows, so the index is shifted back by the AdPopcorn
		// length; with 3 AdPopcorn entries, position 3 reads mTNKList[0].
		int index = position-mAdPopcornList.length;
		TNKManager.AdList.List item = mTNKList[index];
		String thumbUrl = TNKManager.getImageUrl(item.app_id);
		holder.thumb.setTag(thumbUrl);
		ImageManager3.getInstance(mFragment.getActivity()).displayImage(thumbUrl, holder.thumb);
		holder.adType.setText(TNKManager.getTypeNameResId(item.actn_id));
		holder.adType.setBackgroundColor(mFragment.getActivity().getResources().getColor(R.color.adpopcorn_color));
		holder.title.setText(item.app_nm);
		holder.summary.setText(item.corp_desc);
		// The amount is followed by the fixed unit 도돌, so 500 shows as 500도돌.
		String strPointValue = item.pnt_amt+"도돌";
		holder.point.setText(strPointValue);
	}
	
	public void handleAdPopcornItemClick(View popupView, int position, long id){
		// Fills the popup with the same fields as the row; nothing is sent until the action button
		// is tapped.
		final AdpopcornManager.AdList.List item = mAdPopcornList[position];
		popupView.findViewById(R.id.ad_type).setVisibility(View.VISIBLE);
		popupView.findViewById(R.id.point).setVisibility(View.VISIBLE);

		((TextView)popupView.findViewById(R.id.ad_type)).setText(AdpopcornManager.getTypeNameResId(item.CampaignType));
		String strPointValue = item.RewardQuantity+item.RewardUnit;
		((TextView)popupView.findViewById(R.id.point)).setText(strPointValue);
		ImageView thumb = (ImageView)popupView.findViewById(R.id.thumb);
		ImageManager3.getInstance(mFragment.getActivity()).displayImage(item.ListIcon, thumb);
		((TextView)popupView.findViewById(R.id.title)).setText(item.Title);
		((TextView)popupView.findViewById(R.id.summary)).setText(item.CampaignDescription);

		((Button)popupView.findViewById(R.id.action)).setText(R.string.action);
		popupView.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("LYK", "광고 오케이 ");
				// sendRewardData runs first on the worker thread for every campaign type, and only
				// then is the type-specific step posted; if the activity is gone by then, the
				// reward data has been sent and nothing else happens.
				new Thread(new Runnable(){
					@Override
					public void run() {
						AdpopcornManager.sendRewardData(item.CampaignKey, item.RewardQuantity,item.Title);
						Activity activity = mFragment.getActivity();
						if(activity==null){
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("LYK", "item.CampaingType : "+item.CampaignType);
								// For type "0" the bottom popup stays open, whether the app is
								// already installed (toast only) or the install check dialog
								// opens. Types "2", "3" and any other value all open RedirectURL
								// in the browser and close the popup.
								if(item.CampaignType.equals("0")) {   //설치형일때
									Log.d("LYK", "설치형");
									if(AdpopcornManager.checkAppInstalled(mFragment.getActivity(), item.PackageName)){
										Toast.makeText(mFragment.getActivity(), R.string.already_installed_app, Toast.LENGTH_SHORT).show();
									}else{
										AdpopcornManager.showInstallcheckDialog(mFragment.getActivity(), item,mFragment.getAdHeight());
									}
								} else if(item.CampaignType.equals("1"))  {   //실행형일때
									AdpopcornManager.showActionCheckDialog(mFragment.getActivity(), item);
									BottomPopup.hidePopup();
								} else if(item.CampaignType.equals("2")) {//사이트 형일때
									AdpopcornManager.openBrowser(mFragment.getActivity(), item.RedirectURL);
									BottomPopup.hidePopup();
								} else if(item.CampaignType.equals("3"))  {//회원가입형일때
									AdpopcornManager.openBrowser(mFragment.getActivity(), item.RedirectURL);
									BottomPopup.hidePopup();
								} else {//나머지
									AdpopcornManager.openBrowser(mFragment.getActivity(), item.RedirectURL);
									BottomPopup.hidePopup();
								}
							}
						});
					}
				}).start();

			}
		});
	}
	
	public void handleTNKItemClick(View popupView, int position){
		// Same position shift as in decoTNKView.
		int index = position-mAdPopcornList.length;
		final TNKManager.AdList.List item = mTNKList[index];
		String thumbUrl = TNKManager.getImageUrl(item.app_id);
		// A failed thumbnail load is ignored, so the text fields below are still filled.
		try {
			ImageView thumb = (ImageView)popupView.findViewById(R.id.thumb);
			ImageManager3.getInstance(mFragment.getActivity()).displayImage(thumbUrl, thumb);
		} catch (Exception e) {
		}
		
		popupView.findViewById(R.id.ad_type).setVisibility(View.VISIBLE);
		popupView.findViewById(R.id.point).setVisibility(View.VISIBLE);

		((TextView)popupView.findViewById(R.id.ad_type)).setText(TNKManager.getTypeNameResId(item.actn_id));
		String strPointValue = item.pnt_amt+"도돌";
		((TextView)popupView.findViewById(R.id.point)).setText(strPointValue);
		 
		((TextView)popupView.findViewById(R.id.title)).setText(item.app_nm);
		((TextView)popupView.findViewById(R.id.summary)).setText(item.corp_desc);

		popupView.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The install check and both join requests below run on this thread, and the
				// toasts and dialogs are posted to the UI thread.
				new Thread(new Runnable(){
					@Override
					public void run() {
								// The activity is read once and reused for every step below;
								// without one, the tap does nothing.
								final Activity activity = mFragment.getActivity();
								if(activity==null){
									return;
								}
								// An app that is already installed ends the flow with a toast
								// before any join request is made.
								if(AdpopcornManager.checkAppInstalled(activity, item.app_pkg)){
									// The toast is posted to the UI thread.
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity, R.string.already_installed_app, Toast.LENGTH_SHORT).show();
										}
									});
									return;
								}
								
								// A null join-query response is reported to the user as an
								// unstable network.
								TNKManager.JoinQueryResponse jqresp = TNKManager.requestJoinQuery(activity, item.app_id);
								if(jqresp==null){
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity, "네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(", Toast.LENGTH_SHORT).show();
										}
									});
									return;
								}
								String strThisIssueName1 = "S";
								String strThisIssueName2 = "T";
								// Only ret_cd values S and T go on to the join request; any other
								// code ends the tap with no message.
								if(strThisIssueName1.equals(jqresp.ret_cd) ||strThisIssueName2.equals(jqresp.ret_cd)){
									// The join request also runs on this worker thread; a null
									// response shows the already-installed toast.
									TNKManager.JoinResponse jresp = TNKManager.requestJoin(activity, item.app_id);
									try{
									if(jresp==null){
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(activity, R.string.already_installed_app, Toast.LENGTH_SHORT).show();
											}
										});
									}else{
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												
											}
										});
										// The dialog type follows the join-query response's
										// actn_id, not the list item's: "0" opens the install
										// check dialog, anything else opens the action check
										// dialog, and both receive the join response.
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if("0".equals(jqresp.actn_id)){
													TNKManager.showInstallCheckDialog(activity, item, jresp,mFragment.getAdHeight());
												}else{
													TNKManager.showActionCheckDialog(activity, item, jresp, jqresp,mFragment.getAdHeight());
												}
											}
										});
									}
									}catch(Exception e){}
								}

					}
				}).start();
			}
		});
	}
	
	/**
	 * The adapter passes itself so one listener can serve several adapters.
	 */
	public static interface OnListDataRefreshCompletedListener{
		public void dataRefreshCompleted(AdPopCornListAdapter adapter);
	}
	
}
