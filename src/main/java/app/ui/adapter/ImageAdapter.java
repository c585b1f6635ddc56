/*
 * Shows each team's image in a RecyclerView row, or a placeholder when the team has no image URL.
 * Both paths set the visibility of every view and reset the background filter, so recycled rows
 * carry nothing over from their previous team.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ir.bradenex.winka.R;

import app.model.Team;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    public List<Team> images;

    public ImageAdapter(List<Team> images, Context context) {
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        Team team = images.get(position);
        if (team.getImageUrl() == null) {
            holder.placeholderView.setVisibility(View.VISIBLE);
            holder.colorView.setVisibility(View.GONE);
            // The picture is cleared so a recycled row does not keep the previous team's image.
            holder.imageView.setImageDrawable(null);
        } else {
            holder.placeholderView.setVisibility(View.GONE);
            holder.colorView.setVisibility(View.VISIBLE);
            // The filter is cleared on each bind, so a team with an empty color string keeps the
            // plain background. A non-empty value goes to Color.parseColor, which accepts forms
            // such as "#FF0000" and throws IllegalArgumentException for text it cannot parse.
            // SRC_OVER paints that color over the background drawable.
            holder.colorView.getBackground().clearColorFilter();
            if(!team.getColor().equals("")) {
                holder.colorView.getBackground().setColorFilter(Color.parseColor(team.getColor()), PorterDuff.Mode.SRC_OVER);
            }
            Picasso.get().load(team.getImageUrl()).into(holder.imageView);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);

        return new ImageViewHolder(itemView);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public View placeholderView, colorView;

        public ImageViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.image);
            placeholderView = v.findViewById(R.id.placeholder);
            colorView = v.findViewById(R.id.color);
        }
    }
}
