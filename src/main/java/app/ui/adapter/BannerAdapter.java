/*
 * Supplies a RecyclerView with one slide card per Slide in the list. onCreateViewHolder inflates
 * the item_slide layout, and the holder looks up its background and image views once.
 * onBindViewHolder then picks the frame drawable from the slide's active flag and hands the image
 * URL to Picasso. The list is held by reference, so callers that change it must notify the adapter
 * themselves.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.model.Slide;

import ir.bradenex.winka.R;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    public List<Slide> items;
    public Context context;


    public BannerAdapter(List<Slide> items, Context context) {

        this.items = items;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {


        Slide slide = items.get(position);

        // Both branches set a drawable, so a recycled holder never keeps the active frame from the
        // slide it showed before.
        if (slide.isActive())
            holder.background.setBackground(context.getResources().getDrawable(R.drawable.item_slide_background_active));
        else
            holder.background.setBackground(context.getResources().getDrawable(R.drawable.item_slide_background));


        Picasso.get().load(slide.getImageUrl()).into(holder.imageView);


    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide, parent, false);
        return new BannerViewHolder(view);

    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public View background;
        public ImageView imageView;


        public BannerViewHolder(View v) {

            super(v);

            background = v.findViewById(R.id.background);
            imageView = (ImageView) v.findViewById(R.id.image);


        }
    }
}
