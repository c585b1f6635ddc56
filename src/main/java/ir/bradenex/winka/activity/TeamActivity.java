/*
 * Shows a horizontal list of sports and, below it, the team groups of the selected sport, both
 * loaded over the shared SplashActivity.socket. onCreate builds the header and both recyclers,
 * then registers sportsListener and asks for the sports. The sports reply fills the list, selects
 * the first sport and requests its teams through teamsListener. Tapping a sport changes the
 * selection and requests that sport's teams again. Each reply listener takes every listener for
 * its event off once it is handled, so each request registers again before it emits, and onDestroy
 * removes both listeners.
 */
package ir.bradenex.winka.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import app.model.Slide;
import app.model.Team;
import app.model.TeamGroup;
import app.ui.adapter.BannerAdapter;
import app.ui.adapter.TeamGroupAdapter;
import app.widget.RecyclerItemClickListener;
import app.widget.TutorialHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Shared with teamsAdapter. A sport click empties it, and each reply replaces what it holds.
     */
    public List<TeamGroup> teamGroups = new ArrayList<>();
    public List<Slide> sports = new ArrayList<>();
    public RecyclerView teamsRecycler, sportsRecycler;

    public BannerAdapter sportsAdapter;
    public TeamGroupAdapter teamsAdapter;


    /**
     * Socket callbacks arrive off the UI thread, so the parsing and adapter updates are posted
     * with runOnUiThread.
     */
    public Emitter.Listener sportsListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            TeamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // off with only the event name removes every listener for apiClientSendSports,
                    // so this runs at most once per registration.
                    SplashActivity.socket.off("apiClientSendSports");
                    Log.i("Here", "onSportReceived: " + args[0].toString());
                    // The reply is cast directly, so the first argument must be a JSONArray of
                    // sport objects.
                    JSONArray array = (JSONArray) args[0];
                    JSONObject object = null;
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            object = array.getJSONObject(i);
                            JSONObject output = new JSONObject();
                            try {
                                // The image path is joined to AppUtils.baseUrl with a slash, e.g.
                                // "img/f.png" becomes baseUrl + "/img/f.png". A sport missing id,
                                // title or image throws here and is skipped, so sports may hold
                                // fewer items than the reply.
                                Slide current = new Slide(object.getInt("id"), object.getString("title"), AppUtils.baseUrl + "/" + object.getString("image"));
                                // Sports are appended, not cleared, and sportsAdapter reads this
                                // same list.
                                sports.add(current);
                                output.put("token", SplashActivity.currentUser.getToken());
                                output.put("user_id", SplashActivity.currentUser.getUserId());
                                output.put("sport_id", object.getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // With an empty reply no sport is selected and no teams are requested.
                    if (sports.size() > 0) {
                        // The first sport starts selected, as the click handler would leave it, so
                        // the adapter can mark it.
                        sports.get(0).setSelected(true);
                        JSONObject output = new JSONObject();
                        try {
                            output.put("token", SplashActivity.currentUser.getToken());
                            output.put("user_id", SplashActivity.currentUser.getUserId());
                            output.put("sport_id", sports.get(0).getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // teamsListener is registered before the emit so the reply cannot arrive
                        // with no listener.
                        SplashActivity.socket.on("apiClientSendTeams", teamsListener);
                        SplashActivity.socket.emit("apiClientGetTeams", output.toString());
                    }

                    // Show the sports tutorial once the list has been laid out
                    Timer timer = new Timer();
                    // The 500 ms delay gives the recycler time to lay out after the notify below.
                    // The TimerTask runs on a timer thread, hence the second runOnUiThread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            TeamActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // findViewByPosition(0) can still return null if the first
                                    // item is not laid out yet; that view is passed to
                                    // TutorialHelper as is.
                                    if (sportsRecycler.getLayoutManager() != null && !sports.isEmpty()) {
                                        View view = sportsRecycler.getLayoutManager().findViewByPosition(0);
                                        TutorialHelper.showTutorial(TeamActivity.this, view, sports.get(0).getTitle(), "\u0627\u0632 \u0627\u06cc\u0646\u062c\u0627 \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0648\u0631\u0632\u0634 \u0647\u0627\u06cc\n \u062f\u06cc\u06af\u0631 \u0631\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u06a9\u0646\u06cc\u062f", "team_sport");
                                    }
                                }
                            });

                        }
                    }, 500);
                    // Runs right away, before the timer fires, so the tutorial finds the first
                    // sport already bound.
                    sportsAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Rebuilds teamGroups from a JSONArray of groups, each with a title and a teams array. Each
     * team needs id, title, image and selected.
     */
    public Emitter.Listener teamsListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            TeamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Here", "onTeamsReceived: " + args[0].toString());
                    teamGroups.clear();
                    JSONArray array = (JSONArray) args[0];
                    JSONObject object = null;
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            object = array.getJSONObject(i);
                            JSONArray teams = object.getJSONArray("teams");
                            JSONObject teamObject = null;
                            List<Team> currTeams = new ArrayList<>();
                            for (int j = 0; j < teams.length(); j++) {
                                teamObject = teams.getJSONObject(j);
                                // Team images get the same baseUrl + "/" prefix as sport images.
                                Team current = new Team(teamObject.getInt("id"), teamObject.getString("title"), AppUtils.baseUrl + "/" + teamObject.getString("image"), teamObject.getBoolean("selected"));
                                currTeams.add(current);
                            }
                            TeamGroup currGroup = new TeamGroup(object.getString("title"), currTeams);
                            // Groups are appended to the list emptied above, so a reply handled
                            // twice does not list its groups twice.
                            teamGroups.add(currGroup);
                        } catch (JSONException e) {
                            // The try wraps a whole group, so one bad team drops its entire group,
                            // not just that team.
                            e.printStackTrace();
                        }

                    }
                    teamsAdapter.notifyDataSetChanged();
                    // Removes every apiClientSendTeams listener, which is why the click handler
                    // registers teamsListener again before each request.
                    SplashActivity.socket.off("apiClientSendTeams");
                }
            });
        }
    };

    /**
     * Must run after setContentView, since every view is found by id. Coins show getUserPoints and
     * experience shows getUserTotalPoint, each passed through AppUtils.toPersian. Both icons get
     * the colorSecondary tint, and the three toolbar buttons route to onClick.
     */
    public final void setupHeader(String title) {
        TextView headerTitle = findViewById(R.id.toolbar_title);
        TextView headerCoins = findViewById(R.id.toolbar_coins);
        TextView headerExp = findViewById(R.id.toolbar_exp);
        headerTitle.setText(title);
        headerCoins.setText(AppUtils.toPersian(Integer.toString(SplashActivity.currentUser.getUserPoints())));
        headerExp.setText(AppUtils.toPersian(Integer.toString(SplashActivity.currentUser.getUserTotalPoint())));

        int color = getResources().getColor(R.color.colorSecondary);
        ImageView coinsIcon = findViewById(R.id.imageView2);
        ImageView expIcon = findViewById(R.id.toolbar_trophy_icon);

        coinsIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        expIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        ImageButton back = findViewById(R.id.toolbar_back_button);
        back.setOnClickListener(this);

        View walletButton = findViewById(R.id.toolbar_wallet_button);
        walletButton.setOnClickListener(this);

        View leaderboardButton = findViewById(R.id.toolbar_leaderboard_button);
        leaderboardButton.setOnClickListener(this);
    }



    /**
     * The wallet button opens ShopActivity. Each started screen gets its title in the "title"
     * extra, the key this activity reads in onCreate. Any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                onBackPressed();
                return;
            case R.id.toolbar_wallet_button:
                intent = new Intent(this, ShopActivity.class);
                intent.putExtra("title", getResources().getString(R.string.shop));
                startActivity(intent);
                return;
            case R.id.toolbar_leaderboard_button:
                intent = new Intent(this, LeaderboardActivity.class);
                intent.putExtra("title", getResources().getString(R.string.leaderboard));
                startActivity(intent);
                return;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_team);
        Intent intent = getIntent();
        String headerTitle = intent.getStringExtra("title");
        // The header title comes from the launching intent's "title" extra.
        setupHeader(headerTitle);

        teamsRecycler = findViewById(R.id.teams_list);
        sportsRecycler = findViewById(R.id.sport_recycler);


        // Tapping a sport re-selects and reloads; long presses are ignored.
        sportsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), sportsRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position is used directly as an index into sports, the list the adapter shows.
                Slide clickedItem = sports.get(position);
                // All are cleared first, so after the loop exactly the tapped sport is selected.
                for (int i = 0; i < sports.size(); i++) {
                    sports.get(i).setSelected(false);
                }
                clickedItem.setSelected(true);
                sportsAdapter.notifyDataSetChanged();
                // Old groups are cleared and the adapter refreshed before the request, and the
                // listener is passed once however often the user taps.
                teamGroups.clear();
                teamsAdapter.notifyDataSetChanged();
                JSONObject output = new JSONObject();
                try {
                    output.put("token", SplashActivity.currentUser.getToken());
                    output.put("user_id", SplashActivity.currentUser.getUserId());
                    output.put("sport_id", clickedItem.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("Here", "click");

                // This also drops a registration left by sportsListener whose reply has not come
                // yet.
                SplashActivity.socket.off("apiClientSendTeams");
                SplashActivity.socket.on("apiClientSendTeams", teamsListener);
                SplashActivity.socket.emit("apiClientGetTeams", output.toString());
            }


            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));


        //Banner Recycler
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        // Both decorations use the divider_horizontal drawable. The horizontal one goes on the
        // sports list and the vertical one on the teams list.
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(TeamActivity.this, DividerItemDecoration.VERTICAL);

        Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.divider_horizontal);
        dividerItemDecoration.setDrawable(horizontalDivider);

        Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.divider_horizontal);
        verticalDecoration.setDrawable(verticalDivider);


        // The adapters hold the activity's own lists, so the listeners change the lists and then
        // call notifyDataSetChanged.
        sportsAdapter = new BannerAdapter(sports, this);

        LinearLayoutManager sportsLayoutManager
                = new LinearLayoutManager(TeamActivity.this, LinearLayoutManager.HORIZONTAL, false);

        sportsRecycler.setLayoutManager(sportsLayoutManager);
        sportsRecycler.setItemAnimator(new DefaultItemAnimator());
        sportsRecycler.setAdapter(sportsAdapter);
        sportsRecycler.addItemDecoration(dividerItemDecoration);
        // --- end recycler ----


        teamsAdapter = new TeamGroupAdapter(teamGroups, this);

        LinearLayoutManager v = new LinearLayoutManager(TeamActivity.this, LinearLayoutManager.VERTICAL, false);

        teamsRecycler.setLayoutManager(v);
        teamsRecycler.setItemAnimator(new DefaultItemAnimator());
        teamsRecycler.setAdapter(teamsAdapter);
        teamsRecycler.addItemDecoration(verticalDecoration);




        // Sports are requested only after both adapters exist, because the reply handler notifies
        // sportsAdapter and its teams request leads to teamsAdapter.
        SplashActivity.socket.on("apiClientSendSports", sportsListener);
        SplashActivity.socket.emit("apiClientGetSports");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // off with a listener argument removes only this activity's own listener, leaving other
        // listeners on the same events.
        SplashActivity.socket.off("apiClientSendSports", sportsListener);
        SplashActivity.socket.off("apiClientSendTeams", teamsListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainApplication.markInactive();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A disconnected socket opens NetworkActivity on top of this screen; markActive still runs
        // either way.
        if (!SplashActivity.socket.connected()) {
            Intent intent = new Intent(this, NetworkActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up_out, R.anim.hold);
        }
        MainApplication.markActive();
    }


}
