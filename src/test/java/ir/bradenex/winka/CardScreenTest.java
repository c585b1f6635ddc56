/*
 * Tests CardActivity's card list against the game server. Each test signs in a user from the
 * server's data, opens team 11's cards with the extras MainActivity sends, and waits for all seven
 * cards. Rows are found by card id, scrolled into view and driven with raw touch events.
 * Choreographer frames are paused, so animations move only while advance() idles the looper. Tests
 * check coins and card status on the server and in the header, along with toasts, dialogs and
 * which cards the adapter still lists.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Quest;
import app.ui.adapter.CardAdapter;
import ir.bradenex.winka.activity.CardActivity;
import ir.bradenex.winka.activity.ShopActivity;
import ir.bradenex.winka.activity.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A team's card list (CardActivity with CardAdapter), opened as MainActivity opens it from the
 * team strip: hold to buy, hints, approval pushes. Team 11 has events 101 and 102: items 1001-1007.
 */
public class CardScreenTest extends AppTest {
    /**
     * Text of the toast a short tap shows; it is compared exactly with the latest toast.
     */
    private static final String HOLD_TOAST = "برای انتخاب کارت انگشت خود را روی انتخاب نگه دارید";
    /**
     * Title of the dialog shown when coins are short, for both card purchases and hints.
     */
    private static final String NO_COINS_TITLE = "موجودی سکه شما کافی نیست";

    /** Animation frames run only as the clock is advanced, so a hold lasts as long as it is held. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Signs in and opens team 11's cards with MainActivity's extras; waits for both loads. */
    private CardActivity openRedLions(int userId, String token) {
        signIn(userId, token);
        return openRedLions();
    }

    private static Intent redLions() {
        return new Intent(context(), CardActivity.class)
                .putExtra("tag", "red_lions").putExtra("title", "Red Lions").putExtra("camp_id", 11);
    }

    private CardActivity openRedLions() {
        // Seven rows is team 11's full list; settle then lets any later replies arrive before the
        // test touches a row.
        CardActivity activity = launch(CardActivity.class, redLions());
        waitFor("team cards", () -> adapter(activity).getItemCount() == 7);
        settle();
        return activity;
    }

    private static CardAdapter adapter(CardActivity activity) {
        return (CardAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static int position(CardActivity activity, int itemId) {
        CardAdapter adapter = adapter(activity);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Reads the adapter's cards list directly, so a removal shows at once; -1 means the
            // card is no longer listed.
            if (adapter.cards.get(i).getId() == itemId) return i;
        }
        return -1;
    }

    /** The laid-out row of that item, scrolled into view first. */
    private static CardAdapter.CardViewHolder row(CardActivity activity, int itemId) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int pos = position(activity, itemId);
        assertTrue("item " + itemId + " listed", pos >= 0);
        // Scrolling makes the RecyclerView bind the row, and waitFor idles the looper until a
        // holder exists at that position.
        list.scrollToPosition(pos);
        waitFor("row of " + itemId, () -> list.findViewHolderForAdapterPosition(pos) != null);
        return (CardAdapter.CardViewHolder) list.findViewHolderForAdapterPosition(pos);
    }

