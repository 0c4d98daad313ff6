/*
 * Content provider that keeps call usage in one SQLite database with five tables: per-month and
 * per-day statistics, a call log, an exception table and a monthly exception table. Each table has
 * its own content URI, and a static UriMatcher maps those URIs to codes 1 to 5. query, insert,
 * delete, update and bulkInsert turn each code into a table name and throw
 * IllegalArgumentException for any other URI. DatabaseHelper creates all tables when the database
 * is new, and on a version change drops and recreates them, discarding stored data. Every write
 * notifies observers of the URI it was given, and query registers that URI on the cursor it
 * returns.
 */
package kr.mirino.phoneusage.callusage;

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

public class CallUsageProvider extends ContentProvider {

    /**
     * One hour and one day in milliseconds; DAY_IN_MILLIES works out to 86,400,000.
     */
    public static final long HOUR_IN_MILLIES = 1000L * 60L * 60L;
    public static final long DAY_IN_MILLIES = HOUR_IN_MILLIES * 24L;

    /**
     * Raising this value makes onUpgrade drop and recreate every table, so any schema change loses
     * all stored call data.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "callusage.db";

    public static final String CALL_MONTH_TABLE_NAME = "call_month";
    public static final String CALL_DAY_TABLE_NAME = "call_day";
    public static final String CALL_LOG_TABLE_NAME = "call_log";
    public static final String CALL_EXCEPTION_TABLE_NAME = "call_exception";
    public static final String CALL_EXCEPTION_MONTH_TABLE_NAME = "call_exception_month";

    /**
     * Column names are shared across tables. COL_DATE is the integer key that callers such as
     * CallUsageFragmentUpdater match with "date = ?".
     */
    public static final String COL_ID = "_id";
    public static final String COL_DATE = "date";
    public static final String COL_NUMBER = "number";
    public static final String COL_SEND_COUNT = "send_count";
    public static final String COL_SEND_DURATION = "send_duration";
    public static final String COL_RECEIVE_COUNT = "receive_count";
    public static final String COL_RECEIVE_DURATION = "receive_duration";
    public static final String COL_MISSED_COUNT = "missed_count";
    public static final String COL_FLAG = "flag";
    public static final String COL_DURATION = "duration";
    public static final String COL_TYPE = "type";
    public static final String COL_DISCOUNT_RATE = "discount_rate";
    public static final String COL_DISCOUNT_MAX = "discount_max";

    public static final String AUTHORITY = "demo.galmoori.datausage.provider.callusage";
    public static final Uri URI_CALL_MONTH = Uri.parse("content://" + AUTHORITY + "/" + CALL_MONTH_TABLE_NAME);
    public static final Uri URI_CALL_DAY = Uri.parse("content://" + AUTHORITY + "/" + CALL_DAY_TABLE_NAME);
    public static final Uri URI_CALL_LOG = Uri.parse("content://" + AUTHORITY + "/" + CALL_LOG_TABLE_NAME);
    public static final Uri URI_EXCEPTION = Uri.parse("content://" + AUTHORITY + "/" + CALL_EXCEPTION_TABLE_NAME);
    public static final Uri URI_EXCEPTION_MONTH = Uri.parse("content://" + AUTHORITY + "/" + CALL_EXCEPTION_MONTH_TABLE_NAME);

    private static final UriMatcher mUriMatcher;

    static {
        // Codes 1 to 5 stand for month, day, log, exception and monthly exception. Every switch
        // below relies on this numbering, so a new table needs a code here and a case in each of
        // the five methods.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY, CALL_MONTH_TABLE_NAME, 1);
        mUriMatcher.addURI(AUTHORITY, CALL_DAY_TABLE_NAME, 2);
        mUriMatcher.addURI(AUTHORITY, CALL_LOG_TABLE_NAME, 3);
        mUriMatcher.addURI(AUTHORITY, CALL_EXCEPTION_TABLE_NAME, 4);
        mUriMatcher.addURI(AUTHORITY, CALL_EXCEPTION_MONTH_TABLE_NAME, 5);
    }

    private DatabaseHelper mOpenHelper;

