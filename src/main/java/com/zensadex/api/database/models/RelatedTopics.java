/*
 * One topic string per row for an article; an article with several topics has several rows, keyed
 * by an autoincrement _id.
 */
package com.zensadex.api.database.models;

/**
 * A topic related to an article.
 */
public class RelatedTopics {

	private static final String TABLE_NAME = "relatedtopics";

	public static String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * The column list of the table, for ZensaDexSQLiteOpenHelper's CREATE TABLE.
	 */
	public static String getCreateString() {
		return "_id integer primary key autoincrement, article_id integer, topic text";
	}
}
