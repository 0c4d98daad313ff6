/*
 * Shows a full-screen charging lock overlay and a black strip over the status bar as system
 * windows, then hides or reshows them as the screen, calls, alarms and power state change.
 * onCreate builds both window layouts once. Each onStartCommand checks whether the lock should
 * run, adds the two views on first start, reveals them for a charge or preview start, and
 * registers a fresh broadcast receiver and call-state listener. The receiver, the call listener,
 * the delayed handlers and the view's own callbacks all lead to unlockScreen, which hides the
 * overlay or conditionally reshows it. onDestroy removes the views and detaches both listeners.
 */
package kr.mirino.phoneusage.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.igaworks.adbrix.IgawAdbrix;

import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DisplayHelper;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.datastore.util.Analytics;
import kr.mirino.phoneusage.lock.AppCheck;
import kr.mirino.phoneusage.lock.ChargeScreenLockView;

public class ScreenLockService extends Service implements
		ChargeScreenLockView.OnScreenLockListener {

	/**
	 * Clock-app broadcast actions registered in onStartCommand; every ALERT variant is handled in
	 * the receiver as a ringing alarm.
	 */
	public static final String ALARM_ALERT_ACTION = "com.android.deskclock.ALARM_ALERT";
	public static final String ALARM_DISMISS_ACTION = "com.android.deskclock.ALARM_DISMISS";
	public static final String ALARM_SNOOZE_ACTION = "com.android.deskclock.ALARM_SNOOZE";
	public static final String ALARM_DONE_ACTION = "com.android.deskclock.ALARM_DONE";

	public static final String ALARM_ALERT_ACTION_SAMSUNG = "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT";
	public static final String ALARM_DISMISS_ACTION_SAMSUNG = "com.samsung.sec.android.clockpackage.alarm.ALARM_DISMISS";
	public static final String ALARM_SNOOZE_ACTION_SAMSUNG = "com.samsung.sec.android.clockpackage.alarm.ALARM_SNOOZE";
	public static final String ALARM_DONE_ACTION_SAMSUNG = "com.samsung.sec.android.clockpackage.alarm.ALARM_DONE";

	public static final String ALARM_ALERT_ACTION_LG = "com.lge.clock.alarmclock.ALARM_ALERT";
	public static final String ALARM_ALERT_ACTION_HTC = "com.htc.android.worldclock.ALARM_ALERT";
	public static final String ALARM_ALERT_ACTION_SONY = "com.sonyericsson.alarm.ALARM_ALERT";
	public static final String ALARM_ALERT_ACTION_MOTOROLA = "com.motorola.blur.alarmclock.ALARM_ALERT";

	/**
	 * Compared with intent actions: a battery-charge start reveals the overlay, a preview start
	 * reloads the theme before revealing it, and a theme update reloads the theme in place.
	 */
	public static final String RECEIVER_START_FROM_BATTERY_CHARGE = "com.telredex.app.START_FROM_BATTERY_CHARGE";

	public static final String RECEIVER_START_FROM_CHARGE_LOCK_PREVIEW = "com.telredex.app.CHARGE_LOCK_PREVIEW";

	public static final String RECEIVER_UPDATE_CHARGE_THEME = "com.telredex.app.UPDATE_CHARGE_THEME";
 

	private ChargeScreenLockView mLockView;
	private LayoutParams mLockLayoutParam;
	private LayoutParams mLockStatusBarLayoutParam;
	/**
	 * Set when an alarm alert arrives. The next screen-on consumes and clears it and hides the
	 * overlay, so a screen woken by an alarm does not show the lock.
	 */
	private boolean mAlarmRingedWhenScreenOn = false;
	/**
	 * Static monitor that serialises the body of onReceive.
	 */
	private static final Object UTIL_SYNC_OBJ = new Object();

	private IntentFilter mLockScreenIntentFilter;

	/**
	 * True from the time a call rings or goes off-hook until the phone returns to idle. Only an
	 * idle state that follows such a call reshows the overlay.
	 */
	private boolean mStartCall;

	private View mStatusBarView;

	@Override
	public void onCreate() {
		super.onCreate();
		// Uses a TYPE_PHONE overlay by default, and TYPE_TOAST on devices with a soft navigation
		// bar below API 25.
		int typeState = LayoutParams.TYPE_PHONE;
		if (DisplayHelper.hasSoftNavigationBar(getApplicationContext())
				&& Build.VERSION.SDK_INT < 25) {
			typeState = LayoutParams.TYPE_TOAST;
		}
		int flag = (LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| LayoutParams.FLAG_DISMISS_KEYGUARD);

		// Below API 25, LAYOUT_IN_SCREEN replaces LAYOUT_NO_LIMITS. Both flag sets keep the window
		// unfocusable and shown over the keyguard.
		if (Build.VERSION.SDK_INT < 25) {
			flag = (LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
		// The height adds the navigation bar to the activity height so the overlay reaches the
		// bottom edge. For example, 1794 plus a 126 px bar gives 1920 px.
		mLockLayoutParam = new LayoutParams(
				DisplayHelper.getDeviceWidth(getApplicationContext()),
				DisplayHelper.getActivityHeight(getApplicationContext())
						+ DisplayHelper
								.getNavigationBarHeight(getApplicationContext()),
				typeState, flag, PixelFormat.TRANSLUCENT);

		// This strip is exactly one status-bar height tall and is painted black in onStartCommand.
		mLockStatusBarLayoutParam = new LayoutParams(
				DisplayHelper.getDeviceWidth(getApplicationContext()),
				DisplayHelper.getStatusBarHeight(getApplicationContext()),
				typeState, flag, PixelFormat.TRANSLUCENT); 

		mLockLayoutParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		mLockLayoutParam.windowAnimations = 0;
		mLockLayoutParam.gravity = Gravity.TOP;

		mLockStatusBarLayoutParam.gravity = Gravity.TOP; 
		mLockStatusBarLayoutParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		mLockStatusBarLayoutParam.windowAnimations = 0;
		// From API 25 the strip is shifted up by the status-bar height and the main overlay down
		// by it. Below API 25 only the main overlay moves, so a 63 px status bar gives y = 63.
		if (Build.VERSION.SDK_INT >= 25) {
			mLockStatusBarLayoutParam.y = -DisplayHelper
					.getStatusBarHeight(getApplicationContext());

			mLockLayoutParam.y = DisplayHelper
					.getStatusBarHeight(getApplicationContext());
		} else {
			mLockLayoutParam.y = DisplayHelper
					.getStatusBarHeight(getApplicationContext());

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// If either check fails, the service stops before any window is added.
		if (!AppCheck.isShowMyLockScreen(getApplicationContext())) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		if (AppCheck.isExceptAppExcute(getApplicationContext())) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The views are created and added once per service instance and reused on later starts.
		// The overlay starts invisible and becomes visible only through the charge or preview
		// branches below or through unlockScreen.
		if (mLockView == null) {
			mLockView = new ChargeScreenLockView(getApplicationContext());
			mLockView.setOnScreenLockListener(this);
			mLockView.setVisibility(View.INVISIBLE); 
			wm.addView(mLockView, mLockLayoutParam);
			Analytics.send(getApplicationContext(),
					"charge_lock_show", "");
 
			if(DisplayHelper.hasSoftNavigationBar(getApplicationContext())){ 
				// With a soft navigation bar, the immersive flags are applied 500 ms later through
				// mLockViewUpdateHandler instead of immediately after addView.
				mLockViewUpdateHandler.sendEmptyMessageDelayed(0,500);
			}
		}
		if(mStatusBarView == null){
			mStatusBarView = new View(getApplicationContext());
			mStatusBarView.setBackgroundColor(0xff000000);
			wm.addView(mStatusBarView, mLockStatusBarLayoutParam);
			mStatusBarView.setVisibility(View.INVISIBLE);
		}
		// A landscape start leaves both views invisible. Any other action, or a null intent as on
		// a sticky restart, calls noRefreshAd instead.
		if (intent != null) {
			if (RECEIVER_START_FROM_BATTERY_CHARGE.equals(intent.getAction())) {
				if (!DisplayHelper
						.isDeviceOrientLandScape(getApplicationContext())) {
					mLockView.setVisibility(View.VISIBLE);	
					mStatusBarView.setVisibility(View.VISIBLE);
					// startAdLoad runs 10 ms later through mAdRefresh, after the visibility
					// change.
					mAdRefresh.sendEmptyMessageDelayed(0, 10); 
				}
			} else if (RECEIVER_START_FROM_CHARGE_LOCK_PREVIEW.equals(intent
					.getAction())) {

				if (!DisplayHelper
						.isDeviceOrientLandScape(getApplicationContext())) {
					mLockView.refreshTheme();
					mLockView.setVisibility(View.VISIBLE);	
					mStatusBarView.setVisibility(View.VISIBLE);
					mAdRefresh.sendEmptyMessageDelayed(0, 10); 
				}
			} else {
				mLockView.noRefreshAd();
			}
		} else {
			mLockView.noRefreshAd();
		}

		// Each start replaces the receiver, so the old one is unregistered first. An exception
		// from unregistering is swallowed.
		if (mBroadCastReceiver != null) {
			try {
				unregisterReceiver(mBroadCastReceiver);
			} catch (Exception e) {
			}
		}
		mLockScreenIntentFilter = new IntentFilter();
		mLockScreenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mLockScreenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		mLockScreenIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		mLockScreenIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mLockScreenIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		mLockScreenIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mLockScreenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
		mLockScreenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mLockScreenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		mLockScreenIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		mLockScreenIntentFilter.addAction(RECEIVER_UPDATE_CHARGE_THEME);
		mLockScreenIntentFilter
				.addAction(RECEIVER_START_FROM_CHARGE_LOCK_PREVIEW);

		mLockScreenIntentFilter.addAction(ALARM_ALERT_ACTION);
		mLockScreenIntentFilter.addAction(ALARM_SNOOZE_ACTION);
		mLockScreenIntentFilter.addAction(ALARM_DISMISS_ACTION);
		mLockScreenIntentFilter.addAction(ALARM_DONE_ACTION);

		mLockScreenIntentFilter.addAction(ALARM_ALERT_ACTION_SAMSUNG);
		mLockScreenIntentFilter.addAction(ALARM_SNOOZE_ACTION_SAMSUNG);
		mLockScreenIntentFilter.addAction(ALARM_DISMISS_ACTION_SAMSUNG);
		mLockScreenIntentFilter.addAction(ALARM_DONE_ACTION_SAMSUNG);
		mLockScreenIntentFilter.addAction(ALARM_ALERT_ACTION_LG);
		mLockScreenIntentFilter.addAction(ALARM_ALERT_ACTION_HTC);
		mLockScreenIntentFilter.addAction(ALARM_ALERT_ACTION_SONY);
		mLockScreenIntentFilter.addAction(ALARM_ALERT_ACTION_MOTOROLA);

		mBroadCastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				synchronized (UTIL_SYNC_OBJ) {
					// The same two checks as in onStartCommand run for every broadcast, so a
					// change to either setting stops the service at the next event.
					if (!AppCheck
							.isShowMyLockScreen(getApplicationContext())) {
						stopSelf();
						return;
					}

					if (AppCheck.isExceptAppExcute(getApplicationContext())) {
						stopSelf();
						return;
					}
					String action = intent.getAction();
					Cons.log(" action " + action);

					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					if (mLockView == null) {
						return;
					}
					// On screen-on, the overlay is hidden if an alarm app is running, a call is
					// ringing or active, or the alarm flag is set. Otherwise unlockScreen(false)
					// may reshow it. A second alarm-app check is queued 2 s later.
					if (Intent.ACTION_SCREEN_ON.equals(action)) {

						if (AppCheck
								.isFindAlarmAppRunning(getApplicationContext())) {
							unlockScreen(true);
						} else {
							mAlarmCheckHandler.sendEmptyMessageDelayed(0, 2000);
							if (mLockView.isBatteryCharging()) {
							}
							int callState = tm.getCallState();
							if (callState == TelephonyManager.CALL_STATE_RINGING
									|| callState == TelephonyManager.CALL_STATE_OFFHOOK) {
								unlockScreen(true);
							} else if (mAlarmRingedWhenScreenOn) {
								mAlarmRingedWhenScreenOn = false;
								unlockScreen(true);
							} else {
								unlockScreen(false);
							}
						}
					} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
						if (mLockView != null) {
							// Ad loading stops while the screen is off.
							mLockView.stopAdLoad();
						}
					} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
						mLockView.updateBatteryState(intent);
					} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
						// nothing to do when the user unlocks the keyguard
					} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
						int callState = tm.getCallState();
						if (callState == TelephonyManager.CALL_STATE_RINGING
								|| callState == TelephonyManager.CALL_STATE_OFFHOOK) {
							unlockScreen(true);
						} else {
							unlockScreen(false);
						}
					} else if (RECEIVER_UPDATE_CHARGE_THEME.equals(action)) {
						mLockView.refreshTheme();
					} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
						mLockView.powerUnpluged();
					} else if (RECEIVER_START_FROM_CHARGE_LOCK_PREVIEW
							.equals(action)) {
						// A preview broadcast received while the service runs hides the overlay,
						// whereas a preview start through onStartCommand shows it.
						unlockScreen(true);
					} else if (ALARM_ALERT_ACTION.equals(action)
							|| ALARM_ALERT_ACTION_SAMSUNG.equals(action)
							|| ALARM_ALERT_ACTION_LG.equals(action)
							|| ALARM_ALERT_ACTION_HTC.equals(action)
							|| ALARM_ALERT_ACTION_SONY.equals(action)
							|| ALARM_ALERT_ACTION_MOTOROLA.equals(action)) {
						// The flag makes the screen-on that follows the alarm keep the overlay
						// hidden.
						mAlarmRingedWhenScreenOn = true;
						unlockScreen(true);
					} else if (ALARM_DISMISS_ACTION.equals(action)
							|| ALARM_SNOOZE_ACTION.equals(action)
							|| ALARM_DONE_ACTION.equals(action)) {
						unlockScreen(true);
					} else {
						// Remaining actions, such as a time tick, a time or zone change, or an
						// unmatched clock action, refresh the clock and weather only while the
						// screen is on.
						PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
						boolean isScreenOn = pm.isScreenOn();
						if (isScreenOn) {
							mLockView.updateClockTimeInfo();
							mLockView.refreshWeatherInfo();
						}
					}
				}
			}

		};
		registerReceiver(mBroadCastReceiver, mLockScreenIntentFilter);
		// The call listener is also replaced: the old one is detached with LISTEN_NONE before the
		// new one subscribes.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mPhoneStateListener != null) {
			tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		mPhoneStateListener = new RingStateListener();
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// If the view could not load its theme, the service stops after setup, and onDestroy then
		// removes what was added.
		if (!mLockView.isThemeLoaded()) {
			stopSelf();
		}
		Cons.log("서비스 재 호출됨");
		// 1 is START_STICKY, so the system may restart the service with a null intent after
		// killing it.
		return 1;
	}

	/**
	 * When a call rings or goes off-hook, the overlay is hidden and the call is marked as started.
	 * Returning to idle after that runs unlockScreen(false), which reshows the overlay only under
	 * its one-minute rule.
	 */
	public class RingStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (mStartCall) {
					unlockScreen(false);
					mStartCall = false;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				mStartCall = true;
				unlockScreen(true);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				mStartCall = true;
				unlockScreen(true);
				break;
			}
		}
	}

	/**
	 * Runs 2 s after a screen-on and hides the overlay if an alarm app has started running by
	 * then.
	 */
	private Handler mAlarmCheckHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) { 
			if (AppCheck.isFindAlarmAppRunning(getApplicationContext())) {
				unlockScreen(true);
			}
			return false;
		}
	});

	/**
	 * Starts ad loading after the short delay set when the overlay is revealed in onStartCommand.
	 */
	private Handler mAdRefresh = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (mLockView != null) {
				mLockView.startAdLoad();
			}
			return false;
		}
	});

	private PhoneStateListener mPhoneStateListener;

	private Handler mLockViewUpdateHandler  = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			hideSystemUI();
			return false;
		}
	});
	/**
	 * The immersive flags hide the status and navigation bars and lay the overlay out beneath
	 * them. IMMERSIVE keeps the bars hidden until the user swipes from an edge.
	 */
	private void hideSystemUI() { 
		if (mLockView != null) {
			mLockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
			mLockView.postInvalidate();
		}
	} 
	private BroadcastReceiver mBroadCastReceiver;

	public ScreenLockService() {
		super();
	}

	/**
	 * Passing true hides both views and stops ads. Passing false reshows them only if more than
	 * 60000 ms have passed since the value stored under pref_key_long_last_unlock_time. For
	 * example, a stored 1000000 and a current 1045000 differ by 45000, so nothing changes.
	 * Pref.load must return a Long for that key, or the cast throws.
	 */
	private void unlockScreen(boolean bUnlock) { 
		if (mLockView != null) {
			if (bUnlock) {
				mLockView.setVisibility(View.INVISIBLE);
				mLockView.stopAdLoad();
				if(mStatusBarView != null){
					mStatusBarView.setVisibility(View.INVISIBLE);
				}
			} else {
				long lastUnlockTime = (Long) Pref.load(
						getApplicationContext(),
						"pref_key_long_last_unlock_time");
				long currentTime = Calendar.getInstance()
						.getTimeInMillis();
				if ((currentTime - lastUnlockTime) > (1000 * 60)) { 
					IgawAdbrix.retention("charge_lock_show");
					Analytics.send(getApplicationContext(),
							"charge_lock_show", "");

					// The ad check, clock and weather are refreshed before the view becomes
					// visible, and ads start loading after it does.
					mLockView.checkLockScreenAd();
					mLockView.updateClockTimeInfo();
					mLockView.refreshWeatherInfo();
					
					mLockView.setVisibility(View.VISIBLE);

					mLockView.startAdLoad();
					if(mStatusBarView != null){
						mStatusBarView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// A view is removed only while it is still attached; getParent() is null if addView never
		// ran.
		if (mLockView != null && mLockView.getParent() != null) {
			wm.removeView(mLockView);
			mLockView.destroy();
			mLockView = null;
		}
		if(mStatusBarView != null && mStatusBarView.getParent() != null){
			wm.removeView(mStatusBarView);
			mStatusBarView = null; 
		}
		if (mBroadCastReceiver != null) {
			try {
				unregisterReceiver(mBroadCastReceiver);
			} catch (Exception e) {
			}
		}
		if (mPhoneStateListener != null) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			mPhoneStateListener = null;
		}

	}

	@Override
	public void onUnlock() {
		if (mLockView != null) {
			if (mLockView.isBatteryCharging()) {
				unlockScreen(true);
			} else {
				stopSelf(); 
			}
		} else {
			stopSelf(); 
		}
	}



	@Override
	public void onStopFromUserSetting() {
		try {
			stopSelf();
		} catch (Exception e) {
		}
	}

}
