/*
 * Names the preferences file and the two keys; renaming any of them leaves previously stored
 * values unreachable.
 */
package ir.bradenex.winka.data;

public final class PreferenceStorageKt {

    public static final String PREFS_NAME = "winka_app";
    public static final String ACCESS_TOKEN_KEY = "com_apa_app.access_token_key";
    public static final String LAST_TIME_CHECK_VERSION_KEY = "com_apa_app.LAST_TIME_CHECK_VERSION_KEY";
}
