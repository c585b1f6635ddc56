/*
 * Checks PersianCalendar.setGregorianDate against known dates through its toString form. The cases
 * cover the new year after a common year and after a leap year, the step from the last 31-day
 * month to the first 30-day month, and dates early in the Gregorian year.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Gregorian to Persian (Solar Hijri) conversion the message dates rest on. */
public class PersianCalendarTest {

    private static String persian(int year, int month, int day) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setGregorianDate(year, month, day);
        // toString gives year/month/day with two-digit month and day, which is the form the
        // expected strings use.
        return calendar.toString();
    }

    @Test
    public void convertsAcrossMonthsYearsAndLeapYears() {
        assertEquals("1403/02/12", persian(2024, 5, 1));
        // Nowruz after the common year 1402, and after the leap year 1403 (30 Esfand)
        assertEquals("1402/12/29", persian(2024, 3, 19));
        assertEquals("1403/01/01", persian(2024, 3, 20));
        assertEquals("1403/12/30", persian(2025, 3, 20));
        assertEquals("1404/01/01", persian(2025, 3, 21));
        // the last 31-day month into the first 30-day month
        assertEquals("1403/06/31", persian(2024, 9, 21));
        assertEquals("1403/07/01", persian(2024, 9, 22));
        // January and February count with the previous Gregorian year
        assertEquals("1403/10/12", persian(2025, 1, 1));
        assertEquals("1403/12/10", persian(2025, 2, 28));
    }
}
