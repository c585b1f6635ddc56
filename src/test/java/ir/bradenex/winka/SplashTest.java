package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import ir.bradenex.winka.activity.RegisterActivity;
import ir.bradenex.winka.activity.SplashActivity;
import ir.bradenex.winka.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    @Test
    public void newUserIsSentToRegistration() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStart(splash, RegisterActivity.class);
        assertEquals(-1, next.getIntExtra("level", -1));
    }

    @Test
    public void returningUserReachesMainWithUserDataDailyStatusAndCards() {
        Intent main = signIn(1, "token-ali-0001");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(5000, SplashActivity.currentUser.getCoins());
        assertEquals(120, SplashActivity.currentUser.getUserPoints());
        assertEquals(3, SplashActivity.currentUser.getCards().size());
    }
}
