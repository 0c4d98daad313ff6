/*
 * Applies the loading theme style to the given activity.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;

import demo.galmoori.datausage.R;

public class Theme 
{

	public static void setTheme(Activity activity) 
	{
		activity.setTheme(R.style.Theme_Mirino_Loading);
	}
	
}
