package com.brivitra.patientengagement.core.utilities;

import android.text.Html;
import android.text.Spanned;

import java.util.Locale;

public class StringUtils {

    /**
     * Upper-cases only the first char and leaves the rest untouched, e.g. "hELLO" becomes "HELLO".
     * null gives "" rather than null.
     */
    public static String capitalize(String str) {
        if (str == null) {
            return "";
        }
        String capitalized;
        int strLen = str.length();
        switch (strLen) {
            case 0:
                capitalized = "";
                break;
            case 1:
                capitalized = Character.toString(Character.toUpperCase(str.charAt(0)));
                break;
            default:
                capitalized = Character.toUpperCase(str.charAt(0)) + str.substring(1);
        }
        return capitalized;
    }

    /**
     * Compare two strings for equality, accounting for null.
     */
    public static boolean nullSafeEquals(String a, String b) {
        // Two nulls count as equal, and one null never equals a non-null.
        final boolean isEqual;
        if (a == null) {
            isEqual = b == null;
        } else {
            isEqual = a.equals(b);
        }
        return isEqual;
    }

    /**
     * Compare two strings for equality regardless of case, accounting for null.
     */
    public static boolean nullSafeEqualsIgnoreCase(String a, String b) {
        final boolean isEqual;
        if (a == null) {
            isEqual = b == null;
        } else {
            isEqual = a.equalsIgnoreCase(b);
        }
        return isEqual;
    }

    /**
     * Check to see if a string is null or empty
     * @param str to check
     * @return true if str is null or empty, false otherwise
     */
    public static boolean isNullOrEmpty(String str) {
        return (str == null || str.isEmpty());
    }

    // Check to see if a string is null or whitespace
    public static boolean isBlank(CharSequence cs) {
        // trim() drops every char up to U+0020, so "\t \n" counts as blank. Non-breaking spaces do
        // not.
        return cs == null || cs.toString().trim().isEmpty();
    }

    public static String stripHtml(String html) {
        Spanned s = Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY);
        if (s != null) {
            return s.toString();
        }
        return html;
    }

    /**
     * Compare two url strings for equality, ignoring case and the scheme
     *
     * @param url1        the first url to compare
     * @param url2        the second url to compare
     * @param ignoreQuery determine if the query part should be left out of the comparison
     * @return return boolean if two url strings are equal, null safe
     */
    public static Boolean areUrlsEqual(String url1, String url2, Boolean ignoreQuery) {
        Boolean res;
        if (url1 == null && url2 == null) {
            res = true;
        } else if (url1 == null || url2 == null) {
            res = false;
        } else {
            if (url1.contains("://")) {
                url1 = url1.substring(url1.indexOf("://") + 3);
            }
            if (url2.contains("://")) {
                url2 = url2.substring(url2.indexOf("://") + 3);
            }

            // ignoreQuery is unboxed here, so it must not be null. The query is cut at the first
            // '?'.
            if (ignoreQuery) {
                if (url1.contains("?")) {
                    url1 = url1.substring(0, url1.indexOf("?"));
                }
                if (url2.contains("?")) {
                    url2 = url2.substring(0, url2.indexOf("?"));
                }
            }
            res = url1.equalsIgnoreCase(url2);
        }
        return res;
    }

    public static String toLowerCaseSafe(String str) {
        // Locale.US keeps results the same whatever the device locale, e.g. "TITLE" still becomes
        // "title" under Turkish.
        return str == null ? "" : str.toLowerCase(Locale.US);
    }
}
