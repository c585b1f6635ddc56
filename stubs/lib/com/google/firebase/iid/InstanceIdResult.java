// Stand-in for Firebase Instance ID's result (not served by any registry here): holds the token.
package com.google.firebase.iid;

/**
 * Here a class, not an interface.
 */
public class InstanceIdResult {
    private final String token;

    public InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
