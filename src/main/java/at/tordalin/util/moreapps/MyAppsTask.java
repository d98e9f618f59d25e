/*
 * In the background, picks at random one line of the tab-separated asset moreapps.txt whose
 * package is not installed, and loads that line's icon from the assets. Then, on the UI thread, it
 * fills the headline, text and icon views and keeps the choice for getApp. getApp gives null until
 * onPostExecute has run, and stays null when nothing could be chosen.
 */
package at.tordalin.util.moreapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

/** Shows a random app from assets/moreapps.txt that is not installed. */
public class MyAppsTask extends AsyncTask<Void, Void, MyAppsTask.App> {

	private final TextView headline, text;
	private final ImageView icon;
	private final Context context;
	private App app;

	public MyAppsTask(TextView headline, TextView text, ImageView icon, Context context) {
		this.headline = headline;
		this.text = text;
		this.icon = icon;
		this.context = context;
	}

	public App getApp() {
		return app;
	}

	@Override
	protected App doInBackground(Void... params) {
		try {
			List<String[]> apps = new ArrayList<String[]>();
			Scanner lines = new Scanner(context.getAssets().open("moreapps.txt"), "UTF-8");
			while (lines.hasNextLine()) {
				// The fields of a line are, in order: package name, headline, text and icon asset
				// path.
				String[] fields = lines.nextLine().split("\t");
				try {
					// This lookup succeeds for installed packages, so only lines whose lookup
					// throws are kept as candidates.
					context.getPackageManager().getPackageInfo(fields[0], 0);
				} catch (Exception notInstalled) {
					apps.add(fields);
				}
			}
			lines.close();
			// With 3 candidates, nextInt(3) picks index 0, 1 or 2 with equal chance.
			String[] fields = apps.get(new Random().nextInt(apps.size()));
			return new App(fields, BitmapFactory.decodeStream(context.getAssets().open(fields[3])));
		} catch (Exception e) {
			// Also when no app is left: nextInt(0) throws.
			return null;
		}
	}

	@Override
	protected void onPostExecute(App result) {
		app = result;
		// On a null result the views keep what they showed before.
		if (app != null) {
			headline.setText(app.fields[1]);
			text.setText(app.fields[2]);
			icon.setImageBitmap(app.icon);
		}
	}

	public static class App {
		private final String[] fields;
		private final Bitmap icon;

		App(String[] fields, Bitmap icon) {
			this.fields = fields;
			this.icon = icon;
		}

		/**
		 * Gives the package name from the first field, not a full address.
		 */
		public String getUrl() {
			return fields[0];
		}
	}
}
