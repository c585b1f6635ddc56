// Stand-in for the Metrix attribution SDK (not served by any registry here): stores the config,
// makes the session id (per process) and user id (kept in preferences) on the device, and reads the
// attribution of a campaign link from its utm_* parameters. Nothing is sent anywhere.
package ir.metrix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import ir.metrix.sdk.network.model.AttributionModel;

import java.util.UUID;

public final class Metrix {
    private static final Metrix INSTANCE = new Metrix();

    private MetrixConfig config;

    private Metrix() {
    }

    public static Metrix getInstance() {
        return INSTANCE;
    }

    /** Called once from Application.onCreate with the finished config. */
    public static void onCreate(MetrixConfig config) {
        INSTANCE.config = config;
        String sessionId = UUID.randomUUID().toString();
        SharedPreferences prefs = config.application.getSharedPreferences("metrix", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        INSTANCE.log(Log.INFO, "started for app " + config.appId + ", session " + sessionId);
        if (config.onSessionIdListener != null) {
            config.onSessionIdListener.onReceiveSessionId(sessionId);
        }
        if (config.onReceiveUserIdListener != null) {
            config.onReceiveUserIdListener.onReceiveUserId(userId);
        }
    }

    /**
     * Told the link the app was opened with (null when opened without one). A link with a
     * utm_source parameter is a campaign link: the attribution and deep link listeners hear of it.
     */
    public void appWillOpenUrl(Uri uri) {
        if (uri == null || config == null) {
            return;
        }
        log(Log.DEBUG, "appWillOpenUrl " + uri);
        if (!uri.isHierarchical() || uri.getQueryParameter("utm_source") == null) {
            return;
        }
        if (config.onAttributionChangedListener != null) {
            config.onAttributionChangedListener.onAttributionChanged(new AttributionModel(
                    uri.getQueryParameter("utm_content"),
                    uri.getQueryParameter("utm_term"),
                    uri.getQueryParameter("utm_campaign"),
                    uri.getQueryParameter("utm_source"),
                    "ATTRIBUTED"));
        }
        if (config.onDeeplinkResponseListener != null) {
            config.onDeeplinkResponseListener.launchReceivedDeeplink(uri);
        }
    }

    private void log(int priority, String message) {
        if (config != null && config.loggingEnabled && priority >= config.logLevel) {
            Log.println(priority, "Metrix", message);
        }
    }
}
