/*
 * Shows the current user's submitted cards in a pull-to-refresh list, with totals for approved,
 * pending and rejected cards, fetched over the shared socket held by SplashActivity. fetchCards
 * registers cardsListener and then emits the request. The reply is parsed off the UI thread and
 * copied into the same cards list the adapter was built on, after which the listener is removed
 * until the next fetch. While the screen is resumed, approval or disapproval notifications trigger
 * a refetch through statusListener, and a disconnected socket on resume opens NetworkActivity.
 */
package ir.bradenex.winka.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.socket.emitter.Emitter;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;

import app.ui.adapter.MatchAdapter;
import app.model.AppUtils;
import app.model.Quest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The adapter holds this same list object, so updates must change it in place rather than
     * assign a new list to the field.
     */
    public List<Quest> cards = new ArrayList<>();
    public MatchAdapter adapter;
    public android.widget.LinearLayout emptyView;
    public android.widget.TextView approvedView;
    public android.widget.TextView pendingView;
    public android.widget.TextView rejectedView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * These totals are rebuilt from zero on every cards reply and are shown by updateCountViews.
     */
    public int approvedCount;
    public int pendingCount;
    public int rejectedCount;

    /**
     * Handles the reply to apiClientGetUserItem, where args[0] is expected to be a JSONArray of
     * cards. The counters are reset first and the list is replaced on the UI thread, so each reply
     * replaces the previous result instead of adding to it.
     */
    public Emitter.Listener cardsListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("Here", "onCardsReceived: " + args[0].toString());
            List<Quest> received = new ArrayList<>();
            approvedCount = 0;
            rejectedCount = 0;
            pendingCount = 0;
            // A reply whose first argument is not a JSONArray throws ClassCastException at this
            // cast.
            JSONArray cardsJSONArray = (JSONArray) args[0];
            for(int i=0;i<cardsJSONArray.length();i++){
                try {
                    // If reading an entry throws JSONException, that entry is skipped after its
                    // stack trace is printed, so the list and the counters reflect only the
                    // entries read without error.
                    JSONObject card = cardsJSONArray.getJSONObject(i);
                    Quest questCard = new Quest();
                    questCard.fromJson(card);
                    // Status 1 counts as approved, -1 as rejected and 0 as pending. A card with
                    // any other status is still listed but counted in none of the three. For
                    // example, statuses [1, 0, 0, 5] give 1 approved, 2 pending, 0 rejected and
                    // four rows.
                    if (questCard.getStatus()==1) approvedCount++;
                    else if (questCard.getStatus()==-1) rejectedCount++;
                    else if (questCard.getStatus()==0) pendingCount++;
                    received.add(questCard);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The list and the views are changed inside runOnUiThread, since RecyclerView adapters
            // and views must be updated from the main thread.
            runOnUiThread(() -> {
                cards.clear();
                cards.addAll(received);
                updateCountViews();
                adapter.notifyDataSetChanged();
                // Calling off with only an event name drops every listener for that event, so the
                // next reply is handled only after fetchCards registers cardsListener again.
                SplashActivity.socket.off("apiClientSendUserItem");
                // This also stops the pull-to-refresh spinner that a swipe started.
                updateEmptyView();
            });
        }
    };

    /**
     * Any approval or disapproval notification reloads the whole list, whatever its payload.
     */
    public Emitter.Listener statusListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fetchCards();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_my_cards);

        // Logs a view_item analytics event that uses the current user's id as the item id.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle mBundle = new Bundle();
        mBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "list");
        mBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "my_cards");
        mBundle.putInt(FirebaseAnalytics.Param.ITEM_ID, SplashActivity.currentUser.getUserId());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, mBundle);

        // The header title comes from the "title" extra set by the activity that launched this
        // one.
        String titleString = getIntent().getStringExtra("title");

        bindHeader(titleString);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view_match);
        // swipeRefresh and emptyView must be bound before updateEmptyView runs, because that
        // method dereferences both.
        swipeRefresh = findViewById(R.id.swipe_refresh_cards);
        emptyView = findViewById(R.id.empty_view_cards);
        // A pull gesture reruns the same fetch, and the spinner stops in updateEmptyView once the
        // reply has been applied.
        swipeRefresh.setOnRefreshListener(this::fetchCards);
        updateEmptyView();

        rejectedView = findViewById(R.id.rejected_count);
        pendingView = findViewById(R.id.pending_count);
        approvedView = findViewById(R.id.approved_count);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(dividerDrawable));
        // The adapter wraps the cards list by reference.
        adapter = new MatchAdapter(cards, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The initial load runs only after the adapter exists, because the reply handler calls
        // adapter.notifyDataSetChanged.
        fetchCards();
    }

    /**
     * Sends the user's token and id. A JSONException is only printed, so the request may go out
     * with fewer fields.
     */
    public final void fetchCards(){
        JSONObject object = new JSONObject();
        try {
            object.put("token",SplashActivity.currentUser.getToken());
            object.put("user_id",SplashActivity.currentUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is attached before the emit so that the reply cannot arrive with nothing to
        // handle it.
        SplashActivity.socket.on("apiClientSendUserItem", cardsListener);
        SplashActivity.socket.emit("apiClientGetUserItem", object.toString());
    }

    public final void updateCountViews(){
        // Skips the update when the count views have not been bound yet.
        if(approvedView == null) return;
        approvedView.setText(AppUtils.formatNumber(String.valueOf(approvedCount)));
        pendingView.setText(AppUtils.formatNumber(String.valueOf(pendingCount)));
        rejectedView.setText(AppUtils.formatNumber(String.valueOf(rejectedCount)));
    }

    /**
     * Fills the title, score and rank from SplashActivity.currentUser, passing the numbers through
     * AppUtils.formatNumber, and routes taps on back, score and rank to onClick.
     */
    public final void bindHeader(String title){
        android.widget.TextView titleView = (android.widget.TextView) findViewById(R.id.title_header);
        android.widget.TextView score = (android.widget.TextView) findViewById(R.id.score_header);
        android.widget.TextView rank = (android.widget.TextView) findViewById(R.id.rank_header);

        titleView.setText(title);
        score.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getScore())));
        rank.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getRank())));

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button_header_purple);
        backButton.setOnClickListener(this);
        findViewById(R.id.score_header).setOnClickListener(this);
        findViewById(R.id.rank_header).setOnClickListener(this);
    }

    /**
     * Stops the refresh spinner and shows the empty placeholder only when no cards are held.
     */
    public final void updateEmptyView(){
        swipeRefresh.setRefreshing(false);
        if(cards.isEmpty()) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // A tap on score opens ShopActivity and a tap on rank opens LeaderboardActivity, each with
        // its own "title" extra.
        switch (v.getId()){
            case R.id.back_button_header_purple:
                onBackPressed();
                break;
            case R.id.score_header:
                intent = new Intent(this, ShopActivity.class);
                intent.putExtra("title",getResources().getString(R.string.discount));
                startActivity(intent);
                break;
            case R.id.rank_header:
                intent = new Intent(this, LeaderboardActivity.class);
                intent.putExtra("title",getResources().getString(R.string.ranking));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every listener for both notification events, undoing the registration made in
        // onResume.
        SplashActivity.socket.off("apiClientNotifyItemApproved");
        SplashActivity.socket.off("apiClientNotifyItemDisapproved");
        MainApplication.markInactive();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These are registered on each resume and removed on each pause, so notifications refresh
        // the list only while this screen is in front.
        SplashActivity.socket.on("apiClientNotifyItemApproved", statusListener);
        SplashActivity.socket.on("apiClientNotifyItemDisapproved", statusListener);
        // When the shared socket is down, NetworkActivity is opened over this screen.
        if(!SplashActivity.socket.connected()){
            Intent i = new Intent(this, NetworkActivity.class);
            this.startActivity(i);
            this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
        MainApplication.markActive();
    }
}
