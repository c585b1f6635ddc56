/*
 * Converts a Gregorian date to a Jalali one through a Julian day number, using a table of break
 * years to find the March day on which each Jalali year starts. setGregorianDate drives the chain:
 * toJulianDay, then setFromJulianDay, which calls jdToGregorian and then computeLeapInfo, and
 * finally copies the result into year, month and day. Every other field is scratch state that each
 * call rewrites.
 */
package app.model;

public class PersianCalendar {

    public int jalaliYear;
    public int jalaliMonth;
    public int jalaliDay;
    public int gregorianYear;
    public int gregorianMonth;

    public int day;
    public int month;
    public int year;

    public int leapOffset;
    public int leapRemainder;

    public PersianCalendar() {
    }

    public void setGregorianDate(int gregorianYear, int gregorianMonth, int gregorianDay) {
        setFromJulianDay(toJulianDay(gregorianYear, gregorianMonth, gregorianDay, 0));

        year = jalaliYear;
        month = jalaliMonth;
        day = jalaliDay;

    }

    public final void jdToGregorian(int jdn, int mjd) {

        int j = 4 * jdn + 139361631;
        if (mjd == 0) {
            j = j + (((4 * jdn) + 183187720) / 146097 * 3 / 4) * 4 - 3908;
        }

        int i = (j % 1461) / 4 * 5 + 308;
        // zero-based day of the Gregorian month, not stored
        int dayIndex = (i % 153) / 5;

        gregorianMonth = (i / 153) % 12 + 1;
        gregorianYear = j / 1461 - 100100 + (8 - gregorianMonth) / 6;
    }

    public final void setFromJulianDay(int jdn) {

        this.jdToGregorian(jdn, 0);
        jalaliYear = gregorianYear - 621;

        this.computeLeapInfo(jalaliYear);
        // This is the day number of March leapOffset in gregorianYear, the first day of
        // jalaliYear, so preJan1 counts days since that start.
        int jan1Julian = this.toJulianDay(gregorianYear, 3, leapOffset, 0);
        int preJan1 = jdn - jan1Julian;

        if (preJan1 >= 0) {
            // The first six months have 31 days, which covers offsets 0 to 185, and the rest have
            // 30. Offset 185 gives month 6 day 31, 186 gives month 7 day 1, and 200 gives month 7
            // day 15.
            if (preJan1 <= 185) {
                jalaliMonth = 1 + (preJan1 / 31);
                jalaliDay = (preJan1 % 31) + 1;
            } else {
                preJan1 -= 186;
                jalaliMonth = 7 + (preJan1 / 30);
                jalaliDay = (preJan1 % 30) + 1;
            }
        } else {
            // A negative offset falls late in the previous Jalali year, and adding 179 counts from
            // that year's month 7. Offset -1 becomes 178, which is month 12 day 29; it becomes
            // 179, month 12 day 30, when leapRemainder is 1.
            jalaliYear--;
            preJan1 += 179;
            if (leapRemainder == 1) {
                preJan1++;
            }
            jalaliMonth = 7 + (preJan1 / 30);
            jalaliDay = (preJan1 % 30) + 1;
        }
    }

    /**
     * (gMonth - 14) / 12 truncates to -1 for January and February and to 0 for March to December,
     * so those two months count with the prior year. With mjd 0 a century-based term is subtracted
     * and 752 is added; any other mjd returns the base value.
     */
    public final int toJulianDay(int gYear, int gMonth, int gDay, int mjd) {
        int julianDay = (1461 * (gYear + 4800 + ((gMonth - 14) / 12))) / 4 +
                (367 * (gMonth - 2 - 12 * ((gMonth - 14) / 12))) / 12 -
                (3 * ((gYear + 4900 + ((gMonth - 14) / 12)) / 100)) / 4 +
                gDay - 32075;

        if (mjd == 0) {
            return julianDay - (gYear + 100100 + (gMonth - 8) / 6) / 100 * 3 / 4 + 752;
        } else {
            return julianDay;
        }
    }

    public final void computeLeapInfo(int jyear) {
        leapOffset = 0;
        leapRemainder = 0;

        // Jalali years at which the leap-year pattern changes
        int[] breaks = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181,
                1210, 1635, 2060, 2097, 2192, 2262, 2324,
                2394, 2456, 3178};
        int breaksLength = breaks.length;

        gregorianYear = jyear + 621;
        int leapJ = -14;
        int jp = breaks[0];

        // Walks the break years until the first one above jyear, adding each segment's leaps into
        // leapJ. If jyear is 3178 or later nothing matches, and leapOffset and leapRemainder both
        // stay 0.
        for (int j = 1; j <= breaksLength - 1; j++) {
            int jm = breaks[j];
            int jump = jm - jp;
            if (jyear < jm) {
                int N = jyear - jp;

                int leapInYear = leapJ + ((N / 33) * 8) + (((N % 33) + 3) / 4);
                if ((jump % 33) == 4 && (jump - N) == 4) {
                    leapInYear++;
                }

                int leapG = (((gregorianYear / 4) - (((gregorianYear / 100) + 1) * 3) / 4) - 150);

                leapOffset = leapInYear + 20 - leapG;

                if ((jump - N) < 6) {
                    N = ((N - jump) + (((jump + 4) / 33) * 33));
                }

                leapRemainder = ((((N + 1) % 33) - 1) % 4);
                if (leapRemainder == -1) {
                    leapRemainder = 4;
                }
                break;
            }
            leapJ = leapJ + ((jump / 33) * 8) + ((jump % 33) / 4);
            jp = jm;
        }
    }

    public int getDay() {
        return this.day;
    }

    public int getMonth() {
        return this.month;
    }

    public int getYear() {
        return this.year;
    }

    @Override
    public String toString() {
        return String.format("%04d/%02d/%02d", getYear(), getMonth(), getDay());
    }
}
