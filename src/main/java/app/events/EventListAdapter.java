/*
 * RecyclerView adapter over a list of EventResponse items. setEvents replaces the whole list and
 * redraws, each row binds through EventViewHolder, and out-of-range positions yield null so the
 * holder leaves that row unchanged.
 */
package app.events;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.events.holder.EventViewHolder;
import ir.bradenex.winka.model.response.EventResponse;

import java.util.ArrayList;
import java.util.List;

public final class EventListAdapter extends RecyclerView.Adapter<EventViewHolder> {
    public ArrayList<EventResponse> items = new ArrayList<>();

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        holder.bind(getEvent(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the elements of the given list into items, so later changes to the caller's list are
     * not seen. A null list clears the adapter.
     */
    public final void setEvents(List<EventResponse> listPaging) {
        if (listPaging == null)
            clearEvents();
        else {
            this.items.clear();
            this.items.addAll(listPaging);
            notifyDataSetChanged();
        }
    }

    public final void clearEvents() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public final EventResponse getEvent(int position) {
        // Example: with 3 items, positions 0 to 2 return an item, while 3 or -1
        // (RecyclerView.NO_POSITION) return null.
        return (position == -1 || position >= getItemCount()) ? null : items.get(position);
    }

    /**
     * Returns the live backing list. Changes made through it reach the RecyclerView only if the
     * caller notifies the adapter.
     */
    public final ArrayList<EventResponse> getEvents() {
        return items;
    }

}
