/*
 * Runs the app's home screen: a drawer showing the user's daily reward, a banner slider of
 * campaigns, a row of the user's teams, and one list that shows either events or the cards of a
 * chosen event. Campaign, team, approval and daily-status messages come over the static
 * SplashActivity.socket, and Emitter listeners handle them on the UI thread. Events, cards and the
 * latest version come from MainViewModel as LiveData Results, watched in observeEvents,
 * observeCards and checkAppVersion. The view model's firstLoad flag marks which list is shown: the
 * list switches to cards when a card result arrives, and back returns it to events. onCreate wires
 * views and listeners before observeEvents and loadInitialData start the first loads, and onResume
 * asks again for the user's teams on each return.
 */
package ir.bradenex.winka.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import io.socket.emitter.Emitter;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;
import ir.bradenex.winka.activity.CardActivity;
import ir.bradenex.winka.activity.CashdeskActivity;
import ir.bradenex.winka.activity.LeaderboardActivity;
import ir.bradenex.winka.activity.MessageActivity;
import ir.bradenex.winka.activity.NetworkActivity;
import ir.bradenex.winka.activity.ProfileActivity;
import ir.bradenex.winka.activity.SplashActivity;
import ir.bradenex.winka.activity.TeamActivity;
import ir.bradenex.winka.data.AppSharedPreferenceStorage;
import ir.bradenex.winka.model.response.DataGetLatestVersion;
import ir.bradenex.winka.model.response.EventItemResponse;
import ir.bradenex.winka.model.response.EventResponse;
import ir.bradenex.winka.model.response.GetLatestVersionResponse;
import ir.bradenex.winka.model.response.NewCard;
import ir.metrix.sdk.Metrix;

import app.ui.navigation.NavigationListener;
import app.ui.navigation.NavigationMenu;
import app.ui.tutorial.StartupHelper;
import app.ui.adapter.CardAdapter;
import app.ui.adapter.ImageAdapter;
import app.ui.adapter.PlaceholderAdapter;
import app.ui.adapter.SectionAdapter;
import app.events.EventListAdapter;
import app.widget.ImageLoaderImpl;
import app.widget.RecyclerItemClickListener;
import app.widget.TutorialHelper;
import app.model.ActivityNavigator;
import app.model.AppUtils;
import app.model.MenuItem;
import app.model.Quest;
import app.model.Result;
import app.model.Team;
import app.model.UpdateDialog;
import app.model.CommonUtilsKt;
import app.viewmodel.CardMapper;
import app.viewmodel.MainViewModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

/**
 * Also acts as the drawer's NavigationListener and as the shared click handler for the header,
 * drawer and button views.
 */
public class MainActivity extends AppCompatActivity implements NavigationListener, View.OnClickListener {

    public DrawerLayout drawerLayout;
    public FloatingActionButton floatingButton;
    /**
     * Adapter for the card list; it is set on recyclerView only after a card result arrives.
     */
    public CardAdapter cardAdapter;
    public PlaceholderAdapter campaignAdapter;
    public ImageAdapter teamAdapter;
    /**
     * Default adapter of recyclerView, holding the event list; onBackPressed puts it back.
     */
    public EventListAdapter eventAdapter;
    /**
     * The single list that swaps between eventAdapter and cardAdapter.
     */
    public RecyclerView recyclerView;
    /**
     * Progress view shown during Loading results; its top margin depends on whether any campaigns
     * exist.
     */
    public View loadingView;


    public ScrollView scrollView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Empty-state container, shown when the current list has nothing to show.
     */
    public ConstraintLayout cardContainer;

    public Slider bannerSlider;


    /**
     * Feeds both the banner slider's SectionAdapter and campaignAdapter; the listeners clear and
     * refill this same list rather than replacing it.
     */
    public List<MenuItem> campaigns = new ArrayList<>();
    /**
     * Teams from the server; teamListener always adds a no-argument entry first.
     */
    public List<Team> teams = new ArrayList<>();
    /**
     * Cards of the chosen event. observeCards replaces this reference with a newly mapped list, so
     * code that reads cards sees the latest result.
     */
    public List<Quest> cards = new ArrayList<>();


    public int scrollOffset = 0;

    /**
     * Holds firstLoad (set while the event list shows), the chosen team id and the LiveData that
     * the observers below watch.
     */
    public MainViewModel viewModel;

    /**
     * Logs the message and shows it as a toast; card load failures use it.
     */
    public final void showError(String error) {
        CommonUtilsKt.logDebug(error, "in error case, error is = ");
        CommonUtilsKt.showToast(error, this);
    }

