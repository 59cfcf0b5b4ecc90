/*
 * Keeps the client id and the user id token in memory and writes them through to the default
 * SharedPreferences, while the session token lives only in memory. Getters reload a persisted
 * value whenever the cached copy is blank, so the first read after a process restart comes from
 * disk. clearTokens resets all three.
 */
package com.brivitra.bedside.utilities.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivitra.bedside.utilities.StringUtils;

public class TokenManager {
    /**
     * Keys the two persisted values are stored under; renaming one loses values already saved
     * under the old key.
     */
    private static final String UNIQUE_CLIENT_ID_PREF = "com.brivitra.bedside.utilities.security.TokenManager.uniqueClientID";
    private static final String USER_ID_TOKEN_PREF = "com.brivitra.bedside.utilities.security.TokenManager.userIdToken";

    private static TokenManager instance;
    private String uniqueClientId;
    private String userIdToken;
    private String sessionToken;

    public static TokenManager getInstance() {
        if (instance == null)
            instance = new TokenManager();
        return instance;
    }

    /**
     * Returns null when the context is null or the key was never written.
     */
    private String readPreference(Context context, String key) {
        String val = null;
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences.contains(key)) {
                val = preferences.getString(key, null);
            }
        }
        return val;
    }

    /**
     * Unlike readPreference, this needs a non-null context. A null value removes the key, which is
     * how clearTokens wipes it. apply updates the in-memory preferences at once and writes to disk
     * in the background.
     */
    private void writePreference(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void clearTokens(Context context) {
        setUniqueClientId(context, null);
        setUserIdToken(context, null);
        // The expiresIn argument is ignored by setSessionToken.
        setSessionToken(null, 0l);
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getAppId() {
        return "00000000-0000-0000-0000-000000000000";
    }

    /**
     * A blank cache causes a preference read on every call, so an absent value is never cached as
     * absent.
     */
    public String getUniqueClientId(Context context) {
        if(StringUtils.isBlank(this.uniqueClientId)) {
            uniqueClientId = readPreference(context, UNIQUE_CLIENT_ID_PREF);
        }
        return uniqueClientId;
    }

    public String getUserIdToken(Context context) {
        if(StringUtils.isBlank(this.userIdToken)) {
            userIdToken = readPreference(context, USER_ID_TOKEN_PREF);
        }
        return userIdToken;
    }

    /**
     * Reflects only the in-memory value, so it is false after a restart until setSessionToken runs
     * again.
     */
    public boolean hasSessionToken() {
        return !StringUtils.isBlank(sessionToken);
    }

    public boolean hasUniqueClientId(Context context) {
        return !StringUtils.isBlank(getUniqueClientId(context));
    }

    public boolean hasUserIdToken(Context context){
        return !StringUtils.isBlank(getUserIdToken(context));
    }

    /**
     * Only the token is kept; expiresIn is not stored.
     */
    public void setSessionToken(String sessionToken, Long expiresIn) {
        this.sessionToken = sessionToken;
    }

    public void setUniqueClientId(Context context, String uniqueClientId) {
        this.uniqueClientId = uniqueClientId;
        writePreference(context, UNIQUE_CLIENT_ID_PREF, uniqueClientId);
    }

    public void setUserIdToken(Context context, String userIdToken) {
        this.userIdToken = userIdToken;
        writePreference(context, USER_ID_TOKEN_PREF, userIdToken);
    }
}
