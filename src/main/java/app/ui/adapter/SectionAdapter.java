/*
 * Feeds the banner slider one image slide per MenuItem, passing each item's description string to
 * bindImageSlide as the slide's source. The list is kept by reference and counted on demand.
 */
package app.ui.adapter;

import app.model.MenuItem;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class SectionAdapter extends SliderAdapter {
    public List<MenuItem> items;


    public SectionAdapter(List<MenuItem> items) {

        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder holder) {
        holder.bindImageSlide(items.get(position).getDescription());
    }



}
