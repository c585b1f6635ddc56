/*
 * Checks the cashdesk figures for the signed-in user. The drawer header shows the user's expected
 * share. CashdeskActivity shows the pool, the sum of all users' points, the value of one point and
 * the user's share, all in Persian digits with thousands separators. The second test zeroes the
 * points so the total is 0, the division-by-zero case.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import ir.bradenex.winka.activity.CashdeskActivity;
import ir.bradenex.winka.activity.main.MainActivity;

import org.junit.Test;

public class CashdeskTest extends AppTest {

    @Test
    public void cashdeskFromTheDrawerShowsThePoolTotalPointValueAndTheUsersShare() {
        // sara: 800 coins, 300 points of the day; all points 120 + 0 + 300 + 40 = 460; pool 2,000,000:
        // 2,000,000 / 460 = 4,347 a point; 2,000,000 * 300 / 460 = 1,304,347
        MainActivity main = launch(MainActivity.class, signIn(3, "token-sara-0003"));
        View header = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
        // The header's share is the same figure as the cashdesk's expected_rate, 1,304,347.
        assertEquals("۱,۳۰۴,۳۴۷", ((TextView) header.findViewById(R.id.bonusNum)).getText().toString());
        header.findViewById(R.id.userDaily).performClick();
        // The click only records an intent; launch then opens CashdeskActivity with it.
        CashdeskActivity desk = launch(CashdeskActivity.class, waitForStart(main, CashdeskActivity.class));
        assertEquals("صندوق جوایز", text(desk, R.id.header_title));
        assertEquals("۸۰۰", text(desk, R.id.header_score));
        assertEquals("۲,۰۰۰,۰۰۰ تومان", text(desk, R.id.total_cash));
        assertEquals("۴۶۰", text(desk, R.id.total));
        assertEquals("۳۰۰", text(desk, R.id.total_score));
        // The value of a point is truncated: 2,000,000 / 460 = 4347.8, shown as 4,347.
        assertEquals("۴,۳۴۷ تومان", text(desk, R.id.expected_cash));
        assertEquals("۱,۳۰۴,۳۴۷", text(desk, R.id.expected_rate));
    }

    @Test
    public void aZeroTotalShowsTheWholePoolPerPointAndNoShare() {
        // Zeroing users 1, 3 and 4 leaves a total of 0 points, as the assertion below confirms.
        server.user(1).user_points = 0;
        server.user(3).user_points = 0;
        server.user(4).user_points = 0;
        signIn(1, "token-ali-0001");
        // As MainActivity's cashdesk button opens it.
        CashdeskActivity desk = launch(CashdeskActivity.class, new Intent(context(), CashdeskActivity.class));
        assertEquals("۰", text(desk, R.id.total));
        assertEquals("۲,۰۰۰,۰۰۰ تومان", text(desk, R.id.total_cash));
        // With a total of 0, the whole pool is shown as the value of a point and the share is 0,
        // with no division error.
        assertEquals("۲,۰۰۰,۰۰۰ تومان", text(desk, R.id.expected_cash));
        assertEquals("۰", text(desk, R.id.expected_rate));
    }
}
