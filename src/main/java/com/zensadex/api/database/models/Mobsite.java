/*
 * Defines only the table name and the column clause, an integer id key and a name, for table
 * creation.
 */
package com.zensadex.api.database.models;

/**
 * A news site served by the API.
 */
public class Mobsite {

	private static final String TABLE_NAME = "mobsites";

	public static String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * The column list of the table, for ZensaDexSQLiteOpenHelper's CREATE TABLE.
	 */
	public static String getCreateString() {
		return "_id integer primary key, name text";
	}
}
