/* Stand-in for the Inneractive ad SDK's listener, which cannot be had. */
package com.inneractive.api.ads;

public interface InneractiveAdListener {
	void onIaAdClicked();
	void onIaAdExpand();
	void onIaAdExpandClosed();
	void onIaAdFailed();
	void onIaAdReceived();
	void onIaAdResize();
	void onIaAdResizeClosed();
	void onIaDefaultAdReceived();
	void onIaDismissScreen();
}
