/*
 * Checks that InviteActivity's shop and leaderboard header buttons start ShopActivity and
 * LeaderboardActivity, each with its title extra. No sign-in is done, since the test only reads
 * the started intents.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import ir.bradenex.winka.activity.InviteActivity;
import ir.bradenex.winka.activity.LeaderboardActivity;
import ir.bradenex.winka.activity.ShopActivity;

import org.junit.Test;

public class InviteTest extends AppTest {

    @Test
    public void inviteScreenOpensShopAndLeaderboard() {
        InviteActivity invite = launch(InviteActivity.class, new Intent(context(), InviteActivity.class));
        invite.findViewById(R.id.header_shop).performClick();
        Intent shop = nextStarted(invite);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("فروشگاه", shop.getStringExtra("title"));
        invite.findViewById(R.id.header_leaderboard).performClick();
        // nextStarted removes each intent it returns, so this one is the intent from the
        // leaderboard click.
        Intent board = nextStarted(invite);
        assertEquals(LeaderboardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("جدول امتیازات", board.getStringExtra("title"));
    }
}
