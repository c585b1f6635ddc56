/*
 * Runs the sign-in flow end to end against the test game server reached through SplashActivity's
 * socket: the splash routes by stored login, RegisterActivity moves through phone, code and name
 * layouts, and NetworkActivity waits for a connection. Each step types into fields, clicks a
 * button, then waits for the visible layout to change, because replies arrive asynchronously over
 * the socket. Once a splash has routed to registration, socket.off() is called so the splash's
 * listeners do not react to the registration's traffic. Results are read from the server's
 * records, the "winka_app" shared preferences and SplashActivity.currentUser.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.model.AppUtils;
import gameserver.GameServer;
import ir.bradenex.winka.activity.NetworkActivity;
import ir.bradenex.winka.activity.RegisterActivity;
import ir.bradenex.winka.activity.SplashActivity;
import ir.bradenex.winka.activity.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Stored login checks in the splash, the three registration steps, and the network screen. */
public class RegisterTest extends AppTest {

    /**
     * A mobile number the server has no user for, used wherever a new account must be created.
     */
    private static final String NEW_MOBILE = "09125555555";

    @Test
    public void invalidTokenClearsStoredLoginAndOpensRegistration() {
        // The server rejects this token, so both stored keys must be removed and a toast shown.
        storeLogin(1, "token-stale");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStart(splash, RegisterActivity.class);
        // The default of -1 means the level extra is either absent or -1, that is registration
        // from its first step.
        assertEquals(-1, next.getIntExtra("level", -1));
        assertFalse(prefs().contains("userID"));
        assertFalse(prefs().contains("token"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWithoutNameFinishesAtNameStepWithReferrerReward() {
        RegisterActivity reg = nameStepOfUser2();
        assertFalse(shown(reg, R.id.phoneLayout));
        assertTrue(shown(reg, R.id.nameLayout));
        // The referrer field is still editable at the name step, so a code can be entered there.
        assertTrue(reg.findViewById(R.id.etReffererCode).isEnabled());

        type(reg, R.id.etUserName, "neo");
        type(reg, R.id.etReffererCode, "SARA333");
        click(reg, R.id.btnRegUserName);
        waitForStart(reg, MainActivity.class);
        assertEquals("neo", server.user(2).user_name);
        assertEquals("neo", SplashActivity.currentUser.getUserName());
        // User 2 rises from the 250 coins it has before submitting (as
        // nameStepShowsEachServerError shows) to 300; user 3's balance is the one checked on the
        // referrer side.
        assertEquals(300, server.coins(2));
        assertEquals(850, server.coins(3));
        // The in-memory user must carry the same coins as the server.
        assertEquals(300, SplashActivity.currentUser.getCoin());
    }

    @Test
    public void nameStepShowsEachServerError() {
        RegisterActivity reg = nameStepOfUser2();
        type(reg, R.id.etUserName, "");
        // An empty name must come back with a non-empty error.
        String empty = submitName(reg);
        assertFalse(empty.isEmpty());

        type(reg, R.id.etUserName, "ali");
        String taken = submitName(reg);
        assertFalse(taken.isEmpty());
        // A taken name gets an error different from the empty one, and neither touches the
        // referrer error.
        assertNotEquals(empty, taken);
        assertEquals("", text(reg, R.id.tvReffererCodeError));

        type(reg, R.id.etUserName, "neo");
        type(reg, R.id.etReffererCode, "NOPE");
        // A free name with an unknown referrer code clears the name error and shows the referrer
        // error instead.
        assertEquals("", submitName(reg));
        assertFalse(text(reg, R.id.tvReffererCodeError).isEmpty());

        // None of the three attempts saved a name, paid coins or opened another screen.
        assertNull(server.user(2).user_name);
        assertEquals(250, server.coins(2));
        assertNull(nextStarted(reg));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void newMobileRegistersWithCodeAndName() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStart(splash, RegisterActivity.class);
        // Takes the splash's listeners off the shared socket before registration uses it.
        SplashActivity.socket.off();
        RegisterActivity reg = launch(RegisterActivity.class, next);
        // the logo stands wholly on screen where the splash left it, above the phone field
        View logo = reg.findViewById(R.id.logo_animation);
        // Positions read before measurement and layout would all be zero.
        waitFor("the form laid out", () -> logo.getHeight() > 0 && !logo.isLayoutRequested());
        int[] splashAt = new int[2];
        int[] at = new int[2];
        int[] phoneAt = new int[2];
        splash.logoAnimation.getLocationOnScreen(splashAt);
        logo.getLocationOnScreen(at);
        reg.findViewById(R.id.etPhoneNum).getLocationOnScreen(phoneAt);
        // The splash logo's layout top (its on-screen y minus its translation) plus the offset
        // handed over as logo_position is where the logo was left; e.g. y 400 with translation
        // -100 gives 500, plus an offset of -100 gives 400, which the new logo must match within
        // one pixel.
        float splashTop = splashAt[1] - splash.logoAnimation.getTranslationY() + next.getFloatExtra("logo_position", 0f);
        assertEquals(splashTop, at[1], 1f);
        // The logo must lie fully on screen and end no lower than the top of the phone field.
        assertTrue(at[1] >= 0 && at[1] + logo.getHeight() <= phoneAt[1]);

        // the mobile typed in Persian digits is taken and sent as ASCII
        requestCode(reg, AppUtils.localize(NEW_MOBILE));
        // the code typed in Persian digits is sent as ASCII
        type(reg, R.id.etCode, AppUtils.localize(server.lastCode(NEW_MOBILE)));
        click(reg, R.id.btnVerifyCode);
        waitFor("name step", () -> shown(reg, R.id.nameLayout));
        assertFalse(shown(reg, R.id.registerProgress));
        // The user exists on the server only after the code is verified, and the stored login must
        // be that user's.
        GameServer.User user = server.userByMobile(NEW_MOBILE);
        assertEquals(user.id, prefs().getInt("userID", -1));
        assertEquals(user.api_token, prefs().getString("token", null));

        type(reg, R.id.etUserName, "neo");
        click(reg, R.id.btnRegUserName);
        waitForStart(reg, MainActivity.class);
        assertEquals("neo", server.user(user.id).user_name);
        assertEquals("neo", SplashActivity.currentUser.getUserName());
        // A new user's daily reward as loaded into currentUser.
        assertEquals(2000000, SplashActivity.currentUser.getDailyReward());
    }

    @Test
    public void knownMobileSkipsNameStepAndLoadsCards() {
        RegisterActivity reg = register();
        // This number belongs to user 1, so verifying it skips the name step.
        requestCode(reg, "09121111111");
        type(reg, R.id.etCode, server.lastCode("09121111111"));
        click(reg, R.id.btnVerifyCode);
        waitForStart(reg, MainActivity.class);
        assertFalse(shown(reg, R.id.nameLayout));
        assertEquals(1, prefs().getInt("userID", -1));
        assertEquals("ali", SplashActivity.currentUser.getUserName());
        assertEquals(120, SplashActivity.currentUser.getUserPoints());
        assertEquals(3, SplashActivity.currentUser.getCards().size());
    }

    @Test
    public void malformedPhoneIsRefusedAndWrongCodeReturnsToCodeStep() {
        RegisterActivity reg = register();
        EditText phone = reg.findViewById(R.id.etPhoneNum);
        // One digit short, one digit long, a wrong prefix and the international form; each must
        // raise a field error and keep the phone step without progress.
        for (String bad : new String[] {"0912555555", "091255555555", "08125555555", "+989125555555"}) {
            type(reg, R.id.etPhoneNum, bad);
            click(reg, R.id.btnReqCode);
            assertNotNull(bad, phone.getError());
            assertTrue(shown(reg, R.id.phoneLayout));
            assertFalse(shown(reg, R.id.registerProgress));
        }
        // Lets any pending request finish, so the null code below proves nothing was sent.
        settle();
        assertNull(server.lastCode("0912555555"));
        assertFalse(shown(reg, R.id.verifyLayout));

        requestCode(reg, NEW_MOBILE);
        assertNull(phone.getError());
        String code = server.lastCode(NEW_MOBILE);
        // Picks a code sure to differ from the real one: "11111" if the real code is "00000", else
        // "00000".
        type(reg, R.id.etCode, code.equals("00000") ? "11111" : "00000");
        click(reg, R.id.btnVerifyCode);
        // The code layout hides while the request is out and returns when the refusal arrives.
        assertFalse(shown(reg, R.id.verifyLayout));
        waitFor("code step again", () -> shown(reg, R.id.verifyLayout));
        assertFalse(shown(reg, R.id.registerProgress));
        assertFalse(shown(reg, R.id.nameLayout));
        // A wrong code creates no user and stores no login.
        assertNull(server.userByMobile(NEW_MOBILE));
        assertFalse(prefs().contains("userID"));

        // Retrying with the right code on the same screen must still reach the name step.
        type(reg, R.id.etCode, code);
        click(reg, R.id.btnVerifyCode);
        waitFor("name step", () -> shown(reg, R.id.nameLayout));
        // each reply took its listener off, so the retry was handled once
        assertFalse(SplashActivity.socket.hasListeners("apiClientFinalLoginResponse"));
    }

    @Test
    public void codeTimerCountsDownAndOnExpiryLeadsBackToPhoneStep() {
        RegisterActivity reg = register();
        requestCode(reg, NEW_MOBILE);
        // Sixty seconds after the request the timer reads 00:59, so it started at 01:59 and counts
        // down one per second; a click while it runs changes nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("00:59", text(reg, R.id.tvTime));
        reg.findViewById(R.id.tvTime).performClick();
        assertFalse(shown(reg, R.id.phoneLayout));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After another minute the text is no longer mm:ss, and only then does a click return to
        // the phone step.
        assertFalse(text(reg, R.id.tvTime).matches("\\d\\d:\\d\\d"));
        reg.findViewById(R.id.tvTime).performClick();
        assertTrue(shown(reg, R.id.phoneLayout));
        assertFalse(shown(reg, R.id.verifyLayout));

        // a new code: one countdown, a second a tick
        requestCode(reg, NEW_MOBILE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after a new request it reads 01:58; a second countdown still running would
        // move it faster.
        assertEquals("01:58", text(reg, R.id.tvTime));
    }

    @Test
    public void networkScreenOpensWhileDisconnectedAndClosesOnConnect() {
        // No connect() first, so the registration finds the socket disconnected and opens the
        // network screen.
        RegisterActivity reg = launch(RegisterActivity.class, new Intent(context(), RegisterActivity.class));
        Intent next = nextStarted(reg);
        assertEquals(NetworkActivity.class.getName(), next.getComponent().getClassName());

        NetworkActivity net = launch(NetworkActivity.class, next);
        // Back must not close the network screen while there is no connection.
        net.onBackPressed();
        assertFalse(net.isFinishing());
        net.findViewById(R.id.try_again_button).performClick();
        waitFor("network screen to close", net::isFinishing);
        assertTrue(SplashActivity.socket.connected());
        // its connect listener went with it (the socket's manager keeps one of its own)
        assertTrue(SplashActivity.socket.listeners("connect").stream()
                .noneMatch(listener -> listener.getClass().getName().startsWith("ir.bradenex")));
    }

    // ---- steps ----

    private static SharedPreferences prefs() {
        // The file where the login keys userID and token are checked.
        return context().getSharedPreferences("winka_app", Context.MODE_PRIVATE);
    }

    private static RegisterActivity register() {
        // the disconnect asked for before the test runs on the socket's own thread: let it finish
        waitFor("earlier connection closed", () -> !SplashActivity.socket.connected());
        // With the socket connected, the registration opens no network screen, which the next
        // assertion checks.
        connect();
        RegisterActivity reg = launch(RegisterActivity.class, new Intent(context(), RegisterActivity.class));
        assertNull(nextStarted(reg));
        return reg;
    }

    /** User 2 (no user name) through the splash, which opens registration at level 2. */
    private static RegisterActivity nameStepOfUser2() {
        storeLogin(2, "token-new-0002");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStart(splash, RegisterActivity.class);
        assertEquals(2, next.getIntExtra("level", -1));
        // Takes the splash's listeners off the shared socket before registration uses it.
        SplashActivity.socket.off();
        RegisterActivity reg = launch(RegisterActivity.class, next);
        assertNull(nextStarted(reg));
        return reg;
    }

    /**
     * Waits for the code step and checks the server issued a code for the number.
     */
    private static void requestCode(RegisterActivity reg, String mobile) {
        type(reg, R.id.etPhoneNum, mobile);
        click(reg, R.id.btnReqCode);
        assertFalse(shown(reg, R.id.phoneLayout));
        waitFor("code step", () -> shown(reg, R.id.verifyLayout));
        assertFalse(shown(reg, R.id.registerProgress));
        // normalize turns the localized digits back into the ASCII form the server stores codes
        // under.
        assertNotNull(server().lastCode(AppUtils.normalize(mobile)));
    }

    /** Sends the name step and returns the user name error shown when it comes back. */
    private static String submitName(RegisterActivity reg) {
        click(reg, R.id.btnRegUserName);
        // The layout hides at once while the request is out; its return marks the reply.
        assertFalse(shown(reg, R.id.nameLayout));
        waitFor("name step again", () -> shown(reg, R.id.nameLayout));
        assertFalse(shown(reg, R.id.registerProgress));
        return text(reg, R.id.tvUserNameError);
    }

    private static GameServer server() {
        return gameserver.TestServer.get();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
