/*
 * Lists the facts marked as favorite and, when one is tapped, opens it in MainActivity limited to
 * favorites. getFavorites renames the fact id to _id, the column SimpleCursorAdapter requires, so
 * the id that onListItemClick receives is the fact id itself.
 */
package at.tordalin.einstein;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import at.tordalin.einstein.db.DBManager;

import com.actionbarsherlock.app.SherlockListActivity;

public class FavoriteActivity extends SherlockListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A managed cursor is queried again on return and closed with the activity.
		Cursor favorites = DBManager.getInstance().getFactDAO().getFavorites();
		startManagingCursor(favorites);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, favorites,
				new String[] { "text" }, new int[] { android.R.id.text1 }));
		// An empty list is still shown; the toast is the only hint that nothing has been marked
		// yet.
		if (favorites.getCount() == 0)
			Toast.makeText(this, R.string.no_favorites, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		// Both extras are strings, because MainActivity reads them with getStringExtra; "fav" set
		// to "true" makes its previous and next buttons step only through favorites.
		i.putExtra("id", id+"");
		i.putExtra("fav", "true");
		startActivity(i);
	}
}
