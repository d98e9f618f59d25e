/*
 * Shows one fact by the id in the launching intent, with a favorite checkbox and previous and next
 * buttons. All reads and writes go through IFactDAO. onCreate must read the id before the first
 * showFact. Each click then either stores the checkbox state or replaces the id with a neighbour
 * and redraws.
 */
package at.tordalin.einstein;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import at.tordalin.einstein.db.DBManager;
import at.tordalin.einstein.db.IFactDAO;

import com.actionbarsherlock.app.SherlockActivity;

public class MainActivity extends SherlockActivity implements View.OnClickListener {

	private IFactDAO factDAO = DBManager.getInstance().getFactDAO();
	private int id;
	private TextView fact;
	private CheckBox favorite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The "id" extra must be a decimal string; a missing or non-numeric value makes parseInt
		// throw and the screen fail to open.
		id = Integer.parseInt(getIntent().getStringExtra("id"));
		fact = (TextView)findViewById(R.id.fact);
		favorite = (CheckBox)findViewById(R.id.favorite);
		favorite.setOnClickListener(this);
		findViewById(R.id.previous).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		showFact();
	}

	@Override
	public void onClick(View v) {
		if (v == favorite) {
			factDAO.setFavorite(id, favorite.isChecked());
		} else {
			// Any click that is not on the checkbox counts as a step, and only the next button
			// steps forward. Favorites-only mode is read from the intent again on each click and
			// holds only for the exact string "true".
			id = factDAO.step(id, v.getId() == R.id.next, "true".equals(getIntent().getStringExtra("fav")));
			showFact();
		}
	}

	private void showFact() {
		fact.setText(factDAO.getText(id));
		// The checkbox is read back from the database, so after a step it shows the new fact's
		// mark.
		favorite.setChecked(factDAO.isFavorite(id));
	}
}
