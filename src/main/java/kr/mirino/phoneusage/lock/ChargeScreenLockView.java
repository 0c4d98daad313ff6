package kr.mirino.phoneusage.lock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;

/**
 * The charge lock screen that ScreenLockService lays over everything while the phone charges:
 * clock, battery level and estimate panel, this month's usage and the weather of the device's
 * location. A horizontal swipe over a third of the screen width unlocks it.
 */
public class ChargeScreenLockView extends FrameLayout {

	public interface OnScreenLockListener {
		void onUnlock();

		void onStopFromUserSetting();
	}

	private OnScreenLockListener mListener;

	private LockDummyView mRootView;
	private TextView mClockText;
	private TextView mDateText;
	private TextView mBatteryLevelText;
	private TextView mChargeStateText;
	private BatteryStatusView mBatteryStatusView;
	private WeatherStatusView mWeatherStatusView;
	private FrameLayout mWeatherInfoContainer;
	private WeatherInfoManager mWeatherInfoManager;

	private boolean mBatteryCharging;
	private boolean mThemeLoaded;

	private float mTouchDownX;

	private Handler mWeatherUpdateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			showWeatherInfo();
			return false;
		}
	});

	public ChargeScreenLockView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_charge_screen_lock, this);
		mRootView = (LockDummyView) findViewById(R.id.lock_root);
		mClockText = (TextView) findViewById(R.id.tv_lock_clock);
		mDateText = (TextView) findViewById(R.id.tv_lock_date);
		mBatteryLevelText = (TextView) findViewById(R.id.tv_lock_battery_level);
		mChargeStateText = (TextView) findViewById(R.id.tv_lock_charge_state);
		mBatteryStatusView = (BatteryStatusView) findViewById(R.id.lock_battery_status);
		mWeatherStatusView = (WeatherStatusView) findViewById(R.id.lock_weather_status);
		mWeatherInfoContainer = (FrameLayout) findViewById(R.id.lock_weather_info_container);

		mWeatherInfoManager = new WeatherInfoManager(context);
		mWeatherInfoContainer.addView(mWeatherInfoManager.getWeatherInfoView());
		mWeatherStatusView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWeatherInfoContainer.getVisibility() == VISIBLE) {
					mWeatherInfoContainer.setVisibility(GONE);
				} else {
					showWeatherPopup();
				}
			}
		});

		findViewById(R.id.btn_lock_stop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Pref.save(getContext(), "pref_key_bool_use_charge_locker", false);
				if (mListener != null) {
					mListener.onStopFromUserSetting();
				}
			}
		});

		mRootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTouchDownX = event.getRawX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					int width = getResources().getDisplayMetrics().widthPixels;
					if (Math.abs(event.getRawX() - mTouchDownX) > width / 3) {
						unlock();
					}
				}
				return true;
			}
		});

		refreshTheme();
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			updateBatteryState(battery);
		}
		updateClockTimeInfo();
		refreshWeatherInfo();
	}

	public void setOnScreenLockListener(OnScreenLockListener listener) {
		mListener = listener;
	}

	private void unlock() {
		Pref.save(getContext(), "pref_key_long_last_unlock_time", Calendar.getInstance().getTimeInMillis());
		if (mListener != null) {
			mListener.onUnlock();
		}
	}

	/**
	 * Loads the theme's background from where LockScreenThemeManager keeps it.
	 */
	public void refreshTheme() {
		File background = new LockScreenThemeManager(getContext()).getBackgroundFile();
		Bitmap bitmap = background.exists() ? BitmapFactory.decodeFile(background.getPath()) : null;
		mThemeLoaded = bitmap != null;
		if (mThemeLoaded) {
			mRootView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		}
	}

	public boolean isThemeLoaded() {
		return mThemeLoaded;
	}

	public boolean isBatteryCharging() {
		return mBatteryCharging;
	}

	/**
	 * Takes level, temperature and plug state from a BATTERY_CHANGED intent, keeps them in Pref
	 * for BatteryStatusView and shows them.
	 */
	public void updateBatteryState(Intent intent) {
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
		int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		int capacity = (Integer) Pref.load(getContext(), "pref_key_int_last_update_battery_capacity");
		mBatteryCharging = plugged != 0;

		Pref.save(getContext(), "pref_key_int_last_update_battery_temp", temp);
		Pref.save(getContext(), "pref_key_int_last_update_battery_level", level);
		mBatteryStatusView.updateBatteryStatus(temp, capacity, level);

		mBatteryLevelText.setText(level + "%");
		if (!mBatteryCharging) {
			mChargeStateText.setText(R.string.lock_charge_unplugged);
		} else if (level >= 100) {
			mChargeStateText.setText(R.string.lock_charge_full);
		} else {
			int type = plugged == BatteryManager.BATTERY_PLUGGED_USB ? BatteryUtils.TYPE_USE_CHARGE
					: BatteryUtils.TYPE_NORMAL_SPEED_CHARGE;
			mChargeStateText.setText(BatteryUtils.getChargeRemainTime(getContext(), capacity, level, type));
		}
	}

	/**
	 * Unplugged while hidden after an unlock, the lock has nothing more to show: the listener's
	 * unlock then ends it.
	 */
	public void powerUnpluged() {
		mBatteryCharging = false;
		mChargeStateText.setText(R.string.lock_charge_unplugged);
		if (getVisibility() != VISIBLE && mListener != null) {
			mListener.onUnlock();
		}
	}

	/**
	 * Clock, date and the usage figures the app keeps for this screen.
	 */
	public void updateClockTimeInfo() {
		mClockText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		mDateText.setText(mWeatherInfoManager.getDateString());
		setUsageText(R.id.tv_lock_usage_data, "pref_key_str_charge_lock_usage_data");
		setUsageText(R.id.tv_lock_usage_call, "pref_key_str_charge_lock_usage_call");
		setUsageText(R.id.tv_lock_usage_msg, "pref_key_str_charge_lock_usage_msg");
	}

	private void setUsageText(int viewId, String key) {
		String usage = (String) Pref.load(getContext(), key);
		((TextView) findViewById(viewId)).setText(usage != null ? usage : "-");
	}

	/**
	 * Shows the cached forecast at once and asks for a new one when it is stale; the answer shows
	 * through mWeatherUpdateHandler.
	 */
	public void refreshWeatherInfo() {
		showWeatherInfo();
		mWeatherInfoManager.checkWeatherInfo(mWeatherUpdateHandler);
	}

	private void showWeatherInfo() {
		// This also loads the cached forecast into the manager.
		mWeatherStatusView.setBackgroundColor(mWeatherInfoManager.getWeatherMainTitleBackGroundColor());
		if (Pref.load(getContext(), "pref_key_str_last_update_medium_weather_info") == null) {
			mWeatherStatusView.setVisibility(GONE);
			return;
		}
		mWeatherStatusView.setVisibility(VISIBLE);
		((ImageView) findViewById(R.id.iv_lock_weather_icon)).setImageResource(mWeatherInfoManager.getTodayMainWeaterIconRes());
		((TextView) findViewById(R.id.tv_lock_weather_temp)).setText(mWeatherInfoManager.getCurrentTemp());
		((TextView) findViewById(R.id.tv_lock_weather_info)).setText(mWeatherInfoManager.getWeatherLocation() + " "
				+ mWeatherInfoManager.getCurrentWeatherString());
		// The full weather view opens by itself once in each half of the day.
		if (mWeatherInfoManager.isPossibleShowWeatherInfoView()) {
			showWeatherPopup();
		}
	}

	private void showWeatherPopup() {
		mWeatherInfoManager.initWeatherInfoView();
		mWeatherInfoContainer.setVisibility(VISIBLE);
	}

	// No ad network is named for the lock screen, so its four ad calls have nothing to load.
	public void checkLockScreenAd() {
	}

	public void noRefreshAd() {
	}

	public void startAdLoad() {
	}

	public void stopAdLoad() {
	}

	public void destroy() {
		mWeatherInfoManager.cancelSentRequest();
		mWeatherUpdateHandler.removeCallbacksAndMessages(null);
	}
}
