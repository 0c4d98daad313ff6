package kr.mirino.phoneusage.datausage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import kr.mirino.phoneusage.UsageUtil;

/**
 * The data counters' store as its writers use it: rows written as strings (DataHistory) are found
 * by "date = <long>", a hand correction (UsageUtil) replaces that period's figure in place, and a
 * bulk import announces its size for the start screen's progress.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUsageProviderTest {

    @Test
    public void periodRowsAreFoundCorrectedAndImported() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        long month = 201712010000L;

        ContentValues row = new ContentValues();
        row.put("date", String.valueOf(month));
        row.put("mobile_rx", String.valueOf(3L * 1024 * 1024));
        row.put("mobile_tx", "0");
        cr.insert(DataUsageProvider.URI_DATA_MONTH, row);

        UsageUtil.updateDataUsage(app, DataUsageProvider.URI_DATA_MONTH, month, 500);

        Cursor cur = cr.query(DataUsageProvider.URI_DATA_MONTH, null, "date = " + month, null, null);
        assertEquals(1, cur.getCount());
        cur.moveToFirst();
        assertEquals(500L * 1024 * 1024, cur.getLong(cur.getColumnIndex("mobile_rx")));
        cur.close();

        assertEquals(2, cr.bulkInsert(DataUsageProvider.URI_DATA_DAY, new ContentValues[] { row, row }));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent progress = sent.get(sent.size() - 1);
        assertEquals("demo.galmoori.datausage.dataupdate", progress.getAction());
        assertEquals(2, progress.getIntExtra("total", 0));
    }
}
