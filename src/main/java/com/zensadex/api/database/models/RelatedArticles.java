/*
 * Pairs an article id with a related article id; _id autoincrements and nothing is unique, so a
 * pair can be stored twice.
 */
package com.zensadex.api.database.models;

/**
 * An article related to another.
 */
public class RelatedArticles {

	private static final String TABLE_NAME = "relatedarticles";

	public static String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * The column list of the table, for ZensaDexSQLiteOpenHelper's CREATE TABLE.
	 */
	public static String getCreateString() {
		return "_id integer primary key autoincrement, article_id integer, related_id integer";
	}
}
