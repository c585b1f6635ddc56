/*
 * Lets the banner slider load each image with Picasso's shared instance, which fetches src
 * asynchronously into the given ImageView.
 */
package app.widget;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import ss.com.bannerslider.ImageLoadingService;

public class ImageLoaderImpl implements ImageLoadingService {

    @Override
    public void loadImage(String src, ImageView imageView) {
        Picasso.get().load(src).into(imageView);
    }
}
