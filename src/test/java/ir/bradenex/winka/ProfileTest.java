/*
 * Opens ProfileActivity for a seeded user the way the drawer does. It checks the header, the stats
 * and win rate, and the rename dialog's success and error paths. Those paths are checked against
 * the screen, SplashActivity's current user and the server record. Logout must clear the stored
 * login and restart through ProcessPhoenix at the splash. openProfile signs in before launching,
 * and rename drives the dialog through its input and save button, then returns it for later
 * checks.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import ir.bradenex.winka.activity.ProfileActivity;
import ir.bradenex.winka.activity.SplashActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTest {

    @Test
    public void profileShowsStatsAndWinRateAndARenameTakes() {
        // Approving 1001 before the profile opens makes user 1's three cards two wins and one
        // loss.
        server.approveItem(1, 1001); // cards: two won, one lost
        ProfileActivity profile = openProfile(1, "token-ali-0001");
        assertEquals("پروفایل", text(profile, R.id.title_header));
        assertEquals("ali", text(profile, R.id.username_header));
        assertEquals("ALI111", text(profile, R.id.invite_code));
        assertEquals("۵۰۰۰", text(profile, R.id.score));
        assertEquals("۱۱۵۰", text(profile, R.id.tickets));
        // The invite text carries the number 50 in Latin digits, with a space on each side.
        assertTrue(text(profile, R.id.invite_text_view).contains(" 50 "));
        // The stats come in a later reply than the header, so the test waits until the win rate is
        // filled.
        waitFor("stats", () -> !text(profile, R.id.win_rate).isEmpty());
        assertEquals("۳", text(profile, R.id.all_count));
        assertEquals("۲", text(profile, R.id.win_count));
        assertEquals("۱", text(profile, R.id.loose_count));
        // 2 of 3 cards won is 66.67%, shown to one decimal as 66.7 in Persian digits, with the
        // percent sign first.
        assertEquals("%۶۶.۷", text(profile, R.id.win_rate));

        Dialog dialog = rename(profile, "alireza");
        // After a successful save, the dialog closes and the new name is in all three places: the
        // header, the current user and the server.
        waitFor("new name", () -> text(profile, R.id.username_header).equals("alireza"));
        assertFalse(dialog.isShowing());
        assertEquals("alireza", SplashActivity.currentUser.getUserName());
        assertEquals("alireza", server.user(1).user_name);
    }

    @Test
    public void renameErrorsKeepTheDialogAndTheNameAndNoGamesIsZeroPercent() {
        ProfileActivity profile = openProfile(4, "token-reza-0004");
        waitFor("stats", () -> !text(profile, R.id.win_rate).isEmpty());
        // With no games at all, the win rate reads 0 rather than failing on a division by zero.
        assertEquals("%۰", text(profile, R.id.win_rate));
        assertEquals("۰", text(profile, R.id.all_count));

        Dialog empty = rename(profile, "");
        // An empty name and sara's name each get their own error text inside the dialog.
        waitFor("empty-name error", () -> error(empty).equals("نام کاربری نباید خالی باشد."));
        Dialog taken = rename(profile, "sara");
        waitFor("taken-name error", () -> error(taken).equals("نام کاربری قبلا انتخاب شده است، نام دیگری انتخاب کنید."));
        // On an error the dialog stays open, and the old name is kept in all three places.
        assertTrue(taken.isShowing());
        assertEquals("reza", text(profile, R.id.username_header));
        assertEquals("reza", SplashActivity.currentUser.getUserName());
        assertEquals("reza", server.user(4).user_name);
        // each reply takes its listener off, so saves do not pile them up
        assertFalse(SplashActivity.socket.hasListeners("apiClientUpdateUserName"));
    }

    @Test
    public void logoutClearsTheStoredLoginAndRestartsAtSplash() {
        ProfileActivity profile = openProfile(1, "token-ali-0001");
        profile.findViewById(R.id.logout_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the logout's posted work finish before the state below is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The login lives in the "winka_app" preferences under the keys userID and token.
        SharedPreferences login = context().getSharedPreferences("winka_app", Context.MODE_PRIVATE);
        assertFalse(login.contains("userID"));
        assertFalse(login.contains("token"));
        assertNull(SplashActivity.currentUser.getToken());
        assertFalse(SplashActivity.mainStarted);
        assertTrue(profile.isFinishing());
        // ProcessPhoenix restarts the process through its own activity, carrying the splash intent.
        Intent rebirth = nextStarted(profile);
        assertEquals("com.jakewharton.processphoenix.PhoenixActivity", rebirth.getComponent().getClassName());
        ArrayList<Intent> restart = rebirth.getParcelableArrayListExtra("phoenix_restart_intents");
        assertEquals(SplashActivity.class.getName(), restart.get(0).getComponent().getClassName());
    }

    private static ProfileActivity openProfile(int id, String token) {
        // Signing in first means the activity starts as that user.
        signIn(id, token);
        // As MainActivity's drawer opens it.
        Intent intent = new Intent(context(), ProfileActivity.class).putExtra("title", "پروفایل");
        return launch(ProfileActivity.class, intent);
    }

    private static Dialog rename(ProfileActivity profile, String name) {
        profile.findViewById(R.id.username_header).performClick();
        // The latest dialog is the rename dialog that the header click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username_input)).setText(name);
        dialog.findViewById(R.id.username_save_button).performClick();
        return dialog;
    }

    private static String error(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.username_error)).getText().toString();
    }
}
