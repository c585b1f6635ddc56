/*
 * Sets the default zone to Asia/Tehran for each test and restores it afterwards, so the app reads
 * times in a zone other than UTC. The first test builds a one-row EventListAdapter for events at
 * chosen local times and checks the row's label. Expected labels are today, yesterday, a holiday
 * for Fridays, the full Persian date within the current Persian year, a numeric Persian date for
 * earlier years, and empty before 2010. The second test checks that a card's end and a message
 * date, sent as UTC strings, read back as the same instants.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.events.EventListAdapter;
import app.events.holder.EventViewHolder;
import app.model.CommonUtilsKt;
import app.model.Quest;
import app.model.persiandate.DateConverter;
import ir.bradenex.winka.activity.MessageActivity;
import ir.bradenex.winka.model.response.EventResponse;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The time label of an event row: today, yesterday, holiday, or the Persian date; and the server's
 * times, which it sends in UTC, read as UTC on a device in another zone.
 */
public class EventTimeLabelTest extends AppTest {
    private TimeZone deviceZone;

    @Before
    public void deviceInTehran() {
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
    }

    @After
    public void deviceZoneBack() {
        TimeZone.setDefault(deviceZone);
    }

    /** As the server sends a time: UTC, marked with Z. */
    private static String iso(Date time) {
        // A literal Z after the time, with the formatter set to UTC, so the string names the UTC
        // instant.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    /** The label an event row shows for an event starting at that time and ending two hours later. */
    private static String label(Calendar start) {
        String end = iso(new Date(start.getTimeInMillis() + 2 * 3600_000L));
        EventListAdapter adapter = new EventListAdapter();
        adapter.setEvents(Collections.singletonList(new EventResponse(101, iso(start.getTime()), end, "Red Lions", "img/team11.png", 1,
                "#D32F2F", "Blue Eagles", "img/team12.png", 1, "#1976D2", 950, 4)));
        EventViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        adapter.onBindViewHolder(row, 0);
        // The row's time text: a line for the day, then a line for the time.
        return ((TextView) row.itemView.findViewById(R.id.timeTextView)).getText().toString();
    }

    private static Calendar daysFromToday(int days, int hour, int minute) {
        Calendar day = Calendar.getInstance();
        // add and then set give the date shifted by days at that hour and minute, with seconds
        // left as now.
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        return day;
    }

    @Test
    public void labelsNameTodayYesterdayAHolidayOrThePersianDate() {
        assertEquals("امروز\n۱۸:۳۰", label(daysFromToday(0, 18, 30)));
        assertEquals("دیروز\n۰۹:۰۵", label(daysFromToday(-1, 9, 5)));

        // Searches forward from tomorrow for the next Friday, so the day is neither today nor
        // yesterday and gets the holiday label.
        int toFriday = 1;
        while (daysFromToday(toFriday, 12, 0).get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            toFriday++;
        }
        assertEquals("تعطیل\n۲۰:۴۵", label(daysFromToday(toFriday, 20, 45)));

        // another day of this Persian year: weekday, day, month and year
        Calendar today = Calendar.getInstance();
        Calendar other = daysFromToday(-9, 7, 10);
        // If nine days back falls in the previous Persian year, nine days ahead is used instead,
        // so the label takes the weekday form.
        if (new DateConverter(other).getYear() != new DateConverter(today).getYear()) {
            other = daysFromToday(9, 7, 10);
        }
        // A Friday would get the holiday label, so the date moves one more day away from today.
        if (other.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            other.add(Calendar.DAY_OF_MONTH, other.before(today) ? -1 : 1);
        }
        DateConverter persian = new DateConverter(other);
        assertEquals(persian.weekdayName() + " " + persian.getDay() + " " + persian.monthName() + " " + persian.getYear(),
                app.model.AppUtils.normalize(label(other).split("\n")[0]));
        assertEquals("۰۷:۱۰", label(other).split("\n")[1]);

        // an earlier year: the Persian date in numbers; before 2010 nothing
        assertEquals("۱۴۰۲/۰۵/۱۲", label(new GregorianCalendar(2023, Calendar.AUGUST, 3, 12, 0)));
        // A date before 2010 gives an empty label.
        assertEquals("", label(new GregorianCalendar(2009, Calendar.JUNE, 1, 12, 0)));
    }

    @Test
    public void cardEndsAndMessageDatesAreReadAsUtc() throws Exception {
        long inTwoHours = System.currentTimeMillis() + 2 * 3600_000L;
        Quest card = new Quest().fromJson(new JSONObject("{\"id\": 1001, \"title\": \"Red Lions win\", \"price\": 100,"
                + " \"reward\": 250, \"status\": 0, \"hint\": 0, \"tags\": [], \"teams\": [],"
                + " \"item_end\": \"" + iso(new Date(inTwoHours)) + "\"}"));
        // The remaining seconds must be within 5 of 7200. That would fail if item_end were read as
        // local time, because Tehran is hours off UTC.
        assertTrue(Math.abs(card.getSecondsUntilEnd() - 7200) <= 5);
        // an event's cards end with the event, as CardMapper reads it
        assertEquals(inTwoHours / 1000, CommonUtilsKt.parseDate(iso(new Date(inTwoHours))).getTime() / 1000);

        signIn(1, "token-ali-0001");
        MessageActivity messages = launch(MessageActivity.class,
                new Intent(context(), MessageActivity.class).putExtra("title", "پیام ها"));
        // Messages load from the server for the signed-in user; three entries are expected.
        waitFor("messages", () -> messages.entries.size() == 3);
        // The first message's date must be exactly that UTC instant.
        assertEquals(Instant.parse("2024-05-01T10:00:00Z").toEpochMilli(), messages.entries.get(0).getDate().getTime());
    }
}
