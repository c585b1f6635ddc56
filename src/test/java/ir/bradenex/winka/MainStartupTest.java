/*
 * Covers what MainActivity shows right after launch. First, an update dialog driven by the
 * server's latest version and by a daily check time kept in preference storage. Second, a
 * spotlight tutorial over the first card row. Dialogs are found through Robolectric's ShadowDialog
 * and spotlights among the decor view's children, while list waiting and tapping come from
 * MainScreenTest.
 */
package ir.bradenex.winka;

import static ir.bradenex.winka.MainScreenTest.tapRow;
import static ir.bradenex.winka.MainScreenTest.waitForDrawer;
import static ir.bradenex.winka.MainScreenTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wooplr.spotlight.SpotlightView;

import ir.bradenex.winka.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What MainActivity starts with: the version check and the card tutorial. */
public class MainStartupTest extends AppTest {

    /** Main, its version answer in, and the update dialog shown since the last call (or null). */
    static Dialog updateDialogOn(MainActivity main, Dialog before) {
        // Any dialog follows the version reply, so the helper waits for that reply first. After
        // that, a null result means no dialog was shown, not that the reply is still pending.
        waitFor("the version answer", () -> main.viewModel.getLatestVersionLiveData().getValue() != null);
        Dialog latest = ShadowDialog.getLatestDialog();
        // ShadowDialog returns the latest dialog ever shown, even one from an earlier activity.
        // Passing that dialog as before makes the helper ignore it.
        return latest != before && latest instanceof MaterialDialog && latest.isShowing() ? latest : null;
    }

    @Test
    public void aNewerOptionalVersionIsOfferedOnceADay() {
        // An optional version that these tests expect the app to count as newer.
        server.setLatestVersion(1000107, false);
        Intent intent = signIn(1, "token-ali-0001");
        MainActivity main = launch(MainActivity.class, intent);
        waitFor("the update dialog", () -> updateDialogOn(main, null) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On the optional dialog, the left button closes it, and main stays open.
        dialog.findViewById(R.id.leftButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A second launch right away shows no new dialog, because the stored check time has not
        // come yet.
        assertNull(updateDialogOn(launch(MainActivity.class, intent), dialog));

        // a day later
        MainApplication.instance.preferenceStorage.setTimeCheckVersion(System.currentTimeMillis() - 1);
        MainActivity later = launch(MainActivity.class, intent);
        waitFor("the update dialog again", () -> updateDialogOn(later, dialog) != null);
    }

    @Test
    public void anEqualVersionShowsNothingAndAForcedOneEndsTheScreen() {
        Intent intent = signIn(1, "token-ali-0001");
        // With the server's default version, no dialog appears.
        assertNull(updateDialogOn(launch(MainActivity.class, intent), null));

        server.setLatestVersion(1000108, true);
        // The check time is pushed a day ahead, yet the forced dialog below still appears. So the
        // daily limit does not hold back a forced version.
        MainApplication.instance.preferenceStorage.setTimeCheckVersion(System.currentTimeMillis() + 86400000L);
        MainActivity main = launch(MainActivity.class, intent);
        waitFor("the forced update dialog", () -> updateDialogOn(main, null) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        // On the forced dialog, the left button finishes the activity.
        assertTrue(main.isFinishing());
    }

    static List<SpotlightView> spotlights(Activity activity) {
        List<SpotlightView> out = new ArrayList<>();
        // Only the decor view's direct children are searched, so a spotlight nested deeper would
        // not be found.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SpotlightView) {
                out.add((SpotlightView) decor.getChildAt(i));
            }
        }
        return out;
    }

    /** The one spotlight on screen. */
    static SpotlightView spotlight(Activity activity) {
        List<SpotlightView> shown = spotlights(activity);
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** Main through the splash with no spotlight over its event list, then the first event's cards. */
    private static MainActivity openCards(Intent intent) {
        MainActivity main = launch(MainActivity.class, intent);
        RecyclerView list = main.recyclerView;
        waitForRows(list, 3);
        // settle gives a delayed tutorial time to appear, and none may cover the event list.
        settle();
        assertTrue(spotlights(main).isEmpty());
        tapRow(list, 0);
        waitFor("the event's cards", () -> list.getAdapter() == main.cardAdapter);
        waitForRows(list, 4);
        return main;
    }

    @Test
    public void tutorialStartsOnTheFirstCardRowAndMovesFromStepToStepOnATap() {
        MainActivity main = openCards(signIn(1, "token-ali-0001"));
        View price = main.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.priceView);
        // The first step targets row 0's price view, which is read from the spotlight's private
        // field named target.
        assertSame(price, ReflectionHelpers.getField(spotlight(main), "target"));
        // There are five steps in this order, and a tap in the middle of each step moves on to the
        // next.
        String[] headings = {"جایزه هر کارت", "زمان هر کارت", "انتخاب کارت", "راهنما", "جایزه روزانه"};
        for (String heading : headings) {
            SpotlightView step = spotlight(main);
            assertTrue(heading, texts(step).contains(heading));
            tap(step, step.getWidth() / 2f, step.getHeight() / 2f);
        }
        assertTrue(spotlights(main).isEmpty());
        // After the last step, the tutorial leaves the drawer open.
        waitForDrawer(main, true);
    }

    @Test
    public void skipEndsThisTutorialAndLaterOnes() {
        Intent intent = signIn(1, "token-ali-0001");
        MainActivity main = openCards(intent);
        SpotlightView step = spotlight(main);
        Button skip = null;
        // The last Button child is taken as the skip button. If there is none, the click below
        // throws NullPointerException.
        for (int i = 0; i < step.getChildCount(); i++) {
            if (step.getChildAt(i) instanceof Button) {
                skip = (Button) step.getChildAt(i);
            }
        }
        skip.performClick();
        assertTrue(spotlights(main).isEmpty());

        // Opening the cards again in the same activity must not start the tutorial.
        main.onBackPressed();
        waitForRows(main.recyclerView, 3);
        tapRow(main.recyclerView, 0);
        waitFor("the event's cards again", () -> main.recyclerView.getAdapter() == main.cardAdapter);
        waitForRows(main.recyclerView, 4);
        assertTrue(spotlights(main).isEmpty());

        // A new activity with the same login shows no tutorial either, so skipping lasts beyond
        // the activity.
        MainActivity later = openCards(intent);
        settle();
        assertTrue(spotlights(later).isEmpty());
    }
}
