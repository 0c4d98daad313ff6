/*
 * Inflates a today's-weather card, toggles its settings popup and fills the card from a
 * WeatherInfoManager. The constructor wires two click handlers. One on the root consumes taps so
 * they do not reach views behind the card; one on the menu flips the settings container between
 * visible and gone. updateWeatherInfo copies the manager's current values into fixed view ids and
 * fills the per-slot layouts by index.
 */
package kr.mirino.phoneusage.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.mirino.phoneusage.R;

/**
 * 오늘 날씨 정보를 보여주는 weatherview
 */
public class TodayWeatherInfoView extends FrameLayout {
	/**
	 * Slot order matters: layout i is filled from the manager's index i, so the loop asks for
	 * indices 0 through 4.
	 */
	private int[] timeWeatherViewRes = {R.id.layout_tiem_weather1, R.id.layout_tiem_weather2, R.id.layout_tiem_weather3, 
	R.id.layout_tiem_weather4, R.id.layout_tiem_weather5};
	
	/**
	 * Looked up once in the constructor and shared by the menu toggle and hideWeatherPopup.
	 */
	private LinearLayout mLayoutWeatherSettingContainer;

	public TodayWeatherInfoView(Context context) {
		this(context ,null);
	}

	public TodayWeatherInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TodayWeatherInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_today_weather, this);
		mLayoutWeatherSettingContainer = (LinearLayout) findViewById(R.id.layout_weather_setting_container);
		findViewById(R.id.layout_today_weauther_root).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing
			}
		});
		findViewById(R.id.layout_current_weather_menu).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mLayoutWeatherSettingContainer.getVisibility() == VISIBLE){
					mLayoutWeatherSettingContainer.setVisibility(GONE);
				}else {
					mLayoutWeatherSettingContainer.setVisibility(VISIBLE);
				}
			}
		});
	}
	
	/**
	 * The listener goes on the same container the menu toggles, so it fires on taps on the popup
	 * itself.
	 */
	public void setOnWeatherPopupClickListener(OnClickListener listener){
		findViewById(R.id.layout_weather_setting_container).setOnClickListener(listener);
	}
	
	/**
	 * Only swaps the settings button image between on and off; the popup's visibility is not
	 * touched.
	 */
	public void updateViews(boolean isUseWeatherInfo){
	    ImageView iv = (ImageView) findViewById(R.id.iv_circle_bg2);
		if(isUseWeatherInfo){
            iv.setImageResource(R.drawable.weather_setting_btn_on);
		}else {
		    iv.setImageResource(R.drawable.weather_setting_btn_off);
		}
	}
	
	public void hideWeatherPopup(){
		mLayoutWeatherSettingContainer.setVisibility(GONE);
	}
	
	public void updateWeatherInfo(WeatherInfoManager manager){
		LinearLayout rootView = (LinearLayout) findViewById(R.id.layout_today_weauther_root);
		rootView.setBackgroundResource(manager.getTodayWeatherBackGroundRes());
		
		TextView txtCurrentTemp = (TextView) findViewById(R.id.tv_current_weather_temp_info);
		txtCurrentTemp.setText(manager.getCurrentTemp());
		
		ImageView imgWeatherIcon = (ImageView) findViewById(R.id.iv_current_weather_icon);
		imgWeatherIcon.setImageResource(manager.getTodayMainWeaterIconRes());
		
		TextView txtWeatherInfo = (TextView) findViewById(R.id.tv_today_weather_info);
		txtWeatherInfo.setText(manager.getCurrentWeatherString());
		
		// Values go by what the manager returns, not by id names: tv_today_temp_info receives the
		// date string and tv_day_info receives the location.
		TextView currentTime = (TextView) findViewById(R.id.tv_today_temp_info);
		currentTime.setText(manager.getDateString());
		
		TextView location = (TextView) findViewById(R.id.tv_day_info);
		location.setText(manager.getWeatherLocation());
		
		TextView dustState = (TextView) findViewById(R.id.tv_today_dust_state);
		dustState.setText(manager.getDustStateString());
		
		for (int i = 0; i < timeWeatherViewRes.length; i++) {
			int res =  timeWeatherViewRes[i];
			View view = findViewById(res);
			// Every slot layout reuses the same child ids, so each lookup is scoped to the slot
			// view to reach that slot's own children.
			TextView txtTime = (TextView) view.findViewById(R.id.tv_weather_time);
			ImageView weatherIcon = (ImageView) view.findViewById(R.id.iv_weahter_icon);
			TextView weatherInfo = (TextView) view.findViewById(R.id.tv_today_weather_info);
			TextView weatherPop = (TextView) view.findViewById(R.id.tv_weather_pop);
			
            weatherIcon.setImageResource(manager.getTodaySubWeatherIconRes(i));
			txtTime.setText(manager.getSubWeatherInfoTitle(i));
			weatherInfo.setText(manager.getSubWeatherInfoTemp(i));
			weatherPop.setText(manager.getSubWeatherPopString(i));
		}
		
	}
	
}
