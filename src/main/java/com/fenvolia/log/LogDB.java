/*
 * Keeps one SQLite helper per process for a single log table with text columns for date, message
 * and category. Inserts replace a null category with "No Category". Reads return at most 100 rows,
 * newest first by the date string, either across all categories or for one category.
 */
package com.fenvolia.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDB extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "settings";
	private static LogDB instance;

	private static final String DICTIONARY_TABLE_NAME = "log";
	private static final int DATABASE_VERSION = 5;


	private static final String LOG_CATEGORY = "category";
	private static final String LOG_DATE = "date";
	private static final String LOG_MESSAGE = "message";

	private static final String CATEGORY_NO_CATEGORY = "No Category";

	private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE "
			+ DICTIONARY_TABLE_NAME + " (date TEXT, "
			+ " message TEXT, " + " category TEXT);";

	/**
	 * Creates the single instance on first use. It is synchronized so a background insert and a UI
	 * read that arrive first at the same time cannot create two.
	 */
	public static synchronized LogDB getHelper(Context context) {
		if (instance == null)
			instance = new LogDB(context);

		return instance;
	}

	private LogDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DICTIONARY_TABLE_CREATE);
	}

	/**
	 * Any version change drops the table and creates it again, deleting every stored log.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE " + DICTIONARY_TABLE_NAME);
		onCreate(db);
	}

	public void clear() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(DICTIONARY_TABLE_NAME, null, null);
	}

	public void insertLog(String date, String message, String category) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(LOG_DATE, date);
		cv.put(LOG_MESSAGE, message);
		// Storing "No Category" instead of null lets tab names and getLogsByCategory match these
		// rows.
		cv.put(LOG_CATEGORY, category == null ? CATEGORY_NO_CATEGORY : category);
		db.insert(DICTIONARY_TABLE_NAME, null, cv);
	}

	public void insertLog(String date, String message) {
		insertLog(date, message, CATEGORY_NO_CATEGORY);
	}

	public Logs getLogs() {
		Logs logs = new Logs();
		try {

			SQLiteDatabase db = this.getReadableDatabase();
			// Null columns select every column in table order, so indexes 0, 1 and 2 below are
			// date, message and category. The "100" is the row limit.
			Cursor c = db.query(DICTIONARY_TABLE_NAME, null, null,
					null, null, null,
					LOG_DATE + " DESC", "100");
			c.moveToFirst();

			while (!c.isAfterLast()) {
				Log log = new Log();
				log.setDate(c.getString(0));
				log.setMessage(c.getString(1));
				String category = c.getString(2);
				// A null category is read back as "No Category", the same value insertLog stores.
				if (category == null)
					log.setCategory(CATEGORY_NO_CATEGORY);
				else
					log.setCategory(category);
				logs.add(log);
				c.moveToNext();
			}
			c.close();

		} catch (SQLiteException e) {

		}
		return logs;
	}

	public Logs getLogsByCategory(String category) {
		Logs logs = new Logs();

		try {
			// A null category returns an empty list without running a query.
			if (category != null) {
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.query(DICTIONARY_TABLE_NAME, null,
						LOG_CATEGORY + " = ?", new String[] { category },
						null, null, LOG_DATE + " DESC", "100");
				c.moveToFirst();

				while (!c.isAfterLast()) {
					Log log = new Log();
					log.setDate(c.getString(0));
					log.setMessage(c.getString(1));
					// Every matched row has this category, so it is set from the argument and not
					// read from the cursor.
					log.setCategory(category);
					logs.add(log);
					c.moveToNext();
				}
				c.close();

			}
		} catch (SQLiteException e) {

		}
		return logs;
	}
}
