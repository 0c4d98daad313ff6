/*
 * Holds one row of a traffic-history table: a period key in `date` plus received/sent byte
 * counters for total, mobile and extra traffic. The three-argument constructor turns a
 * `LastDataUsage` snapshot into a period key and table Uri through `DateUtil`. `update()` then
 * either reloads the stored row for that key and adds the snapshot's diffs, or inserts a new row
 * that starts from those diffs. The cursor constructor, `restoreRecentData` and `add` read the
 * same column names that `getContentValues` writes, and each write stores `update_counter` one
 * higher than the value loaded.
 */
package kr.mirino.phoneusage.datausage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.Unit;

public class DataHistory {
    public long id;

    public long date; // key of the row

    /**
     * Counters are byte counts in received/sent pairs; the display methods in this class read only
     * the mobile pair.
     */
    public long totalRx, totalTx;

    public long mobileRx, mobileTx;

    public long extraRx, extraTx;


    /**
     * Snapshot whose *Diff fields `update()` applies. Only the three-argument constructor sets it
     * and `mContext`, so only instances built that way can call `update()`.
     */
    private LastDataUsage mUpdateData;
    private Context mContext;

    public Uri uri;
    /**
     * Loaded from the stored row and written back plus one by `getContentValues`; it is zero for a
     * row that did not exist yet.
     */
    private long updateCounter;

    public DataHistory() {
    }

    /**
     * The snapshot's timestamp is mapped to the start key of its day or month by `type`; counters
     * stay zero until `update()` fills them.
     */
    public DataHistory(Context mContext, LastDataUsage mUpdateData, int type) {
        super();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mUpdateData.date);

        this.date = DateUtil.getTime(mContext, cal, type);

        this.uri = DateUtil.getDataUri(type);

        this.mUpdateData = mUpdateData;
        this.mContext = mContext;
    }

    /**
     * Reads the row the cursor is already positioned on, so the caller must move it first; `uri`
     * and the context stay null.
     */
    public DataHistory(Cursor cur) {
        this.date = cur.getLong(cur.getColumnIndex("date"));
        this.totalRx = cur.getLong(cur.getColumnIndex("total_rx"));
        this.totalTx = cur.getLong(cur.getColumnIndex("total_tx"));
        this.mobileRx = cur.getLong(cur.getColumnIndex("mobile_rx"));
        this.mobileTx = cur.getLong(cur.getColumnIndex("mobile_tx"));
        this.extraRx = cur.getLong(cur.getColumnIndex("extra_rx"));
        this.extraTx = cur.getLong(cur.getColumnIndex("extra_tx"));
        this.updateCounter =
                Long.valueOf(cur.getLong(cur.getColumnIndex("update_counter")));
    }

    public DataHistory(long date) {
        this.date = date;
    }

    public String getTotalMobileUsageString() {
        return Unit.getReadableDataSize(mobileRx + mobileTx);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(date).append("\n").append("R: ")
                .append(Unit.getReadableDataSize(mobileRx)).append(" S: ")
                .append(Unit.getReadableDataSize(mobileTx)).append(" T: ")
                .append(Unit.getReadableDataSize(mobileRx + mobileTx)).toString();
    }

    /**
     * Returns true when exactly one row was updated or the insert returned a Uri. For example, a
     * stored `mobile_rx` of 1000 with a `mobileRxDiff` of 200 is written as 1200, and an
     * `update_counter` of 3 becomes 4.
     */
    public boolean update() {
        boolean ret = true;

        if (restoreRecentData(mContext)) {
            totalRx += mUpdateData.totalRxDiff;
            totalTx += mUpdateData.totalTxDiff;
            mobileRx += mUpdateData.mobileRxDiff;
            mobileTx += mUpdateData.mobileTxDiff;
            extraRx += mUpdateData.extraRxDiff;
            extraTx += mUpdateData.extraTxDiff;

            // `restoreRecentData` reloaded `date` from the row it matched, so this selection
            // targets that same row.
            String selection = "date = " + date;
            int t = mContext.getContentResolver().update(uri, getContentValues(), selection, null);

            // Zero or several matching rows count as failure, though the in-memory counters
            // already hold the sums.
            if (1 != t) {
                ret = false;
            }
        } else {
            // No row exists for the period yet, so the diffs become the starting totals and
            // `update_counter` is written as 1.
            this.totalRx = mUpdateData.totalRxDiff;
            this.totalTx = mUpdateData.totalTxDiff;
            this.mobileRx = mUpdateData.mobileRxDiff;
            this.mobileTx = mUpdateData.mobileTxDiff;
            this.extraRx = mUpdateData.extraRxDiff;
            this.extraTx = mUpdateData.extraTxDiff;

            if (null == mContext.getContentResolver().insert(uri, getContentValues())) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Overwrites every field from the stored row with this key and reports whether such a row
     * existed. The cursor is closed on both paths.
     */
    private boolean restoreRecentData(Context mContext) {
        String selection = "date = " + date;

        Cursor cur = mContext.getContentResolver().query(uri, null, selection, null, null);

        boolean ret;
        if (cur.moveToFirst()) {
            date = cur.getLong(cur.getColumnIndex("date"));
            totalRx = cur.getLong(cur.getColumnIndex("total_rx"));
            totalTx = cur.getLong(cur.getColumnIndex("total_tx"));
            mobileRx = cur.getLong(cur.getColumnIndex("mobile_rx"));
            mobileTx = cur.getLong(cur.getColumnIndex("mobile_tx"));
            extraRx = cur.getLong(cur.getColumnIndex("extra_rx"));
            extraTx = cur.getLong(cur.getColumnIndex("extra_tx"));
            updateCounter = cur.getLong(cur.getColumnIndex("update_counter"));
            ret = true;
        } else {
            ret = false;
        }

        if (null != cur && false == cur.isClosed()) {
            cur.close();
        }

        return ret;
    }

    /**
     * Sums another row's counters into this object, such as when totalling several periods. `date`
     * ends up as the key of the last row added, and `updateCounter` is not touched.
     */
    public void add(Cursor cur) {
        this.date = cur.getLong(cur.getColumnIndex("date"));
        this.totalRx += cur.getLong(cur.getColumnIndex("total_rx"));
        this.totalTx += cur.getLong(cur.getColumnIndex("total_tx"));
        this.mobileRx += cur.getLong(cur.getColumnIndex("mobile_rx"));
        this.mobileTx += cur.getLong(cur.getColumnIndex("mobile_tx"));
        this.extraRx += cur.getLong(cur.getColumnIndex("extra_rx"));
        this.extraTx += cur.getLong(cur.getColumnIndex("extra_tx"));
    }

    /**
     * Every value is stored as its decimal string. The counter is written as the loaded value plus
     * one while the field itself stays unchanged, so two calls give the same result.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("date", String.valueOf(date));
        cv.put("total_rx", String.valueOf(totalRx));
        cv.put("total_tx", String.valueOf(totalTx));
        cv.put("mobile_rx", String.valueOf(mobileRx));
        cv.put("mobile_tx", String.valueOf(mobileTx));
        cv.put("extra_rx", String.valueOf(extraRx));
        cv.put("extra_tx", String.valueOf(extraTx));
        cv.put("update_counter", String.valueOf(updateCounter + 1));

        return cv;
    }

}
