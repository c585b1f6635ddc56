package app.ui.adapter;

import app.model.MenuItem;

import java.util.List;

import q.a.a.f.b;
import q.a.a.i.a;

/**
 * Row count and row text both come straight from items.
 */
public class SectionAdapter extends b {
    public List<MenuItem> items;


    public SectionAdapter(List<MenuItem> items) {

        this.items = items;

    }

    @Override
    public int a() {
        return items.size();
    }

    @Override
    public void b(int position, a holder) {
        // Binds only the description; position must be a valid index in items.
        holder.M(items.get(position).getDescription());
    }



}
