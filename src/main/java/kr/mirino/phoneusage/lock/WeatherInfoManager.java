/*
 * Keeps the latest medium-range forecast for the lock screen and turns it into display values such
 * as text, temperatures, icons, backgrounds and colors. checkWeatherInfo fetches a new forecast on
 * a background task when the stored one is over 30 minutes old or the address has changed, saves
 * it to preferences, and then signals either the caller's handler or an internal handler that
 * refreshes whichever of the today and tomorrow views exist. initWeatherInfoView picks one of
 * those two views by the hour and places it in a single FrameLayout. The getters read the shared
 * mMediumForceast field, and some reload it from preferences first. Only the one-argument
 * constructor creates the frame, so the view methods need an instance built with it.
 */
package kr.mirino.phoneusage.lock;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.telredex.app.pts.network.PTSSession;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.WeatherItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;

public class WeatherInfoManager {
	
	private Context mContext;
	
	private FrameLayout mFrameLayout;
	
	
	private TomorrowWeatherInfoView mTomorrowWeatherInfoView;
	private TodayWeatherInfoView mTodayWeatherInfoView;
	
	/**
	 * Forecast shared by every getter; item 0 is read as the current conditions and later items
	 * carry an hour. It is replaced only by a result holding at least one item.
	 */
	private com.telredex.packet.pts.Result.Result_Medium_Forceast mMediumForceast;
	
	/**
	 * Most recent background request; sendRequest cancels it before starting another, and a
	 * cancelled task does not deliver its result.
	 */
	private AsyncTask<?, ?, ?> mCurrentSentTask;
	
	private View.OnClickListener mPopupClickListener;

