/*
 * A Dialog on an activity that ends the activity when the user cancels it.
 */
package at.tordalin.einstein.beforeclosead;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/** Leaving it (back, or a touch outside) finishes the activity. */
public class BeforeCloseDialog extends Dialog {

	public BeforeCloseDialog(final Activity activity) {
		super(activity);
		// Android calls a cancel listener on cancel() but not on a plain dismiss(), so dismissing
		// in code leaves the activity running.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
	}
}
