/*
 * Only the table name and column clause for tags, an integer key and a name, with no link to
 * articles.
 */
package com.zensadex.api.database.models;

/**
 * A tag of articles.
 */
public class Tag {

	private static final String TABLE_NAME = "tags";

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
