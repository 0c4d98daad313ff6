/*
 * Content provider over one SQLite database that stores message counts per month and per day, a
 * message log, and two exception tables. Each public URI path is mapped by a static UriMatcher to
 * a code, and each operation turns that code into a table name, throwing IllegalArgumentException
 * for any other URI. Query cursors are registered for change notification on the uri they were
 * read from. Insert, update, delete and bulkInsert then call notifyChange on the uri they were
 * given. Table creation and version upgrades live in the nested open helper.
 */
package kr.mirino.phoneusage.msgusage;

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

public class MessageUsageProvider extends ContentProvider {

	public static final String AUTHORITY = "demo.galmoori.datausage.provider.msgusage";

	/**
	 * The path of each URI is the same text as the table name constant registered in the static
	 * matcher block; if the two drift apart, every call on that URI throws
	 * IllegalArgumentException.
	 */
	public static final Uri URI_MSG_MONTH = Uri.parse("content://" + AUTHORITY + "/msg_month");
	public static final Uri URI_MSG_DAY = Uri.parse("content://" + AUTHORITY + "/msg_day");
	public static final Uri URI_MSG_LOG = Uri.parse("content://" + AUTHORITY + "/msg_log");
	public static final Uri URI_EXCEPTION = Uri.parse("content://" + AUTHORITY + "/msg_exception");
	public static final Uri URI_EXCEPTION_MONTH = Uri.parse("content://" + AUTHORITY + "/msg_exception_month");

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open. Only the step from 1 to
	 * 2 keeps existing rows.
	 */
	public static final int DATABASE_VERSION = 2;

	public static final String DATABASE_NAME = "msgusage.db";

	public static final String MSG_DAY_TABLE_NAME = "msg_day";
	public static final String MSG_MONTH_TABLE_NAME = "msg_month";
	public static final String MSG_EXCEPTION_TABLE_NAME = "msg_exception";
	public static final String MSG_EXCEPTION_MONTH_TABLE_NAME = "msg_exception_month";
	public static final String MSG_LOG_TABLE_NAME = "msg_log";

	public static final String COL_ID = "_id";
	/**
	 * Holds the date key callers select on, as in the updater's "date = ?" query. It is declared
	 * INTEGER NOT NULL in every table.
	 */
	public static final String COL_DATE = "date";
	public static final String COL_FLAG = "flag";
	public static final String COL_SEND_COUNT = "send_count";
	public static final String COL_SEND_MMS_COUNT = "send_mms_count";
	public static final String COL_RECEIVE_COUNT = "receive_count";
	public static final String COL_RECEIVE_MMS_COUNT = "receive_mms_count";
	public static final String COL_NUMBER = "number";
	public static final String COL_TEXT = "text";
	public static final String COL_TYPE = "type";
	public static final String COL_DISCOUNT_RATE = "discount_rate";
	public static final String COL_DISCOUNT_MAX = "discount_max";
	/**
	 * 1000 * 60 * 60 is evaluated in int and fits as 3,600,000. DAY_IN_MILLIES multiplies a long,
	 * giving 86,400,000.
	 */
	public static final long HOUR_IN_MILLIES = 1000 * 60 * 60;
	public static final long DAY_IN_MILLIES = HOUR_IN_MILLIES * 24;

	/**
	 * These codes are what mUriMatcher.match returns; an unregistered path yields
	 * UriMatcher.NO_MATCH and falls to each switch's default branch.
	 */
	private static final int MSG_MONTH = 1;
	private static final int MSG_DAY = 2;
	private static final int MSG_LOG = 3;
	private static final int MSG_EXCEPTION = 4;
	private static final int MSG_EXCEPTION_MONTH = 5;

	/**
	 * Opens msgusage.db lazily: onCreate or onUpgrade runs on the first getReadableDatabase or
	 * getWritableDatabase call, not when the helper is constructed.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		Context mContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The month and day tables share one schema, so the same MessageHistory cursor reader
			// works for either URI.
			createStatsTable(db, MSG_MONTH_TABLE_NAME);
			createStatsTable(db, MSG_DAY_TABLE_NAME);
			createLogTable(db, MSG_LOG_TABLE_NAME);
			createExceptionMonthTable(db, MSG_EXCEPTION_MONTH_TABLE_NAME);
			createExceptionTable(db, MSG_EXCEPTION_TABLE_NAME);
		}

		/**
		 * Same count columns as the stats tables plus a number column, so counts can be kept for
		 * each number for each month.
		 */
		private void createExceptionMonthTable(SQLiteDatabase db, String tableName) {
			db.execSQL("CREATE TABLE " + tableName + " (" + COL_ID
					+ " INTEGER PRIMARY KEY autoincrement, " + COL_DATE + " INTEGER not null, "
					+ COL_NUMBER + " TEXT, " + COL_SEND_COUNT + " INTEGER, "
					+ COL_SEND_MMS_COUNT + " INTEGER, " + COL_RECEIVE_COUNT + " INTEGER, "
					+ COL_RECEIVE_MMS_COUNT + " INTEGER, " 
					+ COL_FLAG + " TEXT " + ");");
		}

