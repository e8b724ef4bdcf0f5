/*
 * Table definition for media rows: _id autoincrements, and article_id links each row to its
 * article, which is how media are queried and deleted.
 */
package com.zensadex.api.database.models;

/**
 * A media item of an article: an image (its caption in altText) or a video.
 */
public class Media {

	private static final String TABLE_NAME = "media";

	public static String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * The column list of the table, for ZensaDexSQLiteOpenHelper's CREATE TABLE.
	 */
	public static String getCreateString() {
		return "_id integer primary key autoincrement, article_id integer, media_url text, altText text, type text, title text";
	}

	private static final String[] ALL_COLUMNS = { "_id", "article_id", "media_url", "altText", "type", "title" };

	/**
	 * Returns a copy per call, so the static array stays unchanged.
	 */
	public static String[] getAllColumns() {
		return ALL_COLUMNS.clone();
	}
}
