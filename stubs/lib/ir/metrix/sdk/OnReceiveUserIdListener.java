// Stand-in for a Metrix SDK listener (not served by any registry here): told the device's user id.
package ir.metrix.sdk;

public interface OnReceiveUserIdListener {
    void onReceiveUserId(String userId);
}
