/*
 * Lists team groups, each shown as a titled ExpandableHeightGridView of selectable team logos
 * backed by a TeamSelectAdapter. Tapping a logo flips that Team's selected flag and sends the new
 * state over SplashActivity.socket as an "apiClientSelectTeam" event carrying the current user's
 * token and id. The grid is then redrawn. The grid adapter and the click listener read the same
 * list returned by getTeams(), which lets the flipped flag appear as a check mark.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Team;
import app.model.TeamGroup;

import ir.bradenex.winka.R;
import ir.bradenex.winka.activity.SplashActivity;
import ir.bradenex.winka.ui.ExpandableHeightGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamGroupAdapter extends RecyclerView.Adapter<TeamGroupAdapter.TeamGroupViewHolder> {

    public List<TeamGroup> items;
    public Context context;

    public TeamGroupAdapter(List<TeamGroup> items, Context context) {

        this.items = items;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TeamGroupViewHolder holder, int position) {

        final TeamGroup teamGroup = items.get(position);

        holder.titleView.setText(teamGroup.getTitle());

        // A new inner adapter and listener are attached on every bind, so a recycled holder drops
        // the previous group's grid and click handling.
        final TeamSelectAdapter adapter = new TeamSelectAdapter(teamGroup.getTeams(), context);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ((Team) teamGroup.getTeams().get(i)).setSelected(!((Team) teamGroup.getTeams().get(i)).isSelected());

                JSONObject object = new JSONObject();

                try {
                    object.put("token", SplashActivity.currentUser.getToken());
                    object.put("user_id", SplashActivity.currentUser.getUserId());
                    object.put("team_id", ((Team) teamGroup.getTeams().get(i)).getId());
                    object.put("selected", ((Team) teamGroup.getTeams().get(i)).isSelected());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The payload goes out as a JSON string, and the grid refresh below runs without
                // waiting for any reply.
                SplashActivity.socket.emit("apiClientSelectTeam", object.toString());

                adapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public TeamGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_teams, parent, false);
        return new TeamGroupViewHolder(view);

    }

    public class TeamGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ExpandableHeightGridView gridView;

        public TeamGroupViewHolder(View v) {

            super(v);

            titleView = (TextView) v.findViewById(R.id.title);
            gridView = (ExpandableHeightGridView) v.findViewById(R.id.grid_view);


        }
    }
}
