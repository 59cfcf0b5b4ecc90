package com.brivitra.bedside.utilities;

import android.net.Uri;

import com.brivitra.bedside.Settings;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedOrganization;

import java.util.Date;

public class DataUtils {

    /**
     * cachedDemoHost
     *
     * When demo build is enabled, this value will contain the demo host that should be used when
     * replacing "DEMO" in paths
     */
    private static String cachedDemoHost;

    /**
     * replaceDemoHost
     *
     * If the current build is a demo build, takes a url and replaces the host with the correct
     * demo host
     * @param url the url to be modified
     * @return the url, with the demo host substituted where applicable
     */
    public static String replaceDemoHost(String url) {
        // Outside demo builds, and for blank urls, the url is returned unchanged.
        if (Settings.isDemoBuild()) {
            if (!StringUtils.isBlank(url)) {
                Uri dataUri = Uri.parse(url);
                if (dataUri != null) {
                    String host = dataUri.getHost();
                    // Only urls whose host matches DEMO are rewritten.
                    if (StringUtils.equalsMaybeIgnoreCase(host, "DEMO", true)) {
                        String demoHost = resolveDemoHost();
                        if (!StringUtils.isBlank(demoHost)) {
                            url = url.replace("//" + host, "//" + demoHost);
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * resolveDemoHost
     *
     * Determines and caches the host to use for demo environments
     * @return the host to use for the demo environment
     */
    private static String resolveDemoHost() {
        // cache the host so that we don't have to parse it every single time
        if (StringUtils.isBlank(cachedDemoHost)) {
            // Returning here leaves the cache blank, so the next call tries again.
            LinkedOrganization org = ApplicationSettings.getInstance().getOrganization();

            // org hasn't been set up yet
            if (org == null || StringUtils.isBlank(org.getHostUrl())) {
                return cachedDemoHost;
            }

            Uri observer;

            // hostOverrideUrl takes precedence over the organization host url. It must parse as a
            // url with a host, or nothing is cached.
            if (StringUtils.isBlank(Settings.hostOverrideUrl)) {
                // no environment name set, so use the organization's host url
                observer = Uri.parse(org.getHostUrl());
            } else {
                // environment name is used as the host if set
                observer = Uri.parse(Settings.hostOverrideUrl);
            }

            // only set the cache if the host was retrieved
            if (observer != null) {
                // getHost can return null, which leaves the cache blank. Once a host is set, later
                // changes to the organization or hostOverrideUrl are not picked up.
                cachedDemoHost = observer.getHost();
            }
        }
        return cachedDemoHost;
    }

    public static void logElapsedTime(String withMessage, Date startTimestamp) {
        Date endTimestamp = new Date();
        // Whole milliseconds between the two instants. For example, a start of 1000 and an end of
        // 1250 logs the message followed by " took 250 ms".
        long elapsed = endTimestamp.getTime() - startTimestamp.getTime();
        String elapsedString = " took "+elapsed+" ms";
        ErrorUtils.logDebug(DataUtils.class, withMessage+elapsedString);
    }
}
