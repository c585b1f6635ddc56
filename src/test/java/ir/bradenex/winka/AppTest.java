/*
 * Base for the app's Robolectric tests. Before each test it takes the shared game server, resets
 * its data, registers Picasso's provider, replaces the static socket with a new unconnected one
 * and clears the signed-in user. Tests then drive screens through helpers that advance the main
 * looper instead of sleeping. waitFor polls a condition while idling the looper, and settle,
 * waitForStart and connect are built on it. signIn stores a login, runs SplashActivity until it
 * starts MainActivity and returns that intent for launch to open; tap, text and texts send touches
 * and read what views show.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.PicassoProvider;

import app.model.AppUtils;

import gameserver.GameServer;
import gameserver.TestServer;
import io.socket.client.IO;
import ir.bradenex.winka.activity.SplashActivity;
import ir.bradenex.winka.activity.main.MainActivity;

import java.net.URISyntaxException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared steps: the stand-in server, the main looper run until a condition holds, a signed-in user. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /**
     * Set again before each test from TestServer.get(); subclasses seed or inspect the server's
     * data through it.
     */
    protected GameServer server;

    @Before
    public void resetClient() {
        server = TestServer.get();
        // Returns the server's data to its starting state, so coins spent or cards bought in one
        // test never carry into the next.
        server.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The socket is static and outlives each test: each test gets a closed one of its own, as
        // the app builds it, so that no connection of an earlier test can close or answer it.
        SplashActivity.socket.off();
        // Listeners are removed before the disconnect, so the disconnect runs no handler left by
        // an earlier test's activity.
        SplashActivity.socket.disconnect();
        IO.Options options = new IO.Options();
        // forceNew makes the client build a new Manager instead of reusing the cached one for the
        // same address, so the new socket shares no connection with the old one.
        options.forceNew = true;
        try {
            SplashActivity.socket = IO.socket(AppUtils.SERVER_ADDRESS + ":" + AppUtils.SERVER_PORT, options);
        } catch (URISyntaxException e) {
            // A malformed address is a setup fault, so it fails the test at once.
            throw new IllegalStateException(e);
        }
        // A test has a user only after signIn runs the splash, which sets it.
        SplashActivity.currentUser = null;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and its clock) until the condition holds, failing after 60 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time because idleFor moves the looper's own clock ahead by
        // 50 ms on every pass.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each pass runs the due main-looper tasks and moves the shadow clock 50 ms, so posted
            // delays and countdowns pass quickly. The short real sleep gives socket threads time
            // to deliver replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the looper for a while, so that a reply that should not change anything has arrived. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 700;
        // The condition turns true only after 700 ms of real time, so waitFor keeps idling the
        // looper until then.
        waitFor("settle", () -> System.currentTimeMillis() > end);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForStart(Activity activity, Class<?> target) {
        // A one-element array lets the lambda keep the match, because a captured local must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitFor("start of " + target.getSimpleName(), () -> {
            // getNextStartedActivity removes each intent it returns, so intents for other targets
            // are used up and dropped during the search.
            Intent intent = nextStarted(activity);
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(target.getName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static void connect() {
        // connect is called only when the socket is not already connected; the wait then runs the
        // looper until it reports connected.
        if (!SplashActivity.socket.connected()) {
            SplashActivity.socket.connect();
        }
        waitFor("socket connection", SplashActivity.socket::connected);
    }

    /** Stores a login as the app does after registration. */
    protected static void storeLogin(int userId, String token) {
        // commit writes synchronously, so the splash built next already reads this id and token.
        context().getSharedPreferences("winka_app", Context.MODE_PRIVATE).edit()
                .putInt("userID", userId).putString("token", token).commit();
    }

    /** A returning user through the splash: user data, daily status and cards, up to MainActivity. */
    protected static Intent signIn(int userId, String token) {
        storeLogin(userId, token);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = waitForStart(splash, MainActivity.class);
        // Removes the splash's socket listeners so they do not react to events while other screens
        // are under test.
        SplashActivity.socket.off();
        return main;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed and laid out.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** A finger down and up at (x, y) of the view, as a user's tap arrives. */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one down time, and the up is stamped 50 ms after it, so the view
            // sees one short press.
            MotionEvent event = MotionEvent.obtain(now, action == MotionEvent.ACTION_UP ? now + 50 : now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    protected static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Collects only visible text: isShown is false when the view or any ancestor is not
        // visible, or the view is not attached.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the list follows the order of views in the layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