    /**
     * Fallback target when checkWeatherInfo gets no handler: pushes the new forecast into each
     * view that has already been created.
     */
    private Handler mWeatherUpdateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (mTomorrowWeatherInfoView != null)
                mTomorrowWeatherInfoView.updateWeatherInfo(WeatherInfoManager.this);
            if (mTodayWeatherInfoView != null)
                mTodayWeatherInfoView.updateWeatherInfo(WeatherInfoManager.this);
            return false;
        }
    });

	public WeatherInfoManager(Context context) {
		mContext = context;
		mFrameLayout = new FrameLayout(mContext);
	}
	
	/**
	 * Skips creating the frame and instead loads the saved forecast, so getWeatherInfoView returns
	 * null for an instance built this way.
	 */
	public WeatherInfoManager(Context context, boolean isInit) {
		mContext = context;
		initMediumForceast();
	}
	
	/**
	 * Rebuilds the frame from scratch, showing the tomorrow view from 18:00 onward and the today
	 * view earlier, each filling the frame. Example: at 17:59 the hour is 17, so today is shown;
	 * at 18:00 it is 18, so tomorrow is shown.
	 */
	public void initWeatherInfoView() {
		mFrameLayout.removeAllViews();
		
		Calendar calendar = Calendar.getInstance();
		if(calendar.get(Calendar.HOUR_OF_DAY) >= 18) 
			mFrameLayout.addView(getTomorrowWeatherInfoView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		else
			mFrameLayout.addView(getTodayWeatherInfoView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Restores the forecast that checkWeatherInfo saved as a wrapped packet; an absent, empty or
	 * itemless entry leaves the field unchanged.
	 */
	private void initMediumForceast() {
		Packet<?> result = (Packet<?>)Pref.load(mContext, "pref_key_str_last_update_medium_weather_info");
		
		if(result != null) {
			com.telredex.packet.pts.Result.Result_Medium_Forceast resultMediumForCast = (com.telredex.packet.pts.Result.Result_Medium_Forceast) result.getData();
			

			if (resultMediumForCast != null && resultMediumForCast.weatherItem != null && resultMediumForCast.weatherItem.length > 0)
				mMediumForceast = resultMediumForCast;
		}
	}

	/**
	 * Only the today view has a popup; does nothing before that view exists.
	 */
	public void hidePopup() {
		if(mTodayWeatherInfoView != null)
			mTodayWeatherInfoView.hideWeatherPopup();
	}

	public View getWeatherInfoView() {
		return mFrameLayout;
	}

	/**
	 * Answers true at most once per half-day. Mornings are hours 0 to 12 and afternoons 13 to 23,
	 * and each half has its own stored date in yyyyMMdd form. When today's date differs from the
	 * stored one and a usable forecast is saved, it loads that forecast, records today and returns
	 * true; any exception yields false. Example: at 12:30 the hour is 12, so the morning date is
	 * checked.
	 */
	public boolean isPossibleShowWeatherInfoView() {

        try {

            Calendar calendar = Calendar.getInstance();
            int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);

            boolean isMoring = hour_of_day <= 12;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            Date currentTime = Calendar.getInstance().getTime();
            String today = simpleDateFormat.format(currentTime);

            String lastShowWeatherDay;
            if (isMoring)   lastShowWeatherDay = (String) Pref.load(mContext, "pref_key_str_last_show_weather_popup_moring_time");
            else            lastShowWeatherDay = (String) Pref.load(mContext, "pref_key_str_last_show_weather_popup_afternoon_time");

            if(!today.equals(lastShowWeatherDay)){
                Packet<?> result = (Packet<?>) Pref.load(mContext, "pref_key_str_last_update_medium_weather_info");

                if (result != null) {
                    com.telredex.packet.pts.Result.Result_Medium_Forceast resultMediumForCast = (com.telredex.packet.pts.Result.Result_Medium_Forceast) result.getData();

                    if (resultMediumForCast != null && resultMediumForCast.weatherItem != null && resultMediumForCast.weatherItem.length > 0) {

                        mMediumForceast = resultMediumForCast;
                        if (isMoring) Pref.save(mContext, "pref_key_str_last_show_weather_popup_moring_time", today);
                        else Pref.save(mContext, "pref_key_str_last_show_weather_popup_afternoon_time", today);
                        return true;
                    }
                }
            }


        }catch(Exception e) {
        }

		return false;
	}
	
	/**
	 * Stores the listener so a today view created later gets it as well, and applies it now if the
	 * view already exists.
	 */
	public void setOnPopupClickListener(View.OnClickListener listener) {
		mPopupClickListener = listener;
		if(mTodayWeatherInfoView != null)
			mTodayWeatherInfoView.setOnWeatherPopupClickListener(listener);
	}
	

	/**
	 * Fetches only when an address is known and either more than 1,800,000 ms have passed since
	 * the stored update or the address differs from the stored one. The address and time are
	 * captured before the request but saved only on a non-empty reply, so a failed request keeps
	 * the old values and the next call tries again.
	 */
	public void checkWeatherInfo(final Handler handler) {
		final String address = LocationHelper.getAddress(null, mContext);

		
		if (address != null) {
			String lastUpdateAddress = (String) Pref.load(mContext, "pref_key_str_last_update_weather_location");
			final long lastUpdateDateTime = (Long) Pref.load(mContext, "pref_key_long_last_update_medium_weather_time");
			final long currentTime = Calendar.getInstance().getTimeInMillis();
			
			// refresh after 30 minutes or when the location changed
			if (currentTime - lastUpdateDateTime > 1800000L || !address.equals(lastUpdateAddress)) {
				// Do request
				com.telredex.packet.pts.Result.Request_Get_Medium_Forceast info = new com.telredex.packet.pts.Result.Request_Get_Medium_Forceast();
				info.location = address;

				sendRequest("http://weather.example:300/news_cover", info, new Handler(new Handler.Callback() {
					
					@Override
					public boolean handleMessage(Message msg) {
						
						com.telredex.packet.pts.Result.Result_Medium_Forceast info = (com.telredex.packet.pts.Result.Result_Medium_Forceast) msg.obj;

						// Failed requests arrive as null and are ignored. On success the forecast,
						// address, fetch time, first item's dust state and packet are all saved
						// before anyone is notified.
						if(info != null && info.weatherItem != null && info.weatherItem.length > 0) {
							mMediumForceast = info;

							Pref.save(mContext, "pref_key_str_last_update_weather_location", address);
							Pref.save(mContext, "pref_key_long_last_update_medium_weather_time", currentTime);
							Pref.save(mContext, "pref_key_str_last_update_dust_state", info.weatherItem[0].dust);
							Pref.save(mContext, "pref_key_str_last_update_medium_weather_info", new Packet(info));

                            // A caller's handler is signaled at once; otherwise the internal
                            // handler refreshes the views after 50 ms.
                            if (handler != null) handler.sendEmptyMessageDelayed(0, 0);
                            else                 mWeatherUpdateHandler.sendEmptyMessageDelayed(0, 50);
						}
						
						return false;
					}
				}));
			}
		}
	}
	

	/**
	 * Runs one request on an AsyncTask. The packet is sent off the main thread, and the reply's
	 * data, or null on any exception, is posted to resultHandler as msg.obj unless the task was
	 * cancelled. Being synchronized, two callers cannot interleave cancelling and replacing
	 * mCurrentSentTask.
	 */
	public synchronized void sendRequest(final String serverUrl, final Object req, final Handler resultHandler) {
		cancelSentRequest();
		
		AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected Object doInBackground(Void... params) {
				Object result = null;

				try {
					Packet<?> response = PTSSession.sendPacket(serverUrl, new Packet(req));
					
					result = response.getData();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(final Object result) {

				if (!isCancelled()) {
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							
							
						}
					}, 100);
					
					
					if (resultHandler != null) {
						Message msg = resultHandler.obtainMessage();
						msg.obj = result;
						resultHandler.sendMessage(msg);
					}
				}
			}

		};

		mCurrentSentTask = task;
		task.execute((Void) null);
	}

	/**
	 * Cancels with interruption; a cancelled task skips result delivery in onPostExecute.
	 */
	public void cancelSentRequest() {
		if (mCurrentSentTask != null) {
			mCurrentSentTask.cancel(true);
		}
	}
	

	/**
	 * Creates the tomorrow view once and wires its button to swap the frame to the today view;
	 * every call refreshes it with current data.
	 */
	private View getTomorrowWeatherInfoView() {
		
		if(mTomorrowWeatherInfoView == null) {
			mTomorrowWeatherInfoView = new TomorrowWeatherInfoView(mContext);
			mTomorrowWeatherInfoView.setOnShowTodayWeatherViewClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mFrameLayout.removeAllViews();
					mFrameLayout.addView(getTodayWeatherInfoView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
				}
			});
		}
		
		mTomorrowWeatherInfoView.updateWeatherInfo(this);
		return mTomorrowWeatherInfoView;
	}
	
	/**
	 * Lazily creates the today view, refreshes it, reapplies any stored popup listener and starts
	 * with the popup hidden.
	 */
	private View getTodayWeatherInfoView() {
		if(mTodayWeatherInfoView == null) {
			mTodayWeatherInfoView = new TodayWeatherInfoView(mContext);
		}
		
		mTodayWeatherInfoView.updateWeatherInfo(this);
		
		if(mPopupClickListener != null){
			mTodayWeatherInfoView.setOnWeatherPopupClickListener(mPopupClickListener);
		}
		mTodayWeatherInfoView.hideWeatherPopup();
		return mTodayWeatherInfoView;
	}

	/**
	 * Background drawable for the first item's condition, where night means 18:00 or later; gives
	 * 0 with no forecast, an unknown condition or an exception.
	 */
	public int getTodayWeatherBackGroundRes() {
		int resId = 0;
		try {
			if(mMediumForceast != null) {
				if(mMediumForceast != null && mMediumForceast.weatherItem.length > 0) {
					WeatherItem item = mMediumForceast.weatherItem[0];
					
					Calendar calendar = Calendar.getInstance();
					boolean night = calendar.get(Calendar.HOUR_OF_DAY)>= 18;
					resId = getWeatherBackGroundRes(item.wfKor, night);
					
				}
			}
		}catch(Exception e){}
		return resId;
	}
	
	
	/**
	 * Temperature of the first item, rounded, with a degree mark; for example "23.6" gives "24˚".
	 * Gives an empty string without data.
	 */
	public String getCurrentTemp() {
		try {
			if(mMediumForceast != null) {
				
				if(mMediumForceast != null && mMediumForceast.weatherItem != null && mMediumForceast.weatherItem.length > 0) {
					WeatherItem item = mMediumForceast.weatherItem[0];
					return roundString(item.temp) + "˚";
				}
			}
		}catch(Exception e){
		}
		return "";
	}
	
	public String getCurrentWeatherString() {
		try {
			if(mMediumForceast != null) {
				
				if(mMediumForceast.weatherItem != null && mMediumForceast.weatherItem.length > 0) {
					WeatherItem item = mMediumForceast.weatherItem[0];
					return item.wfKor;
				}
			}
		}catch(Exception e){}
		return "";
	}
	
	/**
	 * Returns the last space-separated word of the saved address, so a three-word address yields
	 * its third word; empty when none is saved.
	 */
	public String getWeatherLocation() {
		String location = (String)Pref.load(mContext, "pref_key_str_last_update_weather_location");
		
		if(location == null) {
			return "";
		}
		
		String[] splite = location.split(" ");
		
		if(splite == null) return "";
		
		return splite[splite.length-1];
	}
	
	/**
	 * Prefers the dust state saved at the last fetch and falls back to the first forecast item.
	 * The four known grades map to localized text; anything else returns null.
	 */
	public String getDustStateString() {
		String dust = (String)Pref.load(mContext, "pref_key_str_last_update_dust_state");
		
		if(dust == null) {
			if(mMediumForceast != null) {
				if(mMediumForceast.weatherItem != null && mMediumForceast.weatherItem.length > 0) {
					WeatherItem item = mMediumForceast.weatherItem[0];
					dust = item.dust;
				}
			}
		}

		if("좋음".equals(dust)) {
			return mContext.getResources().getText(R.string.good).toString();
		}else if("보통".equals(dust)) {
			return mContext.getResources().getText(R.string.normal).toString();
		}else if("나쁨".equals(dust)) {
			return mContext.getResources().getText(R.string.bad).toString();
		}else if("매우 나쁨".equals(dust)) {
			return mContext.getResources().getText(R.string.very_bad).toString();
		}
		
		return null;
	}
	
	
	

	/**
	 * Same lookup as getDustStateString, but returns HTML string resources and an empty string for
	 * an unknown or missing state.
	 */
	public String getDustStateHtml() {
		String dust = (String)Pref.load(mContext, "pref_key_str_last_update_dust_state");
		
		if(dust == null) {
			if(mMediumForceast != null) {
				if(mMediumForceast.weatherItem != null && mMediumForceast.weatherItem.length > 0) {
					WeatherItem item = mMediumForceast.weatherItem[0];
					dust = item.dust;
				}
			}
		}

		if("좋음".equals(dust)) {
			return mContext.getResources().getText(R.string.dust_state_html_good).toString();
		}else if("보통".equals(dust)) {
			return mContext.getResources().getText(R.string.dust_state_html_normal).toString();
		}else if("나쁨".equals(dust)) {
			return mContext.getResources().getText(R.string.dust_state_html_bad).toString();
		}else if("매우 나쁨".equals(dust)) {
			return mContext.getResources().getText(R.string.dust_state_html_very_bad).toString();
		}
		
		return "";
	}
	
	/**
	 * Formats the current date with a month, day and weekday pattern in the default locale.
	 */
	public String getDateString() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM월 dd일 E요일");
		Date now = new Date();
		
		return simpleDateFormat.format(now);
	}

	/**
	 * Rounds a numeric string with Math.round; non-numeric or null input is returned unchanged.
	 * Example: "-3.5" gives "-3".
	 */
	private String roundString(String string) {
		try {
			float f = Float.valueOf(string);
			return String.valueOf(Math.round(f));
			
		}catch(Exception e){
		}
		return string;
	}
	
	/**
	 * Reloads the saved forecast, then shows the item's chance of precipitation with a percent
	 * sign. An index past the end and a value of "0" both show "-"; for example, "40" gives "40%".
	 */
	public String getSubWeatherPopString(int index) {
		initMediumForceast();
		
		if(index >= mMediumForceast.weatherItem.length) return "-";
		
		WeatherItem item = mMediumForceast.weatherItem[index];
		
		if("0".equals(item.pop))
			return "-";
		else 
			return item.pop + "%";
	}
	
	/**
	 * Index 0 is labeled as now, hour "24" as night, and any other hour as the hour plus a time
	 * suffix; null past the end.
	 */
	public String getSubWeatherInfoTitle(int index) {
		initMediumForceast();
		
		if(index >= mMediumForceast.weatherItem.length) return null;
		
		if(index == 0) {
			return mContext.getString(R.string.now);
		}else {
			WeatherItem item = mMediumForceast.weatherItem[index];
			
			if("24".equals(item.hour)) {
				return mContext.getString(R.string.night);
			}else {
				return item.hour + mContext.getString(R.string.time);	
			}
		}
	}
	
	/**
	 * Rounded temperature for any item; an index past the end throws inside the try and yields an
	 * empty string.
	 */
	public String getSubWeatherInfoTemp(int index) {
		try {
			if(mMediumForceast != null) {
				
				if(mMediumForceast != null && mMediumForceast.weatherItem != null && mMediumForceast.weatherItem.length > 0) {
					WeatherItem item = mMediumForceast.weatherItem[index];
					return roundString(item.temp) + "˚";
				}
			}
		}catch(Exception e){
		}
		return "";
	}
	

	
	/**
	 * Maps the seven condition labels to a background drawable, choosing one of two variants by
	 * isNight; unknown labels give 0.
	 */
	private int getWeatherBackGroundRes(String weatherKor, boolean isNight) {
		
		if("맑음".equals(weatherKor)) {
			return isNight ? R.drawable.bg_wt_weather_view_night : R.drawable.bg_wt_weather_view_night_wo;
		}else if("구름 조금".equals(weatherKor)) {
			return isNight ? R.drawable.bg_wt_weather_view_night_little_cloudy : R.drawable.bg_wt_weather_view_night_little_cloudy_wo;
		}else if("구름 많음".equals(weatherKor)) {
			return isNight ? R.drawable.bg_wt_weather_view_night_very_cloudy : R.drawable.bg_wt_weather_view_night_very_cloudy_wo;
		}else if("흐림".equals(weatherKor)) {
			return isNight ? R.drawable.bg_wt_weather_view_night_rainy : R.drawable.bg_wt_weather_view_night_rainy_wo;
		}else if("비".equals(weatherKor)) {
			return isNight ? R.drawable.bg_wt_weather_view_night_very_rainy : R.drawable.bg_wt_weather_view_night_very_rainy_wo;
		}else if("눈/비".equals(weatherKor)) {
			return isNight ? R.drawable.bg_wt_weather_view_night_snow_rainy : R.drawable.bg_wt_weather_view_night_snow_rainy_wo;
		}else if("눈".equals(weatherKor)) {
			return isNight ? R.drawable.bg_wt_weather_view_night_very_snow : R.drawable.bg_wt_weather_view_night_very_snow_wo;
		}
		return 0;
	}

	/**
	 * Items after the hour "24" marker count as tomorrow. The loop takes the first such item whose
	 * rounded min and max are both not -999 and formats them into the temp resource. If none
	 * qualifies, the last values read remain, or 0 and 0 if none were read. Example: hours 21, 24
	 * and 03, with tmn 5 and tmx 12 at 03, give 5 and 12.
	 */
	public String getTomorrowWeatherTempString() {
		int tmn = 0;
		int tmx = 0;
		
		boolean bFind = false;
		try {

			// the items after the "24" hour entry belong to tomorrow
			for(WeatherItem item : mMediumForceast.weatherItem) {
				
				if("24".equals(item.hour)) {
					bFind = true;
					continue;
				}
				
				if(bFind) {
					tmn = Integer.valueOf(roundString(item.tmn));
					tmx = Integer.valueOf(roundString(item.tmx));
					if(tmn == -999 || tmx == -999)
						continue;
					break;
				}
				
			}
		}catch(Exception e) {}
		
		return String.format(mContext.getText(R.string.temp).toString(), tmn, tmx);
	}
	
	/**
	 * Tomorrow's morning icon from the forecast's day code; isMine selects the small variant.
	 */
	public int getTomorrowWeatherMorningIcon(boolean isMine) {
		
		return getTomorrowWeatherRes(mMediumForceast.dayWeatherCode, false,isMine);
	}
	
	/**
	 * Tomorrow's afternoon icon from the afternoon code; isMine selects the small variant.
	 */
	public int getTomorrowWeatherAfternoonIcon(boolean isMine) {
		return getTomorrowWeatherRes(mMediumForceast.afternoonWeatherCode, true,isMine);
	}
	

	/**
	 * True when the day and afternoon codes are equal.
	 */
	public boolean isShowOneWeatherIcon() {
		return mMediumForceast.dayWeatherCode == mMediumForceast.afternoonWeatherCode;
	}

	public String getTomorrowMainTitle() {
		return mMediumForceast.tomorrowTitle1;
	}
	
	public String getTomorrowSubTitle() {
		return mMediumForceast.tomorrowTitle2;
	}

	/**
	 * Night here spans 18:00 through 06:59, wider than the 18:00 cutoff used for backgrounds.
	 */
	public int getTodayMainWeaterIconRes() {
		Calendar calendar = Calendar.getInstance();
		int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
		boolean isNight = hour_of_day >= 18 || hour_of_day <= 6;
		return getTodayWeatherMainIconRes(mMediumForceast.weatherItem[0].wfKor, isNight);
	}

	/**
	 * Decides night from the item's own hour rather than the clock: 18 and later, or 6 and
	 * earlier. An unparsable hour counts as day; for example, "21" gives night.
	 */
	public int getTodaySubWeatherIconRes(int index) {
		
		boolean isNight = false;
		try{
			Calendar calendar = Calendar.getInstance();
			int hour_of_day = Integer.valueOf(mMediumForceast.weatherItem[index].hour);
			isNight = hour_of_day >= 18 || hour_of_day <= 6;
			
		}catch(Exception e) {
			isNight = false;
		}
		return getTodayWeatherMainIconRes(mMediumForceast.weatherItem[index].wfKor, isNight);
	}
	
	/**
	 * The three clear-to-cloudy labels get sun or moon icons; the four overcast and precipitation
	 * labels get one icon whatever the time; any other label gives 0.
	 */
	private int getTodayWeatherMainIconRes(String weatherKor, boolean isNight) {

		if("맑음".equals(weatherKor)) {
			return isNight ? R.drawable.wt_weather_view_img_w_moon01 : R.drawable.wt_weather_view_img_w_sun01;
		}else if("구름 조금".equals(weatherKor)) {
			return isNight ? R.drawable.wt_weather_view_img_w_moon04 : R.drawable.wt_weather_view_img_w_sun04;
		}else if("구름 많음".equals(weatherKor)) {
			return isNight ? R.drawable.wt_weather_view_img_w_moon02 : R.drawable.wt_weather_view_img_w_sun02;
		}else if("흐림".equals(weatherKor)) {
			return R.drawable.wt_weather_view_img_w_cloudy;
		}else if("비".equals(weatherKor)) {
			return R.drawable.wt_weather_view_img_w_rainy;
		}else if("눈/비".equals(weatherKor)) {
			return R.drawable.wt_weather_view_img_w_rainsnow;
		}else if("눈".equals(weatherKor)) {
			return R.drawable.wt_weather_view_img_w_snow;
		}

		return 0;
	}
	
	/**
	 * Codes 1 and 2 have separate morning and afternoon icons, codes 4 to 7 use one icon each, and
	 * any unlisted code gives 0. isMine selects the small variants.
	 */
	private int getTomorrowWeatherRes(int weatherCodeInt, boolean isAfternoon, boolean isMine) {

		int res = R.drawable.wt_weather_dream_icon_sun_l01;
		
		if(weatherCodeInt == 1) {
			if(isAfternoon) {
				res =  isMine ? R.drawable.wt_weather_dream_icon_sun_s02 : R.drawable.wt_weather_dream_icon_sun_l02;
			}else {
				res =  isMine ? R.drawable.wt_weather_dream_icon_sun_s01 : R.drawable.wt_weather_dream_icon_sun_l01;
			}
		}else if(weatherCodeInt == 2) {
			if(isAfternoon) {
				res =  isMine ? R.drawable.wt_weather_dream_icon_cloudmoon_s02 : R.drawable.wt_weather_dream_icon_cloudmoon_l02;
			}else {
				res =  isMine ? R.drawable.wt_weather_dream_icon_cloudmoon_s01 : R.drawable.wt_weather_dream_icon_cloudmoon_l01;
			}
		}else if(weatherCodeInt == 4) {
			res =  isMine ? R.drawable.wt_weather_dream_icon_cloudy_s : R.drawable.wt_weather_dream_icon_cloudy_l;
		}else if(weatherCodeInt == 5) {
			res =  isMine ? R.drawable.wt_weather_dream_icon_rainy_s : R.drawable.wt_weather_dream_icon_rainy_l;
		}else if(weatherCodeInt == 3) {
			// in the morning code 3 keeps the default icon
			if(isAfternoon) {
				res =  isMine ? R.drawable.wt_weather_dream_icon_thunder_s : R.drawable.wt_weather_dream_icon_thunder_l;
			}
		}else if(weatherCodeInt == 6) {
			res =  isMine ? R.drawable.wt_weather_dream_icon_sleet_s : R.drawable.wt_weather_dream_icon_sleet_l;
		}else if(weatherCodeInt == 7) {
			res =  isMine ? R.drawable.wt_weather_dream_icon_snow_s : R.drawable.wt_weather_dream_icon_snow_l;
		}else {
			res = 0;
		}

		return res;

	}

	/**
	 * Forwards the calendar flag to the today view only; does nothing before that view exists.
	 */
	public void updateViews(boolean isShowCalendar) {
		
		if(mTodayWeatherInfoView != null) {
			mTodayWeatherInfoView.updateViews(isShowCalendar);
		}
		
	}

	/**
	 * Reloads the forecast and picks a gradient color from the first item, with night meaning
	 * 18:00 or later. Clear or cloudy labels get the clear colors, overcast gets the cloudy color
	 * by day but the clear color at night, and anything else gets the rain colors. With no
	 * forecast, the clear color is used.
	 */
	public int getWeatherMainTitleBackGroundColor() {

		Calendar calendar = Calendar.getInstance();
		boolean isNight = calendar.get(Calendar.HOUR_OF_DAY)>= 18;

		initMediumForceast();
		int resColor = 0;
		
		if(mMediumForceast != null && mMediumForceast.weatherItem.length > 0) {
			WeatherItem item = mMediumForceast.weatherItem[0];
			
			String weatherKor = item.wfKor;

			if ("맑음".equals(weatherKor) || "구름 조금".equals(weatherKor) || "구름 많음".equals(weatherKor)) {
				if (isNight)
					resColor = mContext.getResources().getColor(R.color.gradient_n_clear);
				else
					resColor = mContext.getResources().getColor(R.color.gradient_d_clear);
			} else if ("흐림".equals(weatherKor))
				if (isNight)
					resColor = mContext.getResources().getColor(R.color.gradient_n_clear);
				else
					resColor = mContext.getResources().getColor(R.color.gradient_d_cloudy);
			else {
				if (isNight)
					resColor = mContext.getResources().getColor(R.color.gradient_n_rain);
				else
					resColor = mContext.getResources().getColor(R.color.gradient_d_rain);
			}

		}else{
			resColor = isNight ? mContext.getResources().getColor(R.color.gradient_n_clear) : mContext.getResources().getColor(R.color.gradient_d_clear);
		}

		return resColor;
	}
}
