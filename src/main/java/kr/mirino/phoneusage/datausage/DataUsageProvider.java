/*
 * Each public URI is tied to one table: the UriMatcher code for a path is that table's index in
 * TABLES, and table(uri) turns a URI back into a table name for every query and write. Writes
 * notify content observers on the URI they came in on, and query cursors register for that same
 * URI, so open cursors hear about changes. The database file is opened through DatabaseHelper,
 * which creates the four tables the first time the file is opened.
 */
package kr.mirino.phoneusage.datausage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import kr.mirino.phoneusage.Cons;

/**
 * Data counters over one SQLite file, each table reachable as AUTHORITY/table name: byte totals
 * per month, day and hour (DataHistory) and the last counter snapshot (LastDataUsage). Numbers
 * arrive as strings, so the columns are INTEGER for "date = <long>" lookups.
 */
public class DataUsageProvider extends ContentProvider {

    /**
     * Raising this number runs onUpgrade on existing installs, and that drops every table together
     * with its stored counters.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "datausage.db";

    public static final String DATA_MONTH_TABLE_NAME = "data_month";
    public static final String DATA_DAY_TABLE_NAME = "data_day";
    public static final String DATA_HOUR_TABLE_NAME = "data_hour";
    public static final String DATA_LAST_TABLE_NAME = "data_last";

    /**
     * The content resolver only routes to this provider when the authority matches the one
     * declared for it in the manifest.
     */
    public static final String AUTHORITY = "demo.galmoori.datausage.provider.datausage";
    public static final Uri URI_DATA_MONTH = Uri.parse("content://" + AUTHORITY + "/" + DATA_MONTH_TABLE_NAME);
    public static final Uri URI_DATA_DAY = Uri.parse("content://" + AUTHORITY + "/" + DATA_DAY_TABLE_NAME);
    public static final Uri URI_DATA_HOUR = Uri.parse("content://" + AUTHORITY + "/" + DATA_HOUR_TABLE_NAME);
    public static final Uri URI_DATA_LAST = Uri.parse("content://" + AUTHORITY + "/" + DATA_LAST_TABLE_NAME);

    /** Named by DateUtil.getAppDataUri, which nothing calls; no table stands behind them. */
    public static final Uri URI_APP_MONTH = Uri.parse("content://" + AUTHORITY + "/app_month");
    public static final Uri URI_APP_DAY = Uri.parse("content://" + AUTHORITY + "/app_day");
    public static final Uri URI_APP_HOUR = Uri.parse("content://" + AUTHORITY + "/app_hour");

    /**
     * Order matters: the match codes are these indices, and onCreate treats the first three as
     * history tables with one shared schema.
     */
    private static final String[] TABLES = { DATA_MONTH_TABLE_NAME, DATA_DAY_TABLE_NAME,
            DATA_HOUR_TABLE_NAME, DATA_LAST_TABLE_NAME };

    private static final UriMatcher mUriMatcher;

    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        for (int i = 0; i < TABLES.length; i++) {
            mUriMatcher.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    private DatabaseHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The loop covers month, day and hour only; data_last gets its own columns, prefixed
            // with last_, just below.
            for (int i = 0; i < 3; i++) {
                db.execSQL("CREATE TABLE " + TABLES[i] + " (_id INTEGER PRIMARY KEY autoincrement, "
                        + "date INTEGER not null, total_rx INTEGER, total_tx INTEGER, "
                        + "mobile_rx INTEGER, mobile_tx INTEGER, extra_rx INTEGER, extra_tx INTEGER, "
                        + "update_counter INTEGER);");
            }
            db.execSQL("CREATE TABLE " + DATA_LAST_TABLE_NAME + " (_id INTEGER PRIMARY KEY autoincrement, "
                    + "date INTEGER, last_total_rx INTEGER, last_total_tx INTEGER, "
                    + "last_mobile_rx INTEGER, last_mobile_tx INTEGER, last_extra_rx INTEGER, "
                    + "last_extra_tx INTEGER, update_counter INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String table : TABLES) {
                // IF EXISTS keeps the drop from failing for a table that was never created.
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }

    private static String table(Uri uri) {
        int match = mUriMatcher.match(uri);
        // UriMatcher.NO_MATCH is -1, so any path outside TABLES, such as app_month, fails here.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened yet; SQLiteOpenHelper opens or creates the file on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(uri));
        // No grouping is applied, and an empty sort order becomes null so SQLite uses its default
        // row order.
        Cursor cur = qb.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? null : sortOrder);
        cur.setNotificationUri(getContext().getContentResolver(), uri);
        return cur;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(table(uri), where, whereArgs);
        // Observers are notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = mOpenHelper.getWritableDatabase().update(table(uri), values, where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * One transaction; like the call and message providers it broadcasts "<package>.dataupdate"
     * with the row count first, for StartActivity's import progress.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = table(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // This broadcast goes out before any row is written, and total counts every value
            // passed in, including rows that later fail.
            Intent intent = new Intent(getContext().getPackageName() + ".dataupdate");
            intent.putExtra("total", values.length);
            getContext().sendBroadcast(intent);

            int count = 0;
            for (ContentValues value : values) {
                // A row whose insert returns -1 is skipped without aborting the batch, so 10
                // values with one failure return 9.
                if (db.insert(table, null, value) > 0) {
                    count++;
                }
            }
            // Without this mark, endTransaction rolls back every row inserted in the loop.
            db.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        } catch (Exception e) {
            Cons.log("bulkInsert " + table + " " + e);
            // Any exception leaves the transaction unmarked, so all rows from this call are rolled
            // back, no change is notified, and 0 is returned.
            return 0;
        } finally {
            db.endTransaction();
        }
    }
}
