/*
 * Turns each Team into an item_team_select cell with its logo loaded by Picasso and a check mark
 * shown only while the team is selected. getView inflates a new cell on every call, so no state
 * from another team carries over, and the title view is always hidden.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import app.model.Team;

import ir.bradenex.winka.R;

import java.util.List;

public class TeamSelectAdapter extends BaseAdapter {

    public List<Team> items;


    public TeamSelectAdapter(List<Team> items, Context context) {

        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Team team = items.get(position);
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_select, parent, false);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
        ImageView checkView = (ImageView) convertView.findViewById(R.id.check_view);

        View titleView = convertView.findViewById(R.id.title);

        // INVISIBLE rather than GONE keeps the title's space, so cells keep the same size; the
        // check view uses INVISIBLE the same way.
        titleView.setVisibility(View.INVISIBLE);

        Picasso.get().load(team.getImageUrl()).into(imageView);

        if(team.isSelected())
            checkView.setVisibility(View.VISIBLE);
        else
            checkView.setVisibility(View.INVISIBLE);

        return convertView;

    }
}
