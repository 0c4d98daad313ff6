/*
 * Shows the data store introduction as pages in a ViewFlipper that the user changes by swiping
 * horizontally. Opening the screen saves false under pref_bool_data_store_first before any view
 * setup. The start button finishes with result code 0; the close button only finishes. The touch
 * listener compares the x position of finger-down and finger-up to choose the direction.
 */
package kr.mirino.phoneusage.datastore;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.kakao.widget.LoginButton;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;

/**
 * 데이터 스토어 소개 화면입니다.
 * 화면을 좌우로 밀어 페이지를 넘깁니다.
 */
public class DataStoreTutorialActivity extends Activity {
	private ViewFlipper mViewFliper;
	/**
	 * X position of the last finger-down, compared with the finger-up position to decide the swipe
	 * direction.
	 */
	private int mPointX = 0;
	private LoginButton mLoginBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datastore_tutorial);
		
		// Saved on every open, not only on the first one.
		Pref.save(getApplicationContext(),"pref_bool_data_store_first",false);
		
		initFindByViewById();
		
		setViewFliper();
	}
	
	/**
	 * 시작하기 버튼, 닫기 버튼
	 */
	private void initFindByViewById(){
		
		//시작하기 버튼
		findViewById(R.id.btn_datastore_tutorial_start_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the start button sets result code 0 explicitly before finishing.
				setResult(0);
				finish();
			}
		});
		
		findViewById(R.id.btn_datastore_tutorial_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void moveNextView(){
		if(mViewFliper != null){
			mViewFliper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_left2right));
			mViewFliper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_left2right));
			mViewFliper.showNext();
		}
	}
	
	private void movePrevView(){
		if(mViewFliper != null){
			mViewFliper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_right2left));
			mViewFliper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_right2left));
			mViewFliper.showPrevious();
		}
	}
	
	private void setViewFliper(){
		mViewFliper = (ViewFlipper)findViewById(R.id.view_flipper);
		mViewFliper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// The start point is recorded on finger-down; a finger-up compares against it.
					mPointX = (int)event.getX();
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					int x = (int)event.getX();
					// A leftward swipe shows the next page and a rightward one the previous page.
					// For example, down at 300 and up at 120 gives next. Equal positions, as in a
					// plain tap, change nothing.
					if(x < mPointX)
						moveNextView();
					else if(x > mPointX)
						movePrevView();
					
					// Stops automatic flipping once the user swipes, but only when the flipper is
					// set to auto-start.
					if(mViewFliper.isAutoStart()){
						mViewFliper.stopFlipping();
					}
					mPointX = x;
				}
				// Consumes every touch event, so the flipper's child views never receive touches.
				return true;
			}
		});
		// Animations are reloaded on each move because the two directions use different ones;
		// these are the initial values.
		mViewFliper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_left2right));
		mViewFliper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_left2right));
	}
}
