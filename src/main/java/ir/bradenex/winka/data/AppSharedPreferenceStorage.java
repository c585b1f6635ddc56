/*
 * Reads and writes the access token and the last version-check time in a private SharedPreferences
 * file. Every key passes through wrap before lookup and every stored value through wrap before
 * saving and unwrap after reading, so writers and readers must stay symmetric. The preferences
 * file is opened lazily, on the first getter or setter call.
 */
package ir.bradenex.winka.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import static app.model.StringCodec.unwrap;
import static app.model.StringCodec.wrap;
import static ir.bradenex.winka.data.PreferenceStorageKt.ACCESS_TOKEN_KEY;
import static ir.bradenex.winka.data.PreferenceStorageKt.LAST_TIME_CHECK_VERSION_KEY;
import static ir.bradenex.winka.data.PreferenceStorageKt.PREFS_NAME;

/**
 * Uses [SharedPreferences] for storage; keys and values are stored encoded.
 */
public final class AppSharedPreferenceStorage {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers share a single
     * SharedPreferences instance.
     */
    public final Lazy<SharedPreferences> prefs;
    public AppSharedPreferenceStorage(final Application application) {
        prefs = LazyKt.lazy(new Function0<SharedPreferences>() {
            @Override
            public SharedPreferences invoke() {
                return application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
        });
    }


    public final String getAccessToken() {
        // A missing token comes back as whatever unwrap gives for the empty default.
        return unwrap(prefs.getValue().getString(wrap(ACCESS_TOKEN_KEY), ""));
    }

    public final long getTimeCheckVersion() {
        String lastCheckVersion = prefs.getValue().getString(wrap(LAST_TIME_CHECK_VERSION_KEY), "");
        if (lastCheckVersion == null) lastCheckVersion = "";
        // A missing or empty stored value counts as "never checked" and yields 0.
        if (lastCheckVersion.isEmpty()) return 0L;

        String lastCheckVersionWrapped = unwrap(lastCheckVersion);
        // Long.parseLong throws NumberFormatException if the unwrapped text is not a whole number.
        if (lastCheckVersionWrapped != null)
            return Long.parseLong(lastCheckVersionWrapped);

        return 0L;
    }

    public final void setAccessToken(String accessToken) {
        // A null token is ignored, so the previously stored token stays in place.
        if (accessToken != null) {
            SharedPreferences.Editor editor = prefs.getValue().edit();
            editor.putString(wrap(ACCESS_TOKEN_KEY), wrap(accessToken));
            // apply updates the in-memory map at once and writes to disk in the background.
            editor.apply();
        }
    }

    public final void setTimeCheckVersion(Long timeCheckVersion) {
        SharedPreferences.Editor editor = prefs.getValue().edit();
        // The value is stored as text, so 42 is saved as wrap("42") and read back as 42; null is
        // saved as 0.
        editor.putString(wrap(LAST_TIME_CHECK_VERSION_KEY), wrap(String.valueOf(timeCheckVersion != null ? timeCheckVersion : 0L)));
        editor.apply();
    }
}
