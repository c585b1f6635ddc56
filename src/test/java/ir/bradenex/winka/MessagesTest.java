/*
 * Opens MessageActivity with a title extra as user 1. It checks that the title shows and that the
 * server's notifications list their titles, texts and dates, with the dates in Persian digits and
 * year/month/day order.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.bradenex.winka.activity.MessageActivity;

import org.junit.Test;

/** MessageActivity: the server's notifications with their dates in the Persian calendar. */
public class MessagesTest extends AppTest {

    private static String field(RecyclerView list, int position, int id) {
        // A row's views are reached through its holder, which exists only once the list has bound
        // that position, hence a wait for each position.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    // Job 18: created 2024-05-01 is 12 Ordibehesht (month 2) 1403.
    @Test
    public void messagesAreListedWithPersianDates() {
        signIn(1, "token-ali-0001");
        MessageActivity activity = launch(MessageActivity.class,
                new Intent(context(), MessageActivity.class).putExtra("title", "پیام ها"));
        // The messages arrive in an asynchronous reply, so the test waits for all three before
        // reading.
        waitFor("messages", () -> activity.adapter.getItemCount() == 3);
        assertEquals("پیام ها", text(activity, R.id.header_title));
        assertEquals("Welcome", field(activity.listView, 0, R.id.title));
        assertEquals("New cards for this week's derby are out.", field(activity.listView, 0, R.id.description));
        // The month and day are zero-padded to two digits.
        assertEquals("۱۴۰۳/۰۲/۱۲", field(activity.listView, 0, R.id.date));
        assertEquals("Daily reward", field(activity.listView, 2, R.id.title));
        assertEquals("۱۴۰۳/۰۲/۱۵", field(activity.listView, 2, R.id.date));
    }
}