		/**
		 * Stores a discount rate and maximum for each number and type, keyed by date.
		 */
		private void createExceptionTable(SQLiteDatabase db, String tableName) {
			db.execSQL("CREATE TABLE " + tableName + " (" + COL_ID
					+ " INTEGER PRIMARY KEY autoincrement, " + COL_DATE + " INTEGER not null, "
					+ COL_NUMBER + " TEXT, " + COL_DISCOUNT_RATE + " INTEGER, "
					+ COL_DISCOUNT_MAX + " INTEGER, " + COL_TYPE + " INTEGER, "
					+ COL_FLAG + " TEXT " + ");");
		}


		/**
		 * Only date is NOT NULL; the four count columns and flag may be null.
		 */
		private void createStatsTable(SQLiteDatabase db, String tableName) {
			db.execSQL("CREATE TABLE " + tableName + " (" + COL_ID
					+ " INTEGER PRIMARY KEY autoincrement, " + COL_DATE + " INTEGER not null, "
					+ COL_SEND_COUNT + " INTEGER, " + COL_SEND_MMS_COUNT
					+ " INTEGER, " + COL_RECEIVE_COUNT + " INTEGER, " + COL_RECEIVE_MMS_COUNT
					+ " INTEGER, " + COL_FLAG + " TEXT " +");");
		}

		/**
		 * One row per logged message, with number, type, text and flag.
		 */
		private void createLogTable(SQLiteDatabase db, String logTableName) {
			db.execSQL("CREATE TABLE " + logTableName + " (" + COL_ID
					+ " INTEGER PRIMARY KEY autoincrement," + COL_DATE + " INTEGER not null, " + COL_NUMBER
					+ " TEXT, " + COL_TYPE + " INTEGER, " + COL_TEXT + " TEXT, "
					+ COL_FLAG + " TEXT " + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// From version 1 to 2 the two exception tables are added and existing rows stay. Any
			// other version pair drops the month, day and log tables and rebuilds through
			// onCreate, so their rows are lost.
			if(oldVersion == 1 && newVersion == 2) {
				createExceptionMonthTable(db, MSG_EXCEPTION_MONTH_TABLE_NAME);
				createExceptionTable(db, MSG_EXCEPTION_TABLE_NAME);				
			} else {
				Cons.log("Upgrading database from version " + oldVersion +" to " + newVersion
						+ ", which will destroy all old data");
				dropTableIfExists(db, MSG_MONTH_TABLE_NAME);
				dropTableIfExists(db, MSG_DAY_TABLE_NAME);
				dropTableIfExists(db, MSG_LOG_TABLE_NAME);
				onCreate(db);
				
			}
		}

		private void dropTableIfExists(SQLiteDatabase db, String dropTable) {
			// IF EXISTS makes the drop a no-op when the table is absent, so the rebuild also runs
			// on a partly created database.
			db.execSQL("DROP TABLE IF EXISTS " + dropTable);

		}

	}

