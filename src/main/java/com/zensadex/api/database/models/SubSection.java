/*
 * Table definition for sub-sections, linked by section_id. The provider never writes
 * subsection_count, so the column default of 0 applies.
 */
package com.zensadex.api.database.models;

/**
 * A sub-section, listed under its section in the sliding menu.
 */
public class SubSection {

	private static final String TABLE_NAME = "subsections";

	public static String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * The column list of the table, for ZensaDexSQLiteOpenHelper's CREATE TABLE.
	 */
	public static String getCreateString() {
		return "_id integer primary key, section_id integer, name text, subsection_count integer default 0";
	}
}
