/*
 * Describes an application reference. The package name comes from the "id" query parameter of the
 * descriptor's Uri. The icon is chosen by Android version, and launch and store-page intents are
 * built from that package name.
 */
package com.brivitra.bedside.utilities.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.brivitra.bedside.R;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.IntentUtils;

import java.util.List;

/**
 * Media descriptor subclass with an icon and package name
 */
public class ApplicationDescriptor extends MediaDescriptor {
	
	private Drawable icon;
	private String packageName;
	private Uri uri;

	public ApplicationDescriptor(MediaType mediaType, SourceType sourceType, String description, String label) {
		super(mediaType, sourceType, description, label);
		
		uri = getUri();
		
		List<String> parameters = uri.getQueryParameters("id");
		// Without an id parameter the constructor stops here, leaving packageName and icon null.
		if (parameters == null || parameters.size() == 0) { return; }
		
		packageName = parameters.get(0);
		// Below Android 11 the installed app's own icon is used; from Android 11 on a generic
		// store icon is shown.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			icon = ImageUtils.getAppIcon(packageName);
		} else {
			icon = ImageUtils.getDrawable(R.drawable.icon_google_play);
		}
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Deprecated
	public Intent getLaunchIntent(Context context) {
		// From Android 11 on this always returns null, so MarketController falls back to the store
		// intent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			return context.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		return null;
	}

	public Intent getMarketIntent() {
		return IntentUtils.createViewIntent(IntentUtils.getPlayStoreDetailsUri(packageName));
	}
}
