/* Stand-in for the Localytics analytics SDK, which cannot be had: it records nothing. */
package com.localytics.android;

import android.content.Context;

public class LocalyticsSession {

	public LocalyticsSession(Context context, String appKey) {}

	public void open() {}

	public void close() {}

	/**
	 * Empty here, unlike Localytics, which uploads.
	 */
	public void upload() {}
}