    /**
     * SQLiteOpenHelper calls onCreate when callusage.db does not exist yet and onUpgrade when the
     * stored version is older than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        Context mContext;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The month and day tables share one schema with sent and received counts and
            // durations plus a missed count.
            createStatsTable(db, CALL_MONTH_TABLE_NAME);
            createStatsTable(db, CALL_DAY_TABLE_NAME);
            createLogTable(db, CALL_LOG_TABLE_NAME);

            createExceptionMonthTable(db, CALL_EXCEPTION_MONTH_TABLE_NAME);
            createExceptionTable(db, CALL_EXCEPTION_TABLE_NAME);
        }

        /**
         * Besides date and number, each exception row carries a discount rate, a discount max and
         * a type.
         */
        private void createExceptionTable(SQLiteDatabase db, String table) {
            db.execSQL("CREATE TABLE " + table + " (" +
                    COL_ID + " INTEGER PRIMARY KEY autoincrement, " +
                    COL_DATE + " INTEGER not null, " +
                    COL_NUMBER + " TEXT, " +
                    COL_DISCOUNT_RATE + " INTEGER, " +
                    COL_DISCOUNT_MAX + " INTEGER, " +
                    COL_TYPE + " INTEGER, " +
                    COL_FLAG + " TEXT " +
                    ");");
        }

        private void createStatsTable(SQLiteDatabase db, String callMonthTableName) {
            db.execSQL("CREATE TABLE " + callMonthTableName + " (" +
                    COL_ID + " INTEGER PRIMARY KEY autoincrement, " +
                    COL_DATE + " INTEGER not null, " +
                    COL_SEND_COUNT + " INTEGER, " +
                    COL_SEND_DURATION + " INTEGER, " +
                    COL_RECEIVE_COUNT + " INTEGER, " +
                    COL_RECEIVE_DURATION + " INTEGER, " +
                    COL_MISSED_COUNT + " INTEGER, " +
                    COL_FLAG + " TEXT " +
                    ");");
        }

        /**
         * Same counters as the statistics tables plus a number column.
         */
        private void createExceptionMonthTable(SQLiteDatabase db, String callMonthTableName) {
            db.execSQL("CREATE TABLE " + callMonthTableName + " (" +
                    COL_ID + " INTEGER PRIMARY KEY autoincrement, " +
                    COL_DATE + " INTEGER not null, " +
                    COL_NUMBER + " TEXT, " +
                    COL_SEND_COUNT + " INTEGER, " +
                    COL_SEND_DURATION + " INTEGER, " +
                    COL_RECEIVE_COUNT + " INTEGER, " +
                    COL_RECEIVE_DURATION + " INTEGER, " +
                    COL_MISSED_COUNT + " INTEGER, " +
                    COL_FLAG + " TEXT " +
                    ");");
        }

