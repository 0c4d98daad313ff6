/*
 * Toggles the visibility of child views found by id: the menu button, the group of setting views,
 * the debug version label, and the choice between title text and logo. Each method dereferences
 * its findViewById results, so these ids must exist in the bar's content before any method is
 * called.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.LogManager;

public class ActionBar extends LinearLayout
{
	public ActionBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public void setVisivilityMenu(boolean isPremium) 
	{
		// 메뉴 버튼은 항상 숨김
		if(false)
			findViewById(R.id.action_bar_menu_button).setVisibility(VISIBLE);
		else
			findViewById(R.id.action_bar_menu_button).setVisibility(GONE);
	}

	/**
	 * The margin, both dividers and the setting button always change together, so they are never
	 * partly shown.
	 */
	public void setVisivilitySetting(boolean visibility) 
	{
		if (visibility)
		{
			findViewById(R.id.action_bar_margin).setVisibility(VISIBLE);
			findViewById(R.id.action_bar_menu_divider).setVisibility(VISIBLE);
			findViewById(R.id.action_bar_setting_button).setVisibility(VISIBLE);
			findViewById(R.id.action_bar_divider).setVisibility(VISIBLE);
		}
		else
		{
			findViewById(R.id.action_bar_margin).setVisibility(GONE);
			findViewById(R.id.action_bar_menu_divider).setVisibility(GONE);
			findViewById(R.id.action_bar_setting_button).setVisibility(GONE);
			findViewById(R.id.action_bar_divider).setVisibility(GONE);
		}
	}

	public void setVisivilityCatalog(boolean visibility) 
	{
	}

	/**
	 * The version label shows only when LogManager reports debug. A non-null title shows the text
	 * and home button, hides the logo, and moves focus to the home button. A null title shows the
	 * logo drawable and hides the title and home button.
	 */
	public void setTitle(String title) 
	{
		ImageView logo = (ImageView)findViewById(R.id.action_bar_logo);
		ImageView homeButton = (ImageView)findViewById(R.id.action_bar_home_button);
		TextView menuTitle = (TextView)findViewById(R.id.action_bar_title);

		if (LogManager.isDebug())
			findViewById(R.id.action_bar_version).setVisibility(VISIBLE);
		else
			findViewById(R.id.action_bar_version).setVisibility(GONE);
		
		if (title!=null)
		{
			menuTitle.setVisibility(VISIBLE);
			((TextView)findViewById(R.id.action_bar_title)).setText(title);
			logo.setVisibility(GONE);
			homeButton.setVisibility(VISIBLE);
			homeButton.setFocusable(true);
			homeButton.requestFocus();
		}
		else
		{
			menuTitle.setVisibility(GONE);
			logo.setImageResource(R.drawable.mirino_logo);
			logo.setVisibility(VISIBLE);
			homeButton.setVisibility(GONE);
		}
	}
	
}
