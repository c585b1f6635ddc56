// Stand-in for the banner slider library's image loader hook (ss.com.bannerslider; not served by
// any registry here): the app supplies the loader that puts a slide's image into its ImageView.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    /**
     * The library's version adds resource and placeholder overloads.
     */
    void loadImage(String url, ImageView imageView);
}
