// Stand-in for the banner slider library's Slider view (ss.com.bannerslider; not served by any
// registry here): one full-size ImageView per slide, one shown at a time; a horizontal fling shows
// the next or previous slide, a tap reports the slide's position.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * No indicators, slide looping or auto-play interval here, all of which the library's Slider
 * offers.
 */
public class Slider extends FrameLayout {
    private static ImageLoadingService imageLoadingService;

    /** 1-based position of the slide on show (0 while there are no slides). */
    public int selectedSlidePosition;

    private OnSlideClickListener onSlideClickListener;
    private final GestureDetector gestureDetector;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = getChildCount();
                if (count < 2 || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // Swiping towards the reading start brings the next slide.
                boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                int step = (velocityX < 0) != rtl ? 1 : -1;
                showSlide((selectedSlidePosition - 1 + step + count) % count);
                return true;
            }
        });
    }

    /** Sets the loader every slider uses for its images; call before setAdapter. */
    public static void init(ImageLoadingService imageLoadingService) {
        Slider.imageLoadingService = imageLoadingService;
    }

    /** Replaces the slides with the adapter's, binding each one, and shows the first. */
    public void setAdapter(SliderAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> {
                showSlide(position);
                if (onSlideClickListener != null) {
                    onSlideClickListener.onSlideClick(position);
                }
            });
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.onBindImageSlide(position, new ImageSlideViewHolder(imageView, imageLoadingService));
        }
        showSlide(0);
    }

    /** The listener is told the 0-based position of a tapped slide. */
    public void setOnSlideClickListener(OnSlideClickListener onSlideClickListener) {
        this.onSlideClickListener = onSlideClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A fling is taken from the slide (which then gets a cancel instead of a click).
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    private void showSlide(int index) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        selectedSlidePosition = count == 0 ? 0 : index + 1;
    }
}
