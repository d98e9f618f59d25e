/*
 * Counts launches and keeps the time of the first launch in the "apprater" preferences. Once at
 * least 7 launches and 3 days have passed, it asks on every launch for a rating until the user
 * rates or refuses. app_launched must be called exactly once per launch, because every call adds
 * one to the count.
 */
package at.tordalin.einstein.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

import at.tordalin.einstein.R;

public class AppRater {

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		long launches = prefs.getLong("launch_count", 0) + 1;
		// date_firstlaunch is written back with its own stored value, so only the very first call
		// sets it to the current time.
		prefs.edit().putLong("launch_count", launches)
				.putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", System.currentTimeMillis())).commit();
		// With 6 launches already stored and a first launch 3 days ago, this call counts the 7th
		// launch and the dialog shows.
		if (launches < 7 || !daysLeft(context, 3) || prefs.getBoolean("dontshowagain", false))
			return;
		DialogInterface.OnClickListener done = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both "rate now" and "never" end the prompts for good. "Later" has no listener,
				// so it only closes the dialog, and the dialog returns on the next launch.
				prefs.edit().putBoolean("dontshowagain", true).commit();
				if (which == DialogInterface.BUTTON_POSITIVE)
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
			}
		};
		new AlertDialog.Builder(context).setTitle(R.string.rate_title).setPositiveButton(R.string.rate_now, done)
				.setNeutralButton(R.string.rate_later, null).setNegativeButton(R.string.rate_never, done).show();
	}

	/** True once that many days have passed since the first launch. */
	public static boolean daysLeft(Context context, int days) {
		long now = System.currentTimeMillis();
		// When no first launch is stored, the time read is now, so the result is true only for
		// days of 0 or less. For days = 3, a first launch exactly 72 hours ago already passes.
		return now >= context.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("date_firstlaunch", now) + days * DateUtils.DAY_IN_MILLIS;
	}
}
