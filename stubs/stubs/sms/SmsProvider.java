/** Stand-in for the phone's SMS store (the telephony provider, authority "sms"), absent under Robolectric: tests register it with Robolectric.setupContentProvider(SmsProvider.class, "sms"). Keeps one in-memory "sms" table with the real store's columns. */
package stubs.sms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SmsProvider extends ContentProvider {
	private static final String TABLE = "sms";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
				+ " person INTEGER, date INTEGER, read INTEGER, type INTEGER, body TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Here, and in delete and update, the uri is ignored, so an inbox or single-message uri
		// reaches every row; the platform provider narrows by the path's folder or id.
		return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** Without a thread_id, joins the thread of an earlier message with the same address, else starts a new one (max + 1). */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		if (!row.containsKey("thread_id")) {
			String address = row.getAsString("address");
			String next = "(SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms)";
			row.put("thread_id", address == null
					? DatabaseUtils.longForQuery(db, "SELECT " + next, null)
					: DatabaseUtils.longForQuery(db, "SELECT COALESCE((SELECT thread_id FROM sms WHERE address = ? LIMIT 1), " + next + ")",
							new String[] { address }));
		}
		long rowId = db.insert(TABLE, null, row);
		return rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Null, where the platform provider returns an sms MIME type.
		return null;
	}
}
