// Stand-in for the banner slider library's click listener (ss.com.bannerslider; not served by any
// registry here): told the 0-based position of the slide that was tapped.
package ss.com.bannerslider.event;

public interface OnSlideClickListener {
    void onSlideClick(int position);
}
