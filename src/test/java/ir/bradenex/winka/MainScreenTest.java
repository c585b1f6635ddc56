/*
 * Exercises MainActivity with each test signed in as a seeded user, waiting on replies and pushes
 * from the server the runner starts. The static helpers wait for a list to fill and lay out, tap a
 * row in its middle, read a row's text, drive the drawer animation by drawing, and read the latest
 * toast. MainStartupTest reuses several of these helpers. The tests follow the screen's flows:
 * from events to their cards and back, the campaign banner with pushed campaigns, the team strip,
 * header and drawer links, and approval pushes that change the list and the header numbers.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import app.ui.adapter.ImageAdapter;
import ir.bradenex.winka.activity.CardActivity;
import ir.bradenex.winka.activity.CashdeskActivity;
import ir.bradenex.winka.activity.LeaderboardActivity;
import ir.bradenex.winka.activity.MessageActivity;
import ir.bradenex.winka.activity.MyCardsActivity;
import ir.bradenex.winka.activity.ProfileActivity;
import ir.bradenex.winka.activity.ShopActivity;
import ir.bradenex.winka.activity.TeamActivity;
import ir.bradenex.winka.activity.WalletActivity;
import ir.bradenex.winka.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ss.com.bannerslider.Slider;

/** The main screen: events and their cards, the campaign banner, the team strip, header and drawer, approval pushes. */
public class MainScreenTest extends AppTest {

    /**
     * Every test that uses this helper runs as user 1 with its token. signIn returns the intent
     * that launch starts MainActivity with.
     */
    static MainActivity openMain() {
        return launch(MainActivity.class, signIn(1, "token-ali-0001"));
    }

    /** Waits until the list holds that many rows and has laid out the first ones. */
    static void waitForRows(RecyclerView list, int count) {
        // Checking the first child's height as well as the child count waits out the pass where
        // rows exist but are not yet measured. Before that pass, tapRow would compute a zero-sized
        // middle.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() > 0 && !list.isLayoutRequested() && list.getChildAt(0).getHeight() > 0);
    }

