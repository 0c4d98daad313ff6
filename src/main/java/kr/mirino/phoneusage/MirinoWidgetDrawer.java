/*
 * Renders the phone's monthly usage as theme-driven bitmaps for a notification and for home-screen
 * widgets. Each public entry point loads a ThemeManager layout, reads month usage for data, calls
 * and messages from the UsageManager singleton, and paints backgrounds, icons, text and progress
 * bars onto a Canvas in a fixed layering order through the private helpers. A per-row mode digit
 * from 0 to 3 picks whether the text shows the used amount, the left amount, the used percent or
 * the remaining percent, and the bar fill follows the same choice. An optional extra row takes its
 * usage from a query chosen by the exact class of the current PlanAdapter.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.telredex.packet.pts.WidgetThemeItem.WidgetItemInfo;

import kr.mirino.phoneusage.UsageManager.Usage;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_3G;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_LTE;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_USIM;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.KT_AL_SMART;
import kr.mirino.phoneusage.planadapter.KT_ITEEN;
import kr.mirino.phoneusage.planadapter.KT_LTE_AL;
import kr.mirino.phoneusage.planadapter.KT_MatChum;
import kr.mirino.phoneusage.planadapter.LGU_RING;
import kr.mirino.phoneusage.planadapter.M_LTE;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_TING;
import kr.mirino.phoneusage.planadapter.SKT_LTE_TING;
import kr.mirino.phoneusage.planadapter.SKT_TING_PLUS;
import kr.mirino.phoneusage.planadapter.SKT_TING_SMART;
import kr.mirino.phoneusage.planadapter.UCM_YOUTH;
import kr.mirino.phoneusage.planadapter.UMOBI_YOUTH;
import kr.mirino.phoneusage.service.DataUpdateReceiver;

/**
 * 사용량 관련 위젯, 노티를 그리기위한 클래스
 * 
 */
