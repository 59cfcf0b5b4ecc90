package com.brivitra.bedside;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.utilities.StringUtils;

public class Settings {
	/**
	 * Determines whether or not the installed application is a demo/test build.
	 */
	public static boolean isDemoOrTestBuild() {
		ApplicationSettings settings = ApplicationSettings.getInstance();
        boolean allowScreenshots = false;
        if (settings != null) {
            // Either screenshot setting marks the app as demo/test, even in a non-demo build.
            allowScreenshots = settings.isAllowScreenshots() || settings.isAllowScreenshotsGlobal();
        }
		return (isDemoBuild() || allowScreenshots); //User is part of demo flag or settings allow screenshots
	}

	/**
	 * Determines whether or not the installed application has a given version name suffix
	 */
	private static boolean hasVersionSuffix(String suffix) {
		// Without the application context the version name can't be read, so every suffix check is
		// false.
		Context context = BedsideApplication.instance;
		if (context == null) { return false; }

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			String versionName = packageInfo.versionName;
			if (versionName != null && versionName.length() > 0) {
				// Only the text after the last dot is compared, ignoring case: "1.2.Demo" matches
				// "demo", but "1.2-demo" doesn't.
				String[] splitVersionName = versionName.split("\\."); // "\\." ===  "."
				String lastVersionPart = splitVersionName[splitVersionName.length - 1]; //we check against the last part of versionName
				if (lastVersionPart.equalsIgnoreCase(suffix)) {
					return true;
				}
			}
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return false;
	}

	/**
	 * Determines whether or not the app is a screenshot build
	 */
	public static boolean isScreenshotBuild() {
		if (BedsideApplication.instance == null) { return false; }

		return hasVersionSuffix("screenshot");
	}

	/**
	 * Determines whether or not the app is a web build
	 */
	public static boolean isWebBuild() {
		if (BedsideApplication.instance == null) { return false; }

		return hasVersionSuffix("web");
	}

	/**
	 * Determines whether or not the app is a debuggable build, falling back to the build type when there is no Android context
	 */
	public static boolean isDebuggable() {
		if (BedsideApplication.instance == null) {
			return StringUtils.equalsMaybeIgnoreCase("release", "debug", true);
		}
		else {
			// Reads the debuggable flag of the installed package.
			return (0 != (ApplicationInfo.FLAG_DEBUGGABLE & BedsideApplication.instance.getApplicationInfo().flags));
		}
	}

	// Cache expensive lookup
	private static Boolean demoBuildCache = null;

	/**
	 * Determines whether or not the installed application is a demo build.
	 */
	public static boolean isDemoBuild() {
		if (BedsideApplication.instance == null)
        {
            return false;
        }
        // A false result returned because there was no context is not cached; once computed, the
        // answer holds for the process.
        if (demoBuildCache == null) {
			demoBuildCache = hasVersionSuffix("demo");
		}
		return demoBuildCache;
	}

	// Cache our internal-build lookup
	private static Boolean internalBuildCache = null;

	public static boolean isInternalBuild() {
		// Caches whatever is computed first, including a result taken before
		// BedsideApplication.instance exists.
		if (internalBuildCache == null) {
			internalBuildCache = isDebuggable() || hasVersionSuffix("internal");
		}
		return internalBuildCache;
	}

    /**
     * Evaluated once when the class loads; later changes to the override URL are not reflected.
     */
    public static String hostOverrideUrl = ApplicationSettings.getInstance() != null ? ApplicationSettings.getInstance().getInterconnectHostOverrideUrl() : "";

	public static final Integer unsetVersionCode = null;

	public static boolean isTabletFormFactor() {
		return StringUtils.equalsNullSafe("tablet", "television");
	}
}
