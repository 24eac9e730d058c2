package com.valrenor.call_minute_saver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * SETTINGS OF THE APPLICATION, ONE ROW PER KEY IN AN SQLITE DATABASE
 */
public class DataManager extends SQLiteOpenHelper {

	// DECLARATION OF VARIABLES
	private SQLiteDatabase db;

	public DataManager(Context context) {
		super(context, "ding.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE settings (name TEXT PRIMARY KEY, value INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	// OPENS THE DATABASE BEFORE READS OR WRITES
	public void connectDB() {
		db = getWritableDatabase();
	}

	// CLOSES THE DATABASE AFTER READS OR WRITES
	public void closeDB() {
		close();
	}

	// A KEY NEVER SET READS AS FALSE
	public boolean getBoolean(String key) {
		return getInt(key) != 0;
	}

	// A KEY NEVER SET READS AS 0
	public int getInt(String key) {
		Cursor cursor = db.rawQuery("SELECT value FROM settings WHERE name = ?", new String[] { key });
		int value = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return value;
	}

	public void setBoolean(String key, boolean value) {
		setInt(key, value ? 1 : 0);
	}

	public void setInt(String key, int value) {
		db.execSQL("INSERT OR REPLACE INTO settings (name, value) VALUES (?, ?)", new Object[] { key, value });
	}
}
