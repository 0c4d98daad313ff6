/*
 * Hosts the data store screens. It places an ad container, picks a start fragment from intent
 * extras, and swaps or stacks fragments in one container, recording stacked tags in mFragTagStack.
 * It also drives login: once the session opens, the user profile is requested and a profile update
 * is sent. On success the user id and code are saved to Pref, a recommend request runs, and the
 * current fragment is recreated with the new point data. Back pops the tag stack and finishes the
 * activity when the stack is empty.
 */
package kr.mirino.phoneusage.datastore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.kakao.APIErrorResult;
import com.kakao.MeResponseCallback;
import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.UpdateProfileResponseCallback;
import com.kakao.UserManagement;
import com.kakao.UserProfile;
import com.kakao.exception.KakaoException;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Stack;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.fragment.BaseFragment;
import kr.mirino.phoneusage.ads.AdContainer;
import kr.mirino.phoneusage.datastore.request.RequestKaKaoRecommand;
import kr.mirino.phoneusage.popup.BottomPopup;

public class DataStoreActivity extends FragmentActivity {
    /**
     * Static counter appended to each fragment tag so every tag differs, even for repeated
     * screens; it is shared by all instances in the process and never reset.
     */
    private static int numberForUniqueTag = 0;

    /**
     * Start tab from the "tabPosition" extra: 0 point exchange, 1 ad list, 2 my page.
     */
    private int mCurrentPosition = 0;
    /**
     * Fragment most recently added by changeFragment; login callbacks and onResume act on it, and
     * popping the back stack does not change it.
     */
    private BaseFragment mCurrentFragment;
    /**
     * Tags of fragments added with isStackFragment true; while it is non-empty, fragmentBackStack
     * pops instead of finishing.
     */
    private Stack<String> mFragTagStack = new Stack<String>();
    private FrameLayout mAdLayout;
    private AdContainer mAdContainer;
    private boolean mLoadedKakaoSession = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_store);
        setNetworkOnMainThreadException();

        // Only an opened session does anything here: it starts the profile request chain.
        callback = new SessionCallback() {
            @Override
            public void onSessionOpening()
            {
            }

            @Override
            public void onSessionOpened()
            {
                requestUserInfoFromKakao();
            }

            @Override
            public void onSessionClosed(KakaoException exception)
            {
            }
        };

        // The callback is registered before checkAccessTokenInfo so the outcome of the token check
        // can reach it.
        Session.initialize(this);
        Session.getCurrentSession().addCallback(callback);
        Session.getCurrentSession().checkAccessTokenInfo();

        final Intent intent = getIntent();
        mCurrentPosition = intent.getIntExtra("tabPosition", 0);
        mAdContainer = new kr.mirino.phoneusage.ads.AdContainer(this);

        mAdLayout = (FrameLayout) findViewById(R.id.ad_container);
        mAdLayout.addView(mAdContainer);

        // move_mypage takes priority over tabPosition; a position outside 0 to 2 adds no fragment.
        if(intent != null) {
            boolean movePage = intent.getExtras().getBoolean("move_mypage", false);

            if(movePage) {
                // The start screen is not put on the back stack, so back from it finishes the
                // activity.
                changeFragment(DataStoreMyPageFragment.class, null, false);
            } else if(mCurrentPosition == 0){
                changeFragment(PointChangeFragment.class, null, false);
            }else if(mCurrentPosition == 1){
                changeFragment(AdListFragment.class, null, false);
            }else if(mCurrentPosition == 2){
                changeFragment(DataStoreMyPageFragment.class, null, false);
            }
        }

        // The tutorial opens on top when the stored flag is true; the cast assumes Pref holds a
        // Boolean under this key.
        if(isFirstConnected()){
            Intent prefIntent = new Intent(this,DataStoreTutorialActivity.class);
            startActivityForResult(prefIntent,102);
        }
    }

    private void setNetworkOnMainThreadException() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    protected void onResume() {
        // Returning to the activity, e.g. from an ad, refreshes the ad list before the normal
        // resume.
        if(mCurrentFragment instanceof  AdListFragment){
            AdListFragment fragment = (AdListFragment)mCurrentFragment;
            fragment.onRefreshList();
        }
        super.onResume();
    }

    private boolean isFirstConnected(){
        return (Boolean)Pref.load(getApplicationContext(),"pref_bool_data_store_first");
    }

    @Override
    public  void onBackPressed()
    {
        // Hardware back goes through the tag stack instead of the default handling, so back from
        // an unstacked screen finishes the activity.
        fragmentBackStack();
    }
    /**
	 * 앱의 해쉬키를 얻는다.
	 * */

	private void getAppKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String something = new String(Base64.encode(md.digest(), 0));
			}
		} catch (Exception e) {
		}
	}

    // kakao 사용자 정보 요청
    private void requestUserInfoFromKakao(){
        // Only onSuccess continues the chain; the other outcomes do nothing, so loginFinished is
        // not called for them.
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            public void onFailure(APIErrorResult apiErrorResult) {

            }

            @Override
            public void onSessionClosedFailure(APIErrorResult errorResult) {
            }

            @Override
            public void onNotSignedUp() {

            }

            @Override
            public void onSuccess(UserProfile userProfile) {
                sendToMirinoUserInfo(userProfile.getId());
            }
        });
    }

    // 받은 ID 대신 고정 코드로 카카오 프로필 갱신을 요청한다
    private void sendToMirinoUserInfo(long did) {
        // The update request is posted back to the UI thread from a new thread, so it runs after
        // the current callback has returned.
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestUpdateUserInfoFromKakao("testt");
                    }
                });
            }
        };
        splashTread.start();
    }

    private void requestUpdateUserInfoFromKakao(final String code){
        // The code is sent as a custom profile property under the key "code".
        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("code", code);

        UserManagement.requestUpdateProfile(new UpdateProfileResponseCallback() {
            @Override
            protected void onFailure(APIErrorResult apiErrorResult) {
                // Both failure paths still call loginFinished so the current fragment can end its
                // login state.
                mCurrentFragment.loginFinished();
            }

            @Override
            protected void onSessionClosedFailure(APIErrorResult errorResult) {
                mCurrentFragment.loginFinished();
            }

            @Override
            protected void onSuccess(long userId) {
                // The id and code are saved first, so isLogined already returns true while the
                // recommend request is pending.
                saveUserInfo(userId, code);
                runRequestRecommand();      // 친구추천 api 처리..
                mCurrentFragment.loginFinished();

                Toast.makeText(DataStoreActivity.this,R.string.datastore_login_success_msg,Toast.LENGTH_SHORT).show();
                BottomPopup.hidePopup();
            }

        },properties);
    }


    public void logOut(){
        // Clearing both keys makes isLogined return false, because it checks the stored id.
        Pref.save(getApplicationContext(), "pref_str_user_code", null);
        Pref.save(getApplicationContext(), "pref_str_user_id", null);
    }

    private void saveUserInfo(long userId, String code){
        Pref.save(getApplicationContext(), "pref_str_user_code", code);
        Pref.save(getApplicationContext(), "pref_str_user_id", String.valueOf(userId));
    }

    private SessionCallback callback;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed so the session does not call back into a destroyed activity.
        Session.getCurrentSession().removeCallback(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded to the session; other results, including the tutorial's
        // 102, are ignored.
        if(requestCode == 1) {
            Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
        }

    }

    public void removeFragment(){
        try{
            // Pops the fragment manager only; mFragTagStack is left as it is, unlike in
            // fragmentBackStack.
            getSupportFragmentManager().popBackStack();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                // Runs the pop immediately, and still runs if popBackStack threw.
                getSupportFragmentManager().executePendingTransactions();
            }catch(Exception e){
            }
        }
    }

    /**
     * FragmentStack에 들어갈 Fragment변경시 사용한다.
     */
    public void changeFragment(Class<?> fragment, Bundle param, boolean isStackFragment)
    {
        try {
            // The tag is the class name plus the counter; e.g. the fourth fragment created in the
            // process gets suffix 3, because of the post-increment.
            String tag = fragment.getName() + numberForUniqueTag++;
            getSupportFragmentManager();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace mode removes the current fragment. Stack mode keeps it under the new one and
            // records the transaction so that a pop restores it.
            if (!isStackFragment && mCurrentFragment != null) {
                transaction.remove(mCurrentFragment);
            }

            // Needs a public no-arg constructor and a BaseFragment subtype. If either fails, the
            // exception is printed, nothing is committed, and mCurrentFragment keeps the previous
            // fragment.
            mCurrentFragment = (BaseFragment)fragment.newInstance();
            mCurrentFragment.setArguments(param);
            transaction.add(R.id.fragmentContainer, mCurrentFragment, tag);

            if (isStackFragment) {
                transaction.addToBackStack(null);
                if (mFragTagStack == null) {
                    mFragTagStack = new Stack<String>();
                }
                mFragTagStack.push(tag);
            }

            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void fragmentBackStack(){
        // A non-empty stack pops one fragment-manager entry and its tag together; an empty one
        // finishes the activity.
        if(!mFragTagStack.isEmpty() && mFragTagStack.size() >= 1){
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack();
            mFragTagStack.pop();
        }else{
            finish();
        }
    }

    // 카카오톡 로그인 여부 체크
    public boolean isLogined(){
        String did = (String) Pref.load(getApplicationContext(),"pref_str_user_id");

        // A stored id of one character or less counts as logged out; e.g. null or "7" both return
        // false.
        if(did != null && did.length() > 1){
            return true;
        } else {
            return false;
        }
    }

    // 카카오톡 고유 값 DID 리턴한다.
    public static String getKakaoId(Context context){
        // Static so other classes can read the stored id without an activity instance; unlike
        // isLogined, it applies no length check.
        String did = (String) Pref.load(context,"pref_str_user_id");
        return did;
    }

    public void runRequestRecommand(){
        RequestKaKaoRecommand request = new RequestKaKaoRecommand(getApplicationContext(), new RequestKaKaoRecommand.lRecommandId() {
            @Override
            public void onSuccess(final String[] data) {

                Handler handler = new Handler();
                // After 2000 ms, if a fragment is shown, it stores the recommend code (data[0])
                // and points (data[1]), then recreates the current fragment class without
                // arguments so the screen reloads with the new values; data needs at least two
                // elements.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mCurrentFragment != null){
                            BottomPopup.hidePopup();
                            Pref.save(getApplicationContext(),"pref_str_user_recoomand",data[0].toString());
                            Pref.save(getApplicationContext(),"pref_str_user_point",data[1].toString());
                            changeFragment(mCurrentFragment.getClass() ,null, false);
                        }
                    }
                },2000);
            }
        });
        request.execute();
    }

}
