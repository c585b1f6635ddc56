// Stand-in for a Metrix SDK listener (not served by any registry here): told the attribution of a
// campaign link the app was opened with.
package ir.metrix.sdk;

import ir.metrix.sdk.network.model.AttributionModel;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AttributionModel attributionModel);
}