    /**
     * Calls the base back handling directly, skipping this class's onBackPressed override, then
     * finishes the activity.
     */
    public final void closeActivity() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reloads whatever the list shows and re-subscribes to socket pushes; swipe-to-refresh and
     * onCreate call it. With the event list showing it fetches events; otherwise it reloads the
     * cards for the view model's current team id.
     */
    public final void loadInitialData() {
        if (isViewModelReady()) {
            viewModel.loadEventList();
        } else {
            viewModel.loadEventItems(viewModel.getTeamId());
        }

        // A refresh takes off this screen's listeners before passing them again, so each is on once.
        SplashActivity.socket.off("apiClientSendCampaigns", campaignListener);
        SplashActivity.socket.off("apiClientNotifyNewCampaign", newCampaignListener);
        SplashActivity.socket.off("apiClientNotifyItemApproved", cardActionListener);
        SplashActivity.socket.off("apiClientNotifyItemDisapproved", cardActionListener);
        SplashActivity.socket.on("apiClientSendCampaigns", campaignListener);
        SplashActivity.socket.on("apiClientNotifyNewCampaign", newCampaignListener);
        // The campaign listener is registered before the request so the reply is not missed.
        // campaignListener removes every handler of the reply event once it runs, so each refresh
        // must add it again.
        SplashActivity.socket.emit("apiClientGetCampaigns");

        // Approval and disapproval share one handler, which removes the card in either case.
        SplashActivity.socket.on("apiClientNotifyItemApproved", cardActionListener);
        SplashActivity.socket.on("apiClientNotifyItemDisapproved", cardActionListener);

    }

    /**
     * True when a view model exists and its firstLoad flag is set, which in this screen means the
     * event list, not cards, is showing.
     */
    public final boolean isViewModelReady() {
        return viewModel != null && viewModel.getFirstLoad();
    }

    @Override
    public void onItemSelected(int menuId) {
        Intent intent;
        switch (menuId) {
            case 102:
                intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("title", "پروفایل");
                startActivity(intent);
                break;
            case 103:
                ActivityNavigator.openWallet(this);
                break;
            case 105:
                intent = new Intent(this, LeaderboardActivity.class);
                intent.putExtra("title", getResources().getString(R.string.title_ranking));
                startActivity(intent);
                break;
            case 106:
                ActivityNavigator.openShop(this);
                break;
            case 107:
                intent = new Intent(this, MessageActivity.class);
                intent.putExtra("title", "پیام ها");
                startActivity(intent);
                break;
            case 110:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://app.example/about-us.html"));
                startActivity(intent);
                break;
            case 111:
                ActivityNavigator.openMyCards(this);
                break;
            default:
                break;
        }
        // The drawer closes after every selection, whether or not the id was known.
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    /**
     * Fills the drawer header and the cashdesk button from SplashActivity.currentUser. Without a
     * user it hides the daily-reward view and stops there, so the header labels keep whatever they
     * held.
     */
    public final void updateUserInfo() {
        View header = ((NavigationView) findViewById(R.id.navigation_view)).getHeaderView(0);

        View cashdeskView = header.findViewById(R.id.userDaily);

        if (SplashActivity.currentUser == null) {
            cashdeskView.setVisibility(View.GONE);
            return;
        }

        cashdeskView.setOnClickListener(this);

        TextView headerBonus = header.findViewById(R.id.bonusText);
        TextView headerScore = header.findViewById(R.id.bonusNum);

        TextView cashdeskButton = findViewById(R.id.btnCashdesk);
        cashdeskButton.setOnClickListener(this);

        // Groups digits with commas before the text passes through AppUtils.formatDigits, e.g.
        // 1500000 becomes 1,500,000.
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        String formattedReward = AppUtils.formatDigits(decimalFormat.format(SplashActivity.currentUser.getDailyReward())) + " تومان";
        headerBonus.setText(formattedReward);

        cashdeskButton.setText(String.format("جایزه امروز %s", formattedReward));

        // The user's share of today's reward
        String scoreTxt;
        // The cast makes the product a long, so large rewards do not overflow int, and the
        // positive-total check avoids dividing by zero. Example: reward 1000000, user points 30
        // and total 120 give 30000000 / 120 = 250000, shown as 250,000.
        if (SplashActivity.currentUser.getTotalScore() > 0) {
            scoreTxt = decimalFormat.format(
                    (long) SplashActivity.currentUser.getDailyReward() * SplashActivity.currentUser.getUserPoints() / SplashActivity.currentUser.getTotalScore()
            );
        } else {
            scoreTxt = "0";
        }
        headerScore.setText(AppUtils.formatDigits(scoreTxt));
    }

    /**
     * Sets the top bar title and, when a user is loaded, the coin and rank figures. The click
     * listeners are set either way, so coins open the shop and rank opens the leaderboard through
     * onClick.
     */
    public void updateHeader(String title) {
        TextView headerText = findViewById(R.id.topTitle);
        TextView coinText = findViewById(R.id.coinText);
        TextView rankText = findViewById(R.id.rankText);

        headerText.setText(title);

        if (SplashActivity.currentUser != null) {
            coinText.setText(AppUtils.formatDigits(Integer.toString(SplashActivity.currentUser.getScore())));
            rankText.setText(AppUtils.formatDigits(Integer.toString(SplashActivity.currentUser.getRank())));
        }
        coinText.setOnClickListener(this);
        rankText.setOnClickListener(this);
    }

    /**
     * Builds a plain-text invite from the user's invite code and invite id and offers it through
     * the system chooser, whose title quotes the user's invite reward. Needs
     * SplashActivity.currentUser to be set.
     */
    public void shareInvite() {
        String text = "شما به بازی وینکا دعوت شدید\nدر هنگام ثبت نام کد \"" +
                SplashActivity.currentUser.getInviteCode() + "\" رو وارد کن تا 50 سکه رایگان دریافت کنی\n" +
                "http://app.example/invite/user/" +
                SplashActivity.currentUser.getInviteId();

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(intent,
                "با ارسال کد معرف خود به دیگران " +
                        SplashActivity.currentUser.getInviteReward() + " سکه هدیه دریافت کنید"));
    }

