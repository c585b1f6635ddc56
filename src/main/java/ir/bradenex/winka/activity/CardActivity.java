/*
 * Shows the quests for one camp as cards in a refreshable list, under a header with the current
 * user's coin and diamond balances. onCreate wires the views and adapter, requests items from
 * CardViewModel by camp id, and observes its LiveData. The Loading, Success and Failure results
 * toggle the loading view, the list and the empty layout. While resumed, a listener on
 * SplashActivity's shared socket removes approved items from the list, and the activity marks the
 * application active. The floating button hides during scrolls, reappears when scrolling stops,
 * and scrolls the list back to the top.
 */
package ir.bradenex.winka.activity;

import static app.model.CommonUtilsKt.hide;
import static app.model.CommonUtilsKt.hideAll;
import static app.model.CommonUtilsKt.logDebug;
import static app.model.CommonUtilsKt.show;
import static app.model.CommonUtilsKt.showToast;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;

import app.model.ActivityNavigator;
import app.model.AppUtils;
import app.model.Quest;
import app.model.Result;
import app.ui.adapter.CardAdapter;
import app.viewmodel.CardViewModel;
import app.viewmodel.QuestListParser;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CardActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ConstraintLayout emptyLayout;
    private View loadingView;
    private FloatingActionButton fab;


    private CardViewModel viewModel;

    private CardAdapter adapter;
    /**
     * Starts empty and is handed to the adapter in onCreate; it is replaced on each successful
     * load and changed in place by the socket listener.
     */
    private List<Quest> cards = new ArrayList<>();
    /**
     * Read from the "camp_id" extra, defaulting to -1 when the extra is absent.
     */
    private int campId;

    private void loadCards() {
        // Only asks the view model to fetch; the result arrives through the LiveData observed in
        // observeData.
        viewModel.loadEventItemsByTeam(campId);
    }


    private void bindHeader(String title) {
        TextView titleView = findViewById(R.id.title_view);
        TextView coinView = findViewById(R.id.coin_view);
        TextView diamondView = findViewById(R.id.diamond_view);

        titleView.setText(title);
        // Balances come from the static user held by SplashActivity and are turned into strings
        // before AppUtils formats them.
        coinView.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getCoins())));
        diamondView.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getDiamonds())));
        int warmGrey = getResources().getColor(R.color.colorWarmGrey);
        ImageView coinImageView = findViewById(R.id.coin_image_view);
        ImageView diamondImageView = findViewById(R.id.diamond_image_view);

        // SRC_ATOP keeps each icon's shape and paints it in the warm grey.
        coinImageView.setColorFilter(warmGrey, PorterDuff.Mode.SRC_ATOP);
        diamondImageView.setColorFilter(warmGrey, PorterDuff.Mode.SRC_ATOP);

        ((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
    }


    private void observeData() {
         // Dropping this activity's earlier observers first keeps a repeated call from delivering
         // each result twice.
         viewModel.getEventItemsLiveData().removeObservers(this);
        viewModel.getEventItemsLiveData().observe(this, result -> {
            // The refresh spinner stops for every emission, including a null one that is otherwise
            // ignored.
            swipeRefresh.setRefreshing(false);
                if (result == null)
                    return;
                else if (result instanceof Result.Success) {
                    // The parsed list replaces cards, so later socket removals act on the freshly
                    // loaded items.
                    cards = QuestListParser.parseQuests(result.getValue());
                    adapter.setCards(cards);
                    adapter.notifyDataSetChanged();
                    hide(loadingView);
                    show(recyclerView);
                    emptyLayout.setVisibility(
                            cards == null || cards.isEmpty() ? View.VISIBLE : View.GONE);
                }
                else if (result instanceof Result.Failure) {
                    hide(loadingView);
                    show(recyclerView);
                    // On failure the list keeps its previous items, so the empty layout appears
                    // only if nothing has loaded yet or the last successful load was empty.
                    emptyLayout.setVisibility(
                            cards == null || cards.isEmpty() ? View.VISIBLE : View.GONE);
                    logDebug(result, "in error case, error is = ");
                    showToast(result.getMessage(), this);
                }
                else if (result instanceof Result.Loading) {
                    // Do something on load start
                    logDebug(result, "in loading case");
                    show(loadingView);
                    hideAll(emptyLayout, recyclerView);
                }
        });

    }

    public void updateCoins() {
        // Reads the balances again from SplashActivity.currentUser, so the header shows whatever
        // that object holds at call time; unlike bindHeader, it leaves the title and back button
        // alone.
        TextView coinView = findViewById(R.id.coin_view);
        TextView diamondView = findViewById(R.id.diamond_view);
        coinView.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getCoins())));
        diamondView.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getDiamonds())));
        int warmGrey = getResources().getColor(R.color.colorWarmGrey);
        ImageView coinImageView = findViewById(R.id.coin_image_view);
        ImageView diamondImageView = findViewById(R.id.diamond_image_view);
        coinImageView.setColorFilter(warmGrey, PorterDuff.Mode.SRC_ATOP);
        diamondImageView.setColorFilter(warmGrey, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onClick(View view)
    {
        // The shop and leaderboard branches pass a localized "title" extra to the opened screen,
        // the same extra this activity reads in onCreate.
        switch (view.getId())
        {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.shop_view:
                Intent shopIntent = new Intent(this, ShopActivity.class);
                shopIntent.putExtra("title", getResources().getString(R.string.shop_title));
                startActivity(shopIntent);
                break;
            case R.id.leaderboard_view:
                Intent leaderBoardIntent = new Intent(this, LeaderboardActivity.class);
                leaderBoardIntent.putExtra("title", getResources().getString(R.string.leaderboard_title));
                startActivity(leaderBoardIntent);
                break;
            case R.id.fab:
                // Scrolling to position 0 hides the button, and the scroll listener shows it again
                // once the list settles.
                recyclerView.smoothScrollToPosition(0);
                fab.hide();
                break;
            case R.id.my_card_button:
                ActivityNavigator.openMyCards(CardActivity.this);
                break;
        }
    }

    private Emitter.Listener itemRemovedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Socket events arrive off the main thread, so the list change and adapter
            // notification are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first event argument is expected to be a JSONObject with an integer
                    // "id"; a missing or non-integer id throws inside the try and is only printed.
                    JSONObject data = (JSONObject) args[0];
                    try {
                        int id = data.getInt("id");
                        // Removes only the first card with a matching id; an unknown id leaves the
                        // list unchanged, and adapter.notifyDataSetChanged() is still called.
                        for (int i = 0; i < cards.size(); i++) {
                            if (cards.get(i).getId() == id) {
                                cards.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so item removals are applied only
        // while this screen is in the foreground.
        SplashActivity.socket.on("apiClientNotifyItemApproved", itemRemovedListener);
        // A disconnected socket sends the user to NetworkActivity with a fade transition; the
        // listener is already registered by then.
        if (!SplashActivity.socket.connected()) {
            Intent intent = new Intent(this, NetworkActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        MainApplication.markActive();
    }

    @Override
    public void onPause() {
        super.onPause();
        // off(event) removes every listener on that event, not only itemRemovedListener.
        SplashActivity.socket.off("apiClientNotifyItemApproved");
        SplashActivity.socket.off("apiClientNotifyNewItem");
        MainApplication.markInactive();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_card);

        swipeRefresh = findViewById(R.id.refresh_view);
        emptyLayout = findViewById(R.id.empty_layout);
        loadingView = findViewById(R.id.loading_view);
        fab = findViewById(R.id.fab);
        titleView = findViewById(R.id.scroll_title);
	    fab.setOnClickListener(this);

	    titleView.setVisibility(View.GONE);


        fab.hide();
        viewModel = new ViewModelProvider(this).get(CardViewModel.class);

        Intent intent = getIntent();
        // A value of -1 marks a missing camp id, and that value is still passed to
        // loadEventItemsByTeam.
        campId = intent.getIntExtra("camp_id", -1);

        String title = intent.getStringExtra("title");
        // Falls back to a fixed label when the title extra is missing or empty.
        if (TextUtils.isEmpty(title))
            title = "کارت ها";

        if (campId == -1) {
            String catTag = intent.getStringExtra("tag");
            if (catTag != null)
            {
                List<String> catTags = new LinkedList<>(Arrays.asList(catTag.split(",")));
            }
        }
        bindHeader(title);
        // Pull-to-refresh requests the same camp again, and the observer stops the spinner when
        // any result arrives.
        swipeRefresh.setOnRefreshListener(() -> loadCards());

        recyclerView = findViewById(R.id.recycler_view);
        DividerItemDecoration decorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decorator.setDrawable(getResources().getDrawable(R.drawable.divider_schedule));

        // The adapter is given the same list instance the activity holds, before any data has
        // loaded.
        adapter = new CardAdapter(cards, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decorator);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button returns only once scrolling has fully stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 200 && scrollDistance > 0) {
                    scrollDistance = 0;
                    titleView.setVisibility(View.GONE);
                }
                if (dy < 0) {
                    fab.isShown();
                }
                // Every scroll step hides the button, whatever its direction, so the button is
                // visible only while the list is idle.
                fab.hide();
            }
        });

        // observeData runs after this first request, and LiveData still hands a newly registered
        // observer its latest value; the next line then issues a second request for the same camp.
        loadCards();
        observeData();
        viewModel.loadEventItemsByTeam(campId);
    }

    /**
     * Although declared after onCreate, these fields are initialized first, because instance
     * initializers run during construction.
     */
    private int scrollDistance = 0;
    private TextView titleView;

}
