/*
 * Static definition of the articles table: its name, its column clause and a column array. _id is
 * the server's id rather than an autoincrement.
 */
package com.zensadex.api.database.models;

/**
 * A news article; media_url, type and altText are those of its first media item.
 */
public class Article {

	private static final String TABLE_NAME = "articles";

	public static String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * The column list of the table, for ZensaDexSQLiteOpenHelper's CREATE TABLE.
	 */
	public static String getCreateString() {
		return "_id integer primary key, title text, url text, summary text, content text, author text, source text, updated integer, media_url text, type text, altText text";
	}

	/**
	 * Same columns, in the same order, as the create string; the two must change together.
	 */
	private static final String[] ALL_COLUMNS = { "_id", "title", "url", "summary", "content", "author", "source",
			"updated", "media_url", "type", "altText" };

	public static String[] getAllColumns() {
		// Returns a copy, so callers cannot alter the shared array.
		return ALL_COLUMNS.clone();
	}
}
