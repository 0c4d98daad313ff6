/*
 * Runs the Wi-Fi screen: a tabbed fragment container with a bottom ad, a GPS agreement dialog and
 * a Kakao login flow. onCreate initializes the Kakao session and registers a callback before
 * checking the token, so an opened session leads to requestUserInfoFromKakao. A successful profile
 * fetch then posts a profile update with a code property, saves the user code and id to
 * preferences, and calls runRequestRecommand. That request stores the recommend and point values,
 * refreshes the search fragment and shows a bottom popup. The tab buttons, fragmentRefresh and the
 * recommend result all read mCurrentFragment, which moveToFragment sets.
 */
package kr.mirino.phoneusage.wifi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.util.RecycleUtils;
import com.kakao.APIErrorResult;
import com.kakao.MeResponseCallback;
import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.UpdateProfileResponseCallback;
import com.kakao.UserManagement;
import com.kakao.UserProfile;
import com.kakao.exception.KakaoException;

import java.util.HashMap;
import java.util.Stack;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.ads.AdContainer;
import kr.mirino.phoneusage.agreement.AgreementBrowserActivity;
import kr.mirino.phoneusage.agreement.AgreementPref;
import kr.mirino.phoneusage.datastore.DataStoreActivity;
import kr.mirino.phoneusage.datastore.request.RequestKaKaoRecommand;
import kr.mirino.phoneusage.popup.BottomPopup;
import kr.mirino.phoneusage.popup.CustomPopup;
import kr.mirino.phoneusage.wifi.fragment.WifiSearchFragment;
import kr.mirino.phoneusage.wifi.fragment.WifiZoneFragment;

