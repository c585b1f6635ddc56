package app.ui.adapter;

import android.content.Context;

import e.y.a.a;

import app.model.MenuItem;

import java.util.List;

public class PlaceholderAdapter extends a {

    /**
     * Construction goes only through the parent's no-argument constructor.
     */
    public PlaceholderAdapter(List<MenuItem> items, Context context) {
        super();
    }
}
