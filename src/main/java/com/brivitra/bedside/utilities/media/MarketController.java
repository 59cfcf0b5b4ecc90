/*
 * Controller for application entries. Its full-screen action opens the app when a launch intent
 * exists, falling back to the app's store details page. The descriptor must be an
 * ApplicationDescriptor.
 */
package com.brivitra.bedside.utilities.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.utilities.ViewUtils;

/**
 * Media controller with a link to an application's market details page
 */
public class MarketController extends MediaController {

	public MarketController(Context context) {
		super(context);
	}

	@Override
	protected void inflateLayout(MediaDescriptor descriptor) {
		ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.utils_market_controls, this);

		ViewBinder.bindView(this, descriptor, this, null);
	}

	@Override
	public void onFullScreen(View view) {
		// The cast fails with ClassCastException for any other descriptor type.
		ApplicationDescriptor descriptor = (ApplicationDescriptor) getDescriptor();
		Intent appIntent = descriptor.getLaunchIntent(getContext());
		Intent marketIntent = descriptor.getMarketIntent();
		// The launch intent is null on Android 11 and later, or when the package manager finds no
		// launchable app, so the store page is used.
		if (appIntent != null) {
			try {
				BedsideApplication.startNewTaskActivity(getContext(), appIntent);
			} catch(ActivityNotFoundException e) {
				//If there isn't an app to handle this link open it in a market
				BedsideApplication.startNewTaskActivity(getContext(), marketIntent);
			}
		} else {
			BedsideApplication.startNewTaskActivity(getContext(), marketIntent);
		}
	}
}
