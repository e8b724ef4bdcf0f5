/*
 * Table definition for sections. fetchSections fills subsection_count from the answer and sets
 * navigation to 1 when the answer omits it.
 */
package com.zensadex.api.database.models;

/**
 * A section of the site; navigation is 1 for the sections of the sliding menu.
 */
public class Section {

	private static final String TABLE_NAME = "sections";

	public static String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * The column list of the table, for ZensaDexSQLiteOpenHelper's CREATE TABLE.
	 */
	public static String getCreateString() {
		return "_id integer primary key, name text, subsection_count integer, navigation integer";
	}
}