	private static final UriMatcher mUriMatcher;
	static {
		// The root matches nothing; each added path is a table name mapped to its code.
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI(AUTHORITY, MSG_MONTH_TABLE_NAME, MSG_MONTH);
		mUriMatcher.addURI(AUTHORITY, MSG_DAY_TABLE_NAME, MSG_DAY);
		mUriMatcher.addURI(AUTHORITY, MSG_LOG_TABLE_NAME, MSG_LOG);
		mUriMatcher.addURI(AUTHORITY, MSG_EXCEPTION_TABLE_NAME, MSG_EXCEPTION);
		mUriMatcher.addURI(AUTHORITY, MSG_EXCEPTION_MONTH_TABLE_NAME, MSG_EXCEPTION_MONTH);
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Constructing the helper opens no file, so provider start stays cheap. The check is
		// always true, because new never yields null.
		mOpenHelper = new DatabaseHelper(getContext());
		return mOpenHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (mUriMatcher.match(uri)) {
		case MSG_MONTH:
			qb.setTables(MSG_MONTH_TABLE_NAME);
			break;
		case MSG_DAY:
			qb.setTables(MSG_DAY_TABLE_NAME);
			break;
		case MSG_LOG:
			qb.setTables(MSG_LOG_TABLE_NAME);
			break;
		case MSG_EXCEPTION:
			qb.setTables(MSG_EXCEPTION_TABLE_NAME);
			break;
		case MSG_EXCEPTION_MONTH:
			qb.setTables(MSG_EXCEPTION_MONTH_TABLE_NAME);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// Null or empty sortOrder becomes null, leaving row order to SQLite.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = null;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// No grouping or having clause is applied; projection null returns every column.
		Cursor cur = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

		// Observers of this uri are told about later changes, since every write method calls
		// notifyChange on the uri it was given.
		cur.setNotificationUri(getContext().getContentResolver(), uri);

		return cur;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri mUri = uri;

		String tableName;
		switch (mUriMatcher.match(uri)) {
		case MSG_MONTH:
			tableName = MSG_MONTH_TABLE_NAME;
			break;
		case MSG_DAY:
			tableName = MSG_DAY_TABLE_NAME;
			break;
		case MSG_LOG:
			tableName = MSG_LOG_TABLE_NAME;
			break;
		case MSG_EXCEPTION:
			tableName = MSG_EXCEPTION_TABLE_NAME;
			break;
		case MSG_EXCEPTION_MONTH:
			tableName = MSG_EXCEPTION_MONTH_TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		long rowId = db.insert(tableName, null, values);
		if (rowId > 0) {
			mUri = ContentUris.withAppendedId(mUri, rowId);
			getContext().getContentResolver().notifyChange(uri, null);
			return mUri;
		}

		// A failed insert surfaces as an exception rather than a null Uri.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// A null where deletes every row of the table. Observers are notified even when nothing
		// was deleted.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count = 0;
		switch (mUriMatcher.match(uri)) {
		case MSG_MONTH:
			count = db.delete(MSG_MONTH_TABLE_NAME, where, whereArgs);
			break;
		case MSG_DAY:
			count = db.delete(MSG_DAY_TABLE_NAME, where, whereArgs);
			break;
		case MSG_LOG:
			count = db.delete(MSG_LOG_TABLE_NAME, where, whereArgs);
			break;
		case MSG_EXCEPTION:
			count = db.delete(MSG_EXCEPTION_TABLE_NAME, where, whereArgs);
			break;
		case MSG_EXCEPTION_MONTH:
			count = db.delete(MSG_EXCEPTION_MONTH_TABLE_NAME, where, whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		// Same routing as delete: a null where updates all rows, and notification is sent whatever
		// the count.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count = 0;
		switch (mUriMatcher.match(uri)) {
		case MSG_MONTH:
			count = db.update(MSG_MONTH_TABLE_NAME, values, where, whereArgs);
			break;
		case MSG_DAY:
			count = db.update(MSG_DAY_TABLE_NAME, values, where, whereArgs);
			break;
		case MSG_LOG:
			count = db.update(MSG_LOG_TABLE_NAME, values, where, whereArgs);
			break;
		case MSG_EXCEPTION:
			count = db.update(MSG_EXCEPTION_TABLE_NAME, values, where, whereArgs);
			break;
		case MSG_EXCEPTION_MONTH:
			count = db.update(MSG_EXCEPTION_MONTH_TABLE_NAME, values, where, whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		String tableName;
		switch (mUriMatcher.match(uri)) {
		case MSG_MONTH:
			tableName = MSG_MONTH_TABLE_NAME;
			break;
		case MSG_DAY:
			tableName = MSG_DAY_TABLE_NAME;
			break;
		case MSG_LOG:
			tableName = MSG_LOG_TABLE_NAME;
			break;
		case MSG_EXCEPTION:
			tableName = MSG_EXCEPTION_TABLE_NAME;
			break;
		case MSG_EXCEPTION_MONTH:
			tableName = MSG_EXCEPTION_MONTH_TABLE_NAME;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// All inserts share one transaction. The commit only happens when the loop finishes
		// without throwing, so an exception rolls back every row and the method returns 0.
		db.beginTransaction();

		int result = 0;

		try {
			// A broadcast with the package name plus ".msgupdate" and a "total" extra equal to the
			// array length goes out before any row is written, so receivers learn the batch size
			// and not the result.
			Intent updateIntent = new Intent(getContext().getPackageName()+ ".msgupdate");
			updateIntent.putExtra("total", values.length);
			getContext().sendBroadcast(updateIntent);

			for (int i = 0; i < values.length; i++) {
				// A row that fails with -1 does not abort the batch; it is just not counted. For
				// example, 10 values with 2 failures commit 8 rows and return 8.
				long r = db.insert(tableName, null, values[i]);
				Cons.log(tableName + " bulk insert " + r);
				if (r > 0) {
					result++;
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		} finally {
			db.endTransaction();
		}

		// Notification is sent even when the transaction was rolled back.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}
}
