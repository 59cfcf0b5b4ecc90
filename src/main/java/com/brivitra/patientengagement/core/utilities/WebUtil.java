package com.brivitra.patientengagement.core.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility functions for web.
 */
public final class WebUtil {
    /**
     * Private constructor so this holder of static helpers is never instantiated.
     */
    private WebUtil() { }

    /**
     * Appends query parameter with provided key and value
     * @param urlString URL to which key-value pair should be added
     * @param key key of the parameter
     * @param value value of the parameter
     * @return URL with added parameter
     */
    public static String appendQueryParameter(String urlString, String key, String value) {
        return appendQueryParameterEncoded(urlString, key, value, false);
    }

    /**
     * Appends query parameter with provided key and value
     * @param urlString URL to which key-value pair should be added
     * @param key key of the parameter
     * @param value value of the parameter
     * @param encodeValue whether the provided value should be encoded
     * @return URL with added parameter
     */
    public static String appendQueryParameterEncoded(String urlString, String key, String value, boolean encodeValue) {
        // A blank URL or key returns the input unchanged; a null value is sent as an empty value,
        // e.g. "k=".
        if(StringUtils.isBlank(urlString) || StringUtils.isBlank(key)) {
            return urlString;
        }
        if(value == null) {
            value = "";
        }

        String encodedValue = value;
        if(encodeValue) {
            encodedValue = Uri.encode(value);
        }

        // Adds no separator when the URL already ends in "?" or "&". Otherwise "a.com/p" gives
        // "a.com/p?k=v" and "a.com/p?x=1" gives "a.com/p?x=1&k=v". The key is never encoded.
        String separator = "";
        if(!urlString.endsWith("?") && !urlString.endsWith("&")) {
            separator = urlString.contains("?") ? "&" : "?";
        }
        return urlString + separator + key + "=" + encodedValue;
    }

