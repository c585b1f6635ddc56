package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import ir.bradenex.winka.activity.MyCardsActivity;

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
        waitFor("cards", () -> "۱".equals(text(activity, R.id.pending_count)));
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals("۱", text(activity, R.id.approved_count));
        assertEquals("۱", text(activity, R.id.rejected_count));
        assertEquals(View.GONE, activity.emptyView.getVisibility());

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
        waitFor("reply", () -> "۰".equals(text(activity, R.id.approved_count)));
        assertEquals("۰", text(activity, R.id.pending_count));
        assertEquals("۰", text(activity, R.id.rejected_count));
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(0, activity.adapter.getItemCount());
    }
}