public class WifiNotiActivity extends FragmentActivity {
	/**
	 * Last fragment added by moveToFragment; the tab click handlers and fragmentRefresh call
	 * getClass() on it, so it must be set before any click, which addBottomAd does during
	 * onCreate.
	 */
	public Fragment mCurrentFragment = null;
	/**
	 * Gets one tag (the fragment class name) pushed per moveToFragment call, so repeated tab
	 * switches push repeated names.
	 */
	private Stack<String> mFragTagStack = new Stack<String>();
	/**
	 * Non-null only while an agreement dialog exists; the dismiss listener resets it so
	 * checkAgreement can build a new one.
	 */
	private Dialog mDlg;
	/**
	 * Kept as a field so onDestroy can remove the same instance it added.
	 */
	private SessionCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_noti);

		// 카카오톡 로그인 관련 체크
		Session.initialize(this);

		callback = new SessionCallback() {
			@Override
			public void onSessionOpened() {
				requestUserInfoFromKakao();
			}

			@Override
			public void onSessionClosed(final KakaoException exception) {
			}

			@Override
			public void onSessionOpening() {

			}
		};
		// The callback is added before the token check so that an already valid session reaches
		// onSessionOpened and starts the profile request.
		Session.getCurrentSession().addCallback(callback);
		Session.getCurrentSession().checkAccessTokenInfo();
		// addBottomAd also wires the buttons and loads the first fragment, so it must run before
		// the user can tap a tab.
		addBottomAd();
		checkAgreement();
	}

	private void checkAgreement() {
		// Prevents stacking a second dialog over one still on screen.
		if (null != mDlg && mDlg.isShowing()) {
			return;
		}
		// Returns when isNeedToAgreeGPS is true, so the dialog is built only when that check
		// returns false.
		if (kr.mirino.phoneusage.agreement.AgreementPref.isNeedToAgreeGPS(WifiNotiActivity.this)) {
			return;
		}
		mDlg = new Dialog(WifiNotiActivity.this, R.style.DialogStyle);
		mDlg.setContentView(R.layout.popup_agreement);

		// 전체선택
		final ImageView ivCheckAll = (ImageView) mDlg.findViewById(R.id.check_all_area);

		// 전체선택 체크 전환
		mDlg.findViewById(R.id.iv_popup_agree_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only toggles the selected state; the OK handler reads it to decide whether
				// agreement is accepted.
				ivCheckAll.setSelected(!ivCheckAll.isSelected());
			}
		});

		// 상세보기
		mDlg.findViewById(R.id.tv_popup_agree_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AgreementBrowserActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		});

		// 동의 및 확인
		mDlg.findViewById(R.id.tv_popup_agree_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the check, the OK button only shows a toast and the dialog stays open.
				if (ivCheckAll.isSelected()) {
					AgreementPref.setAgreementGPS(getBaseContext(), true);
					mDlg.dismiss();
				} else {
					Toast.makeText(getApplicationContext(), R.string.agree_wifi_text, Toast.LENGTH_SHORT).show();
				}
			}
		});

		mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Runs on every dismissal, including after OK; the activity finishes whenever
				// isNeedToAgreeGPS now returns false.
				if (!kr.mirino.phoneusage.agreement.AgreementPref.isNeedToAgreeGPS(getApplicationContext())) {
					finish();
				}
				mDlg = null;
			}
		});

		mDlg.show();
	}

	private void requestUserInfoFromKakao() {
		UserManagement.requestMe(new MeResponseCallback() {
			@Override
			public void onNotSignedUp() {
			}

			@Override
			public void onFailure(APIErrorResult errorResult) {
			}

			@Override
			public void onSessionClosedFailure(APIErrorResult errorResult) {
			}

			@Override
			public void onSuccess(UserProfile userProfile) {
				// Only the success path continues the flow; the other callbacks do nothing.
				sendToMirinoUserInfo(userProfile.getId());
			}
		});
	}

	private void sendToMirinoUserInfo(final long idx) {
		// The worker thread only posts back to the UI thread, so the profile update is always
		// started on the UI thread with the literal code string.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						requestUpdateUserInfoFromKakao("testt");
					}
				});
			}
		}).start();
	}

	// 카카오톡 사용자 추천인 설정하기
	private void requestUpdateUserInfoFromKakao(final String code) {
		// Sent to Kakao as a single profile property named "code".
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("code", code);
		UserManagement.requestUpdateProfile(new UpdateProfileResponseCallback() {
			@Override
			protected void onSuccess(final long userId) {
				// Saves locally first, then starts the recommend request, then shows the success
				// toast.
				saveUserInfo(userId, code);
				runRequestRecommand();
				Toast.makeText(WifiNotiActivity.this, R.string.kakao_login_success, Toast.LENGTH_SHORT).show();

			}

			@Override
			protected void onSessionClosedFailure(final APIErrorResult errorResult) {
				Toast.makeText(getApplicationContext(), "로그인에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
				BottomPopup.hidePopup();
			}

			@Override
			protected void onFailure(final APIErrorResult errorResult) {
				Toast.makeText(getApplicationContext(), "로그인에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
				BottomPopup.hidePopup();
			}

		}, properties);
	}

	private void saveUserInfo(final long idx, final String code) {
		// Both values are stored as strings; the id goes through String.valueOf.
		Pref.save(getApplicationContext(), "pref_str_user_code", code); // 유저
																			// code
		Pref.save(getApplicationContext(), "pref_str_user_id", String.valueOf(idx)); // 유저
																						// ID
	}

	private void addBottomAd() {
		AdContainer adContainer = new AdContainer(this);
		FrameLayout adLayout = (FrameLayout) findViewById(R.id.noti_ad_container);
		adLayout.addView(adContainer);

		initButtonListener();
		// Loads the search tab as the initial fragment, which also sets mCurrentFragment.
		moveToFragment(WifiSearchFragment.class, null);
	}

	private void initButtonListener() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.moneyStatoin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), DataStoreActivity.class);
				intent.putExtra("move_mypage", true);
				startActivity(intent);
			}
		});
		// 연결된 Wi-Fi
		findViewById(R.id.layout_connected_wifi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips re-adding when this tab is already the current fragment; otherwise adds a
				// new one and updates the tab highlight.
				if (mCurrentFragment.getClass() != WifiSearchFragment.class) {
					moveToFragment(WifiSearchFragment.class, null);
					setTitleLineVisible(v);
				}
			}
		});
		// 전국 Wi-Fi
		findViewById(R.id.layout_wifi_zone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentFragment.getClass() != WifiZoneFragment.class) {
					moveToFragment(WifiZoneFragment.class, null);
					setTitleLineVisible(v);
				}
			}
		});
	}

	/**
	 * Gives the tapped tab blue text and a visible underline and turns the other grey with its
	 * underline gone; other view ids change nothing.
	 */
	private void setTitleLineVisible(View v) {
		if (v.getId() == R.id.layout_connected_wifi) {
			((TextView) findViewById(R.id.tv_connected_wifi)).setTextColor(Color.parseColor("#5AAEFF"));
			findViewById(R.id.view_connected_wifi).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.tv_wifi_zone)).setTextColor(Color.parseColor("#D5D5D5"));
			findViewById(R.id.view_wifi_zone).setVisibility(View.GONE);
		} else if (v.getId() == R.id.layout_wifi_zone) {
			((TextView) findViewById(R.id.tv_connected_wifi)).setTextColor(Color.parseColor("#D5D5D5"));
			findViewById(R.id.view_connected_wifi).setVisibility(View.GONE);

			((TextView) findViewById(R.id.tv_wifi_zone)).setTextColor(Color.parseColor("#5AAEFF"));
			findViewById(R.id.view_wifi_zone).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the fragment by reflection, so the class needs an accessible no-argument
	 * constructor; if that fails the exception is only printed and mCurrentFragment keeps its old
	 * value.
	 */
	private void moveToFragment(Class<?> cls, Bundle bundle) {
		try {
			String tag = cls.getName();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			// 컨테이너에 전달한 Fragment 를 설정한다.
			mCurrentFragment = (Fragment) cls.newInstance();
			if (bundle != null)
				mCurrentFragment.setArguments(bundle);
			// Uses add rather than replace, so earlier fragments stay in the container beneath the
			// new one.
			ft.add(R.id.noti_fragment_container, mCurrentFragment, tag);
			ft.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK);

			// Fragment 스택용 스택객체에 Push 한다.
			if (mFragTagStack == null)
				mFragTagStack = new Stack<String>();
			mFragTagStack.push(tag);
			ft.commit();

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void fragmentRefresh() {
		// Only the search fragment has a refresh; other fragments are left as they are.
		if (mCurrentFragment.getClass() == WifiSearchFragment.class) {
			WifiSearchFragment fragment = ((WifiSearchFragment) mCurrentFragment);
			fragment.refresh();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the Kakao session consume results from its login screen; no other result is handled
		// here.
		if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes the activity when the default back handling has not already started finishing
		// it.
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Recycles the view tree before super.onDestroy; the session callback is removed
		// afterwards so it no longer calls into this activity.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());

		super.onDestroy();
		Session.getCurrentSession().removeCallback(callback);
	}

	public void runRequestRecommand() {

		new RequestKaKaoRecommand(getApplicationContext(), new RequestKaKaoRecommand.lRecommandId() {
			@Override
			public void onSuccess(final String[] data) {

				// Expects data[0] to be the recommend value and data[1] the point value, so the
				// array needs at least two entries.
				if (data != null) {
					Pref.save(getApplicationContext(), "pref_str_user_recoomand", data[0].toString());

					Pref.save(getApplicationContext(), "pref_str_user_point", data[1].toString());
					fragmentRefresh();

					// The popup is shown only when the search tab is current and uses that
					// fragment's Wi-Fi name as its title.
					if (mCurrentFragment.getClass() == WifiSearchFragment.class) {
						WifiSearchFragment fragment = ((WifiSearchFragment) mCurrentFragment);
						CustomPopup popup = new CustomPopup();
						Log.d("LYK", "WifiNotiActivity Name : " + fragment.mWifiName);
						popup.setWifiConnectTitle(fragment.mWifiName);
						popup.showBottomPopup(WifiNotiActivity.this, 108, 0);
					}
				}
			}
		}).execute();

	}

}