        /**
         * Each log row holds a date, a number, a type and a duration.
         */
        private void createLogTable(SQLiteDatabase db, String logTableName) {
            db.execSQL("CREATE TABLE " + logTableName + " (" +
                    COL_ID + " INTEGER PRIMARY KEY autoincrement," +
                    COL_DATE + " INTEGER not null, " +
                    COL_NUMBER + " TEXT, " +
                    COL_TYPE + " INTEGER, " +
                    COL_DURATION + " INTEGER, " +
                    COL_FLAG + " TEXT " +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables are dropped, not migrated. These five drops must cover every table that
            // onCreate builds, because its CREATE TABLE statements have no IF NOT EXISTS and would
            // fail on a table that was kept.
            Cons.log("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            dropTableIfExists(db, CALL_MONTH_TABLE_NAME);
            dropTableIfExists(db, CALL_DAY_TABLE_NAME);
            dropTableIfExists(db, CALL_LOG_TABLE_NAME);

            dropTableIfExists(db, CALL_EXCEPTION_TABLE_NAME);
            dropTableIfExists(db, CALL_EXCEPTION_MONTH_TABLE_NAME);

            onCreate(db);
        }

        private void dropTableIfExists(SQLiteDatabase db, String dropTable) {
            db.execSQL("DROP TABLE IF EXISTS " + dropTable);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened by the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return mOpenHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (mUriMatcher.match(uri)) {
            case 1:
                qb.setTables(CALL_MONTH_TABLE_NAME);
                break;
            case 2:
                qb.setTables(CALL_DAY_TABLE_NAME);
                break;
            case 3:
                qb.setTables(CALL_LOG_TABLE_NAME);
                break;
            case 4:
                qb.setTables(CALL_EXCEPTION_TABLE_NAME);
                break;
            case 5:
                qb.setTables(CALL_EXCEPTION_MONTH_TABLE_NAME);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;

        // An empty sort string is turned into null, so no ORDER BY clause is added.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = null;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        Cursor cur = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Ties the cursor to the request URI, so notifyChange from the write methods below marks
        // it as changed.
        cur.setNotificationUri(getContext().getContentResolver(), uri);

        return cur;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        switch (mUriMatcher.match(uri)) {
            case 1:
                table = CALL_MONTH_TABLE_NAME;
                break;
            case 2:
                table = CALL_DAY_TABLE_NAME;
                break;
            case 3:
                table = CALL_LOG_TABLE_NAME;
                break;
            case 4:
                table = CALL_EXCEPTION_TABLE_NAME;
                break;
            case 5:
                table = CALL_EXCEPTION_MONTH_TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // SQLiteDatabase.insert returns -1 on failure, and only a positive row id counts as
        // success. The returned URI has that id appended, for example .../call_day/42.
        long rowId = db.insert(table, null, values);

        if (rowId > 0) {
            Uri mUri = ContentUris.withAppendedId(uri, rowId);
            // Observers are notified on the table URI, not on the row URI returned to the caller.
            getContext().getContentResolver().notifyChange(uri, null);
            return mUri;
        }

        // Reached when insert produced no positive row id.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // where and whereArgs go straight to SQLiteDatabase.delete, so a null where removes every
        // row of the table and the returned count says how many.
        switch (mUriMatcher.match(uri)) {
            case 1:
                count = db.delete(CALL_MONTH_TABLE_NAME, where, whereArgs);
                break;
            case 2:
                count = db.delete(CALL_DAY_TABLE_NAME, where, whereArgs);
                break;
            case 3:
                count = db.delete(CALL_LOG_TABLE_NAME, where, whereArgs);
                break;
            case 4:
                count = db.delete(CALL_EXCEPTION_TABLE_NAME, where, whereArgs);
                break;
            case 5:
                count = db.delete(CALL_EXCEPTION_MONTH_TABLE_NAME, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // A null where updates every row of the chosen table; the count of changed rows is
        // returned.
        switch (mUriMatcher.match(uri)) {
            case 1:
                count = db.update(CALL_MONTH_TABLE_NAME, values, where, whereArgs);
                break;
            case 2:
                count = db.update(CALL_DAY_TABLE_NAME, values, where, whereArgs);
                break;
            case 3:
                count = db.update(CALL_LOG_TABLE_NAME, values, where, whereArgs);
                break;
            case 4:
                count = db.update(CALL_EXCEPTION_TABLE_NAME, values, where, whereArgs);
                break;
            case 5:
                count = db.update(CALL_EXCEPTION_MONTH_TABLE_NAME, values, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table;
        switch (mUriMatcher.match(uri)) {
            case 1:
                table = CALL_MONTH_TABLE_NAME;

                break;
            case 2:
                table = CALL_DAY_TABLE_NAME;
                break;
            case 3:
                table = CALL_LOG_TABLE_NAME;
                break;
            case 4:
                table = CALL_EXCEPTION_TABLE_NAME;
                break;
            case 5:
                table = CALL_EXCEPTION_MONTH_TABLE_NAME;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            int count = 0;

            // Before any insert, a broadcast with action "<package name>.callupdate" announces the
            // batch size in the "total" extra.
            Intent intent = new Intent(getContext().getPackageName() + ".callupdate");
            intent.putExtra("total", values.length);
            getContext().sendBroadcast(intent);

            for (int i = 0; i < values.length; i++) {
                long result = db.insert(table, null, values[i]);
                Cons.log(table + result);

                // A failed insert does not abort the batch; count includes only rows that got a
                // positive id. For example, 10 values with 2 failures return 8.
                if (result > 0)
                    count++;
            }

            // Marking the transaction successful is what makes endTransaction commit. If an
            // exception skips this line, endTransaction rolls back the batch and the method
            // returns 0.
            db.setTransactionSuccessful();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Runs on every path, including the exceptional one, so the transaction is always
            // ended and observers are always notified.
            db.endTransaction();
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
