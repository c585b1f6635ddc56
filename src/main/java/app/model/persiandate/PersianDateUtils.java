/*
 * Places a date relative to now for message labels: today, yesterday, a nearby Friday, or the
 * current Persian year. Each test turns both instants into whole local day numbers through
 * localDay and compares those numbers, so the time of day never changes the result.
 */
package app.model.persiandate;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Date tests for labelling dates. Days are counted in the given calendar's time zone.
 */
public final class PersianDateUtils {

    private PersianDateUtils() {
    }

    public static boolean isToday(Calendar calendar) {
        return daysFromToday(calendar) == 0;
    }

    public static boolean isYesterday(Calendar calendar) {
        return daysFromToday(calendar) == -1;
    }

    /**
     * True for a Friday, the weekly holiday, at most the given number of weeks before or after
     * today.
     */
    public static boolean isSpecialDay(Calendar calendar, int weeks) {
        // With weeks = 1, a Friday up to 7 days away in either direction counts, and so does today
        // if it is a Friday.
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY
                && Math.abs(daysFromToday(calendar)) <= 7L * weeks;
    }

    /**
     * Whether the date is shown in full. With sameYearOnly, only dates in the current Persian year
     * are; without it, every date is. The context is not read.
     */
    public static boolean isPersianDateAllowed(Context context, Calendar calendar, boolean sameYearOnly) {
        if (!sameYearOnly) {
            return true;
        }
        Calendar now = Calendar.getInstance(calendar.getTimeZone());
        // Now is taken in the date's own zone, so both years are counted on the same clock.
        return new DateConverter(calendar).getYear() == new DateConverter(now).getYear();
    }

    /**
     * Whole local days from today to the date: 0 for today, -1 for yesterday, 1 for tomorrow.
     */
    private static long daysFromToday(Calendar calendar) {
        return localDay(calendar) - localDay(Calendar.getInstance(calendar.getTimeZone()));
    }

    private static long localDay(Calendar calendar) {
        long millis = calendar.getTimeInMillis();
        // Adding the zone offset before dividing moves each UTC midnight to local midnight.
        // floorDiv keeps instants before 1970 on the right day, e.g. -1 ms gives day -1 and not 0.
        return Math.floorDiv(millis + calendar.getTimeZone().getOffset(millis), DateUtils.DAY_IN_MILLIS);
    }
}
