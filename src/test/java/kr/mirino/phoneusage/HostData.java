package kr.mirino.phoneusage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's call log, SMS/MMS and contacts providers for a Robolectric test, holding the rows the
 * test adds (in-memory SQLite, only the columns and URIs the app reads). Call {@link #install()}
 * in the test's setup, then add rows with the other methods.
 */
public final class HostData {
	private HostData() {
	}

	/** Registers the providers under call_log, sms, mms and com.android.contacts, all empty. */
	public static void install() {
		Robolectric.setupContentProvider(Host.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Host.class, "sms");
		Robolectric.setupContentProvider(Host.class, "mms");
		Robolectric.setupContentProvider(Host.class, ContactsContract.AUTHORITY);
	}

	/** A call-log row; type is CallLog.Calls' (1 incoming, 2 outgoing, 3 missed). */
	public static void call(String number, int type, long dateMillis, long durationSeconds) {
		ContentValues cv = new ContentValues();
		cv.put("number", number);
		cv.put("type", type);
		cv.put("date", dateMillis);
		cv.put("duration", durationSeconds);
		resolverInsert(CallLog.Calls.CONTENT_URI, cv);
	}

	/** An SMS row; type is the provider's (1 inbox, 2 sent). */
	public static void sms(String address, int type, long dateMillis, String body) {
		ContentValues cv = new ContentValues();
		cv.put("address", address);
		cv.put("type", type);
		cv.put("date", dateMillis);
		cv.put("body", body);
		resolverInsert(Uri.parse("content://sms"), cv);
	}

	/** An MMS (msg_box 1 inbox, 2 sent) with its address row (type 137) and one text/plain part. */
	public static long mms(String address, int msgBox, long dateMillis, String text) {
		ContentValues cv = new ContentValues();
		cv.put("msg_box", msgBox);
		cv.put("date", dateMillis / 1000);
		long id = ContentUris.parseId(resolverInsert(Uri.parse("content://mms"), cv));
		cv = new ContentValues();
		cv.put("address", address);
		cv.put("type", 137);
		cv.put("charset", 106);
		resolverInsert(Uri.parse("content://mms/" + id + "/addr"), cv);
		cv = new ContentValues();
		cv.put("mid", id);
		cv.put("ct", "text/plain");
		cv.put("text", text);
		resolverInsert(Uri.parse("content://mms/part"), cv);
		return id;
	}

	/** A contact with one phone number. */
	public static void contact(String name, String number) {
		ContentValues cv = new ContentValues();
		cv.put(Phone.DISPLAY_NAME, name);
		cv.put(Phone.NUMBER, number);
		resolverInsert(Phone.CONTENT_URI, cv);
	}

	private static Uri resolverInsert(Uri uri, ContentValues cv) {
		Context context = RuntimeEnvironment.getApplication();
		return context.getContentResolver().insert(uri, cv);
	}

	/** One provider class for the four authorities; each registered instance has its own tables. */
	public static class Host extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
			db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, type INTEGER, date INTEGER, body TEXT)");
			db.execSQL("CREATE TABLE mms (_id INTEGER PRIMARY KEY, msg_box INTEGER, date INTEGER)");
			db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT)");
			db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, contact_id INTEGER, charset INTEGER, type INTEGER)");
			db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT)");
			return true;
		}

		/** The table a URI names, or for content://mms/ID/addr the addr table (ID goes in msgId). */
		private static String table(Uri uri) {
			List<String> path = uri.getPathSegments();
			switch (uri.getAuthority()) {
			case CallLog.AUTHORITY:
				return "calls";
			case "sms":
				return "sms";
			case "mms":
				if (path.isEmpty()) {
					return "mms";
				}
				return path.get(0).equals("part") ? "part" : "addr";
			default:
				return "phones";
			}
		}

		/** The row filter a URI adds: the message of an MMS addr URI, the number of a phone lookup. */
		private static String[] uriFilter(Uri uri) {
			List<String> path = uri.getPathSegments();
			if ("mms".equals(uri.getAuthority()) && path.size() == 2 && path.get(1).equals("addr")) {
				return new String[] { "msg_id = ?", path.get(0) };
			}
			if (ContactsContract.AUTHORITY.equals(uri.getAuthority()) && path.size() == 2
					&& path.get(0).equals("phone_lookup")) {
				return new String[] { "data1 = ?", path.get(1) };
			}
			return null;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			String[] filter = uriFilter(uri);
			if (filter != null) {
				selection = filter[0] + (selection == null ? "" : " AND (" + selection + ")");
				String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
				args[0] = filter[1];
				if (selectionArgs != null) {
					System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
				}
				selectionArgs = args;
			}
			return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String[] filter = uriFilter(uri);
			if (filter != null) {
				values.put("msg_id", Long.parseLong(filter[1]));
			}
			long id = db.insert(table(uri), null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return db.update(table(uri), values, selection, selectionArgs);
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return db.delete(table(uri), selection, selectionArgs);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
