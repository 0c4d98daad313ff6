/*
 * Inflates a tomorrow's-weather card and fills it from a WeatherInfoManager. Depending on the
 * manager, it shows either one icon or a morning and afternoon pair. The root swallows taps, and
 * the caller can attach its own handler to the next-weather area.
 */
package kr.mirino.phoneusage.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kr.mirino.phoneusage.R;

/**
 * 내일 날씨를 보여주기 위한 view
 */
public class TomorrowWeatherInfoView extends FrameLayout {
	
	public TomorrowWeatherInfoView(Context context) {
		this(context, null);
	}

	public TomorrowWeatherInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TomorrowWeatherInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_tomoroow_weather, this);
		// The no-op listener makes the root clickable, so taps stop here instead of reaching views
		// underneath the card.
		findViewById(R.id.layout_today_weauther_root).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing
			}
		});
	}
	
	/**
	 * A view keeps a single click listener, so each call replaces the previous handler on this
	 * area.
	 */
	public void setOnShowTodayWeatherViewClickListener(OnClickListener listener){
		findViewById(R.id.layout_next_weather).setOnClickListener(listener);
	}
	
	public void updateWeatherInfo(WeatherInfoManager manager){
		TextView location = (TextView) findViewById(R.id.tv_day_info);
		location.setText(manager.getWeatherLocation());
		TextView tomorrowWeatherInfo = (TextView) findViewById(R.id.tv_tomorrow_temp_info);
		tomorrowWeatherInfo.setText(manager.getTomorrowWeatherTempString());
		
		// After this branch, exactly one of the two icon layouts is visible. The icon getters
		// receive true in the single-icon case and false for the morning and afternoon pair.
		if(manager.isShowOneWeatherIcon()){
			findViewById(R.id.layout_tomorrow_weather_one_icon).setVisibility(VISIBLE);
			findViewById(R.id.layout_tomorrow_weather_one_two_icon).setVisibility(GONE);
			ImageView ivTomorrow = (ImageView) findViewById(R.id.iv_tomoroow_icon);
			ivTomorrow.setImageResource(manager.getTomorrowWeatherMorningIcon(true));
		} else {
			findViewById(R.id.layout_tomorrow_weather_one_icon).setVisibility(GONE);
			findViewById(R.id.layout_tomorrow_weather_one_two_icon).setVisibility(VISIBLE);
			ImageView ivMoring = (ImageView) findViewById(R.id.iv_tomoroow_icon1);
			ImageView ivAfternoon = (ImageView) findViewById(R.id.iv_tomoroow_icon2);
            
			ivMoring.setImageResource(manager.getTomorrowWeatherMorningIcon(false));
			ivAfternoon.setImageResource(manager.getTomorrowWeatherAfternoonIcon(false));
		}
		TextView weatherMainTitle = (TextView) findViewById(R.id.tv_tomorrow_weather_title);
		weatherMainTitle.setText(manager.getTomorrowMainTitle());
		TextView weatherSubTitle = (TextView) findViewById(R.id.tv_tomorrow_weather_subtitle);
		weatherSubTitle.setText(manager.getTomorrowSubTitle());
		
	}
	
}
