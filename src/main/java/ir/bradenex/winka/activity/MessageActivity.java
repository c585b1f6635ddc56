/*
 * Shows the user's notifications, which the server sends over the shared SplashActivity.socket.
 * onCreate sets up the list and header, registers notificationsListener and sends the request. The
 * listener turns each JSON item into an Event with a UTC date, appends it, refreshes the adapter
 * and unsubscribes the reply event. onResume opens the network screen when the socket is not
 * connected.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.core.content.ContextCompat;
import io.socket.emitter.Emitter;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;

import app.model.AppUtils;
import app.model.Event;
import app.ui.adapter.EventAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends AppCompatActivity implements View.OnClickListener {
    public EventAdapter adapter;
    public RecyclerView listView;
    /**
     * Shared with the adapter and appended to only by the listener, on the UI thread.
     */
    public List<Event> entries = new ArrayList<>();;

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
                intent = new Intent(this, LeaderboardActivity.class);
                intent.putExtra("title", getResources().getString(R.string.leaderboard));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_message);
        showHeader(getIntent().getStringExtra("title"));
        listView = findViewById(R.id.events_list);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.addItemDecoration(itemDecoration);
        adapter = new EventAdapter(entries, this);
        listView.setAdapter(adapter);
        // The list is still empty at this point; its rows come only from the listener.
        adapter.notifyDataSetChanged();
        // Keep this before the request. The listener passes the same name to socket.off once the list is
        // filled.
        SplashActivity.socket.on("apiClientSendNotifs", notificationsListener);
        // The request carries no payload, unlike the leaderboard request, which sends the user id
        // and token.
        SplashActivity.socket.emit("apiClientGetNotifs");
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
            Intent intent = new Intent(this,NetworkActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        MainApplication.markActive();

    }

    /**
     * Only the back button is wired to onClick here; this method gives the shop and leaderboard
     * views no listener.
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
    }

    // Fills the list from the server's answer, then stops listening
    public Emitter.Listener notificationsListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket callbacks arrive off the main thread, so the list and the adapter are changed
            // only on the UI thread.
            MessageActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Log.i("Here", args[0].toString());
                    // The first argument must be a JSON array; anything else throws a
                    // ClassCastException here.
                    JSONArray notifications = (JSONArray) args[0];
                    for(int i = 0; i < notifications.length() ; i++){
                        try {
                            JSONObject notification = notifications.getJSONObject(i);
                            // Expected in the form of the pattern below, with milliseconds and a
                            // trailing Z.
                            String createdAt = notification.getString("created_at");
                            // 'Z' is quoted, so it is matched as a literal letter; the time is read
                            // as UTC, which it marks.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date date = null;
                            try {
                                // An unparseable date is logged and leaves the date null. The entry is
                                // still added, with no date.
                                date = dateFormat.parse(createdAt);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Built after the date is parsed, so a row that lacks a title or body
                            // is dropped even when its date parsed.
                            Event entry = new Event(notification.getString("title"), date, notification.getString("body"));
                            entries.add(entry);
                        } catch (JSONException e) {
                            // entries with missing fields are skipped
                        }
                    }
                    // One refresh after the loop, and rows keep the server's order. Unsubscribing
                    // by name alone removes every listener on the event, so a later reply is
                    // ignored until this screen registers again.
                    adapter.notifyDataSetChanged();
                    SplashActivity.socket.off("apiClientSendNotifs");
                }
            });
        }
    };
}
