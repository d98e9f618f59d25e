/*
 * A single process-wide object that owns the SQLite facts table and serves as the app's IFactDAO.
 * initDatabase must run before any other method, because every query uses the db field, which is
 * null until then. It creates the table and fills it from the facts string array only while the
 * table is empty, so favorite marks survive later launches. Single-number reads all go through
 * query().
 */
package at.tordalin.einstein.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import at.tordalin.einstein.R;

public class DBManager implements IFactDAO {

	private static final DBManager instance = new DBManager();

	private SQLiteDatabase db;

	public static DBManager getInstance() {
		return instance;
	}

	// The ids run from 0, so every id up to getMaxId() is a fact.
	public void initDatabase(SQLiteDatabase db, Resources resources, Context context) {
		this.db = db;
		db.execSQL("CREATE TABLE IF NOT EXISTS facts (id INTEGER PRIMARY KEY, text TEXT, fav INTEGER DEFAULT 0)");
		// Seeding happens only into an empty table, so rows already stored are never replaced,
		// even when the string array changes.
		if (DatabaseUtils.queryNumEntries(db, "facts") > 0)
			return;
		String[] facts = resources.getStringArray(R.array.facts);
		// The row id is the array index, so the third string gets id 2; the tests rely on facts[i]
		// having id i.
		for (int i = 0; i < facts.length; i++)
			db.execSQL("INSERT INTO facts (id, text) VALUES (?, ?)", new Object[] { i, facts[i] });
	}

	public IFactDAO getFactDAO() {
		return this;
	}

	public int getStartId() {
		return query("SELECT MIN(id) FROM facts");
	}

	public int getMaxId() {
		return query("SELECT MAX(id) FROM facts");
	}

	public String getText(int id) {
		return DatabaseUtils.stringForQuery(db, "SELECT text FROM facts WHERE id = ?", new String[] { id+"" });
	}

	public boolean isFavorite(int id) {
		return query("SELECT fav FROM facts WHERE id = ?", id+"") == 1;
	}

	public void setFavorite(int id, boolean favorite) {
		db.execSQL("UPDATE facts SET fav = ? WHERE id = ?", new Object[] { favorite ? 1 : 0, id });
	}

	// The ids past id sort first, then the rest, which wraps at the ends; with none left, id stays.
	public int step(int id, boolean next, boolean favoritesOnly) {
		// With ids 0 to 5 and next from 2, rows 3 to 5 get key 0 and sort first, giving 3; next
		// from 5 gives every row key 1, so plain id order gives 0. Previous from 0 sorts all rows
		// by id DESC, giving 5. The one parameter ?1 serves all three places. It is also the
		// IFNULL fallback.
		return query("SELECT IFNULL((SELECT id FROM facts" + (favoritesOnly ? " WHERE fav = 1" : "")
				+ (next ? " ORDER BY id <= ?1, id" : " ORDER BY id >= ?1, id DESC") + " LIMIT 1), ?1)", id+"");
	}

	public Cursor getFavorites() {
		// Without ORDER BY, SQLite chooses the row order of the list.
		return db.rawQuery("SELECT id AS _id, text FROM facts WHERE fav = 1", null);
	}

	private int query(String sql, String... args) {
		// Narrows SQLite's long to int; the values read here are ids and the flags 0 or 1.
		return (int) DatabaseUtils.longForQuery(db, sql, args);
	}
}
