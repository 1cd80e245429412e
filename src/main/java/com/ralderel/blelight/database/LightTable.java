/*
 * Holds the table and column names for stored lights and the SQL that creates and drops that
 * table. DatabaseHelper executes both statements.
 */
package com.ralderel.blelight.database;

import android.provider.BaseColumns;

public class LightTable implements BaseColumns
{
	// table
	private final static String TABLE = "light";

	// columns
	private final static String ID = _ID;
	/**
	 * The name column falls back to a fixed default text when a row is inserted without a name.
	 */
	private final static String L_NAME = "l_name";
	private final static String L_MAC = "l_mac";
	private final static String L_ONLINE = "l_online";
	private final static String L_ONOF = "l_onof";

	// create table--constants
	final static String CREATE_TABLE = String
			.format("create table %s (%s integer primary key autoincrement not null,"
							+ "%s text not null default %s,"
							+ "%s text nut null,"
							+ "%s integer not null default 1,"
							+ "%s integer not null default 0)"
					, TABLE, ID, L_NAME, "智能音乐灯", L_MAC,  L_ONLINE,  L_ONOF);

	/**
	 * The "if exists" clause lets onUpgrade drop the table safely even if it was never created.
	 */
	final static String DROP_TABLE = String.format("drop table if exists %s",
			TABLE);

}
