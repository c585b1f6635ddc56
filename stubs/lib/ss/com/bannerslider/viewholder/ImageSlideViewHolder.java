// Stand-in for the banner slider library's slide holder (ss.com.bannerslider; not served by any
// registry here): one slide's ImageView, filled through the slider's ImageLoadingService.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.ImageLoadingService;

public class ImageSlideViewHolder {
    public final ImageView imageView;
    private final ImageLoadingService imageLoadingService;

    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        this.imageView = imageView;
        this.imageLoadingService = imageLoadingService;
    }

    public void bindImageSlide(String imageUrl) {
        imageLoadingService.loadImage(imageUrl, imageView);
    }
}
