package com.zensadex.api.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zensadex.api.database.models.Article;
import com.zensadex.api.database.models.Media;
import com.zensadex.api.database.models.Mobsite;
import com.zensadex.api.database.models.RelatedArticles;
import com.zensadex.api.database.models.RelatedTopics;
import com.zensadex.api.database.models.Section;
import com.zensadex.api.database.models.SubSection;
import com.zensadex.api.database.models.Tag;

/**
 * 
 * This class is responsible for creating the schema for SQLite database of the
 * application and for version upgrades of the database.<br>
 * This class maintains a single instance of the SQLiteOpenHelper, thus forcing
 * clients to obtain the instance of this class through getInstance.
 * 
 * 
 */

public class ZensaDexSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * This is the instance of ZensaDexSQLiteOpenHelper of this particular app.
	 * This will be used while getting access to the database.
	 * 
	 */
	private static ZensaDexSQLiteOpenHelper mInstance = null;

	/**
	 * This is the Database name for Zensadex Database
	 */
	private static final String DATABASE_NAME = "ZensaDex";

	/**
	 * This is the Version number used by onUpgrade method
	 */
	private static final int DATABASE_VERSION = 45;

	static Context appContext;

	/**
	 * This is the many to many mapping table between articles and tags. Do not
	 * change the following String EVER.
	 */
	public static final String ARTICLE_TAG_JOIN_TABLE = Article.getTableName()
			+ Tag.getTableName();

	/**
	 * This is the many to many mapping table between articles and sections. Do
	 * not change the following String EVER.
	 */
	public static final String SECTION_ARTICLE_JOIN_TABLE = Section
			.getTableName() + Article.getTableName();

	/**
	 * %1$s is the table name and %2$s the column list. For example, name "t" with columns "a
	 * integer" gives "CREATE TABLE t (a integer)".
	 */
	private static final String CREATE_TABLE_FORMAT = "CREATE TABLE %1$s (%2$s)";

	/**
	 * This is the query used to create Mobsite table
	 */
	private static final String MOBSITE_CREATE_QUERY = String.format(
			CREATE_TABLE_FORMAT, Mobsite.getTableName(),
			Mobsite.getCreateString());

	/**
	 * This is the query used to create Section table
	 */
	private static final String SECTION_CREATE_QUERY = String.format(
			CREATE_TABLE_FORMAT, Section.getTableName(),
			Section.getCreateString());

	/**
	 * This is the query used to create SubSection table
	 */
	private static final String SUBSECTION_CREATE_QUERY = String.format(
			CREATE_TABLE_FORMAT, SubSection.getTableName(),
			SubSection.getCreateString());

	/**
	 * This is the query used to create Related Article table
	 */

	private static final String RELATEDARTICLES_CREATE_QUERY = String.format(
			CREATE_TABLE_FORMAT, RelatedArticles.getTableName(),
			RelatedArticles.getCreateString());

	/**
	 * This is the query used to create Related Topics table
	 */

	private static final String RELATEDTOPICS_CREATE_QUERY = String.format(
			CREATE_TABLE_FORMAT, RelatedTopics.getTableName(),
			RelatedTopics.getCreateString());

	/**
	 * This is the query used to create Tag table
	 */
	private static final String TAGS_CREATE_QUERY = String.format(
			CREATE_TABLE_FORMAT, Tag.getTableName(), Tag.getCreateString());

	/**
	 * This is the query used to create Article table
	 */
	private static final String ARTICLE_CREATE_QUERY = String.format(
			CREATE_TABLE_FORMAT, Article.getTableName(),
			Article.getCreateString());

	/**
	 * This is the query used to create Media table
	 */
	private static final String MEDIA_CREATE_QUERY = String.format(
			CREATE_TABLE_FORMAT, Media.getTableName(), Media.getCreateString());

	/**
	 * This is the query used to create the mapping table between articles and
	 * tags
	 */
	private static final String ARTICLE_TAG_JOIN_QUERY = String
			.format(CREATE_TABLE_FORMAT, ARTICLE_TAG_JOIN_TABLE,
					"article_id integer, tag_id integer, "
							+ "UNIQUE (tag_id, article_id) ON CONFLICT REPLACE, "
							+ "foreign key (article_id) REFERENCES "
							+ Article.getTableName() + "(_id), "
							+ "foreign key (tag_id) REFERENCES "
							+ Tag.getTableName() + "(_id)");

	/**
	 * This is the query used to create the mapping table between sections and
	 * articles
	 */
	private static final String SECTION_ARTICLE_JOIN_QUERY = String.format(
			CREATE_TABLE_FORMAT, SECTION_ARTICLE_JOIN_TABLE,
			"section_id integer, article_id integer, priority integer, "
					+ "UNIQUE (section_id, article_id) ON CONFLICT REPLACE, "
					+ "foreign key (section_id) REFERENCES "
					+ Section.getTableName() + "(_id), "
					+ "foreign key (article_id) REFERENCES "
					+ Article.getTableName() + "(_id)");

	/**
	 * This method returns the single instance of this helper, creating it on
	 * first use. It is synchronized to handle multithreading.
	 * 
	 * @param context1
	 *            Context used to obtain the ApplicationContext from which the
	 *            ZensaDexSQLiteOpenHelper object is created.
	 * @return ZensaDexSQLiteOpenHelper Returns the instance of this database.
	 */
	public synchronized static ZensaDexSQLiteOpenHelper getInstance(
			Context context1) {
		// Only the first caller's context is used. Contexts passed on later calls are ignored.
		if (mInstance == null) {
			mInstance = new ZensaDexSQLiteOpenHelper(
					context1.getApplicationContext());
			appContext = context1;
		}
		return mInstance;
	}

	/**
	 * Private constructor; instances are obtained only through getInstance.
	 * 
	 * @param context
	 *            ApplicationContext of the application.
	 */
	private ZensaDexSQLiteOpenHelper(Context context) {
		// Raising DATABASE_VERSION makes the next open call onUpgrade, which drops every table and
		// its cached content.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This method is called when the database is created for the first time.
	 * This is where the creation of the tables is done. This method should not
	 * be called directly by clients.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Article, Tag and Section are created before the join tables whose foreign keys name
		// them. Keep that order when adding tables.
		try {
			db.execSQL(MOBSITE_CREATE_QUERY);
			db.execSQL(SECTION_CREATE_QUERY);
			db.execSQL(TAGS_CREATE_QUERY);
			db.execSQL(ARTICLE_CREATE_QUERY);
			db.execSQL(SUBSECTION_CREATE_QUERY);
			// ON CONFLICT REPLACE means inserting an existing (tag_id, article_id) pair replaces
			// that row rather than failing.
			db.execSQL(ARTICLE_TAG_JOIN_QUERY);
			// Re-inserting the same section and article replaces the old row, so this is how a
			// pair's priority is updated.
			db.execSQL(SECTION_ARTICLE_JOIN_QUERY);
			db.execSQL(MEDIA_CREATE_QUERY);
			db.execSQL(RELATEDARTICLES_CREATE_QUERY);
			db.execSQL(RELATEDTOPICS_CREATE_QUERY);
		} catch (SQLException e) {
			// If one statement fails, the statements after it in this block are skipped. The
			// exception is only printed, so onCreate still returns normally.
			e.printStackTrace();
		}
	}

	/**
	 * This method is called when DATABASE_VERSION is higher than the version
	 * of the stored database. This is where handling of version upgrade
	 * should be done.<br>
	 * Presently onUpgrade clears the database and creates the database again
	 * 
	 * @param db
	 *            SQLiteDatabase which is to be handled and updated.
	 * @param oldVersion
	 *            oldVersion of the database.
	 * @param newVersion
	 *            newVersion of the database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are not consulted; any upgrade rebuilds from scratch. Tables
		// are dropped in reverse creation order, so dependent and join tables go before the tables
		// they reference.
		db.execSQL("DROP TABLE IF EXISTS " + RelatedTopics.getTableName());
		db.execSQL("DROP TABLE IF EXISTS " + RelatedArticles.getTableName());
		db.execSQL("DROP TABLE IF EXISTS " + Media.getTableName());
		db.execSQL("DROP TABLE IF EXISTS " + SECTION_ARTICLE_JOIN_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + ARTICLE_TAG_JOIN_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + SubSection.getTableName());
		db.execSQL("DROP TABLE IF EXISTS " + Article.getTableName());
		db.execSQL("DROP TABLE IF EXISTS " + Tag.getTableName());
		db.execSQL("DROP TABLE IF EXISTS " + Section.getTableName());
		db.execSQL("DROP TABLE IF EXISTS " + Mobsite.getTableName());
		// Recreates every table from the current definitions.
		onCreate(db);
	}
}
