// Stand-in for the banner slider library's adapter (ss.com.bannerslider; not served by any
// registry here): says how many slides there are and binds each one's image.
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {
    public abstract int getItemCount();

    /** position is 0-based; the adapter calls holder.bindImageSlide with the slide's image URL. */
    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
