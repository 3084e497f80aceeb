package com.jalmezo.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the saved-accounts database. SDKDBManager inserts rows by column position, so the column
 * order of the user table is fixed.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sdk_user.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT, "
				+ "password TEXT, lastLoginTime INTEGER, status INTEGER, visitor INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
