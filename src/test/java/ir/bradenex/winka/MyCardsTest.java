/*
 * Checks MyCardsActivity as user 1 and user 4: the card list and its approved, pending and
 * rejected counts, the recount after a rejection push, and the empty view. It also checks that a
 * reload reply touches the list only on the main thread, and that MatchAdapter rows rebound to
 * other cards drop the old card's state.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Quest;
import app.ui.adapter.MatchAdapter;
import ir.bradenex.winka.activity.MyCardsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/** MyCardsActivity as ActivityNavigator.openMyCards opens it: the user's cards and status counts. */
public class MyCardsTest extends AppTest {

    private static MyCardsActivity open() {
        return launch(MyCardsActivity.class, new Intent(context(), MyCardsActivity.class)
                .putExtra("title", context().getString(R.string.my_cards_title)));
    }

    // Job 19: user 1 has one approved (901), one rejected (902) and one pending (1001) card; a
    // rejection push reloads the counts.
    @Test
    public void cardsAreCountedByStatusAndRecountedOnPush() {
        signIn(1, "token-ali-0001");
        MyCardsActivity activity = open();
        // The counts read ۱, or 1 in Persian digits, only once the reply is in, so waiting on the
        // pending count waits for the reply.
        waitFor("cards", () -> "۱".equals(text(activity, R.id.pending_count)));
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals("۱", text(activity, R.id.approved_count));
        assertEquals("۱", text(activity, R.id.rejected_count));
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // Rejecting 1001 moves it from pending to rejected, so the counts go to approved 1,
        // pending 0 and rejected 2. The list still holds all three cards.
        server.disapproveItem(1, 1001);
        waitFor("recount", () -> "۰".equals(text(activity, R.id.pending_count)));
        assertEquals("۲", text(activity, R.id.rejected_count));
        assertEquals("۱", text(activity, R.id.approved_count));
        assertEquals(3, activity.adapter.getItemCount());
    }

    @Test
    public void userWithoutCardsSeesEmptyView() {
        signIn(4, "token-reza-0004");
        MyCardsActivity activity = open();
        // User 4 has no cards, so all three counts read ۰ and the empty view shows.
        waitFor("reply", () -> "۰".equals(text(activity, R.id.approved_count)));
        assertEquals("۰", text(activity, R.id.pending_count));
        assertEquals("۰", text(activity, R.id.rejected_count));
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(0, activity.adapter.getItemCount());
    }

    // A reload's reply changes the shown list only on the main thread, as the adapter is told of it.
    @Test
    public void aReloadReplyLeavesTheListAloneUntilTheMainThreadTakesIt() throws InterruptedException {
        signIn(1, "token-ali-0001");
        MyCardsActivity activity = open();
        waitFor("cards", () -> activity.adapter.getItemCount() == 3);
        Quest shown = activity.cards.get(0);
        // fetchCards sends a new request. Its reply may arrive during the sleep, but the list must
        // still hold the same first object while the main looper has not run.
        activity.fetchCards();
        Thread.sleep(1500); // the reply arrives on the socket's thread meanwhile
        assertSame(shown, activity.cards.get(0));
        // Once the main looper runs, the list holds new objects, still three of them.
        waitFor("reloaded", () -> activity.cards.get(0) != shown);
        assertEquals(3, activity.adapter.getItemCount());
    }

    // A recycled row shows its new card's placeholder, price and timer, and the old countdown stops.
    @Test
    public void aRecycledRowShowsOnlyItsNewCard() {
        signIn(1, "token-ali-0001");
        MyCardsActivity activity = open();
        waitFor("cards", () -> activity.adapter.getItemCount() == 3);
        // 1001: two teams, price 100, ends within a day
        Quest full = activity.cards.stream().filter(card -> card.getId() == 1001).findFirst().get();
        // The "bare" card ends an hour from now. The "ended" card's end time is one hour in the
        // past.
        long hour = System.currentTimeMillis() + 3600_000L;
        Quest bare = new Quest(98, "Bare", 0, 10, new Date(hour), 0, false, new ArrayList<>());
        Quest ended = new Quest(97, "Ended", 50, 10, new Date(hour - 7200_000L), 1, false, new ArrayList<>());
        // A separate adapter over three hand-made cards lets one holder be bound to each card in
        // turn.
        MatchAdapter adapter = new MatchAdapter(new ArrayList<>(Arrays.asList(bare, ended, full)), activity);
        MatchAdapter.MatchViewHolder holder = adapter.onCreateViewHolder((RecyclerView) activity.findViewById(R.id.recycle_view_match), 0);
        adapter.onBindViewHolder(holder, 0);
        // The bare card's row hides its placeholder and its count.
        assertEquals(View.GONE, holder.placeholderView.getVisibility());
        assertEquals(View.GONE, holder.countView.getVisibility());

        adapter.onBindViewHolder(holder, 1);
        // After rebinding from the running bare card to the ended card, the bare card's countdown
        // must not write any more. The text cleared here has to stay empty through two seconds of
        // main-looper time.
        holder.timerView.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", holder.timerView.getText().toString());

        // Rebinding to 1001 must bring back the placeholder, the count and the timer.
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.placeholderView.getVisibility());
        assertEquals(View.VISIBLE, holder.countView.getVisibility());
        assertEquals(View.VISIBLE, holder.timerView.getVisibility());
    }
}
