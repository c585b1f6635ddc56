// Stand-in for the Spotlight overlay library's listener (com.wooplr.spotlight; not served by any
// registry here): told the overlay's usage id when a touch dismisses it.
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    void onUserClicked(String usageId);
}
