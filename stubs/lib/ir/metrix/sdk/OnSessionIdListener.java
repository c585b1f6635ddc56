// Stand-in for a Metrix SDK listener (not served by any registry here): told the session id.
package ir.metrix.sdk;

public interface OnSessionIdListener {
    void onReceiveSessionId(String sessionId);
}
