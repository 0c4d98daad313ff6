/*
 * Builds the data store's my-page screen, which changes with login state, and requires a
 * DataStoreActivity host because the code casts getActivity() to it. onCreateView wires the tab
 * bar to replace this screen with AdListFragment or PointChangeFragment. The point history, coupon
 * history and customer service entries open other fragments only when the user is logged in;
 * otherwise each tap is forwarded to the login button. checkAndRefreshUI switches the profile area
 * between the logged-in and logged-out layouts. It runs at the end of onCreateView, after login
 * finishes and after a confirmed logout.
 */
package kr.mirino.phoneusage.datastore;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.fragment.BaseFragment;
import kr.mirino.phoneusage.datastore.request.RequestKaKaoRecommand;
import kr.mirino.phoneusage.datastore.util.StringUtils;

public class DataStoreMyPageFragment extends BaseFragment {
	/**
	 * Root of the inflated layout, kept so that click handlers and checkAndRefreshUI can look up
	 * views after onCreateView returns; it is null until onCreateView has run.
	 */
	private View mThisView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent, so the root comes back unattached and the fragment framework
		// adds it to the container.
		mThisView = inflater.inflate(R.layout.fragment_data_store_mypage, null);
		
		mThisView.findViewById(R.id.btn_data_store_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu bar button acts as a back press and hands navigation to the activity.
				getActivity().onBackPressed();
			}
		});
		
		((TextView) mThisView.findViewById(R.id.tv_data_store_menu_bar_title)).setText(R.string.datastore_mypage_title);
		((TextView) mThisView.findViewById(R.id.tv_data_store_tab_name_connect)).setTextColor(Color.parseColor("#ffffff"));
		((RelativeLayout) mThisView.findViewById(R.id.ll_data_store_tab_mypage)).setBackgroundColor(Color.parseColor("#2b6db0"));
		((ImageView) mThisView.findViewById(R.id.iv_data_store_tab_connect)).setBackgroundResource(R.drawable.icon_connect_selected);
		
		// Tab taps replace this screen through moveFragment with no arguments, passing the same
		// false flag as the exchange tab below.
		mThisView.findViewById(R.id.ll_data_store_tab_connect).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moveFragment(AdListFragment.class, null, false);
			}
		});
		mThisView.findViewById(R.id.rl_data_store_tab_exchange).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moveFragment(PointChangeFragment.class, null, false);
			}
		});
		
		// Marks the my-page tab as selected so its selected-state drawables apply.
		mThisView.findViewById(R.id.ll_data_store_tab_mypage).setSelected(true);
		
		mThisView.findViewById(R.id.ll_data_store_mypage_menu_bar_recommand).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		// The profile area toggles login. When logged out, it fires the login button's own click
		// handler through performClick, so there is one login path. When logged in, it asks for
		// logout confirmation.
		mThisView.findViewById(R.id.rl_data_store_user_profile_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkLogin() == false) {
					mThisView.findViewById(R.id.btn_data_store_mypage_login).performClick();
				} else {
					AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
					adb.setTitle(R.string.datastore_logout_title);
					adb.setMessage(R.string.datastore_logout_message);
					// Not cancelable, so the dialog closes only through one of its two buttons.
					adb.setCancelable(false);
					adb.setPositiveButton(R.string.datastore_logout, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((DataStoreActivity) getActivity()).logOut();
							// Runs after logOut because checkAndRefreshUI reads isLogined; called
							// in the other order, it would redraw the logged-in layout.
							checkAndRefreshUI();
						}
					});
					adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					adb.create().show();
				}
			}
		});
		
		// Uses the same guard as the profile area: a logged-out tap goes to the login button
		// instead of opening the screen.
		mThisView.findViewById(R.id.ll_data_store_mypage_menu_bar_point_history).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkLogin() == false) {
					mThisView.findViewById(R.id.btn_data_store_mypage_login).performClick();
				} else {
					// Opened with startFragment, unlike the tab switches above, which use
					// moveFragment.
					startFragment(DataStoreHistoryFragment.class, null);
				}
			}
		});
		mThisView.findViewById(R.id.ll_data_store_mypage_menu_bar_coupon_history).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkLogin() == false) {
					mThisView.findViewById(R.id.btn_data_store_mypage_login).performClick();
				} else {
					startFragment(CouponStoreFragment.class, null);
				}
			}
		});
		mThisView.findViewById(R.id.ll_data_store_mypage_menu_bar_cs).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkLogin() == false) {
					mThisView.findViewById(R.id.btn_data_store_mypage_login).performClick();
				} else {
					// Customer service opens in the in-app browser fragment, with the page address
					// and screen title passed in the argument bundle.
					Bundle b = new Bundle();
					b.putString("url", "http://blog.example/datastore/notice");
					b.putString("title", getString(R.string.datastore_cs_title));
					startFragment(DataStoreInnerBrowserFragment.class, b);
				}
			}
		});
		
		
		
		// The first render follows the login state at creation time; it must come after inflation
		// because it looks up views on mThisView.
		checkAndRefreshUI();
		
		return mThisView;
	}
	
	@Override
	public void loginFinished() {
		// The profile UI is refreshed before the base class handles login completion.
		checkAndRefreshUI();
		super.loginFinished();
	}
	
	/**
	 * Redraws the profile area from DataStoreActivity.isLogined(). In the logged-in branch it
	 * starts a network request on every call.
	 */
	public void checkAndRefreshUI() {
		if(((DataStoreActivity) getActivity()).isLogined() == true) {
			// In the logged-in layout, both the login and logout buttons are hidden.
			mThisView.findViewById(R.id.btn_data_store_mypage_login).setVisibility(View.GONE);
			mThisView.findViewById(R.id.btn_data_store_mypage_logout).setVisibility(View.GONE);
			
			((TextView) mThisView.findViewById(R.id.tv_data_store_user_profile_point_title)).setText(R.string.my_point_null);
			
			// The saved recommendation string is shown only when present; null leaves the label's
			// current text untouched.
			String data = (String) Pref.load(getActivity(), "pref_str_user_recoomand");
			
			if(data != null) {
				((TextView) mThisView.findViewById(R.id.tv_data_store_point_user_recommand)).setText(data);
			}
			
			((TextView)mThisView.findViewById(R.id.tv_data_store_user_profile_login)).setText(R.string.datastore_logout);
			((ImageView)mThisView.findViewById(R.id.iv_data_store_user_profile_login_icon)).setImageResource(R.drawable.skin_sebel_data_connect_logout);
			
			// onSuccess reads the point balance from element 1 of the returned array. It shows the
			// balance through StringUtils.pointComma with the unit appended, then saves the raw
			// value under pref_str_user_point.
			RequestKaKaoRecommand rkr =new RequestKaKaoRecommand(getActivity(), new RequestKaKaoRecommand.lRecommandId() {
				@Override
				public void onSuccess(String[] data) {
					((TextView) mThisView.findViewById(R.id.tv_data_store_user_profile_point)).setText(StringUtils.pointComma(data[1]) + "도돌");
                    Pref.save(getActivity(),"pref_str_user_point",data[1].toString());
				}
			});
			// Starts the request; the point label keeps its previous text until onSuccess runs.
			rkr.execute();
			
		} else {
			// The logged-out layout shows both buttons and attaches the terms and privacy
			// handlers, which open text documents in an external browser.
			mThisView.findViewById(R.id.btn_data_store_mypage_login).setVisibility(View.VISIBLE);
			mThisView.findViewById(R.id.btn_data_store_mypage_logout).setVisibility(View.VISIBLE);
			
			mThisView.findViewById(R.id.btn_data_store_mypage_logout_terms).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10:705/img/text/TermsUse.txt"));
					// CATEGORY_BROWSABLE limits handlers to those that accept browsable links;
					// EXTRA_APPLICATION_ID tells the browser which app sent the request, so the
					// browser can reuse that app's window.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
					// If no app can open the link, the exception is swallowed and the tap does
					// nothing.
					try {
						getActivity().startActivity(intent);
					} catch (ActivityNotFoundException ex) { 
						
					}
				}
			});

			mThisView.findViewById(R.id.btn_data_store_mypage_logout_privacy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same intent setup and failure handling as the terms button, but for the
					// privacy statement.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10:705/img/text/PrivacyStatement.txt"));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
					try {
						getActivity().startActivity(intent);
					} catch (ActivityNotFoundException ex) { 

					}
				}
			});
			
			
			((ImageView)mThisView.findViewById(R.id.iv_data_store_user_profile_login_icon)).setImageResource(R.drawable.skin_sebel_data_connect_login);
			((TextView) mThisView.findViewById(R.id.tv_data_store_user_profile_point_title)).setText(R.string.my_account_title);
			((TextView) mThisView.findViewById(R.id.tv_data_store_point_user_recommand)).setText("");
			
			Pref.load(getActivity(), "pref_str_user_code");
			Pref.load(getActivity(), "pref_str_user_id");
			
			((TextView) mThisView.findViewById(R.id.tv_data_store_user_profile_point)).setText("로그인이 필요합니다.");
			((TextView)mThisView.findViewById(R.id.tv_data_store_user_profile_login)).setText(R.string.my_login);
		}
	}
	
	/**
	 * Delegates to the host activity, which holds the login state, so every check sees the current
	 * state.
	 */
	public boolean checkLogin() {
		return ((DataStoreActivity) getActivity()).isLogined();
	}
}
