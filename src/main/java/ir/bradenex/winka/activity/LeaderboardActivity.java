/*
 * Shows the leaderboard, a list of StatEntry rows that the server sends over the shared
 * SplashActivity.socket. onCreate sets up the list and header, registers leaderboardListener and
 * sends the request with the user id and token. The listener appends the rows, refreshes the
 * adapter and unsubscribes the reply event. A tab click clears the list and asks again, and the
 * leaderboard header button recreates the screen to reload. onDestroy removes the listener in case
 * no reply came.
 */
package ir.bradenex.winka.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.core.content.ContextCompat;
import io.socket.emitter.Emitter;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;

import app.model.AppUtils;
import app.model.StatEntry;
import app.ui.adapter.SummaryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The tab that has the gold background; clicking it again is ignored.
     */
    public View selectedTab;
    public View monthlyTab;
    /**
     * Shared with the adapter and changed only on the UI thread, each time followed by
     * notifyDataSetChanged.
     */
    public List<StatEntry> entries = new ArrayList<>();
    public SummaryAdapter adapter;
    public RecyclerView listView;
    public FirebaseAnalytics analytics;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.header_back:
                onBackPressed();
                break;
            case R.id.header_shop:
                intent = new Intent(this, ShopActivity.class);
                intent.putExtra("title", getResources().getString(R.string.shop));
                startActivity(intent);
                break;
            case R.id.header_leaderboard:
                // recreate runs onDestroy, which removes the listener, then onCreate, which
                // registers it and asks again, so the whole list is reloaded.
                this.recreate();
                break;
            case R.id.monthly_tab:
                // When the clicked tab is already selected, nothing is reset and no request is
                // sent.
                if(selectedTab.getId() == v.getId()) return;
                // The old tab goes back to silver and the clicked one turns gold.
                selectedTab.setBackground(getResources().getDrawable(R.drawable.background_button_silver));
                v.setBackground(getResources().getDrawable(R.drawable.background_button_gold));
                JSONObject postData = new JSONObject();
                try {
                    postData.put("token",SplashActivity.currentUser.getToken());
                    postData.put("user_id",SplashActivity.currentUser.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Emptied first because the listener only appends; without this, a reload would
                // show every row twice.
                entries.clear();
                adapter.notifyDataSetChanged();
                // Keep this before the request. The reply is handled by callback, which passes
                // this same event name to socket.off after filling the list.
                SplashActivity.socket.on("apiClientSendTotalLeaderBoard", leaderboardListener);
                SplashActivity.socket.emit("apiClientGetTotalLeaderBoard",postData.toString());
                selectedTab = v;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_leaderboard);
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "list");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "leaderboard");
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, SplashActivity.currentUser.getId());
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        monthlyTab = findViewById(R.id.monthly_tab);
        // The monthly tab starts as selected, so the first load is the request sent at the end of
        // onCreate.
        selectedTab = monthlyTab;
        monthlyTab.setOnClickListener(this);
        showHeader(getIntent().getStringExtra("title"));
        listView = findViewById(R.id.leaderboard_list);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        adapter = new SummaryAdapter(entries, this);
        // The listener sets this same type again for each row it adds.
        adapter.type = "total";
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.addItemDecoration(itemDecoration);
        // The same payload as the tab click: user id and token, sent as a JSON string. A put
        // failure is only logged, and the request still goes out with whatever was added.
        JSONObject postData = new JSONObject();
        try {
            postData.put("user_id",SplashActivity.currentUser.getId());
            postData.put("token",SplashActivity.currentUser.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If no reply arrives before the screen closes, onDestroy still removes this listener.
        SplashActivity.socket.on("apiClientSendTotalLeaderBoard", leaderboardListener);
        SplashActivity.socket.emit("apiClientGetTotalLeaderBoard",postData.toString());
    }

    /**
     * Same header as the prize pool screen: coins into header_score and score into header_rate,
     * green icons, and back, shop and leaderboard wired to onClick.
     */
    public final void showHeader(String title) {
        TextView header_title = findViewById(R.id.header_title);
        TextView header_score = findViewById(R.id.header_score);
        TextView header_rate = findViewById(R.id.header_rate);
        header_title.setText(title);
        header_score.setText(AppUtils.localizeDigits(Integer.toString(SplashActivity.currentUser.getCoins())));
        header_rate.setText(AppUtils.localizeDigits(Integer.toString(SplashActivity.currentUser.getScore())));
        int color = this.getResources().getColor(R.color.text_green);
        ImageView scoreIcon = findViewById(R.id.header_score_icon);
        ImageView rateIcon = findViewById(R.id.header_rate_icon);
        scoreIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        rateIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ImageButton header_back = findViewById(R.id.header_back);
        header_back.setOnClickListener(this);
        findViewById(R.id.header_shop).setOnClickListener(this);
        findViewById(R.id.header_leaderboard).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes only this listener, for the case where the reply never came and the listener did
        // not unsubscribe itself.
        SplashActivity.socket.off("apiClientSendTotalLeaderBoard", leaderboardListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainApplication.markInactive();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failed socket.connected() check sends the user to the network screen.
        if (!SplashActivity.socket.connected()) {
            Intent intent = new Intent(this,NetworkActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        // Here the screen is marked active after the network check, so this call still runs when
        // the network screen is opened.
        MainApplication.markActive();
    }
    // Fills the list from the server's answer, then stops listening
    public Emitter.Listener leaderboardListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket callbacks arrive off the main thread, so the list and the adapter are changed
            // only inside this runnable on the UI thread.
            LeaderboardActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Log.i("Here", args[0].toString());
                    // The first argument must be a JSON array; anything else throws a
                    // ClassCastException here.
                    JSONArray summary = (JSONArray) args[0];
                    for(int i = 0; i < summary.length() ; i++){
                        try {
                            JSONObject leader = summary.getJSONObject(i);
                            // Each row needs name, me, rank and total, and a nonzero me marks the
                            // current user. A row that lacks one of them is logged and skipped,
                            // and the rest are still added.
                            StatEntry entry = new StatEntry(leader.getString("name"),
                                    leader.getInt("me") != 0,
                                    leader.getInt("rank"),
                                    leader.getInt("total"));
                            adapter.type = "total";
                            entries.add(entry);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Notified once after the loop. Unsubscribing by event name alone then removes
                    // every listener on that event, so a later reply is ignored until on is called
                    // again.
                    adapter.notifyDataSetChanged();
                    // Same name that was given to socket.on.
                    SplashActivity.socket.off("apiClientSendTotalLeaderBoard");
                }
            });
        }
    };
}
