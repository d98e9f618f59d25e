/*
 * The fact operations the screens use, all addressed by integer id. DBManager is the
 * implementation shown, and it hands itself out through getFactDAO.
 */
package at.tordalin.einstein.db;

import android.database.Cursor;

public interface IFactDAO {

	int getStartId();
	int getMaxId();
	String getText(int id);
	boolean isFavorite(int id);
	void setFavorite(int id, boolean favorite);
	/** The next or previous id, wrapping at the ends. */
	int step(int id, boolean next, boolean favoritesOnly);
	Cursor getFavorites();
}
