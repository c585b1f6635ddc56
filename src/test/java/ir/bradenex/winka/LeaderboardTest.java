/*
 * Opens the leaderboard as user 1 and checks its header, its three ranked rows in order, and that
 * only the signed-in user's row is coloured differently.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ir.bradenex.winka.activity.LeaderboardActivity;

import java.util.Arrays;

import org.junit.Test;

public class LeaderboardTest extends AppTest {

    @Test
    public void leaderboardListsRankedRowsWithTheUsersOwnRowMarked() {
        signIn(1, "token-ali-0001");
        // As MainActivity's drawer opens it.
        Intent intent = new Intent(context(), LeaderboardActivity.class)
                .putExtra("title", context().getString(R.string.title_ranking));
        LeaderboardActivity board = launch(LeaderboardActivity.class, intent);
        assertEquals("رتبه بندی", text(board, R.id.header_title));
        // The header score is user 1's coins, 5000, in Persian digits.
        assertEquals("۵۰۰۰", text(board, R.id.header_score));
        // The rows come from an asynchronous reply, so the test waits until all three are laid out
        // before reading them.
        waitFor("rows", () -> board.listView.getChildCount() == 3);
        // The expected list holds three strings per row, in order: name, rank and prize.
        assertEquals(Arrays.asList("sara", "۱", "۱۵۰۰ تومان", "ali", "۲", "۹۰۰ تومان", "reza", "۳", "۴۰۰ تومان"),
                texts(board.listView));
        int red = context().getColor(R.color.red), green = context().getColor(R.color.green);
        for (int row = 0; row < 3; row++) {
            // Row 1 is ali, the signed-in user 1, so only that row expects red on all three of its
            // texts, and the others expect green.
            int expected = row == 1 ? red : green;
            View view = board.listView.getChildAt(row);
            for (int id : new int[]{R.id.label, R.id.value, R.id.value2}) {
                assertEquals("row " + row, expected, ((TextView) view.findViewById(id)).getCurrentTextColor());
            }
        }
    }
}
