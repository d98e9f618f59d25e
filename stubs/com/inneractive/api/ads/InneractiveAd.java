/* Stand-in for the Inneractive ad SDK, which cannot be had: a grey box saying "Ad". */
package com.inneractive.api.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Hashtable;

public class InneractiveAd extends TextView {

	public enum IaAdType { Banner, Interstitial }

	public enum IaOptionalParams { Key_OptionalAdHeight, Key_OptionalAdWidth }

	public InneractiveAd(Context context, String appId, IaAdType type, int reloadSeconds) {
		super(context);
		setText("Ad");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	public InneractiveAd(Context context, String appId, IaAdType type, int reloadSeconds, Hashtable<IaOptionalParams, String> params) {
		this(context, appId, type, reloadSeconds);
		float dp = getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (dp * Integer.parseInt(params.get(IaOptionalParams.Key_OptionalAdWidth))),
				(int) (dp * Integer.parseInt(params.get(IaOptionalParams.Key_OptionalAdHeight)))));
	}

	/**
	 * The listener is ignored here, so no ad events ever reach it, unlike the real SDK.
	 */
	public void setInneractiveListener(InneractiveAdListener listener) {}

	public void cleanUp() {}
}