    /**
     * Stops the swipe spinner. While cards are showing, it also shows the empty container only
     * when cards is empty; the event list's empty state is left to observeEvents.
     */
    public final void updateRefreshState() {
        swipeRefresh.setRefreshing(false);
        if (!isViewModelReady()) {
            cardContainer.setVisibility(!cards.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Refreshes only the coin and rank figures, without touching the title or the click listeners
     * that updateHeader sets.
     */
    public void updateCoins() {
        TextView coinText = findViewById(R.id.coinText);
        TextView rankText = findViewById(R.id.rankText);

        if (SplashActivity.currentUser != null) {
            coinText.setText(AppUtils.formatDigits(Integer.toString(SplashActivity.currentUser.getScore())));
            rankText.setText(AppUtils.formatDigits(Integer.toString(SplashActivity.currentUser.getRank())));
        }
    }

    /**
     * Handles a server notice that a card was approved or disapproved; the payload is a JSON
     * object with id and status. The work moves to the UI thread because it touches the list and
     * its adapter.
     */
    public Emitter.Listener cardActionListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MainActivity.this.runOnUiThread(() -> {
                JSONObject jsonObject = (JSONObject) args[0];

                try {
                    int id = jsonObject.getInt("id");

                    // Removes only the first card with that id; when none matches, the list is
                    // unchanged but still redrawn.
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).getId() == id) {
                            cards.remove(i);
                            break;
                        }
                    }
                    cardAdapter.notifyDataSetChanged();

                    // A missing status key throws here after the card is already removed, which
                    // skips the status request.
                    int status = jsonObject.getInt("status");

                    // Status 1 asks the server for fresh daily figures. The reply handler is added
                    // right before the request and removes itself after one reply.
                    if (status == 1) {
                        JSONObject request = new JSONObject();

                        try {
                            request.put("user_id", SplashActivity.currentUser.getId());
                            request.put("token", SplashActivity.currentUser.getToken());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SplashActivity.socket.on("apiClientSendDailyStatus", dailyStatusListener);
                        SplashActivity.socket.emit("apiClientGetDailyStatus", request.toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs whether or not parsing failed, so the spinner stops and the empty state
                // follows the new card count.
                updateRefreshState();
            });
        }
    };

    /**
     * Copies four daily figures from the reply into the shared user, redraws the drawer header,
     * then removes every handler of the reply event, so each later request must add it again. If a
     * key is missing, fields set before it keep their new values and the rest stay unchanged.
     */
    public Emitter.Listener dailyStatusListener = args -> runOnUiThread(() -> {
        JSONObject jsonObject = (JSONObject) args[0];

        try {
            SplashActivity.currentUser.setUserPoints(jsonObject.getInt("user_points"));
            SplashActivity.currentUser.setUserTotalPoint(jsonObject.getInt("user_total_point"));
            SplashActivity.currentUser.setTotalPoints(jsonObject.getInt("total_points"));
            SplashActivity.currentUser.setDailyReward(jsonObject.getInt("dailyReward"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateUserInfo();
        SplashActivity.socket.off("apiClientSendDailyStatus");
    });


    /**
     * Rebuilds teams from the server's array each time one arrives; the hint text shows only when
     * the array is empty.
     */
    public Emitter.Listener teamListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MainActivity.this.runOnUiThread(() -> {
                teams.clear();
                JSONArray jsonArray = (JSONArray) args[0];

                if (jsonArray.length() != 0) {
                    findViewById(R.id.teamTxt).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.teamTxt).setVisibility(View.VISIBLE);
                }
                // Index 0 always holds a no-argument Team, so server teams start at index 1; the
                // team click handler sends any entry without an image to team selection.
                teams.add(new Team());

                // Entries that fail to parse are skipped: an array of three with one bad entry
                // adds two teams after the leading one.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject item = jsonArray.getJSONObject(i);

                        teams.add(new Team(item.getInt("id"), item.getString("title"),
                                item.getString("tag"), AppUtils.BASE_URL + "/" + item.getString("image"), item.getString("color")));
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
                teamAdapter.notifyDataSetChanged();
                // Removes every handler for the team reply; onResume registers teamListener again
                // before each request.
                SplashActivity.socket.off("apiClientSendUserTeam");
            });
        }
    };
    /**
     * Replaces the campaign list from the server's array and adjusts the layout around the banner.
     * With no campaigns the slider hides and the loading and empty views move down to 160 dp and
     * 100 dp; otherwise the slider shows and they sit at 50 dp and 30 dp.
     */
    public Emitter.Listener campaignListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MainActivity.this.runOnUiThread(() -> {
                CommonUtilsKt.logDebug("", "onCampaignReceived ");
                JSONArray jsonArray = (JSONArray) args[0];

                ViewGroup.MarginLayoutParams loadingParams = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
                ViewGroup.MarginLayoutParams cardContainerParams = (ViewGroup.MarginLayoutParams) cardContainer.getLayoutParams();

                if (jsonArray.length() == 0) {
                    loadingParams.topMargin = CommonUtilsKt.dpToPx(loadingView.getContext(), 160);
                    cardContainerParams.topMargin = CommonUtilsKt.dpToPx(loadingView.getContext(), 100);

                    bannerSlider.setVisibility(View.GONE);
                } else {
                    loadingParams.topMargin = CommonUtilsKt.dpToPx(loadingView.getContext(), 50);
                    cardContainerParams.topMargin = CommonUtilsKt.dpToPx(loadingView.getContext(), 30);

                    bannerSlider.setVisibility(View.VISIBLE);
                }

                if (campaigns != null) {
                    campaigns.clear();
                }

                // Image paths arrive relative and get AppUtils.BASE_URL and a slash in front;
                // unparseable entries are skipped.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject item = jsonArray.getJSONObject(i);

                        campaigns.add(new MenuItem(item.getInt("id"), item.getString("title"),
                                AppUtils.BASE_URL + "/" + item.getString("image"), item.getInt("price")));
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new SectionAdapter is set so the slider picks up the refilled list.
                bannerSlider.setAdapter(new SectionAdapter(campaigns));
                bannerSlider.setOnSlideClickListener(position -> {
                    MenuItem item = campaigns.get(bannerSlider.selectedSlidePosition - 1);
                    Intent intent = new Intent(MainActivity.this, CardActivity.class);
                    intent.putExtra("camp_id", item.getId());
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                });
                campaignAdapter.notifyDataSetChanged();
                // Drops every handler for the campaign reply, so a later refresh must go through
                // loadInitialData to receive campaigns again.
                SplashActivity.socket.off("apiClientSendCampaigns");
                updateRefreshState();
            });
        }
    };