    private static void touch(View view, int action, long downTime) {
        // The down time is kept from the first event, so down and up form one gesture. The event
        // time is the current uptime, which advance has moved forward. Point (5, 5) falls inside
        // the view.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets the clock run on in frame-sized steps, as it does while a finger stays down. */
    private static void advance(long millis) {
        for (long t = 0; t < millis; t += 10) {
            // 10 ms steps give the paused Choreographer one frame per step, so animations advance
            // as under a held finger; advance(700) runs 70 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static Dialog dialogTitled(String title) {
        waitFor("dialog " + title, () -> {
            // Polls until the latest dialog is showing with exactly this title; an older dialog
            // with another title does not match.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && title.equals(dialogText(d, R.id.title));
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // Job 13: the team's cards from REST; an approval push removes one.
    @Test
    public void teamCardsAreListedAndAnApprovalRemovesOne() {
        CardActivity activity = openRedLions(1, "token-ali-0001");
        assertEquals("Red Lions", text(activity, R.id.title_view));
        // The header shows user 1's 5000 coins in Persian digits.
        assertEquals("۵۰۰۰", text(activity, R.id.coin_view));
        assertEquals(1001, adapter(activity).cards.get(0).getId());
        assertEquals("Red Lions win", row(activity, 1001).titleText.getText().toString());
        // The card user 1 already holds shows the full fill without a buy button.
        assertEquals(View.INVISIBLE, row(activity, 1001).buyButton.getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1002).buyButton.getVisibility());

        // The approval arrives as a push over the socket, and the adapter drops the card without
        // reloading the list.
        server.approveItem(1, 1001);
        waitFor("approved card removed", () -> adapter(activity).getItemCount() == 6);
        assertEquals(-1, position(activity, 1001));
    }

    // Job 8: a completed hold buys the card.
    @Test
    public void holdingBuyBuysTheCard() {
        CardActivity activity = openRedLions(1, "token-ali-0001");
        View buy = row(activity, 1002).buyButton;
        long down = SystemClock.uptimeMillis();
        touch(buy, MotionEvent.ACTION_DOWN, down);
        // Holding for 700 ms is long enough to buy; the 200 ms hold in the early-release test is
        // not.
        advance(700);
        touch(buy, MotionEvent.ACTION_UP, down);

        // 5000 - 60 for card 1002's price = 4940, in Persian digits.
        waitFor("coins in the header", () -> "۴۹۴۰".equals(text(activity, R.id.coin_view)));
        assertEquals(4940, server.coins(1));
        // The server records status 0 for the bought card, the in-memory user matches the server,
        // and the list shrinks from 7 to 6.
        assertEquals(Integer.valueOf(0), server.cardStatus(1, 1002));
        assertEquals(4940, SplashActivity.currentUser.getCoins());
        assertEquals(-1, position(activity, 1002));
        assertEquals(6, adapter(activity).getItemCount());
    }

    // Job 8: too few coins stops the hold and the no-coins dialog leads to the shop.
    @Test
    public void holdWithTooFewCoinsOpensNoCoinsDialogAndShop() {
        CardActivity activity = openRedLions(4, "token-reza-0004");
        CardAdapter.CardViewHolder row = row(activity, 1005); // price 120, user 4 has 100
        long down = SystemClock.uptimeMillis();
        touch(row.buyButton, MotionEvent.ACTION_DOWN, down);
        // The dialog appears right after touch down, before any release, because the price is
        // above the user's coins.
        Dialog dialog = dialogTitled(NO_COINS_TITLE);
        // The fill animator has stopped, so holding for 700 ms afterwards fills nothing and the
        // release buys nothing.
        assertFalse("hold stopped", row.widthAnimator.isRunning());
        advance(700);
        touch(row.buyButton, MotionEvent.ACTION_UP, down);
        settle();
        // The fill width is back to 0, the server has no status for the card, coins stay at 100
        // and the card is still listed.
        assertEquals(0, row.fillView.getLayoutParams().width);
        assertNull(server.cardStatus(4, 1005));
        assertEquals(100, server.coins(4));
        assertTrue(position(activity, 1005) >= 0);

        // The dialog's ok button starts ShopActivity and dismisses the dialog.
        dialog.findViewById(R.id.ok).performClick();
        waitForStart(activity, ShopActivity.class);
        assertFalse(dialog.isShowing());
    }

    // Job 8 branches: a tap only tells the user to hold; letting go early buys nothing.
    @Test
    public void tapOrEarlyReleaseDoesNotBuy() {
        CardActivity activity = openRedLions(1, "token-ali-0001");
        CardAdapter.CardViewHolder row = row(activity, 1002);
        long down = SystemClock.uptimeMillis();
        touch(row.buyButton, MotionEvent.ACTION_DOWN, down);
        advance(200);
        touch(row.buyButton, MotionEvent.ACTION_UP, down);
        // A short advance lets the toast post after the early release.
        advance(20);
        assertEquals(HOLD_TOAST, ShadowToast.getTextOfLatestToast());
        settle();
        // Letting go early undoes the hold: no fill, the buy button still visible, 5000 coins,
        // seven cards and an unchanged header.
        assertEquals(0, row.fillView.getLayoutParams().width);
        assertEquals(View.VISIBLE, row.buyButton.getVisibility());
        assertEquals(5000, server.coins(1));
        assertNull(server.cardStatus(1, 1002));
        assertEquals(7, adapter(activity).getItemCount());
        assertEquals("۵۰۰۰", text(activity, R.id.coin_view));
    }

    // Job 9: the offer names the price; accepting pays and shows the hint; a bought hint is shown.
    @Test
    public void hintIsOfferedBoughtAndShownAgain() {
        CardActivity activity = openRedLions(1, "token-ali-0001");
        // User 1 has not bought card 1003's hint, so clicking its hint area opens the offer titled
        // with the card's title.
        row(activity, 1003).hintLayout.performClick();
        Dialog offer = dialogTitled("راهنما برای کارت \"Both teams score\"");
        // The offer text carries the price, 20 coins, in Persian digits.
        assertTrue(dialogText(offer, R.id.message).contains("۲۰ سکه"));
        offer.findViewById(R.id.ok).performClick();

        Dialog shown = dialogTitled("راهنما");
        // The hint text is shown wrapped in newlines.
        assertEquals("\nBoth sides scored in 7 of their last 10 games.\n", dialogText(shown, R.id.message));
        // 5000 - 20 = 4980 on the server, and the header follows once the reply arrives.
        assertEquals(4980, server.coins(1));
        assertTrue(server.hasHint(1, 1003));
        waitFor("coins in the header", () -> "۴۹۸۰".equals(text(activity, R.id.coin_view)));

        // User 1 already holds card 1001's hint, so it opens straight away at no cost and coins
        // stay at 4980.
        row(activity, 1001).hintLayout.performClick();
        // Checks identity against shown, so the match must be a new dialog and not the 1003 hint
        // still on top.
        waitFor("bought hint shown", () -> ShadowDialog.getLatestDialog() != shown
                && "\nRed Lions have not lost at home this season.\n"
                .equals(dialogText(ShadowDialog.getLatestDialog(), R.id.message)));
        assertEquals(4980, server.coins(1));
        assertEquals("۴۹۸۰", text(activity, R.id.coin_view));
    }

    // Job 9 rule: coins equal to the hint price are enough; fewer open the no-coins dialog.
    @Test
    public void hintPriceIsPayableToTheLastCoin() {
        // User 4 gets exactly the 20-coin hint price, so paying leaves 0.
        server.user(4).coin = 20;
        CardActivity activity = openRedLions(4, "token-reza-0004");
        row(activity, 1003).hintLayout.performClick();
        dialogTitled("راهنما برای کارت \"Both teams score\"").findViewById(R.id.ok).performClick();
        dialogTitled("راهنما");
        assertEquals(0, server.coins(4));
        waitFor("coins in the header", () -> "۰".equals(text(activity, R.id.coin_view)));

        row(activity, 1005).hintLayout.performClick();
        // With 0 coins the offer still opens; only accepting it brings up the no-coins dialog.
        dialogTitled("راهنما برای کارت \"Green Wolves win\"").findViewById(R.id.ok).performClick();
        Dialog noCoins = dialogTitled(NO_COINS_TITLE);
        settle();
        // After settle, the server has recorded no hint for user 4 on card 1005.
        assertFalse(server.hasHint(4, 1005));
        noCoins.findViewById(R.id.ok).performClick();
        waitForStart(activity, ShopActivity.class);
    }

    // Error paths: a refused token shows the server's message; a refused purchase keeps the coins.
    @Test
    public void serverRefusalsShowMessageAndKeepCoins() {
        signIn(1, "token-ali-0001");
        // Changing the in-memory user's token makes the next request carry a token the server
        // rejects.
        SplashActivity.currentUser.token = "token-revoked";
        CardActivity refused = launch(CardActivity.class, redLions());
        // The toast uses a custom view, so its text is read from R.id.text instead of through
        // getTextOfLatestToast.
        waitFor("error toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("api token is invalid",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // With no cards loaded, the empty layout is shown.
        assertEquals(View.VISIBLE, refused.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(0, adapter(refused).getItemCount());

        SplashActivity.currentUser.token = "token-ali-0001";
        CardActivity activity = openRedLions();
        server.user(1).coin = 30; // spent elsewhere: the server refuses the 60-coin card
        View buy = row(activity, 1002).buyButton;
        long down = SystemClock.uptimeMillis();
        touch(buy, MotionEvent.ACTION_DOWN, down);
        advance(700);
        touch(buy, MotionEvent.ACTION_UP, down);
        // The server refuses the purchase at 30 coins. Server coins stay 30, and the app's own
        // 5000 in the user and the header are left unchanged.
        settle();
        assertNull(server.cardStatus(1, 1002));
        assertEquals(30, server.coins(1));
        assertEquals(5000, SplashActivity.currentUser.getCoins());
        assertEquals("۵۰۰۰", text(activity, R.id.coin_view));
    }

    // A recycled row shows its new card's own timer, price, hint and teams, and the old countdown stops.
    @Test
    public void aRecycledRowShowsOnlyItsNewCard() {
        CardActivity activity = openRedLions(1, "token-ali-0001");
        Quest far = adapter(activity).cards.get(position(activity, 1005)); // ends in 44 h, price, hint, two teams
        // Ends one hour from now with an empty team list; once bound, its row shows the timer and
        // hides countText.
        Quest bare = new Quest(99, "Bare", 0, 10, new Date(System.currentTimeMillis() + 3600_000L), 0, false, new ArrayList<>());
        CardAdapter adapter = new CardAdapter(new ArrayList<>(Arrays.asList(bare, far)), activity);
        // The holder is made outside the RecyclerView and bound twice to mimic recycling: first to
        // bare, then to far.
        CardAdapter.CardViewHolder holder = adapter.onCreateViewHolder(activity.findViewById(R.id.recycler_view), 0);
        adapter.onBindViewHolder(holder, 0);
        advance(100);
        assertEquals(View.VISIBLE, holder.timerView.getVisibility());
        assertEquals(View.GONE, holder.countText.getVisibility());

        adapter.onBindViewHolder(holder, 1);
        // The timer is cleared after rebinding; if bare's countdown were still running, the 2 s
        // advance would write into it again.
        holder.timerView.setText("");
        advance(2000);
        assertEquals("", holder.timerView.getText().toString());
        assertEquals(View.GONE, holder.timerView.getVisibility());
        assertEquals(View.VISIBLE, holder.countText.getVisibility());
        assertEquals(View.VISIBLE, holder.hintLayout.getVisibility());
        assertEquals(View.VISIBLE, holder.noImageView.getVisibility());
    }

    // Countdowns that end together each remove their own card, not the one after it.
    @Test
    public void countdownsThatEndTogetherRemoveTheirOwnCards() {
        CardActivity activity = openRedLions(1, "token-ali-0001");
        CardAdapter adapter = adapter(activity);
        int third = adapter.cards.get(2).getId();
        int first = adapter.cards.get(0).getId();
        int second = adapter.cards.get(1).getId();
        // Both cards are set to end 3 s from now, so the 6 s advance lets both countdowns finish
        // in the same stretch.
        Date soon = new Date(System.currentTimeMillis() + 3000);
        adapter.cards.get(0).endDate = soon;
        adapter.cards.get(1).endDate = soon;
        adapter.notifyDataSetChanged();
        advance(6000);
        assertEquals(-1, position(activity, first));
        assertEquals(-1, position(activity, second));
        // The third card survives, so the second removal did not fall on a neighbour after the
        // first removal shifted the positions.
        assertTrue(position(activity, third) >= 0);
    }
}
