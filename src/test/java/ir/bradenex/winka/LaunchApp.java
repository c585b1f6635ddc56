/*
 * Walks the chain of activities that launching the splash sets off, one screen at a time, and
 * prints the visible text of the screen where the chain stops. It leans on the base class for
 * storing a login, waiting and collecting view texts.
 */
package ir.bradenex.winka;

import android.app.Activity;
import android.content.Intent;

import ir.bradenex.winka.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its users run it, with Robolectric as the host: the stand-in game server is
 * started by the runner, SplashActivity is launched (as a new user, or as the user given by
 * -Dwinka.user and -Dwinka.token), each screen that one starts is followed until the first one
 * that settles, and what that screen shows is printed. Not a test: `mvn test` leaves it out.
 */
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        String user = System.getProperty("winka.user");
        if (user != null) {
            // A missing winka.token gives an empty token. A non-numeric winka.user throws
            // NumberFormatException before anything launches.
            storeLogin(Integer.parseInt(user), System.getProperty("winka.token", ""));
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (true) {
            // The four-second quiet window restarts for each new screen, so a long chain of quick
            // redirects never runs out of time as a whole.
            long quiet = System.currentTimeMillis() + 4000;
            // The one-slot array lets the lambda hand out the intent it found, since a lambda
            // cannot assign a local variable.
            Intent[] next = new Intent[1];
            Activity current = screen;
            waitFor("the screen to settle", () -> (next[0] = nextStarted(current)) != null
                    || System.currentTimeMillis() > quiet);
            // An intent without a component, such as an implicit one, cannot be built as an
            // activity, so the walk stops at the screen that sent it.
            if (next[0] == null || next[0].getComponent() == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next[0]).setup().get();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            // Blank texts are skipped and line breaks are flattened, so each text prints as one
            // indented line.
            if (!text.trim().isEmpty()) {
                System.out.println("  " + text.replace('\n', ' '));
            }
        }
    }
}
