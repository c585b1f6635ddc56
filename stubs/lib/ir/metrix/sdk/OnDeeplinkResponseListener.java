// Stand-in for a Metrix SDK listener (not served by any registry here): told the deep link of a
// campaign link the app was opened with.
package ir.metrix.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    /** The return value (whether the SDK should open the link itself) is not acted on here. */
    boolean launchReceivedDeeplink(Uri uri);
}
