// Stand-in for the Metrix attribution SDK's configuration (not served by any registry here): holds
// the app id, the logging settings and the listeners for the local Metrix stand-in.
package ir.metrix.sdk;

import android.app.Application;
import android.util.Log;

public class MetrixConfig {
    final Application application;
    final String appId;
    boolean loggingEnabled;
    int logLevel = Log.INFO;
    OnSessionIdListener onSessionIdListener;
    OnAttributionChangedListener onAttributionChangedListener;
    OnReceiveUserIdListener onReceiveUserIdListener;
    OnDeeplinkResponseListener onDeeplinkResponseListener;

    public MetrixConfig(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    public void enableLogging(boolean enabled) {
        this.loggingEnabled = enabled;
    }

    /** The lowest android.util.Log priority that is written when logging is enabled. */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnSessionIdListener(OnSessionIdListener listener) {
        this.onSessionIdListener = listener;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }

    public void setOnReceiveUserIdListener(OnReceiveUserIdListener listener) {
        this.onReceiveUserIdListener = listener;
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
        this.onDeeplinkResponseListener = listener;
    }
}
