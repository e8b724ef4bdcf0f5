/*
 * Answers content queries by matching the URI's path segments, then reads from a local SQLite
 * cache after refreshing it from an HTTP JSON API when needed. Article lists go through
 * sectionContents, which decides whether to fetch, passes the page to storeArticles and then runs
 * the same join query either way. Section menus go through fetchSections, while widget paths skip
 * the store and wrap each fresh answer in a MatrixCursor. Network and JSON failures are logged and
 * swallowed, so callers get a null or stale cursor instead of an exception. A query that fetches
 * blocks the calling thread for the round trip.
 */
package com.zensadex.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.zensadex.api.database.ZensaDexSQLiteOpenHelper;
import com.zensadex.api.database.models.Article;
import com.zensadex.api.database.models.Media;
import com.zensadex.api.database.models.Section;
import com.zensadex.api.database.models.SubSection;
import com.zensadex.api.util.App_constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The news API behind content URIs, all under &lt;mobsite_id&gt;/:
 * <ul>
 * <li>sections/ and sections/&lt;id&gt;/subsectiondata/: the section list and a section's
 * sub-sections;</li>
 * <li>sections/&lt;id&gt;/contents/ (start, limit, forceLoad, forceDB): a section's articles in
 * priority order, fetched and stored unless forceDB; section 1 holds the saved articles, and
 * sections/1/contents/&lt;article id&gt;/ saves (insert), unsaves (delete) or looks one up;</li>
 * <li>contents/&lt;article id&gt;/media/: an article's media;</li>
 * <li>stockquote/, scorecard/, live_blog/: the widgets' rows, fetched each time.</li>
 * </ul>
 * Articles, media and sections are kept in the SQLite store of ZensaDexSQLiteOpenHelper; when the
 * server cannot be reached, what is stored is served.
 */
public class ZensaDexProvider extends ContentProvider {

	private static final String TAG = "ZensaDexProvider";

	/** The section that holds the saved articles; it is never fetched. */
	private static final String SAVED_SECTION = "1";

	/**
	 * Table linking sections to articles with a priority; one stored article row can be linked
	 * from several sections, including the saved one.
	 */
	private static final String JOIN = ZensaDexSQLiteOpenHelper.SECTION_ARTICLE_JOIN_TABLE;

	/**
	 * Root URI of the given authority; insert and delete notify this URI.
	 */
	public static Uri getContentUri(String authority) {
		return Uri.parse("content://" + authority);
	}

	@Override
	public boolean onCreate() {
		// Nothing is opened here; every access obtains the database through db().
		return true;
	}

