package app.ui.tutorial;

import ir.bradenex.winka.activity.main.MainActivity;

/**
 * Starts MainActivity's card tutorial. The chain's listener shows the spotlight for a tag and
 * names the next tag, so handing it the first tag runs the whole chain.
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    public static void start(MainActivity activity) {
        activity.spotlightListener.onUserClicked("card_price");
    }
}
