/*
 * Opens the app's SQLite database through one shared helper instance. It creates the light table
 * on first open, and drops and recreates it when the version goes up.
 */
package com.ralderel.blelight.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
	public static DatabaseHelper instance = null;
	public static Context appContext;

	private DatabaseHelper(Context context, int version)
	{
		super(context, "light.db", null, version);
		appContext = context;
	}

	public static DatabaseHelper getInstance(Context context)
	{
		if (instance == null)
		{
			// Version 3 is fixed here. Raising it makes SQLiteOpenHelper call onUpgrade, which
			// discards every stored row.
			instance = new DatabaseHelper(context, 3);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(LightTable.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// 升级只重建数据库
		db.execSQL(LightTable.DROP_TABLE);
		onCreate(db);
	}

}