	/**
	 * Each call goes through the helper's getInstance, so all methods share its database rather
	 * than a field kept by the provider.
	 */
	private SQLiteDatabase db() {
		return ZensaDexSQLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		// Only the exact text "true" turns off network use; any other value, or none, allows
		// fetching.
		boolean forceDB = "true".equals(uri.getQueryParameter("forceDB"));
		Cursor cursor = null;
		try {
			// Sections are refetched on every query that allows the network, replacing the stored
			// list, and are then read in id order.
			if (path.size() == 2 && path.get(1).equals("sections")) {
				if (!forceDB) {
					fetchSections();
				}
				cursor = db().query(Section.getTableName(), projection, selection, selectionArgs, null, null, "_id");
			} else if (path.size() == 4 && path.get(1).equals("sections") && path.get(3).equals("subsectiondata")) {
				// Sub-sections come from the same sections answer, so a fetch happens only when
				// none are stored for this section. A section that really has none triggers a
				// fetch on every such query.
				if (!forceDB && count(SubSection.getTableName(), path.get(2)) == 0) {
					fetchSections();
				}
				// The caller's selection and args are not used here; only the section id from the
				// path filters.
				cursor = db().query(SubSection.getTableName(), projection, "section_id=?", new String[] { path.get(2) },
						null, null, "_id");
			} else if (path.size() == 4 && path.get(1).equals("sections") && path.get(3).equals("contents")) {
				cursor = sectionContents(uri, path.get(2), forceDB);
			} else if (path.size() == 5 && path.get(1).equals("sections") && path.get(3).equals("contents")) {
				// Looks up one article through the join, so a row comes back only if the article
				// is linked to that section. E.g. sections/1/contents/42 tells whether article 42
				// is saved; this path never fetches.
				cursor = db().rawQuery("SELECT a.* FROM " + Article.getTableName() + " a JOIN " + JOIN
						+ " j ON a._id = j.article_id WHERE j.section_id = ? AND a._id = ?",
						new String[] { path.get(2), path.get(4) });
			} else if (path.size() == 4 && path.get(1).equals("contents") && path.get(3).equals("media")) {
				// The caller's selection is ANDed after the article filter, and concat puts the
				// article id first, so the caller's placeholders line up with selectionArgs
				// shifted by one.
				String where = "article_id=?" + (selection != null ? " AND (" + selection + ")" : "");
				String[] args = concat(path.get(2), selectionArgs);
				cursor = db().query(Media.getTableName(), projection, where, args, null, null, "_id");
			} else if (path.size() == 2 && path.get(1).equals("stockquote")) {
				// Widget rows are fetched on every query and never stored, so with no network the
				// cursor stays null.
				cursor = rows(fetch(App_constants.URL_STOCK).getJSONArray("quotes"),
						"symbol", "LastTradedPrice", "Difference");
			} else if (path.size() == 2 && path.get(1).equals("scorecard")) {
				cursor = rows(fetch(App_constants.URL_SCORECARD).getJSONArray("matches"), "series", "description",
						"bowlteamname", "batteamname", "bowlteamscore", "batteamscore", "scoresUrl");
			} else if (path.size() == 2 && path.get(1).equals("live_blog")) {
				// The live blog is a single object, wrapped in a one-element array so rows()
				// yields a one-row cursor.
				cursor = rows(new JSONArray().put(fetch(App_constants.URL_LIVEBLOG).getJSONObject("live_blog")),
						"enable_android", "headline", "url");
			}
		} catch (IOException e) {
			// Only the widget paths reach these handlers, because the fetching helpers catch their
			// own errors; the query then returns null. A non-numeric start or limit raises
			// NumberFormatException, which is not caught here.
			Log.w(TAG, "cannot load " + uri + ": " + e);
		} catch (JSONException e) {
			Log.w(TAG, "bad answer for " + uri + ": " + e);
		}
		if (cursor != null) {
			// Registers the cursor for changes to this exact URI.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		// Null for unmatched paths and failed widget fetches.
		return cursor;
	}

	/**
	 * Serves the stored list unless asked to reload (forceLoad) or nothing is stored for that
	 * page; a failed fetch falls back to what is stored.
	 */
	private Cursor sectionContents(Uri uri, String sectionId, boolean forceDB) {
		String start = uri.getQueryParameter("start");
		String limit = uri.getQueryParameter("limit");
		// start defaults to 0 when absent.
		int offset = start == null ? 0 : Integer.parseInt(start);
		boolean forceLoad = "true".equals(uri.getQueryParameter("forceLoad"));
		// Ordered by stored priority, with ties broken by insertion order through rowid, so saved
		// articles of equal priority keep the order in which they were saved.
		String sql = "SELECT a.* FROM " + Article.getTableName() + " a JOIN " + JOIN
				+ " j ON a._id = j.article_id WHERE j.section_id = ? ORDER BY j.priority, j.rowid";
		String[] args = { sectionId };
		if (limit != null) {
			sql += " LIMIT ? OFFSET ?";
			// Paging maps straight onto SQL, e.g. start=20&limit=10 returns the 21st to 30th rows;
			// without a limit the whole section is returned.
			args = new String[] { sectionId, String.valueOf(Integer.parseInt(limit)), String.valueOf(offset) };
		}
		// A page counts as stored when the section has more links than the offset. E.g. with 20
		// links stored, start=10 is served locally but start=20 must be fetched.
		boolean stored = count(JOIN, sectionId) > offset;
		// Fetches only when network use is allowed, the section is not the saved-articles one, and
		// a reload was asked for or the page is missing.
		if (!forceDB && !SAVED_SECTION.equals(sectionId) && (forceLoad || !stored)) {
			// Breaking news has its own endpoint; every other section appends its id to the
			// articles URL.
			String url = String.valueOf(App_constants.BREAKINGNEWS_ID).equals(sectionId) ? App_constants.URL_BREAKINGNEWS
					: App_constants.URL_ARTICLES + sectionId;
			if (limit != null) {
				// The server gets the same paging as the local query, so the stored priorities
				// match the offsets.
				url += "?start=" + offset + "&limit=" + limit;
			}
			try {
				storeArticles(sectionId, offset, fetch(url).getJSONArray("articles"));
			} catch (IOException e) {
				Log.w(TAG, "cannot load " + url + ": " + e);
			} catch (JSONException e) {
				Log.w(TAG, "bad answer for " + url + ": " + e);
			}
		}
		// Runs after any fetch, so freshly stored rows are included.
		return db().rawQuery(sql, args);
	}

	/** The rows of the table (the section-article join or the sub-sections) that belong to the section. */
	private long count(String table, String sectionId) {
		// Both tables have a section_id column, which is all this needs; count(*) always yields
		// one row, so no match gives 0.
		Cursor c = db().rawQuery("SELECT count(*) FROM " + table + " WHERE section_id = ?", new String[] { sectionId });
		try {
			c.moveToFirst();
			return c.getLong(0);
		} finally {
			c.close();
		}
	}

	/** Stores a page of articles with their media; the first page replaces the section's list. */
	private void storeArticles(String sectionId, int offset, JSONArray articles) throws JSONException {
		SQLiteDatabase db = db();
		// One transaction per page, so a JSON error midway rolls back everything, including the
		// clearing of the section's links.
		db.beginTransaction();
		try {
			if (offset == 0) {
				// Only the first page clears the section's links; later pages append, so paging
				// forward keeps the earlier pages.
				db.delete(JOIN, "section_id=?", new String[] { sectionId });
			}
			for (int i = 0; i < articles.length(); i++) {
				JSONObject json = articles.getJSONObject(i);
				// getLong throws when id is missing, which aborts the whole page.
				long id = json.getLong("id");
				ContentValues article = new ContentValues();
				article.put("_id", id);
				for (String column : new String[] { "title", "url", "summary", "content", "author", "source" }) {
					// A missing or JSON-null field is stored as SQL NULL rather than as text from
					// optString.
					article.put(column, json.isNull(column) ? null : json.optString(column));
				}
				// A missing updated value is stored as 0.
				article.put("updated", json.optLong("updated"));
				// The article's old media rows are dropped before the new ones go in, so
				// refetching an article never duplicates its media.
				db.delete(Media.getTableName(), "article_id=?", new String[] { String.valueOf(id) });
				JSONArray media = json.optJSONArray("media");
				for (int m = 0; media != null && m < media.length(); m++) {
					JSONObject item = media.getJSONObject(m);
					ContentValues row = new ContentValues();
					row.put("article_id", id);
					for (String column : new String[] { "media_url", "altText", "type", "title" }) {
						row.put(column, item.isNull(column) ? null : item.optString(column));
					}
					db.insert(Media.getTableName(), null, row);
					// The first media item is copied onto the article row, so the article row
					// alone carries its lead media.
					if (m == 0) {
						article.put("media_url", row.getAsString("media_url"));
						article.put("type", row.getAsString("type"));
						article.put("altText", row.getAsString("altText"));
					}
				}
				// Replacing on the primary key overwrites an article already stored, for instance
				// one stored earlier under another section.
				db.insertWithOnConflict(Article.getTableName(), null, article, SQLiteDatabase.CONFLICT_REPLACE);
				ContentValues join = new ContentValues();
				join.put("section_id", Long.parseLong(sectionId));
				join.put("article_id", id);
				// Priority is the absolute position within the section, e.g. the third item of the
				// page at start=20 gets 22.
				join.put("priority", offset + i);
				db.insert(JOIN, null, join);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Fetches and stores the sections; a failed fetch keeps what is stored. */
	private void fetchSections() {
		try {
			// The fetch happens before the transaction opens, so a network error leaves the stored
			// sections untouched.
			JSONArray sections = fetch(App_constants.URL_ALLSECTIONS).getJSONArray("sections");
			SQLiteDatabase db = db();
			db.beginTransaction();
			try {
				// Sections and sub-sections are replaced wholesale, and a JSON error in any item
				// rolls the replacement back.
				db.delete(Section.getTableName(), null, null);
				db.delete(SubSection.getTableName(), null, null);
				for (int i = 0; i < sections.length(); i++) {
					JSONObject json = sections.getJSONObject(i);
					JSONArray subsections = json.optJSONArray("subsections");
					ContentValues section = new ContentValues();
					section.put("_id", json.getLong("id"));
					section.put("name", json.getString("name"));
					// A section without a navigation field defaults to 1.
					section.put("navigation", json.optInt("navigation", 1));
					// Records how many sub-sections the answer listed, or 0 when the field is
					// absent.
					section.put("subsection_count", subsections == null ? 0 : subsections.length());
					db.insert(Section.getTableName(), null, section);
					for (int s = 0; subsections != null && s < subsections.length(); s++) {
						ContentValues sub = new ContentValues();
						sub.put("_id", subsections.getJSONObject(s).getLong("id"));
						sub.put("section_id", json.getLong("id"));
						sub.put("name", subsections.getJSONObject(s).getString("name"));
						db.insert(SubSection.getTableName(), null, sub);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (IOException | JSONException e) {
			Log.w(TAG, "cannot load the sections: " + e);
		}
	}

	private static JSONObject fetch(String url) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each time out after 15 seconds, and a timeout surfaces as an
		// IOException rather than a hang.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			// Any status but 200, e.g. 204 or 404, becomes an IOException.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			// The body is decoded as UTF-8 whatever the server declares; lines are rejoined with
			// newlines, which JSON parsing ignores between tokens.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				body.append(line).append('\n');
			}
			return new JSONObject(body.toString());
		} finally {
			// Runs on every path, including a non-200 status or a parse failure.
			connection.disconnect();
		}
	}

	/** One row per object, an _id column first, then the given fields as text. */
	private static MatrixCursor rows(JSONArray items, String... fields) throws JSONException {
		String[] columns = new String[fields.length + 1];
		// Cursor adapters require an _id column, so one is put in front of the requested fields.
		columns[0] = "_id";
		System.arraycopy(fields, 0, columns, 1, fields.length);
		MatrixCursor cursor = new MatrixCursor(columns);
		for (int i = 0; i < items.length(); i++) {
			Object[] row = new Object[columns.length];
			// _id is the item's 0-based index in the array.
			row[0] = i;
			for (int f = 0; f < fields.length; f++) {
				// optString yields "" for a missing field.
				row[f + 1] = items.getJSONObject(i).optString(fields[f]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	/**
	 * Puts the article id in front of the caller's args; a null array yields only the id.
	 */
	private static String[] concat(String first, String[] rest) {
		String[] all = new String[1 + (rest == null ? 0 : rest.length)];
		all[0] = first;
		if (rest != null) {
			System.arraycopy(rest, 0, all, 1, rest.length);
		}
		return all;
	}

	/** Saves an article: sections/1/contents/&lt;article id&gt;/ with its priority. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<String> path = uri.getPathSegments();
		ContentValues join = new ContentValues();
		// Segments 2 and 4 must be numeric, e.g. 7/sections/1/contents/42 links article 42 to
		// section 1; a shorter path or a non-number throws.
		join.put("section_id", Long.parseLong(path.get(2)));
		join.put("article_id", Long.parseLong(path.get(4)));
		// Priority defaults to 0 when not given.
		join.put("priority", values != null && values.containsKey("priority") ? values.getAsInteger("priority") : 0);
		// The insert result is not checked, and the given URI is returned unchanged.
		db().insert(JOIN, null, join);
		getContext().getContentResolver().notifyChange(getContentUri(uri.getAuthority()), null);
		return uri;
	}

	/** Unsaves an article: sections/1/contents/&lt;article id&gt;/. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> path = uri.getPathSegments();
		// Removes only the link, never the article row or its media, and the caller's selection is
		// not used. Returns the number of links removed, 0 if the article was not saved.
		int count = db().delete(JOIN, "section_id=? AND article_id=?", new String[] { path.get(2), path.get(4) });
		getContext().getContentResolver().notifyChange(getContentUri(uri.getAuthority()), null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates are not supported; 0 rows are always reported.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is declared for any path.
		return null;
	}
}
