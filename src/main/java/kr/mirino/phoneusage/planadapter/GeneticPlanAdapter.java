/*
 * Holds a phone plan's monthly data, call and message limits and its reset day, and builds the
 * overview, plan-info and calculator views that show them. init reads the stored type and reset
 * day from a preferences file named after the runtime class, calls setType so the subclass fills
 * the plan's limits, runs the once-per-period counter reset, then adds refill amounts and applies
 * any custom limits written by saveCustomLimit. Notification settings are cached in nullable
 * fields: restoreNotificationSetting fills them on first use, and clearNotificationCache empties
 * them so the next getNotification reads them again.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennera.sdk.R;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.IllegalFormatConversionException;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.Unit;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.AutoResizeTextView;
import kr.mirino.phoneusage.activity.ui.fragment.UsagePagerAdapter;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.CustomPlanDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.LocaleDialogFragment;
import kr.mirino.phoneusage.callusage.CallHistory;
import kr.mirino.phoneusage.msgusage.MessageHistory;
import kr.mirino.phoneusage.service.NotificationService;

public class GeneticPlanAdapter extends PlanAdapter implements View.OnClickListener {

	/**
	 * Plan type code interpreted by the subclass's setType; saveSetting writes it under "type" and
	 * init reads it back, with -1 when none is stored.
	 */
	public int type;

	// -1329812301 marks "no limit"
	public int data = -1329812301;
	
	/**
	 * Call limit in minutes, since getPlanInfo passes call * 60 to CallHistory.getString.
	 */
	public int call = -1329812301;
	
	public int message = -1329812301;

	public int extra = -1329812301;

	/**
	 * Day of month on which the usage period starts again; 1 unless init or init(series) loads
	 * another value.
	 */
	public int resetDate = 1;
	
	/**
	 * Copied in init after refills are added to data but before the custom_data, custom_call and
	 * custom_msg overrides replace the live limits.
	 */
	public int originalData = -1329812301;
	
	public int originalCall = -1329812301;
	
	public int originalMessage = -1329812301;


    /**
     * These defaults stay in effect when the preferences hold no call_outgoing_only or
     * message_outgoing_only entry.
     */
    public boolean callOutgoingOnly = true;

    public boolean messageOutgoingOnly = true;
    
    protected String  mExtraTitle;
    
    protected int mTickerType = -1;
    
    /**
     * Ticker content used when the preferences hold no ticker content for the active theme.
     */
    public String mTickerContentDefault = "dcm";
    protected String mTickerContent;
    protected String mTickerContentType;

    /**
     * Cached notification settings: null means not yet read, and restoreNotificationSetting loads
     * each one only while it is null.
     */
    protected Boolean mNotificationIconHide;

    protected Integer mNotificationTheme;
    
    /**
     * Nulls every cached notification setting so the next getNotification reads them from
     * preferences again, which is how a changed setting or theme takes effect.
     */
    public void clearNotificationCache() {
        this.mNotificationIconHide = null;
        this.mTickerContent = null;
        this.mTickerContentType = null;
        this.mNotificationTheme = null;
    }
    
    /**
     * Fills any unset cached settings first, because NotificationService receives the cached
     * fields directly and would otherwise get nulls.
     */
    public Notification getNotification(Context context, UsageManager.Usage dataUsage, UsageManager.Usage callUsage, UsageManager.Usage messageUsage) {
        restoreNotificationSetting(context);

        return NotificationService.getNotification(context, dataUsage, callUsage, messageUsage, mNotificationTheme, mTickerContent, mTickerContentType, mNotificationIconHide, false);
    }

    public Notification getNotification(Context context) {
        restoreNotificationSetting(context);
        return NotificationService.getNotification(context, mNotificationTheme, mTickerContent, mTickerContentType, mNotificationIconHide, false);
    }

    /**
     * Fills only the cached fields that are still null. The ticker keys depend on the applied
     * theme: with no theme name saved or "base", the notification_ticker_* keys are read,
     * otherwise the theme_notification_ticker_* keys. Values already cached are kept even after
     * the theme changes, until clearNotificationCache runs.
     */
    private void restoreNotificationSetting(Context context) {
        if (mNotificationIconHide == null) mNotificationIconHide = getPlanSharedPreferences(context).getBoolean("notification_icon_hide", false);
        String applyTheme = (String) Pref.load(context, "pref_str_apply_theme_name");

        if(applyTheme == null || "base".equals(applyTheme)) {
            if (mTickerContent == null) mTickerContent = getPlanSharedPreferences(context).getString("notification_ticker_content", mTickerContentDefault);
            if (mTickerContentType == null) mTickerContentType = getPlanSharedPreferences(context).getString("notification_ticker_content_type", "");
        } else {
            if (mTickerContent == null) mTickerContent = getPlanSharedPreferences(context).getString("theme_notification_ticker_content", mTickerContentDefault);
            if (mTickerContentType == null) mTickerContentType = getPlanSharedPreferences(context).getString("theme_notification_ticker_content_type", "");
        }

        if(mNotificationTheme == null) mNotificationTheme = getPlanSharedPreferences(context).getInt("notification_theme", 0);
    }

	/**
	 * Uses toString, so for subclasses shown here this is null when the type code matches none of
	 * their cases.
	 */
	public String getSimplePlanName() {
		return toString();
	}

	@Override
	public int getResetDate() {
		return this.resetDate;
	}

	/**
	 * Formats the remaining days with the localized resource, starting from an English fallback.
	 * If that format throws IllegalFormatConversionException, the "locale" preference is set to
	 * "reset"; when the context is an Activity, the activity is finished, a toast is shown and the
	 * process exits. With any other context the English fallback is returned.
	 */
	public String getResetRemainString(Context context) {

		int remainDays = getResetRemainDays(context);

		String remainString = remainDays + " days left";

		try {
			remainString = context.getString(R.string.reset_remain_days, remainDays);
		} catch (IllegalFormatConversionException e) {
			e.printStackTrace();
			SharedPreferences pref = Cons.getSharedPreferences(context);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("locale", "reset");
			edit.commit();
			if (context instanceof Activity) {
				((Activity) context).finish();
				Toast.makeText(context, "Locale error, Restarting...", Toast.LENGTH_LONG).show();
				System.exit(0);
			}
		}

		return remainString;
	}
	
	/**
	 * Counts whole days from today to the next reset day of PlanAdapter.mPlanAdapter, which need
	 * not be this instance. If today's day of month is at or past the reset day, the target moves
	 * to next month, so the reset day itself counts toward next month's reset rather than giving
	 * 0. Example: reset day 10, today the 25th of a 30-day month, target the 10th of next month,
	 * result 15.
	 */
	public int getResetRemainDays(Context context) {
		Calendar resetDate = Calendar.getInstance();
		if (resetDate.get(Calendar.DAY_OF_MONTH) >= PlanAdapter.mPlanAdapter.getResetDate()) {
			resetDate.add(Calendar.MONTH, 1);
		}

		resetDate.set(Calendar.DAY_OF_MONTH, PlanAdapter.mPlanAdapter
				.getResetDate());
		resetDate.set(Calendar.HOUR, 0);
		resetDate.set(Calendar.MINUTE, 0);
		resetDate.set(Calendar.SECOND, 0);
		resetDate.set(Calendar.MILLISECOND, 0);

		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		Cons.log("resetDate " + resetDate.getTimeInMillis() + " today " + today.getTimeInMillis());
		// 86,400,000 fits in an int; the millisecond difference is a long, divided and then
		// truncated to whole days.
		int millis = 1000 * 60 * 60 * 24; // 24시간
		int remainDays = (int) ((resetDate.getTimeInMillis() - today
				.getTimeInMillis()) / millis);
		return remainDays;
	}

	/**
	 * Zero width with weight 1 gives each item added with these params an equal share of the row;
	 * the single instance is created lazily and reused for every item.
	 */
	private LinearLayout.LayoutParams lp;
	public LinearLayout.LayoutParams getLayoutParam() {
		if(lp == null) {
			lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
		}
		return lp;
	}
	
	/**
	 * Builds a row of data, call and message items separated by dividers. mContext is set first
	 * because getDivider and onClick read it. Data amounts are formatted from bytes with the GB
	 * choice from Unit.useGB, while call and message use the strings the usage objects already
	 * carry.
	 */
	@Override
	public View getOverview(Activity context) {
		mContext = context;
		Cons.log("LEAK", "getCallMonthUsage getOverview");
		UsageManager util = UsageManager.getInstance(context);
		UsageManager.Usage dataUsage = util.getDataMonthUsage(null);
		UsageManager.Usage call = util.getCallMonthUsage(null);
		UsageManager.Usage msg = util.getMessageMonthUsage(null);

		LinearLayout ll = new LinearLayout(context);
		ll.setPadding(5,15,5,15);
		View dataView = getOverviewItem(context, R.drawable.overview_icon_data, R.string.data, dataUsage.percent, Unit.getSimpleButDetailDataSizeArray(dataUsage.used, Unit.useGB(mContext)), Unit.getSimpleButDetailDataSizeArray(dataUsage.left, Unit.useGB(mContext)));
		ll.addView(dataView, getLayoutParam());
		ll.addView(getDivider());
		View callView = getOverviewItem(context, R.drawable.overview_icon_call, R.string.call, call.percent, call.usedString, call.leftString);
		ll.addView(callView, getLayoutParam());
		ll.addView(getDivider());
		View msgView = getOverviewItem(context, R.drawable.overview_icon_msg, R.string.message, msg.percent, msg.usedString, msg.leftString);
		ll.addView(msgView, getLayoutParam());
		
		// Callers can get the UsageManager back from the returned view's tag.
		ll.setTag(util);
		callView.requestFocus();
		return ll;
	}

	/**
	 * Two pixels wide and full row height; it is built from mContext, so a method that sets
	 * mContext must run first.
	 */
	protected View getDivider() {
		View iv = new View(mContext);
		iv.setBackgroundResource(R.drawable.overview_divider);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);
		iv.setLayoutParams(lp);
		return iv;
	}

	/**
	 * Single centred data item, used where only data usage is shown; like getOverview, it sets
	 * mContext before building.
	 */
	protected View getDataOverView(Activity context) {
		mContext = context;
		UsageManager util = UsageManager.getInstance(context);
		UsageManager.Usage dataUsage = util.getDataMonthUsage(null);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		View dataView = getOverviewItem(context, R.drawable.overview_icon_data, R.string.data, dataUsage.percent, Unit.getSimpleButDetailDataSizeArray(dataUsage.used, Unit.useGB(mContext)), Unit.getSimpleButDetailDataSizeArray(dataUsage.left, Unit.useGB(mContext)));
		ll.addView(dataView);
		return ll;
	}
	
	/**
	 * Inflates one item. Progress is dataPercent scaled to 0..100 and truncated, so 0.456 gives
	 * 45. Below 40 selects the low drawable, below 80 the mid one, otherwise the high one. The
	 * item and its icon both carry strID as their tag and this adapter as click listener, which
	 * onClick maps to a usage page.
	 */
	protected View getOverviewItem(final Context context, int imageResID, int strID, float dataPercent, String[] usedValue, String[] remainValue) {
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.overview_item, null);

		int max = 100;
        
		int msgcount = (int) (max * dataPercent);
		// Any nonzero use that truncates to 0 is shown as 1, so a small amount of use still shows
		// on the bar.
		if(msgcount <= 0 && !usedValue[0].equals("0")) {
			msgcount = 1;
		}

		int resource;

		// progress drawable by usage level: low, medium, high
		if (msgcount < 40) {
			resource = R.drawable.overview_progress_low;
		} else if (msgcount < 80) {
			resource = R.drawable.overview_progress_mid;
		} else {
			resource = R.drawable.overview_progress_high;
		}

		ProgressBar prog = (ProgressBar)rl.findViewById(R.id.progress);
		prog.setProgressDrawable(context.getResources().getDrawable(resource));
		prog.setMax(max);
		Cons.log("msgcount " + msgcount + " max " + max);
		prog.setProgress(msgcount);

		ImageView icon = ((ImageView) rl.findViewById(com.facebook.login.R.id.icon));
		icon.setImageResource(imageResID);
		icon.setTag(Integer.valueOf(strID));
		icon.setOnClickListener(this);


		rl.setTag(Integer.valueOf(strID));
		rl.setOnClickListener(this);
		
		AutoResizeTextView used = (AutoResizeTextView) rl.findViewById(R.id.text);
		
		// The displayed text joins the number and unit parts of usedValue, for example "12" and
		// "MB".
		used.setText(usedValue[0] + usedValue[1]);
		Cons.log("overview " + usedValue[0] + usedValue[1]);
		
		
		return rl;
	}

	/**
	 * Adding the divider at index 0 and then the item at index 0 leaves the item first and the
	 * divider after it, ahead of the existing children. The item's tag is 0, which matches no case
	 * in onClick, so clicking it does nothing.
	 */
	protected View addCustomOverview(Context context, LinearLayout others, int imageResID, float dataPercent, String[] usedValue, String[] remainValue) {
		others.addView(getDivider(), 0);
		others.addView(getOverviewItem(context, imageResID, 0, dataPercent, usedValue, remainValue), 0, getLayoutParam());
		return others;
	}
	
	/**
	 * Maps the clicked view's tag, a string resource id, to a usage page: data 0, call 1, message
	 * 2, data_wimax 3. Unboxing in the switch needs a non-null Integer tag.
	 */
	@Override
	public void onClick(View v) {
		Integer type = (Integer)v.getTag();
		
		// the tag holds the string resource id of the clicked usage item
		switch (type) {
		case R.string.data:
			showUsage(mContext, 0);
			break;
		case R.string.call:
			showUsage(mContext, 1);
			break;
		case R.string.message:
			showUsage(mContext, 2);
			break;
		case R.string.data_wimax:
			showUsage(mContext, 3);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the plan-info panel with the plan name as title, a button opening
	 * LocaleDialogFragment, and a text listing each limit that is not the no-limit value, plus the
	 * reset day. Data is converted from megabytes to bytes and calls from minutes to seconds
	 * before formatting. The content TextView is returned as the root's tag.
	 */
	@Override
	public View getPlanInfo(final Activity context) {

		final ViewGroup rl = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.plan_info, null);

		String data = null;
        String call = null;
        String message = null;
		
		Cons.log("readd datad "+ this.data);
		String[] dataUsedString = Unit.getSimpleButDetailDataSizeArray(this.data * 1024L * 1024L, 3);
		String[] callUsedString = CallHistory.getString(context, (this.call * 60));
		String[] messageUsedString = MessageHistory.getString(context, this.message);
		data = dataUsedString[0] + dataUsedString[1];
		call = callUsedString[0] + callUsedString[1];
		message = messageUsedString[0] + messageUsedString[1];

		TextView title = (TextView) rl.findViewById(com.facebook.login.R.id.title);
		title.setText(getSimplePlanName());

		String resetDate = DateUtil.getEveryDayOfMonthString(context, this.getResetDate());

		rl.findViewById(R.id.change_locale_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.d("LYK", "변경 버튼 클릭");
						LocaleDialogFragment newFragment = new LocaleDialogFragment(new Hashtable<String, String>(), null);
						((FragmentSupportActivity)context).showDialog(newFragment);
					}

				});
		
		TextView content = (TextView) rl.findViewById(R.id.content);
		String str = "";
		Cons.log("seele getPlanInfo " + this.data + " " + this.call);
		// Each set limit is appended as ", name: value", and replacing "- ," with "-" removes the
		// first comma. Example with data and call set: "- , Data: X, Call: Y" becomes "- Data: X,
		// Call: Y".
		if(this.data != -1329812301 || this.call != -1329812301 || this.message != -1329812301) {
			str += "- ";
			if (this.data != -1329812301) {
				str += ", " + context.getString(R.string.data) + ": " + data; 
			}
			if (this.call != -1329812301) {
				str += ", " + context.getString(R.string.call) + ": " + call; 
			}
			if (this.message != -1329812301) {
				str += ", " + context.getString(R.string.message) + ": " + message; 
			}
			
			str = str.replace("- ,", "-") + "\n";
		}
        str += "- " + context.getString(R.string.reset_date)
				+ ": " + resetDate;
		content.setText(str);

		rl.setTag(content);

		return rl;

	}

	@Override
	public void showPlanSetup(Context context) {

	}

	/**
	 * Writes only the reset day and type; limits come from setType, and custom limits are stored
	 * by saveCustomLimit.
	 */
	@Override
	public void saveSetting(Context context) {

		SharedPreferences pref = getPlanSharedPreferences(context);

		SharedPreferences.Editor edit = pref.edit();

		edit.putInt("resetDate", this.resetDate);
		edit.putInt("type", this.type);
		edit.commit();

	}

	/**
	 * Restores the plan from its preferences. setType runs first with the stored type, so the
	 * subclass fills the limits before refills and custom values adjust them; resetDate is read
	 * after that. Pref.load must return an Integer for both refill keys, or the cast and unboxing
	 * throw.
	 */
	@Override
	public void init(Context context) {
		SharedPreferences pref = getPlanSharedPreferences(context);
		this.setType(pref.getInt("type", -1));
		int refillData = (Integer)Pref.load(context, "pref_int_refill_data");
		int giftRefillData = (Integer)Pref.load(context, "pref_int_refill_get_gift_data");
		this.resetDate = pref.getInt("resetDate", 1);

		// On the reset day, or on the 1st after a month too short for it (where DateUtil.getTime
		// starts the new period), counters are cleared once, guarded by resetSuccess. On any other day
		// the flag is cleared so the next reset day clears them again.
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		if (this.resetDate == DateUtil.getCurrentyDay()
				|| (DateUtil.getCurrentyDay() == 1 && lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH) < this.resetDate)) {
			if (pref.getBoolean("resetSuccess", false) == false) {
				// 지우기
				Pref.resetCalSeekBarData(context);
				Pref.resetRefillData(context);

				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("resetSuccess", true);
				edit.commit();
				
				// The point total is zeroed together with the other counters when a reset period
				// starts.
				Pref.save(context, "pref_point_total_value", 0);
			}
		}
		else {
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("resetSuccess", false);
			edit.commit();
		}
		// Refills are added only to a real data limit, and the no-limit value is left alone.
		// Example: 1024 MB plan, refill 500, gift refill 100 gives 1624.
		if(this.data != -1329812301) {
			this.data += refillData;
			this.data += giftRefillData;
		}
		
		this.originalData = this.data;
		this.originalCall = this.call;
		this.originalMessage = this.message;
		
		// A stored custom data limit replaces the plan value and gets the same refills, while
		// custom call and message limits replace theirs without refills. Each read is guarded by
		// contains, so the 0 default is never used.
		if(pref.contains("custom_data")) {
			this.data = pref.getInt("custom_data", 0);
			if(this.data != -1329812301) {
				this.data += refillData;
				this.data += giftRefillData;
			}
		}

		if(pref.contains("custom_call")) {
			this.call = pref.getInt("custom_call", 0);
		}

		if(pref.contains("custom_msg")) {
			this.message = pref.getInt("custom_msg", 0);
		}

		this.callOutgoingOnly = pref.getBoolean("call_outgoing_only", this.callOutgoingOnly);
		this.messageOutgoingOnly = pref.getBoolean("message_outgoing_only", this.messageOutgoingOnly);
	}
	
	/**
	 * For each limit, a negative argument leaves it unchanged. 0 removes the stored custom value
	 * and sets the live limit to the no-limit value, so the next init restores the plan's own
	 * limit. A positive value becomes both the live limit and the stored value. Data is stored
	 * without refills, and init adds them on the next load. All edits are committed once at the
	 * end.
	 */
	public void saveCustomLimit(Context context, int data, int call, int message) {
		SharedPreferences pref = getPlanSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		
		if(data >= 0) {
			if(data == 0) {
				this.data = -1329812301;
				edit.remove("custom_data");
			} else {
				this.data = data;
				edit.putInt("custom_data", data);
			}
		}
		if(call >= 0) {
			if(call == 0) {
				this.call = -1329812301;
				edit.remove("custom_call");
			} else {
				this.call = call;
				edit.putInt("custom_call", call);
			}
		}
		if(message >= 0) {
			if(message == 0) {
				this.message = -1329812301;
				edit.remove("custom_msg");
			} else {
				this.message = message;
				edit.putInt("custom_msg", message);
			}
		}
		
		edit.commit();
	}

	/**
	 * Integer.valueOf throws unless the series holds a decimal integer under "resetDate". The
	 * point total is cleared through mContext, so getOverview or getDataOverView must have set it
	 * first.
	 */
	@Override
	public void init(Hashtable<String, String> series) {
		Pref.save(mContext, "pref_point_total_value", 0);
		this.resetDate = Integer.valueOf(series.get("resetDate"));
	}

	/**
	 * Weight of one sent MMS; IS_3G_UNLIMIT, IS_BASE and IS_INNETWORK override it to return 0.
	 */
	public int getSentMMSWeight() {
		return 1;
	}

	public String getExtraTitle() {
		return this.mExtraTitle;
	}

	/**
	 * Each subclass reads and writes its own private preferences file named by its simple class
	 * name, so plans keep separate settings, and renaming a subclass leaves its saved settings
	 * under the old name.
	 */
	public SharedPreferences getPlanSharedPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences(getClass().getSimpleName(), Activity.MODE_PRIVATE);
		return pref;
	}

	/**
	 * The context must be a FragmentSupportActivity; which picks the pager page, using the indices
	 * listed in onClick.
	 */
	public void showUsage(Context activity, int which) {

		FragmentSupportActivity fragmentActivity = ((FragmentSupportActivity)activity);

    	fragmentActivity.setSubFragmentPager(new UsagePagerAdapter(fragmentActivity.getSupportFragmentManager(), activity, which));
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Adds a calculator button only when the adapter returned by PlanAdapter.getAdapter has
	 * exactly this runtime class. The label uses airplus when it is non-null, otherwise the plan's
	 * toString, and a click opens CustomPlanDialogFragment. parentView must be a ViewGroup, and
	 * the BELOW rule positions the button only when parentView is a RelativeLayout containing
	 * R.id.content.
	 */
	public void addPlanCalculator(final Activity activity, final View parentView, final String airplus) {
		GeneticPlanAdapter plan = PlanAdapter.getAdapter(activity);
		if(!plan.getClass().equals(this.getClass())) {
			return;
		}
		ViewGroup ll = (ViewGroup) parentView;
		
		Button button = new Button(activity);
		if(airplus != null) {
			button.setText(airplus + " 요금제 계산기");
		} else {
			button.setText(plan.toString() + " 요금제 계산기");
		}
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				CustomPlanDialogFragment dial = new CustomPlanDialogFragment();

				((FragmentSupportActivity)activity).showDialog(dial);
			}
		});
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.BELOW, R.id.content);
		rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		ll.addView(button, rlParams);
		
	}
}
