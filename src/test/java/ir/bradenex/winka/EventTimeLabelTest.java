package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import app.events.EventListAdapter;
import app.events.holder.EventViewHolder;
import app.model.persiandate.DateConverter;
import ir.bradenex.winka.model.response.EventResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.Test;

/** The time label of an event row: today, yesterday, holiday, or the Persian date. */
public class EventTimeLabelTest extends AppTest {

    /** The label an event row shows for an event ending at that time (sent as the server sends it). */
    private static String label(Calendar end) {
        String iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(end.getTime());
        EventListAdapter adapter = new EventListAdapter();
        adapter.setEvents(Collections.singletonList(new EventResponse(101, null, iso, "Red Lions", "img/team11.png", 1,
                "#D32F2F", "Blue Eagles", "img/team12.png", 1, "#1976D2", 950, 4)));
        EventViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        adapter.onBindViewHolder(row, 0);
        return ((TextView) row.itemView.findViewById(R.id.timeTextView)).getText().toString();
    }

    private static Calendar daysFromToday(int days, int hour, int minute) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        return day;
    }

    @Test
    public void labelsNameTodayYesterdayAHolidayOrThePersianDate() {
        assertEquals("امروز\n۱۸:۳۰", label(daysFromToday(0, 18, 30)));
        assertEquals("دیروز\n۰۹:۰۵", label(daysFromToday(-1, 9, 5)));

        int toFriday = 1;
        while (daysFromToday(toFriday, 12, 0).get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            toFriday++;
        }
        assertEquals("تعطیل\n۲۰:۴۵", label(daysFromToday(toFriday, 20, 45)));

        // another day of this Persian year: weekday, day, month and year
        Calendar today = Calendar.getInstance();
        Calendar other = daysFromToday(-9, 7, 10);
        if (new DateConverter(other).getYear() != new DateConverter(today).getYear()) {
            other = daysFromToday(9, 7, 10);
        }
        if (other.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            other.add(Calendar.DAY_OF_MONTH, other.before(today) ? -1 : 1);
        }
        DateConverter persian = new DateConverter(other);
        assertEquals(persian.weekdayName() + " " + persian.getDay() + " " + persian.monthName() + " " + persian.getYear(),
                app.model.AppUtils.normalize(label(other).split("\n")[0]));
        assertEquals("۰۷:۱۰", label(other).split("\n")[1]);

        // an earlier year: the Persian date in numbers; before 2010 nothing
        assertEquals("۱۴۰۲/۰۵/۱۲", label(new GregorianCalendar(2023, Calendar.AUGUST, 3, 12, 0)));
        assertEquals("", label(new GregorianCalendar(2009, Calendar.JUNE, 1, 12, 0)));
    }
}
