/*
 * Fills the message usage screen: today's and this month's summary rows, optional plan-remaining
 * rows, and two five-bar graphs of sent and received counts. Every figure comes from
 * getMessageStatistics, which reads the newest row for one date key from the day or month table of
 * MessageUsageProvider and subtracts that date's discount counts, or returns null when no row
 * exists. Sent MMS are multiplied by the plan's sent-MMS weight before they are added to sent SMS,
 * while received MMS count once each. The summary replaces a null result with an empty
 * MessageHistory, and the graph uses a label-only bar instead.
 */
package kr.mirino.phoneusage.msgusage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.R;

import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.activity.ui.GraphData;
import kr.mirino.phoneusage.activity.ui.GraphVerticalHolder;
import kr.mirino.phoneusage.activity.ui.fragment.UsageFragmentUpdater;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class MessageUsageFragmentUpdater extends UsageFragmentUpdater {
	String mExtra;
	public MessageUsageFragmentUpdater(Context context, ViewGroup parent) {
		super(context, parent);
	}
	
	public void setExtra(String e){
		this.mExtra = e;
	}

	@Override
	public void updateSummary() {
		MessageHistory dayMessageHistory = getMessageStatistics(Calendar.getInstance(), Calendar.DAY_OF_MONTH);

		if (dayMessageHistory == null) {
			dayMessageHistory = new MessageHistory(0L);
		}
		
		int weight = PlanAdapter.getAdapter(mContext).getSentMMSWeight();

		// Received MMS are not weighted, so the weight only raises the sent side and the totals
		// built from it.
		long txAmount = dayMessageHistory.sendCount + dayMessageHistory.sendMMSCount * weight;
		long rxAmount = dayMessageHistory.receiveCount + dayMessageHistory.receiveMMSCount;
		long totalAmount = txAmount + rxAmount;
		// Each getString result is read as a two-element pair: index 0 goes to the amount view and
		// index 1 to the unit view.
		String[] totalAmountArray = MessageHistory.getString(mContext, totalAmount);
		String[] txAmountArray = MessageHistory.getString(mContext, txAmount);
		String[] rxAmountArray = MessageHistory.getString(mContext, rxAmount);
		updateItem(R.id.summary_day_usage, R.string.total, totalAmountArray[0], totalAmountArray[1]);
		updateItem(R.id.summary_day_receive, R.string.received, rxAmountArray[0], rxAmountArray[1]);
		updateItem(R.id.summary_day_sent, R.string.sent, txAmountArray[0], txAmountArray[1]);

		MessageHistory monthMessageHistory = getMessageStatistics(Calendar.getInstance(), Calendar.MONTH);
		Cons.log("monthData " + monthMessageHistory);
		if (monthMessageHistory == null) {
			monthMessageHistory = new MessageHistory(0L);
		}
		long txMonth = monthMessageHistory.sendCount + monthMessageHistory.sendMMSCount * weight;
		long rxMonth = monthMessageHistory.receiveCount + monthMessageHistory.receiveMMSCount;
		long monthData = txMonth + rxMonth;
		String[] monthDataArray = MessageHistory.getString(mContext, monthData);
		String[] monthTxAmountArray = MessageHistory.getString(mContext, txMonth);
		String[] monthRxAmountArray = MessageHistory.getString(mContext, rxMonth);
		updateItem(R.id.summary_month_usage, R.string.total, monthDataArray[0], monthDataArray[1]);
		updateItem(R.id.summary_month_receive, R.string.received, monthRxAmountArray[0], monthRxAmountArray[1]);
		updateItem(R.id.summary_month_sent, R.string.sent, monthTxAmountArray[0], monthTxAmountArray[1]);

		GeneticPlanAdapter planAdapter = PlanAdapter.getAdapter(mContext);

		// only when the plan has a known message quota
		if (planAdapter.message != -1329812301) {
			// Outgoing-only plans are charged for sent messages alone; other plans are charged for
			// sent plus received.
			long plan = planAdapter.message;
			int resetDay = planAdapter.getResetRemainDays(mContext);

			long planRemain = plan - (planAdapter.messageOutgoingOnly ? txMonth : monthData);

			// Integer division by the days left until reset, e.g. a 300 quota with 120 used and 9
			// days left gives 180 / 9 = 20 per day.
			long remainPerDay = planRemain / resetDay;

			// Both values are clamped after the division, so an overused plan shows 0 rather than
			// a negative amount in each row.
			if (remainPerDay < 0) {
				remainPerDay = 0;
			}

			if (planRemain < 0) {
				planRemain = 0;
			}

			String[] amountArray = MessageHistory.getString(mContext, remainPerDay);

			// These rows and their dividers are only ever set to VISIBLE here; the branch never
			// hides them.
			LinearLayout remainView = (LinearLayout) findViewById(R.id.summary_month_remain);
			TextView titleText = (TextView) remainView.findViewById(R.id.title);
			titleText.setText(getString(R.string.remain_per_day));
			TextView remainAmountText = (TextView) remainView.findViewById(R.id.amount);
			remainAmountText.setText(amountArray[0]);
			TextView remainUnitText = (TextView) remainView.findViewById(R.id.unit);
			remainUnitText.setText(amountArray[1]);
			remainView.setVisibility(View.VISIBLE);
			findViewById(R.id.divider_summary_month_remain).setVisibility(View.VISIBLE);

			String[] remainArray = MessageHistory.getString(mContext, planRemain);

			LinearLayout planRemainView = (LinearLayout) findViewById(R.id.summary_month_plan_remain);
			TextView planTitleText = (TextView) planRemainView.findViewById(R.id.title);
			planTitleText.setText(getString(R.string.remain_this_month));
			TextView planRemainAmountText = (TextView) planRemainView.findViewById(R.id.amount);
			planRemainAmountText.setText(remainArray[0]);
			TextView planRemainUnitText = (TextView) planRemainView.findViewById(R.id.unit);
			planRemainUnitText.setText(remainArray[1]);
			planRemainView.setVisibility(View.VISIBLE);
			findViewById(R.id.divider_summary_month_plan_remain).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateGraph() {
		// Both graphs go through getGraphDataFromDB; the uri passed only decides whether bars step
		// by day or by month.
		GraphVerticalHolder dayGraph = (GraphVerticalHolder) findViewById(R.id.graph_vertical_day);
		GraphData[] dayData = getGraphDataFromDB(MessageUsageProvider.URI_MSG_DAY);
		dayGraph.updateGraph(dayData);

		GraphVerticalHolder monthGraph = (GraphVerticalHolder) findViewById(R.id.graph_vertical_month);
		GraphData[] monthData = getGraphDataFromDB(MessageUsageProvider.URI_MSG_MONTH);
		monthGraph.updateGraph(monthData);
	}

	/**
	 * Builds five bars ending at the current period, oldest first. The calendar is first moved one
	 * period ahead because each pass steps back one period before reading, so the first pass reads
	 * the current day or month. Pass i writes index 4 - i, e.g. on the 15th the bars are labelled
	 * 11, 12, 13, 14, 15 from left to right.
	 */
	private GraphData[] getGraphDataFromDB(Uri uri) {
		GraphData[] result = new GraphData[5];
		int field = 0;

		if (uri.equals(MessageUsageProvider.URI_MSG_DAY)) {
			field = Calendar.DAY_OF_MONTH;
		} else {
			field = Calendar.MONTH;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.add(field, 1);
		float maxValue = 0;
		for (int i = 0; i < result.length; i++) {
			calendar.add(field, -1);
			String tag = "";
			MessageHistory data = null;
			if (field == Calendar.MONTH) {
				Cons.log("calendar " + calendar.getTimeInMillis());
				// Month bars get a short month name from DateUtils, while day bars use the plain
				// day-of-month number.
				tag = DateUtils.getMonthString(calendar.get(field), DateUtils.LENGTH_SHORT);
				data = getMessageStatistics(calendar, Calendar.MONTH);
			} else {
				tag = String.valueOf(calendar.get(field));
				data = getMessageStatistics(calendar, Calendar.DAY_OF_MONTH);
			}

			if (data == null) {
				result[result.length - i - 1] = new GraphData(tag);
			} else {
				int weight = PlanAdapter.getAdapter(mContext).getSentMMSWeight();

				float rawPercent1 = Float.valueOf(data.sendCount + data.sendMMSCount * weight);
				float rawPercent2 = Float.valueOf(data.receiveCount + data.receiveMMSCount);
				String comment1 = String.valueOf(data.sendCount + data.sendMMSCount * weight);
				String comment2 = String.valueOf(data.receiveCount + data.receiveMMSCount);

				// maxValue tracks the largest sent or received value across all five bars, so both
				// series share one scale.
				if (maxValue < rawPercent1) {
					maxValue = rawPercent1;
				}
				if (maxValue < rawPercent2) {
					maxValue = rawPercent2;
				}

				result[result.length - i - 1] = new GraphData(tag, comment1, rawPercent1, comment2, rawPercent2);
			}
		}

		// With no traffic at all, a divisor of 1 avoids dividing by zero.
		if (maxValue == 0) {
			maxValue = 1;
		}

		// Scales every bar to the busiest value, e.g. sent 20 and received 40 with a max of 40
		// become 0.5 and 1.0.
		for (int i = 0; i < result.length; i++) {
			result[i].percent1 = result[i].percent1 / maxValue;
			result[i].percent2 = result[i].percent2 / maxValue;
		}
		return result;
	}

	/**
	 * The same date key from DateUtil.getTime drives both the discount lookup and the row query,
	 * so both describe the same day or month. The field argument picks the table and the discount
	 * source.
	 */
	public MessageHistory getMessageStatistics(Calendar c, int field) {
		Uri uri = null;
		String date = String.valueOf(DateUtil.getTime(mContext, c, field));
		int[] discountArray = null;
		switch (field) {
		case Calendar.MONTH:
			uri = MessageUsageProvider.URI_MSG_MONTH;
			discountArray = MessageUsageExceptionUtil.getMonthDiscountMsg(mContext, date);
			break;
		case Calendar.DAY_OF_MONTH:
			uri = MessageUsageProvider.URI_MSG_DAY;
			discountArray = MessageUsageExceptionUtil.getDayDiscountMsg(mContext, date);
			break;
		}

		String selection = "date = ? ";
		String[] selectionArgs = new String[] { String.valueOf(date) };
		Cursor cur = getContentResolver().query(uri, null, selection, selectionArgs, null);
		// When several rows share the date, moving to the last row makes MessageHistory read the
		// last one the cursor returns.
		cur.moveToLast();
		Cons.log("getCallStats " + c.getTimeInMillis() + " uri " + uri.toString() + " count " + cur.getCount());
		// The cursor is closed on both paths before returning, so callers never own it.
		if (cur.getCount() == 0) {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			return null;
		} else {
			MessageHistory data = new MessageHistory(cur);
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			// Discounts apply only to SMS counts: index 0 is taken from sent and index 1 from
			// received, while MMS counts stay unchanged.
			data.sendCount -= discountArray[0];
			data.receiveCount -= discountArray[1];
			return data;
		}
	}

}
