// Stand-in for Firebase Performance's URL connection wrapper (not served by any registry here): no
// metrics are gathered; the connection is handed back unchanged.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    /** Returns the given connection (a java.net.URLConnection at the app's call) as it is. */
    public static Object instrument(Object connection) {
        // Firebase returns a timing wrapper instead.
        return connection;
    }
}
