/*
 * Starts MainActivity's spotlight tutorial once a card row is on screen. It checks right away, and
 * otherwise on each global layout of the list until the check succeeds. A card row is recognised
 * by containing a view with id priceView, and starting means passing "card_price" to the
 * activity's spotlightListener.
 */
package app.ui.tutorial;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import ir.bradenex.winka.R;
import ir.bradenex.winka.activity.main.MainActivity;

/**
 * Starts MainActivity's card tutorial. The chain's listener shows the spotlight for a tag and
 * names the next tag, so handing it the first tag runs the whole chain. The chain points at a card
 * row, so it starts at once when the list's first row is a card row, and otherwise the first time
 * one is laid out (when the user opens an event's cards); once per activity.
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    public static void start(MainActivity activity) {
        if (startOnCardRow(activity)) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener waiting = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (startOnCardRow(activity)) {
                    // The listener removes itself on success, so each call to start launches the
                    // tutorial once. Until then it runs on every layout pass.
                    activity.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };
        activity.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(waiting);
    }

    private static boolean startOnCardRow(MainActivity activity) {
        RecyclerView.LayoutManager manager = activity.recyclerView.getLayoutManager();
        // Only position 0 is checked, and only while it is laid out, so a card row further down
        // does not start the tutorial.
        View firstRow = manager == null ? null : manager.findViewByPosition(0);
        if (firstRow == null || firstRow.findViewById(R.id.priceView) == null) {
            return false;
        }
        activity.spotlightListener.onUserClicked("card_price");
        return true;
    }
}
