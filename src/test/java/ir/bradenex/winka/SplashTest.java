/*
 * Covers SplashActivity's routing: a fresh process without a stored login goes to registration, an
 * error reply to the user-data request starts nothing, and a signed-in user reaches MainActivity
 * with user data, daily status and cards loaded. Which screen comes next is read from the intent
 * each splash starts, through waitForStart and nextStarted.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import ir.bradenex.winka.activity.RegisterActivity;
import ir.bradenex.winka.activity.SplashActivity;
import ir.bradenex.winka.activity.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    @Test
    public void newUserIsSentToRegistration() {
        SplashActivity.mainStarted = false; // a first start of the process
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStart(splash, RegisterActivity.class);
        assertEquals(-1, next.getIntExtra("level", -1));

        // the splash opened again in the same process: the finished one starts nothing more
        SplashActivity.socket.disconnect();
        waitFor("disconnected", () -> !SplashActivity.socket.connected());
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForStart(again, RegisterActivity.class);
        settle();
        // The first splash, already finished, must not react to the second connection by starting
        // another screen.
        assertNull(nextStarted(splash));
    }

    @Test
    public void anotherErrorReplyToUserDataStartsNoScreen() throws JSONException {
        // Only created, not resumed, so the listener runs solely through the direct call below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.userDataListener.call(new JSONObject().put("status", "failed").put("message", "server is busy"));
        assertNull(nextStarted(splash));
        // A "failed" reply leaves no current user and no next screen.
        assertNull(SplashActivity.currentUser);
    }

    @Test
    public void returningUserReachesMainWithUserDataDailyStatusAndCards() {
        Intent main = signIn(1, "token-ali-0001");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(5000, SplashActivity.currentUser.getCoins());
        assertEquals(120, SplashActivity.currentUser.getUserPoints());
        assertEquals(3, SplashActivity.currentUser.getCards().size());
    }
}