    /**
     * Puts a single pushed campaign at the front of the list, shows the slider even if it was
     * hidden, and rebuilds the slider adapter. Unlike the reply listener, it stays registered and
     * leaves the loading and empty view margins alone.
     */
    public Emitter.Listener newCampaignListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MainActivity.this.runOnUiThread(() -> {
                bannerSlider.setVisibility(View.VISIBLE);
                try {
                    JSONObject item = (JSONObject) args[0];

                    campaigns.add(0, new MenuItem(item.getInt("id"), item.getString("title"),
                            AppUtils.BASE_URL + "/" + item.getString("image"), item.getInt("price")));
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                bannerSlider.setAdapter(new SectionAdapter(campaigns));
                // Slide positions map straight to indexes in campaigns, so the new campaign at
                // index 0 is the first slide.
                bannerSlider.setOnSlideClickListener(position -> {
                    MenuItem item = campaigns.get(position);
                    Intent intent = new Intent(MainActivity.this, CardActivity.class);
                    intent.putExtra("camp_id", item.getId());
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                });
                campaignAdapter.notifyDataSetChanged();

            });
        }
    };

    /**
     * Cashdesk button and drawer reward view open the cashdesk. The floating button scrolls the
     * page to the top and hides itself, rank and coins open the leaderboard and the shop, and the
     * hamburger opens the end-side drawer only if it is closed.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnCashdesk:
            case R.id.userDaily:
                intent = new Intent(this, CashdeskActivity.class);
                startActivity(intent);
                break;
            case R.id.ic_my_cards:
                ActivityNavigator.openMyCards(this);
                break;
            case R.id.fab:
                scrollView.smoothScrollTo(0, 0);
                floatingButton.hide();
                break;
            case R.id.rankText:
                intent = new Intent(this, LeaderboardActivity.class);
                intent.putExtra("title", getResources().getString(R.string.title_ranking));
                startActivity(intent);
                break;
            case R.id.coinText:
                ActivityNavigator.openShop(this);
                break;
            case R.id.tv_invite_user:
                shareInvite();
                break;
            case R.id.ic_hamburger:
                if (!drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.openDrawer(GravityCompat.END);
                break;
            default:
                break;
        }
    }


    /**
     * bannerSlider, the adapters and the listeners must exist before observeEvents and
     * loadInitialData run at the end, because the observers and socket listeners use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Passes the launching intent's data to Metrix; onNewIntent does the same for later
        // intents.
        Metrix.getInstance().appWillOpenUrl(getIntent().getData());

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "list");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "main_cards");
        // Logs a list view to analytics with the user id, or -1 when no user is loaded.
        int userId = SplashActivity.currentUser != null ? SplashActivity.currentUser.getId() : -1;
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, userId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        viewModel = new ViewModelProvider(this).get(MainViewModel.class);


        drawerLayout = findViewById(R.id.drawer_layout);

        NavigationMenu.instance.setupRecyclerView(this, this);


        recyclerView = findViewById(R.id.recyclerView);
        loadingView = findViewById(R.id.emptyView);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        View divider = findViewById(R.id.divider);

        // Posted so it runs after layout, when heights are known; bannerSlider is assigned below
        // but before this runnable runs. swipeRefresh gets the drawer height minus the banner (198
        // dp when shown, otherwise the divider's top) minus 76 dp. Example: a 2000 px drawer, with
        // 198 dp as 396 px and 76 dp as 152 px, gives 1452 px.
        drawerLayout.post(() -> {
            int height = drawerLayout.getHeight();
            int top = divider.getTop();
            int bannerHeight;
            boolean hasBanner = bannerSlider.isShown();

            if (hasBanner) {
                bannerHeight = CommonUtilsKt.dpToPx(this, 198);
            } else {
                bannerHeight = top;
            }
            int calcHeight = drawerLayout.getHeight() - bannerHeight - CommonUtilsKt.dpToPx(this, 76);
            CommonUtilsKt.logDebug("", " height: " + height + "  -  top: " + top + " - " + hasBanner + " - " + "calcHeight : " + calcHeight);

            swipeRefresh.getLayoutParams().height = calcHeight;
        });

        cardContainer = findViewById(R.id.cardsConstraintLayout);
        floatingButton = findViewById(R.id.fab);
        // The floating button starts hidden; only the scroll listener shows it.
        floatingButton.hide();
        scrollView = findViewById(R.id.scrollView);
        floatingButton.setOnClickListener(this);

        // The slider's image loader is set before any slider adapter is attached.
        Slider.init(new ImageLoaderImpl());
        bannerSlider = findViewById(R.id.banner_slider1);

        bannerSlider.setAdapter(new SectionAdapter(campaigns));
        // Sends the messaging token to the server only when none is saved under instanceIDToken in
        // the winka_app preferences, then saves it, so later launches skip the call while a token
        // is stored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("Here", "getInstanceId failed", task.getException());
                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    SharedPreferences pref = getSharedPreferences("winka_app", Context.MODE_PRIVATE);
                    String mToken = pref.getString("instanceIDToken", "");
                    if (mToken != null && mToken.equals("")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("fcmtoken", token);
                            // Needs currentUser set; a failed put leaves the fields added before
                            // it in the object.
                            jsonObject.put("token", SplashActivity.currentUser.getToken());
                            jsonObject.put("user_id", SplashActivity.currentUser.getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SplashActivity.socket.emit("apiClientAddDevice", jsonObject.toString());
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("instanceIDToken", token);
                        editor.apply();
                    }
                });

        updateUserInfo();


        // On a socket disconnect, opens the network screen only while MainApplication reports the
        // app active, which onResume and onPause toggle.
        SplashActivity.socket.on("disconnect", args -> {
            if (MainApplication.isActive()) {
                Intent intent = new Intent(MainActivity.this, NetworkActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // A slide click opens the cards of the campaign at that slide position; campaignListener
        // and newCampaignListener later replace this handler.
        bannerSlider.setOnSlideClickListener(position -> {
            MenuItem item = campaigns.get(position);

            Intent intent = new Intent(MainActivity.this, CardActivity.class);
            intent.putExtra("camp_id", item.getId());
            intent.putExtra("title", item.getName());
            startActivity(intent);
        });

        // Pulling to refresh runs loadInitialData again.
        swipeRefresh.setOnRefreshListener(this::loadInitialData);


        final RecyclerView teamRecyclerView = findViewById(R.id.teamRecyclerView);

        final DividerItemDecoration mDividerItemDecoration =
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        // Set the Drawable to use for the divider:
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_line));

        // cardAdapter is built now but attached to recyclerView only when a card result arrives.
        cardAdapter = new CardAdapter(cards, MainActivity.this);
        eventAdapter = new EventListAdapter();

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list starts on the event adapter.
        recyclerView.setAdapter(eventAdapter);
        recyclerView.addItemDecoration(mDividerItemDecoration);


        // campaignAdapter shares the campaigns list and is notified alongside the slider.
        campaignAdapter = new PlaceholderAdapter(campaigns, this);
        teamAdapter = new ImageAdapter(teams, this);

        teamRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        teamRecyclerView.setItemAnimator(new DefaultItemAnimator());
        teamRecyclerView.setAdapter(teamAdapter);


        if (teams.size() > 1) {
            findViewById(R.id.teamTxt).setVisibility(View.GONE);
        }

        // Acts only while isViewModelReady holds. It then loads the items of the tapped event, and
        // skips a position with no event.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!isViewModelReady()) {
                    return;
                }

                EventResponse event = eventAdapter.getEvent(position);
                if (event == null) {
                    return;
                }

                viewModel.loadEventItems(event.getEvent_id());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Team taps: an entry without an image opens team selection; otherwise the team's cards
        // open, passing its tag, its title and its id as camp_id.
        teamRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Team team = teams.get(position);
                if (team.getImage() == null) {
                    Intent intent = new Intent(MainActivity.this, TeamActivity.class);
                    intent.putExtra("title", "انتخاب تیم");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, CardActivity.class);

                    intent.putExtra("tag", team.getTag());
                    intent.putExtra("title", team.getTitle());
                    intent.putExtra("camp_id", team.getId());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // setOnScrollChangeListener needs API 23, so on older devices scrolling never shows the
        // floating button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (scrollY < 300 && scrollOffset > 0) {
                    scrollOffset = 0;
                }
                // && binds before ||, so the button hides when scrolling down with scrollOffset at
                // 0 or anywhere within 300 px of the top, and shows otherwise. Example: moving
                // from 900 to 800 shows it; from 700 to 800 hides it; at 200 it hides either way.
                if (scrollY > oldScrollY && scrollOffset == 0 || scrollY < 300) {
                    floatingButton.hide();
                } else {
                    floatingButton.show();
                }

            });
        }

        ImageButton buttonHamburger = findViewById(R.id.ic_hamburger);
        buttonHamburger.setOnClickListener(this);

        // Observers are attached before loadInitialData and the version request start.
        observeEvents();
        loadInitialData();
        viewModel.loadLatestVersion();

        // Subscribes this device to the allDevices messaging topic on every creation.
        FirebaseMessaging.getInstance().subscribeToTopic("allDevices");

        // The startup tutorial begins 300 ms after creation.
        new Handler().postDelayed(() -> {
            StartupHelper.start(MainActivity.this);
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SplashActivity.socket.disconnect();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Metrix.getInstance().appWillOpenUrl(intent.getData());
    }

    @Override
    public void onPause() {
        super.onPause();
        MainApplication.markInactive();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!SplashActivity.socket.connected()) {
            Intent intent = new Intent(this, NetworkActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        MainApplication.markActive();
        updateHeader("صفحه اصلی");

        JSONObject object = new JSONObject();
        // A missing user is caught here, so the team request still goes out with whatever fields
        // were set.
        try {
            object.put("user_id", SplashActivity.currentUser.getId());
            object.put("token", SplashActivity.currentUser.getToken());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // teamListener removes itself after a reply, so it is registered again before each
        // request.
        SplashActivity.socket.on("apiClientSendUserTeam", teamListener);
        SplashActivity.socket.emit("apiClientGetUserTeam", object.toString());
    }

    /**
     * Shows the update dialog when the server's version number exceeds the fixed value below.
     * Removing old observers first keeps repeated calls from stacking handlers.
     */
    public final void checkAppVersion() {
        viewModel.getLatestVersionLiveData().removeObservers(this);
        viewModel.getLatestVersionLiveData().observe(this, latestVersionResult -> {
            if (latestVersionResult == null) {
                return;
            } else if (latestVersionResult instanceof Result.Success) {
                GetLatestVersionResponse response = latestVersionResult.getValue();
                DataGetLatestVersion latestVersion = response != null ? response.getData() : null;

                if (latestVersion == null) {
                    return;
                }
                // An update is offered only when the server's version is strictly greater than
                // this value.
                int currentVersion = 1000106;
                if (currentVersion >= latestVersion.getVersion()) {
                    return;
                }

                AppSharedPreferenceStorage storage = MainApplication.instance.preferenceStorage;

                long now = System.currentTimeMillis();
                boolean isForce = latestVersion.isForce();

                // Ask again one day later; optional updates are not shown before then
                if (isForce) {
                    // A forced update shows the dialog on every result but still pushes the saved
                    // time a day ahead.
                    storage.setTimeCheckVersion(now + DateUtils.DAY_IN_MILLIS);
                } else {
                    // Example: an optional check at time T saves T plus 86,400,000 ms, and another
                    // check an hour later returns without a dialog.
                    if (now > storage.getTimeCheckVersion()) {
                        storage.setTimeCheckVersion(now + DateUtils.DAY_IN_MILLIS);
                    } else {
                        return;
                    }
                }
                UpdateDialog.showUpdateDialog(this, isForce);
            }
        });
    }

    /**
     * Loading shows the spinner and hides the list and empty container. Success fills eventAdapter
     * and shows the container only for a null or empty list. Failure keeps the current events,
     * shows the container if they are empty and toasts the message. It also attaches the card and
     * version observers, so one call sets up all three.
     */
    public final void observeEvents() {
        viewModel.getEventListLiveData().removeObservers(this);
        viewModel.getEventListLiveData().observe(this, eventsResult -> {
            if (eventsResult == null) {
                return;
            }

            if (eventsResult instanceof Result.Success) {
                List<EventResponse> list = eventsResult.getValue();
                eventAdapter.setEvents(list);
                CommonUtilsKt.hide(loadingView);
                CommonUtilsKt.show(recyclerView);
                cardContainer.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (eventsResult instanceof Result.Failure) {
                cardContainer.setVisibility(eventAdapter == null || eventAdapter.getEvents().isEmpty() ? View.VISIBLE : View.GONE);
                CommonUtilsKt.hide(loadingView);
                CommonUtilsKt.show(recyclerView);
                CommonUtilsKt.logDebug(eventsResult, "in error case, error is = ");
                CommonUtilsKt.showToast(eventsResult.getMessage(), this);
            } else if (eventsResult instanceof Result.Loading) {
                CommonUtilsKt.logDebug(eventsResult, "in loading case");
                CommonUtilsKt.show(loadingView);
                CommonUtilsKt.hideAll(cardContainer, recyclerView);
            }
        });

        observeCards();
        checkAppVersion();
    }

    /**
     * Uses the same three states for an event's items. On Success the cards are mapped with
     * CardMapper and replace both the cards field and the recycler's adapter, which is how the
     * list switches from events to cards.
     */
    public final void observeCards() {
        viewModel.getEventItemLiveData().removeObservers(this);
        viewModel.getEventItemLiveData().observe(this, result -> {
            if (result == null) {
                return;
            }

            if (result instanceof Result.Success) {
                EventItemResponse response = result.getValue();
                List<NewCard> list = response != null ? response.getItems() : null;
                cards = CardMapper.map(response, list);

                cardAdapter.setCards(cards);
                recyclerView.setAdapter(cardAdapter);
                cardAdapter.notifyDataSetChanged();
                CommonUtilsKt.hide(loadingView);
                CommonUtilsKt.show(recyclerView);

                cardContainer.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (result instanceof Result.Failure) {
                CommonUtilsKt.hide(loadingView);
                CommonUtilsKt.show(recyclerView);
                // On failure the previous cards stay, and the empty container shows only if there
                // are none.
                cardContainer.setVisibility(cards == null || cards.isEmpty() ? View.VISIBLE : View.GONE);
                showError(result.getMessage());
            } else if (result instanceof Result.Loading) {
                CommonUtilsKt.logDebug(result, "in loading case");
                CommonUtilsKt.show(loadingView);
                CommonUtilsKt.hideAll(cardContainer, recyclerView);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }

        if (viewModel == null || viewModel.getFirstLoad()) {
            closeActivity();
            return;
        }

        if (recyclerView != null && eventAdapter != null) {
            viewModel.setFirstLoad(true);
            viewModel.setTeamId(-1);
            cardContainer.setVisibility(View.GONE);
            recyclerView.setAdapter(eventAdapter);
            eventAdapter.notifyDataSetChanged();
        }
    }

    // Walks the tutorial: each tag shows its spotlight and names the next one
    public SpotlightListener spotlightListener = new SpotlightListener() {
        // Each showTutorial call receives the next tag, and the new spotlight gets this same
        // listener, so a click comes back here with that tag. The chain runs card_price, card_cup,
        // card_time, card_select and card_hint, and ends at daily_reward, which has no branch.
        @Override
        public void onUserClicked(String tag) {
            Log.i("Here", "spotlightListener: " + tag);
            if (recyclerView.getLayoutManager() != null) {
                View firstItem = recyclerView.getLayoutManager().findViewByPosition(0);
                // Every card step points at views inside the first list row, so nothing shows
                // until that row is laid out.
                if (firstItem == null) {
                    return;
                }
                SpotlightView spotlight = null;
                if (tag.equals("card_price")) {
                    spotlight = TutorialHelper.showTutorial(MainActivity.this,
                            firstItem.findViewById(R.id.priceView),
                            "جایزه هر کارت",
                            "در این قسمت میتونید جایزه\nهر کارت رو مشاهده کنید",
                            "card_cup");
                } else if (tag.equals("card_cup")) {
                    spotlight = TutorialHelper.showTutorial(MainActivity.this,
                            firstItem.findViewById(R.id.cupView),
                            "زمان هر کارت",
                            "از اینجا هم میتونید زمانی که برا انتخاب کارت\nباقی مانده را مشاهده کنید",
                            "card_time");
                } else if (tag.equals("card_time")) {
                    spotlight = TutorialHelper.showTutorial(MainActivity.this,
                            firstItem.findViewById(R.id.timeView),
                            "انتخاب کارت",
                            "برای انتخاب کارت انگشت\nخود را روی کارت نگه دارید",
                            "card_select");
                } else if (tag.equals("card_select")) {
                    // Searches the laid-out rows for the first whose hint view is visible, scrolls
                    // the page to it and spotlights it; if no row has a visible hint, the chain
                    // stops here.
                    for (int i = 0; i < cards.size(); i++) {
                        View item = recyclerView.getLayoutManager().findViewByPosition(i);
                        if (item == null) {
                            continue;
                        }
                        View hintImage = item.findViewById(R.id.hintView);
                        if (hintImage.getVisibility() == View.VISIBLE) {
                            recyclerView.scrollToPosition(i);
                            float position = recyclerView.getY() + recyclerView.getChildAt(i).getY();
                            scrollView.smoothScrollTo(0, (int) position);

                            spotlight = TutorialHelper.showTutorial(MainActivity.this,
                                    item.findViewById(R.id.hintView),
                                    "راهنما",
                                    "بعضی از کار ها راهنما دارن\n" +
                                            "که میتونی از اونا استفاده کنی",
                                    "card_hint");
                            break;
                        }
                    }
                } else if (tag.equals("card_hint") && SplashActivity.currentUser.getDailyReward() > 0) {
                    View navView = ((NavigationView) findViewById(R.id.navigation_view)).getHeaderView(0)
                            .findViewById(R.id.userDaily);
                    if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                        drawerLayout.openDrawer(GravityCompat.END);
                    }
                    spotlight = TutorialHelper.showTutorial(MainActivity.this,
                            navView,
                            "جایزه روزانه",
                            "در این قسمت نیز میتوانید جایزه امروز و\nسهم شما از جایزه امروز را مشاهده کنید",
                            "daily_reward");
                }

                // A null spotlight, from an unknown tag or a skipped step, ends the tutorial.
                if (spotlight != null) {
                    spotlight.setListener(spotlightListener);
                }
            }
        }
    };
}
