/*
 * Exit dialog that hosts a full-screen ending ad between two buttons: the left button only closes
 * the dialog, and the right one calls the listener's onExit and then closes it. Ad results come
 * back through the ad view's listener and are passed on as onReceiveEndingPopup (error code 0) or
 * onFailedEndingPopup (any other code). The isCall flag lets only one result through per
 * three-second window. The layout and the ad view are built in onCreate, so findViewById calls
 * work only after setContentView.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mapps.android.listner.ManAdListner;
import com.mapps.android.view.EndingAdView;

import kr.mirino.phoneusage.R;

public class MebaEndingDialog extends Dialog {
	private EndingAdView m_flexibleAD = null;
	private Button mLeftButton;
	private Button mRightButton;
	private boolean mChargeAd = false;
	private onEndingPopupListener mEndingPopupListener;
	/**
	 * Set on the first ad callback that gets through and cleared 3000 ms later, so repeated
	 * callbacks inside that window are ignored.
	 */
	boolean isCall = false;
	public MebaEndingDialog(Context context, onEndingPopupListener listener) {

		// The translucent, title-less theme lets the ad layout fill the screen over the activity.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mEndingPopupListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ending_dialog);
		
		// Must come after setContentView, because setLayout looks up views from ending_dialog.
		setLayout();
	}

	private void setLayout() {
		mLeftButton 	= (Button)findViewById(R.id.leftBtn);
		mRightButton 	= (Button)findViewById(R.id.rightBtn);
		
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		mRightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// 메인 액티비티 종료시 작업 들어갈 부분
				if (mEndingPopupListener != null) {
					// onExit runs before dismiss, so the listener acts while the dialog is still
					// showing.
					mEndingPopupListener.onExit();
				}
				
				dismiss();
			}
		});
		
		m_flexibleAD = new EndingAdView(getContext());
		m_flexibleAD.setLoaction(false);
		m_flexibleAD.initalize("iconnect/mirino/");
		m_flexibleAD.setAD_Infomation("PUBLISHER_ID", "MEDIA_ID", "SECTION_ID");
		m_flexibleAD.setVisibility(View.VISIBLE);
		m_flexibleAD.setManAdListner(new ManAdListner() {
			
			@Override
			public void onFailedToReceive(View view, int errCode) {

				// Reacts only when the reporting view is not the current m_flexibleAD field and no
				// earlier callback is still inside its 3 s window.
				if (m_flexibleAD != view && isCall == false) {

					isCall = true;

					// Error code 0 is treated as a received ad: the progress bar is shown and the
					// window behind is dimmed. Any other code closes the dialog. Both paths act
					// only when a listener is set.
					if (errCode == 0) {

						if (mEndingPopupListener != null) {
							mEndingPopupListener.onReceiveEndingPopup();
							findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
							// A freshly built LayoutParams is applied, so the dim flag and a 0.8
							// dim amount are the only values set explicitly.
							WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
							
							lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
							lpWindow.dimAmount = 0.8f;
							getWindow().setAttributes(lpWindow);
						}

					} else {

						if (mEndingPopupListener != null) {
							mEndingPopupListener.onFailedEndingPopup();
							dismiss();
						}
					}

					// The Handler is bound to the calling thread's looper; after 3000 ms it
					// reopens the guard.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							isCall = false;
						}
					}, 3000L);
				}
			
			}
			
			@Override
			public void onChargeableBannerType(View view, boolean chargeable) {
				mChargeAd = false;
			}
						
		});
		LinearLayout adview = (LinearLayout)findViewById(R.id.relativelayout);
		
		// The ad view fills the container in both directions.
		adview.addView(m_flexibleAD, new FrameLayout.LayoutParams (
				   FrameLayout.LayoutParams.FILL_PARENT
				  , FrameLayout.LayoutParams.FILL_PARENT));
		
		if(m_flexibleAD != null) {
			// Loading starts only after the ad view has been added to the layout.
			m_flexibleAD.startEndingAdView("flexible");
		}
	}
	
	/**
	 * 앱종료시 광고 수신 실패시 인터페이스
	 */
	public interface onEndingPopupListener {
		public void onReceiveEndingPopup();
		public void onFailedEndingPopup();
		public void onExit();
	}
	
	/**
	 * Lets callers read or swap the ad view; the failure callback compares the reporting view
	 * against whatever this field holds at that moment.
	 */
	public EndingAdView getM_flexibleAD() {
		return m_flexibleAD;
	}

	public void setM_flexibleAD(EndingAdView mFlexibleAD) {
		this.m_flexibleAD = mFlexibleAD;
	}

}
