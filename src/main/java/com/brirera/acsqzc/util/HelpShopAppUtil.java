/*
 * Reads the app key from resources and creates or reuses a session id for the install. Both go
 * through the preferences singleton, which must be initialised first.
 */
package com.brirera.acsqzc.util;

import com.brirera.acsqzc.R;

import java.util.UUID;

public class HelpShopAppUtil {

    private static final HelpShopAppUtil INSTANCE = new HelpShopAppUtil();
    private static final String SESSION_ID = "session_id";

    public static HelpShopAppUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The app key sent as "ak".
     */
    public static String getHmKey() {
        return HelpShopSharedPreferencesUtils.getInstance().getContext().getString(R.string.hm_key);
    }

    /**
     * This install's session id, made once and kept in the prefs.
     */
    public String sessionNewID() {
        HelpShopSharedPreferencesUtils prefs = HelpShopSharedPreferencesUtils.getInstance();
        // The raw preferences are read because the wrapper has no string getter, and null here
        // means no id has been stored yet.
        String sessionId = prefs.getSharedPreferences().getString(SESSION_ID, null);
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            // Later calls return this same UUID until the app's data is cleared.
            prefs.setString(SESSION_ID, sessionId);
        }
        return sessionId;
    }
}
