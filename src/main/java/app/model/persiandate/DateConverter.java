/*
 * Converts a Gregorian Calendar's date to a Persian year, month and day through PersianCalendar,
 * once, in the constructor, and keeps the weekday from the source calendar. Names come from the
 * two fixed arrays. fullDate and shortDate build the text shown under messages, and nothing
 * changes after construction.
 */
package app.model.persiandate;

import android.content.Context;

import app.model.PersianCalendar;

import java.util.Calendar;

/**
 * A Gregorian date converted to the Persian calendar, in the calendar's own time zone.
 */
public class DateConverter {

    public static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    // Indexed by Calendar.DAY_OF_WEEK, which runs from SUNDAY (1) to SATURDAY (7).
    public static final String[] WEEKDAY_NAMES = {"", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه",
            "جمعه", "شنبه"};

    public final PersianCalendar persianCalendar = new PersianCalendar();
    public final int dayOfWeek;

    public DateConverter(Calendar calendar) {
        // Calendar.MONTH is zero-based and setGregorianDate takes months 1 to 12.
        persianCalendar.setGregorianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        // The weekday is copied from the source calendar and not converted, because a date falls
        // on the same weekday in both calendars.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The names are fixed Persian text, so the context is not read.
     */
    public static DateConverter civilToPersian(Context context, Calendar calendar) {
        return new DateConverter(calendar);
    }

    public int getYear() {
        return persianCalendar.getYear();
    }

    public int getMonth() {
        return persianCalendar.getMonth();
    }

    public int getDay() {
        return persianCalendar.getDay();
    }

    public String monthName() {
        // PersianCalendar months run from 1 to 12, so month 1 maps to index 0 of MONTH_NAMES.
        return MONTH_NAMES[getMonth() - 1];
    }

    public String weekdayName() {
        // dayOfWeek runs from 1 to 7, so index 0 is never read.
        return WEEKDAY_NAMES[dayOfWeek];
    }

    /**
     * Weekday, day, month name and year, e.g. "پنجشنبه 12 مرداد 1402" for 3 August 2023.
     */
    public String fullDate() {
        return weekdayName() + " " + getDay() + " " + monthName() + " " + getYear();
    }

    /**
     * Year, month and day as numbers, e.g. "1402/05/12".
     */
    public String shortDate() {
        // The text comes from PersianCalendar.toString, which the tests show as year/month/day
        // with two-digit month and day.
        return persianCalendar.toString();
    }
}
