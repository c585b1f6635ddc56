/*
 * Binds Event records into item_event rows that show a title, a description and a date in the
 * Persian calendar. Each bind reads the event's java.util.Date through a GregorianCalendar in the
 * default time zone, copies its year, month and day into a PersianCalendar, and shows that
 * calendar's string form. All three texts pass through AppUtils.formatText before display.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppUtils;
import app.model.Event;
import app.model.PersianCalendar;

import ir.bradenex.winka.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    /**
     * Held by reference and read on every count and bind; the Context passed to the constructor is
     * not kept.
     */
    public List<Event> items;

    public EventAdapter(List<Event> items, Context context) {

        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        Event event = items.get(position);
        holder.titleView.setText(AppUtils.formatText(event.getTitle()));
        holder.subtitleView.setText(AppUtils.formatText(event.getDescription()));

        // A new pair of calendars is built on each bind, so no date state carries between rows; an
        // event dated 5 March 2021 reaches setGregorianDate as (2021, 3, 5).
        PersianCalendar persianCalendar = new PersianCalendar();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(event.getDate());
        // Calendar.MONTH is zero-based (January is 0), so 1 is added for setGregorianDate, which
        // takes months 1 to 12.
        persianCalendar.setGregorianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        holder.dateView.setText(AppUtils.formatText(persianCalendar.toString()));

    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        return new EventViewHolder(view);

    }

    public class EventViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public TextView dateView;


        public EventViewHolder(View v) {

            super(v);

            titleView = (TextView) v.findViewById(R.id.title);
            dateView = (TextView) v.findViewById(R.id.date);
            subtitleView = (TextView) v.findViewById(R.id.description);


        }
    }
}