    /**
     * Determines if the provided url lies outside all of the provided domains and their subdomains.
     * A null or empty list always gives true, aside from YouTube or patient experience video player embeds, which always give false.
     * @param url The url to compare to domains.
     * @param whitelistDomains The list of domains to compare against. A leading www. is ignored.
     * @return True if the url matches none of the provided domain strings.
     */
    public static boolean isUrlOutsideDomains(String url, List<String> whitelistDomains) {
        // The video embeds are checked before the list, so they give false even when the list is
        // empty.
        if (url == null) {
            return false;
        }
        if (isYouTubeEmbed(url) || isPatientExperienceVideoPlayer(url)) {
            return false;
        }
        if (whitelistDomains == null || whitelistDomains.size() == 0) {
            return true;
        }

        // A URL whose host can't be read gives false once a non-empty list is supplied.
        String host = getHost(url);
        if (StringUtils.isBlank(host)) {
            return false;
        }
        for (String whiteListDomain : whitelistDomains) {

            // This is to remove "www." from whiteListDomain string if it exists
            whiteListDomain = getHost(whiteListDomain);
            if(StringUtils.isBlank(whiteListDomain)){
                continue;
            }

            if (host.equalsIgnoreCase(whiteListDomain)) {
                return false;
            }

            // Subdomain match works label by label, so "notexample.com" does not match
            // "example.com". For host "a.b.example.com" against "example.com" (4 labels vs 2), the
            // leftmost label is dropped on each recursion: "b.example.com", then "example.com",
            // which matches. The recursion ends because each call has one label fewer.
            String[] hostParts = host.split("\\.");
            String[] whiteListDomainParts = whiteListDomain.split("\\.");
            if (hostParts.length > whiteListDomainParts.length) {
                String newHost = joinDomainParts(hostParts);
                List<String> newWhitelist = new ArrayList<>();
                newWhitelist.add(whiteListDomain);
                // The parent host is passed without a scheme; getHost handles that by adding one
                // before parsing.
                if (!isUrlOutsideDomains(newHost, newWhitelist)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Creates a parent domain string from string array of domain parts
     * @param parts string array of subdomains and the domain
     * @return the parts joined with dots, leaving out the first one, e.g. b.mydomain.com for {a, b, mydomain, com}.
     *         If the string array is null or shorter than 2, then null is returned
     */
    private static String joinDomainParts(final String[] parts) {
        if(parts == null || parts.length < 2){
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 1; i < parts.length; ++i) {
            builder.append(parts[i]);
            if (i < parts.length - 1) {
                builder.append(".");
            }
        }
        return builder.toString();
    }

    /**
     * Gets a cookie from Android's CookieManager.
     * @param url The URL that the cookie(s) are for.
     */
    public static String getCookie(String url) {
        // A null URL gives an empty string rather than calling CookieManager.
        if (url == null) {
            return "";
        }
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    /**
     * Returns the origin of a URL
     * @param url The URL to use to get the origin
     * @return The origin of the url
     */
    public static String getOrigin(String url){
        if (!StringUtils.isNullOrEmpty(url)) {
            Uri uri = Uri.parse(url);
            return uri.getScheme() + "://" + uri.getHost();
        }
        return null;
    }

    /**
     * Gets the host portion of a URL string, without a leading "www.", or null if the URL isn't initializable.
     * @param urlString the URL to get the host from
     * @return host
     */
    public static String getHost(String urlString)
    {
        if (StringUtils.isBlank(urlString)) {
            return null;
        }

        URI uri;
        try {
            uri = URI.create(urlString);
        } catch (Exception ex) {
            return null;
        }

        if (uri == null) {
            return null;
        }

        String host;
        if (StringUtils.isBlank(uri.getScheme())) {
            final URI tempUri = URI.create("http://" + urlString);
            host = (tempUri != null) ? tempUri.getHost() : null;
        } else {
            host = uri.getHost();
        }

        if (StringUtils.isBlank(host)) {
            return null;
        }

        if (host.startsWith("www.")) {
            host = host.substring(4);
        }

        return host;
    }

    /**
     * Returns the raw path of the URI, or null for a blank or unparsable string. No scheme is
     * added here.
     */
    public static String getPath(String urlString)
    {
        if (StringUtils.isBlank(urlString)) {
            return null;
        }
        URI uri;
        try {
            uri = URI.create(urlString);
        } catch (Exception ex) {
            return null;
        }
        return (uri == null) ? null : uri.getPath();
    }

    /**
     * Gets a boolean for internet access on the device.
     *
     * @return if internet is available and connected
     */
    public static boolean isNetworkAvailable(Context context) {
        // Reports true only when the active network is both available and connected. A missing
        // service or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

     // Embedded YouTube Url - http://www.youtube.com/embed
    public static boolean isYouTubeEmbed(String url) {
        if(url == null){
            return false;
        }

        String host =  getHost(url);
        if (host == null) {
            return false;
        }
        if (!host.equalsIgnoreCase("youtube.com") && !host.equalsIgnoreCase("youtube-nocookie.com")) {
            return false;
        }
        String urlPath = getPath(url);
        if (urlPath == null) {
            return false;
        }
        // Prefix check, so "/embed/xyz" and "/embedded" both match.
        return urlPath.startsWith("/embed");
    }

    public static boolean isPatientExperienceVideoPlayer(String url) {
        if(url == null){
            return false;
        }

        String host =  getHost(url);
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase("patientexperiencevideoplayer.vendor.example");
    }

    private static final String[] NON_HTTP_SCHEMES = new String[]{"sms:", "tel:", "mailto:", "otpauth:"};
    /**
     * Checks if the given string contains a non-HTTP scheme.
     * Does not account for actually parsing the URL (ie scheme://).
     * @param url The URL to check for a non-HTTP scheme.
     * @return true if the given string starts with a non-HTTP scheme, false otherwise
     */
    public static boolean hasNonHttpScheme(String url) {
        // Case-sensitive prefix match, so "TEL:123" is not recognised.
        for(String scheme : NON_HTTP_SCHEMES) {
            if(url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens an external url in the device's browser.
     * @param activity The activity used to start the browser.
     * @param url The URL to open the browser to.
     */
    public static void openExternalUrl(Activity activity, String url){
        // A blank URL or a null intent does nothing.
        if(!StringUtils.isBlank(url)) {
            Intent viewIntent = IntentUtil.getViewIntent(url);
            if (viewIntent != null) {
                // NEW_TASK starts the browser in its own task instead of on top of this activity's
                // back stack.
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(viewIntent);
                }catch(Exception ex){
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(activity, R.string.wp_generic_missingapplicationbrowser, duration);
                    toast.show();
                }
            }
        }
    }

    /**
     * Removes a query parameter with the given name from a given URL string
     * @param url the url string to remove the query parameter from
     * @param parameterNameToRemove the name of the parameter to remove, case insensitive
     * @return a URL string without the requested query parameter
     */
    public static String removeQueryParameter(String url, String parameterNameToRemove){
        // The query is rebuilt from the parsed names in their original order. Only the first value
        // of a repeated name is kept, and the builder re-encodes each value.
        final Uri uri = Uri.parse(url);
        final Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();

        for(String name : uri.getQueryParameterNames()) {
            if(!StringUtils.nullSafeEqualsIgnoreCase(name, parameterNameToRemove)) {
                final String value = uri.getQueryParameter(name);
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }

    /**
     * This sets the mobile optimized mode cookie for the given domain.
     * @param uri A URI that represents the domain to set the mobile optimized mode cookie for.
     */
    public static void setMobileOptimizedModeForUri(Uri uri) {
        // Port and path are dropped, so the cookie is set on scheme plus host only.
        setMobileOptimizedModeForDomain(uri.getScheme() + "://" + uri.getHost());
    }

    /**
     * This sets the mobile optimized mode cookie for the given domain.
     * @param domain A string that represents the domain to set the mobile optimized mode cookie for.
     */
    public static void setMobileOptimizedModeForDomain(String domain) {
        CookieManager.getInstance().setCookie(domain, "MobileOptimizedMode=True;");
    }
}