public class MirinoWidgetDrawer {
	/**
	 * Pixel size of the notification bitmap. Theme coordinates and drawables are painted into it
	 * as they are, with no scaling.
	 */
	public static final int NOTY_WIDTH = 698;
	public static final int NOTY_HEIGHT = 128;
	/**
	 * Returns null when the notification theme cannot be loaded. tickeCount is used only for its
	 * length. Each character of tickeString is a mode digit: index 0 for data, 1 for calls, 2 for
	 * messages and 3 for the extra row.
	 */
	public static RemoteViews getNotificationRemoteView(Context context, String tickeCount, String tickeString) {
		RemoteViews contentView = null;
		// The extra row is shown when tickeCount has more than three characters, so "1111" shows
		// it and "111" does not.
		boolean showRing = tickeCount.length() > 3;
		ThemeManager tm = new ThemeManager(context);
		if(!tm.loadNotyInfo(showRing))
			return null;

		// Every row defaults to mode 0, the used amount. A non-digit character makes parseInt
		// throw inside the try, so that slot keeps 0. For example, "2013" gives data in used
		// percent, calls as used amount, messages as left amount and the extra row in remaining
		// percent.
		int[] value = {0,0,0,0};
		for(int i=0; i<tickeString.length(); i++) {
			try {
				// A fifth or later character indexes past the array and the exception is
				// swallowed, so only the first four characters take effect.
				value[i] = Integer.parseInt(String.valueOf(tickeString.charAt(i)));
			}catch(Exception e) {}
		}

		contentView = new RemoteViews(context.getPackageName(), R.layout.widget_message);
		// ARGB_8888 keeps an alpha channel, so areas the theme does not paint stay transparent.
		Bitmap bmp = Bitmap.createBitmap(NOTY_WIDTH, NOTY_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		UsageManager usageManager = UsageManager.getInstance(context);
		// Each query gets the first element of the receiver's static last-updated array, or null
		// when the receiver has not set that array yet.
		UsageManager.Usage data = usageManager.getDataMonthUsage((DataUpdateReceiver.lastDataUpdated == null) ? null : DataUpdateReceiver.lastDataUpdated[0]);
		UsageManager.Usage call = usageManager.getCallMonthUsage((DataUpdateReceiver.lastCallUpdated == null) ? null : DataUpdateReceiver.lastCallUpdated[0]);
		UsageManager.Usage message = usageManager.getMessageMonthUsage((DataUpdateReceiver.lastMsgUpdated == null) ? null : DataUpdateReceiver.lastMsgUpdated[0]);

		/** 배경 **/
		Drawable d = tm.getDrawableFromFile(tm.widgetThemeItem.type3BGInfo.path);
		// The background goes down first at the origin, so every later drawable, text and bar
		// paints over it.
		drawDrawable(canvas, 0, 0, d);

		/** 1. 링정보 표시 **/
		int value1 = 0;

		if(showRing) {
			/** 링정보 배경 표시 **/
			d = tm.getDrawableFromFile(tm.widgetThemeItem.type3RingBGInfo.path);
			drawDrawable(canvas, tm.widgetThemeItem.type3RingBGInfo.startPoint.x, tm.widgetThemeItem.type3RingBGInfo.startPoint.y, d);

			/** 링정보 아이콘 표시 **/
			d = tm.getDrawableFromFile(tm.widgetThemeItem.type3RingIconInfo.path);
			drawDrawable(canvas, tm.widgetThemeItem.type3RingIconInfo.startPoint.x, tm.widgetThemeItem.type3RingIconInfo.startPoint.y, d);

			/** 1-1. 링 정보 **/
			Usage ring = null;

      // This is the exact runtime class of the current adapter. The comparisons below use ==, so a
      // subclass of a listed plan never matches.
      Class<? extends GeneticPlanAdapter> gclass = (Class<? extends GeneticPlanAdapter>) PlanAdapter.getAdapter(context).getClass();

      // For these plans the extra-row usage is computed from the adapter's own data-per-MB rate
      // and message allotment.
      if (PlanAdapter.getAdapter(context).getClass() == KT_ITEEN.class || PlanAdapter.getAdapter(context).getClass() == KT_AL_SMART.class || PlanAdapter.getAdapter(context).getClass() == KT_LTE_AL.class) {

        if(gclass == KT_LTE_AL.class){
          ring =  usageManager.getAlMonthUsage(((KT_LTE_AL)PlanAdapter.getAdapter(context)).dataAlPerMB, ((KT_LTE_AL)PlanAdapter.getAdapter(context)).totalMessageAl);
        }
        if(gclass == KT_ITEEN.class){
          ring =  usageManager.getAlMonthUsage(((KT_ITEEN)PlanAdapter.getAdapter(context)).dataAlPerMB, ((KT_ITEEN)PlanAdapter.getAdapter(context)).totalMessageAl);
        }
        if(gclass == KT_AL_SMART.class){
          ring =  usageManager.getAlMonthUsage(((KT_AL_SMART)PlanAdapter.getAdapter(context)).dataAlPerMB, ((KT_AL_SMART)PlanAdapter.getAdapter(context)).totalMessageAl);
        }
        if(gclass == KT_LTE_AL.class){
          ring =  usageManager.getAlMonthUsage(((KT_LTE_AL)PlanAdapter.getAdapter(context)).dataAlPerMB, ((KT_LTE_AL)PlanAdapter.getAdapter(context)).totalMessageAl);
        }

       }

			// When the adapter matches none of these classes, ring stays null. The helpers then
			// return an empty string and a 0 percent bar.
			if(PlanAdapter.getAdapter(context).getClass() == KT_MatChum.class) {
				ring = usageManager.getMatChumMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == LGU_RING.class) {
				ring = usageManager.getRingMonthUsage();
			}

			// The CJ_HELLO and M_LTE branches apply only when that plan's totalWing or totalMoney
			// is above zero. Otherwise the extra row is drawn empty.
			if(PlanAdapter.getAdapter(context).getClass() == CJ_HELLO_LTE.class && ((CJ_HELLO_LTE)PlanAdapter.getAdapter(context)).totalWing > 0) {
				ring = usageManager.getWingMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == CJ_HELLO_3G.class && ((CJ_HELLO_3G)PlanAdapter.getAdapter(context)).totalWing > 0) {
				ring = usageManager.getWingMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == CJ_HELLO_USIM.class && ((CJ_HELLO_USIM)PlanAdapter.getAdapter(context)).totalWing > 0) {
				ring = usageManager.getWingMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == UCM_YOUTH.class) {
				ring = usageManager.getWonMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == UMOBI_YOUTH.class) {
				ring = usageManager.getWonMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == M_LTE.class && ((M_LTE)PlanAdapter.getAdapter(context)).totalMoney > 0) {
				ring = usageManager.getWonMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == SKT_TING_PLUS.class || PlanAdapter.getAdapter(context).getClass() == SKT_LTE_TING.class || PlanAdapter.getAdapter(context).getClass() == SKT_TING_SMART.class || PlanAdapter.getAdapter(context).getClass() == SKT_ALLINONE_TING.class) {
				ring = usageManager.getTingMonthUsage();
			}

			// The extra row reads its mode from the fourth digit.
			String ringString = getUsageStringValue(context, value[3], ring);
			drawRectText(ringString, canvas, tm.widgetThemeItem.type3RingTextInfo);

			value1 = getUsagePercent(context, value[3], ring);
			drawProgress(value1, canvas, tm.widgetThemeItem.type3RingProgressbarInfo, tm);

		}

		/** 2. Data 정보 표시 **/
		/** 2-1. Data 배경 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3DataBGInfo.path);
		// Backgrounds for all three rows are drawn before any icon, and icons before any text.
		// Changing this order would let a later background cover an earlier icon.
		drawDrawable(canvas, tm.widgetThemeItem.type3DataBGInfo.startPoint.x, tm.widgetThemeItem.type3DataBGInfo.startPoint.y, d);

		/** 3. 통화 정보 표시 **/
		/** 3-1. 통화 배경 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3CallBGInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3CallBGInfo.startPoint.x, tm.widgetThemeItem.type3CallBGInfo.startPoint.y, d);

		/** 4. message 정보 표시 **/
		/** 4-1. 문자 배경 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3MsgBGInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3MsgBGInfo.startPoint.x, tm.widgetThemeItem.type3MsgBGInfo.startPoint.y, d);

		/** 2. Data 정보 표시 **/
		/** 2-1. Data 아이콘 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3DataIconInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3DataIconInfo.startPoint.x, tm.widgetThemeItem.type3DataIconInfo.startPoint.y, d);

		/** 3. 통화 정보 표시 **/
		/** 3-1. 통화 아이콘 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3CallIconInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3CallIconInfo.startPoint.x, tm.widgetThemeItem.type3CallIconInfo.startPoint.y, d);

		/** 4. message 정보 표시 **/
		/** 4-1. 문자 아이콘 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3MsgIconInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3MsgIconInfo.startPoint.x, tm.widgetThemeItem.type3MsgIconInfo.startPoint.y, d);

		/** 2. data **/
		String value2String = getUsageStringValue(context, value[0], data);
		// Text for the data, call and message rows uses mode digits 0, 1 and 2.
		drawRectText(value2String, canvas, tm.widgetThemeItem.type3DataTextInfo);
		/**3. call **/
		value2String = getUsageStringValue(context, value[1], call);
		drawRectText(value2String, canvas, tm.widgetThemeItem.type3CallTextInfo);
		/**4. message **/
		value2String = getUsageStringValue(context, value[2], message);
		drawRectText(value2String, canvas, tm.widgetThemeItem.type3MsgTextInfo);

		/** 4. 프로그레스바 표시 **/
		value1 = getUsagePercent(context, value[0], data);
		drawProgress(value1, canvas, tm.widgetThemeItem.type3DataProgressbarInfo, tm);

		value1 = getUsagePercent(context, value[1], call);
		drawProgress(value1, canvas, tm.widgetThemeItem.type3CallProgressbarInfo, tm);

		value1 = getUsagePercent(context, value[2], message);
		drawProgress(value1, canvas, tm.widgetThemeItem.type3MsgProgressbarInfo, tm);

		// The whole picture goes into the layout as one bitmap, so the layout itself needs only
		// the single image view.
		contentView.setImageViewBitmap(R.id.imageview, bmp);
		return contentView;
	}

	/**
	 * 1x1 위젯 이미지 그리기
	 */
	public static void makeWidgetImage1_1(Context context, Canvas canvas, int appwidgetId, String type, int type2) {
		// Draws the single-row widget onto the caller's canvas. Nothing is drawn when theme slot 0
		// cannot be loaded for this widget id and type.
		ThemeManager tm = new ThemeManager(context);
		if(!tm.loadWidgetInfo(0, appwidgetId, type))
			return;

		UsageManager usageManager = UsageManager.getInstance(context);
		// An explicit type wins. Otherwise the type saved for this widget id is used. A value
		// other than "data", "call" or "msg" leaves usage null, which gives empty text and an
		// empty bar.
		String usageType = (type != null) ? type : (String) Pref.load(context, "pref_str_widget_theme_type_1_" + appwidgetId);
		Usage usage = null;
		if("data".equals(usageType)) {
			usage = usageManager.getDataMonthUsage((DataUpdateReceiver.lastDataUpdated == null) ? null : DataUpdateReceiver.lastDataUpdated[0]);
		}else if("call".equals(usageType)) {
			usage = usageManager.getCallMonthUsage((DataUpdateReceiver.lastCallUpdated == null) ? null : DataUpdateReceiver.lastCallUpdated[0]);
		}else if("msg".equals(usageType)) {
			usage = usageManager.getMessageMonthUsage((DataUpdateReceiver.lastMsgUpdated == null) ? null : DataUpdateReceiver.lastMsgUpdated[0]);
		}

		// A type2 of zero or more is the display mode itself. A negative value means the mode
		// saved for this widget id is used instead.
		int value1 = type2;
		if(value1 < 0) {
			value1 = (Integer) Pref.load(context, "pref_int_widget_theme_data_value_1_" + appwidgetId);
		}

		/** 배경 그리기 **/
		Drawable d = tm.getDrawableFromFile(tm.widgetThemeItem.type1BGInfo.path);
		drawDrawable(canvas, 0, 0, d);

		/** 아이콘 그리기 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type1IconInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type1IconInfo.startPoint.x, tm.widgetThemeItem.type1IconInfo.startPoint.y, d);

		/** 텍스트 그리기 **/
		String valueString = getUsageStringValue(context, value1, usage);
		drawRectText(valueString, canvas, tm.widgetThemeItem.type1TextInfo);

		/** 프로그레스바 그리기 **/
		int percent = getUsagePercent(context, value1, usage);
		drawProgress(percent, canvas, tm.widgetThemeItem.type1ProgressBarInfo, tm);
	}

	/**
	 * Draws the multi-row widget onto the caller's canvas, using the same drawing order as the
	 * notification. resultType selects the theme slot and decides whether the extra row appears.
	 * value holds mode digits indexed as in the notification, and index 3 is read only when
	 * resultType is 2.
	 */
	public static void makeWidgetImage3_1(Context context, Canvas canvas, int appwidgetId, int resultType, int[] value) {
		ThemeManager tm = new ThemeManager(context);
		// No usage type is passed, unlike the single-row widget.
		if(!tm.loadWidgetInfo(resultType, appwidgetId, null))
			return;

		UsageManager usageManager = UsageManager.getInstance(context);
		UsageManager.Usage data = usageManager.getDataMonthUsage((DataUpdateReceiver.lastDataUpdated == null) ? null : DataUpdateReceiver.lastDataUpdated[0]);
		UsageManager.Usage call = usageManager.getCallMonthUsage((DataUpdateReceiver.lastCallUpdated == null) ? null : DataUpdateReceiver.lastCallUpdated[0]);
		UsageManager.Usage message = usageManager.getMessageMonthUsage((DataUpdateReceiver.lastMsgUpdated == null) ? null : DataUpdateReceiver.lastMsgUpdated[0]);

		/** 배경 그리기 **/
		Drawable d = tm.getDrawableFromFile(tm.widgetThemeItem.type3BGInfo.path);
		drawDrawable(canvas, 0, 0, d);

		/** 1. 링정보 그리기 **/
		int value1 = 0;

		// Only resultType 2 draws the extra row. Any other value leaves its area showing just the
		// main background.
		if(resultType == 2){
			/** 링정보 배경 표시 **/
			d = tm.getDrawableFromFile(tm.widgetThemeItem.type3RingBGInfo.path);
			drawDrawable(canvas, tm.widgetThemeItem.type3RingBGInfo.startPoint.x, tm.widgetThemeItem.type3RingBGInfo.startPoint.y, d);

			/** 링정보 아이콘 표시 **/
			d = tm.getDrawableFromFile(tm.widgetThemeItem.type3RingIconInfo.path);
			drawDrawable(canvas, tm.widgetThemeItem.type3RingIconInfo.startPoint.x, tm.widgetThemeItem.type3RingIconInfo.startPoint.y, d);


			/** 1-1. 링 정보 **/
			Usage ring = null;

      Class<? extends GeneticPlanAdapter> gclass = (Class<? extends GeneticPlanAdapter>) PlanAdapter.getAdapter(context).getClass();

      if (PlanAdapter.getAdapter(context).getClass() == KT_ITEEN.class || PlanAdapter.getAdapter(context).getClass() == KT_AL_SMART.class || PlanAdapter.getAdapter(context).getClass() == KT_LTE_AL.class) {

        if(gclass == KT_LTE_AL.class){
          ring =  usageManager.getAlMonthUsage(((KT_LTE_AL)PlanAdapter.getAdapter(context)).dataAlPerMB, ((KT_LTE_AL)PlanAdapter.getAdapter(context)).totalMessageAl);
        }
        if(gclass == KT_ITEEN.class){
          ring =  usageManager.getAlMonthUsage(((KT_ITEEN)PlanAdapter.getAdapter(context)).dataAlPerMB, ((KT_ITEEN)PlanAdapter.getAdapter(context)).totalMessageAl);
        }
        if(gclass == KT_AL_SMART.class){
          ring =  usageManager.getAlMonthUsage(((KT_AL_SMART)PlanAdapter.getAdapter(context)).dataAlPerMB, ((KT_AL_SMART)PlanAdapter.getAdapter(context)).totalMessageAl);
        }
        if(gclass == KT_LTE_AL.class){
          ring =  usageManager.getAlMonthUsage(((KT_LTE_AL)PlanAdapter.getAdapter(context)).dataAlPerMB, ((KT_LTE_AL)PlanAdapter.getAdapter(context)).totalMessageAl);
        }

       }
			
			if(PlanAdapter.getAdapter(context).getClass() == KT_MatChum.class) {
				ring = usageManager.getMatChumMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == LGU_RING.class) {
				ring = usageManager.getRingMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == CJ_HELLO_LTE.class && ((CJ_HELLO_LTE)PlanAdapter.getAdapter(context)).totalWing > 0) {
				ring = usageManager.getWingMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == CJ_HELLO_3G.class && ((CJ_HELLO_3G)PlanAdapter.getAdapter(context)).totalWing > 0) {
				ring = usageManager.getWingMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == CJ_HELLO_USIM.class && ((CJ_HELLO_USIM)PlanAdapter.getAdapter(context)).totalWing > 0) {
				ring = usageManager.getWingMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == UCM_YOUTH.class) {
				ring = usageManager.getWonMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == UMOBI_YOUTH.class) {
				ring = usageManager.getWonMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == M_LTE.class && ((M_LTE)PlanAdapter.getAdapter(context)).totalMoney > 0) {
				ring = usageManager.getWonMonthUsage();
			}

			if(PlanAdapter.getAdapter(context).getClass() == SKT_TING_PLUS.class || PlanAdapter.getAdapter(context).getClass() == SKT_LTE_TING.class || PlanAdapter.getAdapter(context).getClass() == SKT_TING_SMART.class || PlanAdapter.getAdapter(context).getClass() == SKT_ALLINONE_TING.class) {
				ring = usageManager.getTingMonthUsage();
			}

			// value[3] must exist here, so callers passing resultType 2 need a four-element array.
			String ringString = getUsageStringValue(context, value[3], ring);
			drawRectText(ringString, canvas, tm.widgetThemeItem.type3RingTextInfo);

			value1 = getUsagePercent(context, value[3], ring);
			drawProgress(value1, canvas, tm.widgetThemeItem.type3RingProgressbarInfo, tm);
		}

		/** 2. Data 정보 표시 **/
		/** 2-1. Data 배경 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3DataBGInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3DataBGInfo.startPoint.x, tm.widgetThemeItem.type3DataBGInfo.startPoint.y, d);

		/** 3. 통화 정보 표시 **/
		/** 3-1. 통화 배경 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3CallBGInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3CallBGInfo.startPoint.x, tm.widgetThemeItem.type3CallBGInfo.startPoint.y, d);

		/** 4. message 정보 표시 **/
		/** 4-1. 문자 배경 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3MsgBGInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3MsgBGInfo.startPoint.x, tm.widgetThemeItem.type3MsgBGInfo.startPoint.y, d);

		/** 2. Data 정보 표시 **/
		/** 2-1. Data 아이콘 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3DataIconInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3DataIconInfo.startPoint.x, tm.widgetThemeItem.type3DataIconInfo.startPoint.y, d);

		/** 3. 통화 정보 표시 **/
		/** 3-1. 통화 아이콘 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3CallIconInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3CallIconInfo.startPoint.x, tm.widgetThemeItem.type3CallIconInfo.startPoint.y, d);

		/** 4. message 정보 표시 **/
		/** 4-1. 문자 아이콘 표시 **/
		d = tm.getDrawableFromFile(tm.widgetThemeItem.type3MsgIconInfo.path);
		drawDrawable(canvas, tm.widgetThemeItem.type3MsgIconInfo.startPoint.x, tm.widgetThemeItem.type3MsgIconInfo.startPoint.y, d);

		/** 2. data **/
		String value2String = getUsageStringValue(context, value[0], data);
		drawRectText(value2String, canvas, tm.widgetThemeItem.type3DataTextInfo);
		/**3. call **/
		value2String = getUsageStringValue(context, value[1], call);
		drawRectText(value2String, canvas, tm.widgetThemeItem.type3CallTextInfo);
		/**4. message **/
		value2String = getUsageStringValue(context, value[2], message);
		drawRectText(value2String, canvas, tm.widgetThemeItem.type3MsgTextInfo);

		/** 4. 프로그레스바 표시 **/
		value1 = getUsagePercent(context, value[0], data);
		drawProgress(value1, canvas, tm.widgetThemeItem.type3DataProgressbarInfo, tm);

		value1 = getUsagePercent(context, value[1], call);
		drawProgress(value1, canvas, tm.widgetThemeItem.type3CallProgressbarInfo, tm);

		value1 = getUsagePercent(context, value[2], message);
		drawProgress(value1, canvas, tm.widgetThemeItem.type3MsgProgressbarInfo, tm);
	}

	/**
	 * Returns "" for a null usage or a mode outside 0 to 3. Modes 0 and 1 defer to the Usage's own
	 * formatting, while modes 2 and 3 build a percent string.
	 */
	private static String getUsageStringValue(Context context, int value, Usage usage) {
		String str = "";
		if(usage == null)
			return str;

		float percent = usage.percent;
		// The fraction is scaled and truncated, not rounded. For 0.456, p is 45, so mode 2 gives
		// "45 %" and mode 3 gives "55 %".
		int p = (int) (percent * 100);
		switch(value) {
		case 0:
			str = usage.getUsedString();
			break;
		case 1:
			str = usage.getLeftString();
			break;
		case 2:
			str = p + " %";
			break;
		case 3:
			str = (100 - p) + " %";
			break;
		}

		return str;
	}

	/**
	 * Bar length for a mode. Modes 0 and 2 give the used percent and modes 1 and 3 give the
	 * remainder, so the bar agrees with the text mode. A null usage or an unknown mode gives 0. A
	 * fraction outside 0 to 1 can produce a value outside 0 to 100, which drawProgress clamps.
	 */
	private static int getUsagePercent(Context context, int value, Usage usage) {
		int v = 0;

		if(usage == null)
			return v;

		float percent = usage.percent;
		int p = (int) (percent * 100);
		switch(value) {
		case 0:
			v = p;
			break;
		case 1:
			v = 100 - p;
			break;
		case 2:
			v = p;
			break;
		case 3:
			v = 100 - p;
			break;
		}

		return v;
	}

	/**
	 * Fills a colored rectangle proportional to value inside the item's rect, offset by
	 * startPoint, then draws the item's drawable over it. A hidden item draws nothing.
	 */
	private static void drawProgress(int value, Canvas canvas, WidgetItemInfo info, ThemeManager tm) {
		if(!info.isShowItem)
			return;

		// Clamping keeps the fill within the rect. For example, 130 draws as a full bar and -5
		// draws as no fill.
		if(value > 100)
			value = 100;
		else if(value<0)
			value = 0;

		Drawable d = tm.getDrawableFromFile(info.path);
		int sX = info.startPoint.x + info.rect.left;
		int sY = info.startPoint.y + info.rect.top;
		int eY = sY + info.rect.height();
		// Multiplying before dividing keeps integer precision. With a rect width of 200 and value
		// 45, the fill is 90 pixels wide starting at the rect's left edge.
		int eX = info.rect.width() * value / 100 + info.startPoint.x + info.rect.left;
		Paint p = new Paint();
		p.setColor(info.colorCode);
		canvas.drawRect(sX, sY, eX, eY, p);
		// The drawable is drawn after the fill, so a frame or mask in the theme image sits on top
		// of the colored bar.
		drawDrawable(canvas, info.startPoint.x, info.startPoint.y, d);
	}

	/**
	 * Draws one line of text inside the item's rect, sized and colored from the theme, and aligned
	 * by fontStyle. Any fontStyle other than center, left or right leaves startX at 0.
	 */
	private static void drawRectText(String value, Canvas canvas, WidgetItemInfo info) {
		Paint paintText = new Paint();
    paintText.setAntiAlias(true);
		paintText.setTextSize(info.fontSize);
		paintText.setColor(info.colorCode);
		paintText.setStyle(Paint.Style.FILL);
		paintText.setTextAlign(Paint.Align.LEFT);
		
		int startX = 0;
		float textY = 0;
		float textSize = 0;
		float detalY = 0;
		int areaWidth = info.rect.width();
		int areaHeight = info.rect.height();

		// This is the top of a fontSize-tall band centred vertically in the rect, measured from
		// rect.top.
		detalY = (areaHeight - info.fontSize) / 2 + info.rect.top;

		Rect rect = new Rect();
		// The measured ink width drives horizontal alignment. An empty string measures 0 wide.
		paintText.getTextBounds(value, 0, value.length(), rect);
		textSize = rect.width();

		// Ascent is negative and descent positive, so half their sum is the negative offset from
		// the baseline to the glyphs' vertical middle.
		textY = (paintText.descent() + paintText.ascent()) / 2;

		// Centre alignment uses rect.left, while left and right alignment use startPoint.x. For
		// example, with an area width of 100, text width of 40 and rect.left of 10, centred text
		// starts at x = 40.
		if("center".equals(info.fontStyle)) {
			startX = (int)((areaWidth - textSize) / 2 + info.rect.left);
		}else if("left".equals(info.fontStyle)) {
			startX = info.startPoint.x;
		}else if("right".equals(info.fontStyle)) {
			startX = (int)(areaWidth - textSize + info.startPoint.x);
		}

		// The baseline is the band's top plus fontSize, shifted by the centring offset, which
		// places the text's visual middle near the band's middle.
		canvas.drawText(value, startX, detalY + textY + info.fontSize, paintText);
		canvas.save();
	}

	/**
	 * Draws d at its intrinsic size with its top-left corner at (sX, sY). A null drawable, such as
	 * a missing theme file, is skipped without error.
	 */
	private static void drawDrawable(Canvas canvas, int sX, int sY, Drawable d) {
		if(d == null)
			return;
		d.setBounds(sX, sY, sX + d.getIntrinsicWidth(), sY + d.getIntrinsicHeight());
		d.draw(canvas);
		canvas.save();
	}
}
