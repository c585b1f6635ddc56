/*
 * A BaseAdapter that turns each Category into a dashboard_item tile with a coin-count caption and
 * an image fetched by Picasso. getView inflates a fresh view on every call instead of reusing
 * convertView. It then forces the tile to full width and, from API 17 on, right-to-left direction
 * on even positions.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.model.AppUtils;
import app.model.Category;

import ir.bradenex.winka.R;

import java.util.List;

public class ImageTextAdapter extends BaseAdapter {

    public List<Category> items;


    public ImageTextAdapter(List<Category> items, Context context) {

        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Category category = items.get(position);
        // Because the view is always newly inflated, the direction set below for even rows cannot
        // leak into an odd row.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item, parent, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout) convertView).setLayoutParams(params);

        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);

        titleView.setText(AppUtils.formatText("خرید " + category.getCoins() + " سکه"));

        // setLayoutDirection exists only from API 17, so older devices keep the inflated direction
        // everywhere; otherwise positions 0, 2 and 4 mirror while 1 and 3 stay as inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (position % 2 == 0)
                convertView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        Picasso.get().load(category.getImageUrl()).into(imageView);

        return convertView;

    }
}
