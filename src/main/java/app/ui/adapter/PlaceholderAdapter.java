/*
 * A ViewPager adapter that ignores its list and context and reports zero pages, so any pager using
 * it stays empty; views match their page object by identity.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import app.model.MenuItem;

import java.util.List;

public class PlaceholderAdapter extends PagerAdapter {

    public PlaceholderAdapter(List<MenuItem> items, Context context) {
        super();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