    /** Scrolls the row into view, then a finger down and up in its middle. */
    static void tapRow(RecyclerView list, int position) {
        // scrollToPosition only requests a layout. The wait lets that layout run, so
        // findViewByPosition can return the row.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> !list.isLayoutRequested() && list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's left and top are offsets inside the list, so the tap point is in the list's
        // own coordinates.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    static String rowText(RecyclerView list, int position, int id) {
        // Works only for a row that is laid out now. A position off screen gives null, and the
        // call throws NullPointerException.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /** The drawer slides only while the window is drawn (that is when its scroller moves on). */
    static void waitForDrawer(MainActivity main, boolean open) {
        // A 10 by 10 bitmap is enough, because drawing here only serves to advance the drawer's
        // scroller.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        waitFor("the drawer " + (open ? "open" : "closed"), () -> {
            main.getWindow().getDecorView().draw(canvas);
            // The drawer is the one at the END edge, and the loop keeps drawing until its state
            // matches the one asked for.
            return main.drawerLayout.isDrawerOpen(GravityCompat.END) == open;
        });
    }

    static String toastText() {
        // With no toast yet this returns null, so a waitFor comparing the text keeps polling
        // instead of throwing.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // The text is read from the toast's view by R.id.text, so this works only for toasts whose
        // view has that id.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void eventsOpenTheirCardsAndBackReturnsToThem() {
        MainActivity main = openMain();
        RecyclerView list = main.recyclerView;
        // User 1 sees three events. Row 0 is the Red Lions home team against the Blue Eagles as
        // guests.
        waitForRows(list, 3);
        assertEquals("Red Lions", rowText(list, 0, R.id.homeTextView));
        assertEquals("Blue Eagles", rowText(list, 0, R.id.guestTextView));

        tapRow(list, 0);
        // Tapping an event does not start a new screen. It swaps the same RecyclerView over to the
        // card adapter, and the card container stays hidden.
        waitFor("the event's cards", () -> list.getAdapter() == main.cardAdapter);
        waitForRows(list, 4);
        assertEquals("Red Lions win", rowText(list, 0, R.id.title1));
        assertEquals(View.GONE, main.cardContainer.getVisibility());

        main.onBackPressed();
        // Back from the cards restores the event adapter at once, which is checked before any
        // wait. The rows then load again.
        assertSame(main.eventAdapter, list.getAdapter());
        waitForRows(list, 3);
        assertTrue(main.isViewModelReady());
        assertEquals("Red Lions", rowText(list, 0, R.id.homeTextView));
        // Back is taken by the screen to leave the cards, so the activity does not finish.
        assertFalse(main.isFinishing());

        // an event the server does not know: its message is shown
        main.viewModel.loadEventItems(9999);
        // 9999 is an id the server does not know. Its error text reaches a toast, and the list
        // keeps the event adapter.
        waitFor("the server's message", () -> "event not found".equals(toastText()));
        assertSame(main.eventAdapter, list.getAdapter());
    }

    @Test
    public void campaignsFillTheBannerAPushedOneLeadsAndATapOpensItsCards() {
        MainActivity main = openMain();
        Slider banner = main.bannerSlider;
        // The slider holds one child per campaign, three for this user.
        waitFor("three campaigns", () -> banner.getChildCount() == 3);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.getChildAt(0).performClick();
        Intent cards = waitForStart(main, CardActivity.class);
        // The first slide is campaign 501, "Derby week", and its click opens CardActivity with
        // that id and title.
        assertEquals(501, cards.getIntExtra("camp_id", -1));
        assertEquals("Derby week", cards.getStringExtra("title"));

        // two pulls to refresh: the pushed campaign is still taken once
        main.loadInitialData();
        main.loadInitialData();
        // settle lets both refreshes finish before the campaign is pushed.
        settle();
        server.pushNewCampaign(600, "Final night", "img/campaign600.png", 70);
        waitFor("the pushed campaign", () -> banner.getChildCount() == 4);
        settle();
        // A count of 4 rather than 5 shows the single push was taken once, even though the screen
        // was refreshed twice.
        assertEquals(4, main.campaigns.size());
        // The pushed campaign goes to the front, ahead of 501, so it is also the first slide that
        // the click below opens.
        assertEquals(600, main.campaigns.get(0).getId());
        assertEquals(501, main.campaigns.get(1).getId());
        banner.getChildAt(0).performClick();
        assertEquals(600, waitForStart(main, CardActivity.class).getIntExtra("camp_id", -1));
    }

    @Test
    public void noCampaignsHideTheBannerUntilOneIsPushed() {
        // Cleared before openMain, so the first campaign reply is already empty.
        server.clearCampaigns();
        MainActivity main = openMain();
        Slider banner = main.bannerSlider;
        // An empty campaign list hides the slider completely.
        waitFor("the banner hidden", () -> banner.getVisibility() == View.GONE);
        assertEquals(0, banner.getChildCount());

        server.pushNewCampaign(600, "Final night", "img/campaign600.png", 70);
        // One push into the empty banner both shows the slider and adds its only slide.
        waitFor("the banner shown", () -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() == 1);
        banner.getChildAt(0).performClick();
        Intent cards = waitForStart(main, CardActivity.class);
        assertEquals(600, cards.getIntExtra("camp_id", -1));
        assertEquals("Final night", cards.getStringExtra("title"));
    }

    @Test
    public void teamStripLeadsToTeamChoiceAndEachTeamToItsCards() {
        MainActivity main = openMain();
        RecyclerView strip = main.findViewById(R.id.teamRecyclerView);
        waitForRows(strip, 3);
        // The hint beside the strip stays hidden because user 1 has teams.
        assertEquals(View.GONE, main.findViewById(R.id.teamTxt).getVisibility());
        // a row recycled from the leading entry (no image) to a team hides the placeholder
        ImageAdapter.ImageViewHolder row = main.teamAdapter.onCreateViewHolder(strip, 0);
        main.teamAdapter.onBindViewHolder(row, 0);
        // Position 0 is the leading entry without an image, so its placeholder shows. Binding
        // position 1 into the same holder must hide the placeholder again.
        assertEquals(View.VISIBLE, row.placeholderView.getVisibility());
        main.teamAdapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.placeholderView.getVisibility());

        tapRow(strip, 0);
        // Row 0 is the team choice entry, not a team, so it opens TeamActivity.
        assertEquals("انتخاب تیم", waitForStart(main, TeamActivity.class).getStringExtra("title"));

        tapRow(strip, 2);
        Intent cards = waitForStart(main, CardActivity.class);
        // Row 2 is a team, and it opens its cards with camp_id 21 and the tag city_giants.
        assertEquals(21, cards.getIntExtra("camp_id", -1));
        assertEquals("city_giants", cards.getStringExtra("tag"));
        assertEquals("City Giants", cards.getStringExtra("title"));
    }

    @Test
    public void aUserWithoutTeamsSeesTheHintBesideTheLeadingEntry() {
        // User 4 has no teams, so the strip holds only the leading entry and the hint shows.
        MainActivity main = launch(MainActivity.class, signIn(4, "token-reza-0004"));
        RecyclerView strip = main.findViewById(R.id.teamRecyclerView);
        waitForRows(strip, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.teamTxt).getVisibility());
    }

    @Test
    public void headerShowsCoinsRankAndTodaysShareAndDrawerItemsOpenTheirScreens() {
        // Set before launch, because the header numbers come from the first reply.
        server.setDailyReward(32660);
        MainActivity main = openMain();
        // coins 5000, user_points 120; total points 460: 32,660 / 460 * 120 = 8,520
        assertEquals("۵۰۰۰", text(main, R.id.coinText));
        assertEquals("۱۲۰", text(main, R.id.rankText));
        View header = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
        // The daily reward is shown with thousands separators in Persian digits, followed by a
        // currency word.
        assertEquals("۳۲,۶۶۰ تومان", ((TextView) header.findViewById(R.id.bonusText)).getText().toString());
        assertEquals("۸,۵۲۰", ((TextView) header.findViewById(R.id.bonusNum)).getText().toString());
        assertEquals("جایزه امروز ۳۲,۶۶۰ تومان", text(main, R.id.btnCashdesk));

        // Each click is matched to the activity it started before the next click, so one start
        // cannot be mistaken for another.
        main.findViewById(R.id.coinText).performClick();
        assertEquals(context().getString(R.string.shop_title), waitForStart(main, ShopActivity.class).getStringExtra("title"));
        main.findViewById(R.id.rankText).performClick();
        waitForStart(main, LeaderboardActivity.class);
        header.findViewById(R.id.userDaily).performClick();
        waitForStart(main, CashdeskActivity.class);

        main.findViewById(R.id.ic_hamburger).performClick();
        // The drawer slides only while frames are drawn, hence waitForDrawer rather than a plain
        // check.
        waitForDrawer(main, true);
        RecyclerView menu = main.findViewById(R.id.navigationRecyclerView);
        waitForRows(menu, 8);
        // Row 3, the wallet entry, shows a balance that starts with 150,000 in Latin digits.
        assertTrue(rowText(menu, 3, R.id.textView2).startsWith("150,000"));
        // These are parallel arrays: index i is a menu row, the activity that row starts and the
        // title extra it must carry. Row 0 starts nothing.
        Class<?>[] screens = {null, ProfileActivity.class, MyCardsActivity.class, WalletActivity.class,
                LeaderboardActivity.class, ShopActivity.class, MessageActivity.class};
        String[] titles = {null, "پروفایل", context().getString(R.string.my_cards_title),
                context().getString(R.string.wallet_title), context().getString(R.string.title_ranking),
                context().getString(R.string.shop_title), "پیام ها"};
        for (int i = 0; i < screens.length; i++) {
            tapRow(menu, i);
            if (screens[i] == null) {
                // For row 0 the test expects that no activity was started at all.
                assertNull(nextStarted(main));
            } else {
                assertEquals(titles[i], waitForStart(main, screens[i]).getStringExtra("title"));
            }
        }
        // Row 7 starts an ACTION_VIEW intent rather than an app screen, and the drawer closes
        // after that tap.
        tapRow(menu, 7);
        Intent about = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        waitForDrawer(main, false);
    }

    @Test
    public void approvalPushesRemoveTheCardAndAnApprovalRefreshesTheDailyNumbers() {
        server.setDailyReward(32660);
        MainActivity main = openMain();
        RecyclerView list = main.recyclerView;
        waitForRows(list, 3);
        tapRow(list, 0);
        waitFor("the event's cards", () -> list.getAdapter() == main.cardAdapter);
        waitForRows(list, 4);
        TextView share = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.bonusNum);
        // Before any push, the share is 32,660 / 460 × 120 = 8,520.
        assertEquals("۸,۵۲۰", share.getText().toString());

        server.disapproveItem(1, 1001);
        // Rejecting card 1001 takes it out of the list, leaving three cards with "Draw" first.
        waitForRows(list, 3);
        assertEquals("Draw", rowText(list, 0, R.id.title1));

        // approved after all: no such card on screen any more, but the daily numbers are asked
        // again: 370 of 710 points, 32,660 / 710 * 370 = 17,020
        server.approveItem(1, 1001);
        waitFor("the new share", () -> "۱۷,۰۲۰".equals(share.getText().toString()));
        // The approval changes only the header numbers, and the card list stays at three.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
