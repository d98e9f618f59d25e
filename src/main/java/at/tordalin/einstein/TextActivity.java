/*
 * Shows the EXTRA_TEXT string of the launching intent in a TextView inside a ScrollView built in
 * code, so long texts scroll without any layout resource.
 */
package at.tordalin.einstein;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class TextActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
