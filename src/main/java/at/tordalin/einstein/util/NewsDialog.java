/*
 * Shows the news dialog once for each app versionCode. The code stored in the "news" preferences
 * is compared with the installed one and updated before the dialog is shown. The dialog therefore
 * appears on the first launch after an install or update and never again for that version.
 */
package at.tordalin.einstein.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import at.tordalin.einstein.R;

public class NewsDialog {

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("news", Context.MODE_PRIVATE);
		try {
			int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// While nothing is stored, the read gives -1, so a first launch shows the dialog.
			if (prefs.getInt("version", -1) == version)
				return;
			prefs.edit().putInt("version", version).commit();
		} catch (Exception e) {
			// If the package info cannot be read, nothing is stored or shown.
			return;
		}
		new AlertDialog.Builder(context).setTitle(R.string.news_title).setMessage(R.string.news_text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
