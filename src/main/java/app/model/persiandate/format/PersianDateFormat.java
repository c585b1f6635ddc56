/*
 * Formats a date in a single pass over the pattern: quoted text is copied, each run of one
 * repeated letter goes to field, and every other character passes through. The Persian y, M, d and
 * E values come from one DateConverter built from the date in the default time zone. Every other
 * letter run is formatted by a new SimpleDateFormat with the same locale.
 */
package app.model.persiandate.format;

import app.model.persiandate.DateConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Formats dates with a SimpleDateFormat-style pattern whose date fields are Persian: y year,
 * M month (MMM or longer for its name), d day, E weekday name. Other letters (H, m, s, a, ...)
 * are formatted by SimpleDateFormat, and text in single quotes is copied as it is ('' alone stands for a quote).
 * Numbers use the locale's digits. E.g. "d MMMM yyyy HH:mm" gives "12 مرداد 1402 18:30".
 */
public class PersianDateFormat {

    public final String pattern;
    public final Locale locale;

    public PersianDateFormat(String pattern, Locale locale) {
        this.pattern = pattern;
        this.locale = locale;
    }

    public static PersianDateFormat create(String pattern, Locale locale) {
        return new PersianDateFormat(pattern, locale);
    }

    public String format(Date date) {
        // A new GregorianCalendar uses the default zone, so the Persian fields describe the
        // device's local date.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        DateConverter persian = new DateConverter(calendar);

        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                // If there is no closing quote, the rest of the pattern is copied as text.
                int end = pattern.indexOf('\'', i + 1);
                if (end < 0) {
                    end = pattern.length();
                }
                sb.append(end == i + 1 ? "'" : pattern.substring(i + 1, end));
                // i moves past the closing quote, or past the end of the pattern when none was
                // found.
                i = end + 1;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                int count = 1;
                // The run length is how many times the letter repeats, e.g. "yyyy" gives count 4.
                while (i + count < pattern.length() && pattern.charAt(i + count) == c) {
                    count++;
                }
                sb.append(field(c, count, persian, date));
                i += count;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private String field(char letter, int count, DateConverter persian, Date date) {
        switch (letter) {
            case 'y':
                // yy keeps the last two digits, e.g. 1402 gives "02". Any other count pads the
                // full year to that width, so both y and yyyy give "1402".
                return count == 2 ? number(persian.getYear() % 100, 2) : number(persian.getYear(), count);
            case 'M':
                // M and MM give the number, e.g. 5 or "05". MMM and anything longer give the month
                // name.
                return count >= 3 ? persian.monthName() : number(persian.getMonth(), count);
            case 'd':
                return number(persian.getDay(), count);
            case 'E':
                // A run of E gives the full weekday name, whatever the run's length.
                return persian.weekdayName();
            default:
                StringBuilder run = new StringBuilder();
                for (int k = 0; k < count; k++) {
                    run.append(letter);
                }
                // The run is formatted on its own, so its value comes from SimpleDateFormat in the
                // default zone, e.g. "HH" gives "18" at half past six in the evening.
                return new SimpleDateFormat(run.toString(), locale).format(date);
        }
    }

    private String number(int value, int width) {
        // For example, width 2 and value 5 give "05", written in the locale's digits.
        return String.format(locale, "%0" + width + "d", value);
    }
}
