/*
 * Holds one notification row: the usage fraction, a whole-number percent, a state from
 * NotificationService.getStateFromPercent, a title and display text that is either given or built
 * from a UsageManager.Usage.
 */
package kr.mirino.phoneusage.service;

import android.content.Context;

import kr.mirino.phoneusage.UsageManager;

public class NotificationItem {
	public float percent;
	public int percent100;
	public int state;
	public String title;
	public String value;
	
	public NotificationItem(float percent, String title, String value){

		this.percent = percent;
		this.state = NotificationService.getStateFromPercent(percent);
		
		this.title = title;
		this.value = value;
		// The cast truncates: a fraction of 0.456 gives 45.
		this.percent100 = (int)(percent * 100);
	}
	
	public NotificationItem(Context context, String title, int showType, UsageManager.Usage usage) {
		
		this.percent = usage.percent;
		this.state = NotificationService.getStateFromPercent(percent);
		
		this.title = title;
		
		percent100 = (int) (percent * 100);
		// showType picks the text: 0 is used, 1 is left, 2 is the used percent, 3 is the remaining
		// percent. Any other value leaves value null.
		switch(showType){
		case 0:
			value = usage.getUsedString();
			break;
		case 1:
			value = usage.getLeftString();
			break;
		case 2:
			value = percent100 + " %";
			break;
		case 3:
			// For percent100 = 45 this gives "55 %".
			value = (100 - percent100) + " %";
			break;
		}
	}
}
