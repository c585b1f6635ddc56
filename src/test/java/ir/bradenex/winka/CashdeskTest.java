package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import ir.bradenex.winka.activity.CashdeskActivity;

import org.junit.Test;

public class CashdeskTest extends AppTest {

    @Test
    public void cashdeskShowsThePoolTotalPointValueAndTheUsersShare() {
        // Points of all users: 10 + 0 + 10 + 5 = 25; the daily prize pool is 50; ali has 5000 coins.
        server.user(1).user_points = 10;
        server.user(3).user_points = 10;
        server.user(4).user_points = 5;
        CashdeskActivity desk = openCashdesk();
        assertEquals("صندوق جوایز", text(desk, R.id.header_title));
        assertEquals("۵۰ تومان", text(desk, R.id.total_cash));
        assertEquals("۲۵", text(desk, R.id.total));
        assertEquals("۵,۰۰۰", text(desk, R.id.total_score));
        assertEquals("۲ تومان", text(desk, R.id.expected_cash));
        assertEquals("۱۰,۰۰۰", text(desk, R.id.expected_rate));
    }

    @Test
    public void aZeroTotalShowsTheWholePoolPerPointAndNoShare() {
        server.user(1).user_points = 0;
        server.user(3).user_points = 0;
        server.user(4).user_points = 0;
        CashdeskActivity desk = openCashdesk();
        assertEquals("۰", text(desk, R.id.total));
        assertEquals("۵۰ تومان", text(desk, R.id.total_cash));
        assertEquals("۵۰ تومان", text(desk, R.id.expected_cash));
        assertEquals("۰", text(desk, R.id.expected_rate));
    }

    private static CashdeskActivity openCashdesk() {
        signIn(1, "token-ali-0001");
        // As MainActivity's cashdesk button opens it.
        return launch(CashdeskActivity.class, new Intent(context(), CashdeskActivity.class));
    }
}
