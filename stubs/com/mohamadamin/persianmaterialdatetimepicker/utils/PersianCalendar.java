// Stand-in for the Persian material date-time picker library (not served by any registry): a
// GregorianCalendar that also reads and sets its day in the Jalali calendar, converted by ICU4J's
// PersianCalendar. Months are 0-based (0 = Farvardin); the time of day and time zone stay this
// calendar's own.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class PersianCalendar extends GregorianCalendar {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return toPersian().get(com.ibm.icu.util.Calendar.EXTENDED_YEAR);
    }

    public int getPersianMonth() {
        return toPersian().get(com.ibm.icu.util.Calendar.MONTH);
    }

    public int getPersianDay() {
        return toPersian().get(com.ibm.icu.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Moves this calendar to the given Jalali day (month 0-based), keeping the time of day.
     */
    public void setPersianDate(int persianYear, int persianMonth, int persianDay) {
        com.ibm.icu.util.PersianCalendar persian = newPersian();
        persian.clear();
        persian.set(com.ibm.icu.util.Calendar.EXTENDED_YEAR, persianYear);
        persian.set(com.ibm.icu.util.Calendar.MONTH, persianMonth);
        persian.set(com.ibm.icu.util.Calendar.DAY_OF_MONTH, persianDay);
        GregorianCalendar day = new GregorianCalendar(UTC);
        day.setTimeInMillis(persian.getTimeInMillis());
        set(day.get(YEAR), day.get(MONTH), day.get(DAY_OF_MONTH));
    }

    /**
     * "yyyy/MM/dd HH:mm:ss" with the Jalali date and this calendar's time of day.
     */
    public String getPersianShortDateTime() {
        com.ibm.icu.util.PersianCalendar persian = toPersian();
        return String.format(Locale.US, "%04d/%02d/%02d %02d:%02d:%02d",
                persian.get(com.ibm.icu.util.Calendar.EXTENDED_YEAR),
                persian.get(com.ibm.icu.util.Calendar.MONTH) + 1,
                persian.get(com.ibm.icu.util.Calendar.DAY_OF_MONTH),
                get(HOUR_OF_DAY), get(MINUTE), get(SECOND));
    }

    // This calendar's Gregorian day (in its own zone) as a Jalali day.
    private com.ibm.icu.util.PersianCalendar toPersian() {
        GregorianCalendar day = new GregorianCalendar(UTC);
        day.clear();
        day.set(get(YEAR), get(MONTH), get(DAY_OF_MONTH), 12, 0);
        com.ibm.icu.util.PersianCalendar persian = newPersian();
        persian.setTimeInMillis(day.getTimeInMillis());
        return persian;
    }

    private static com.ibm.icu.util.PersianCalendar newPersian() {
        return new com.ibm.icu.util.PersianCalendar(com.ibm.icu.util.TimeZone.getTimeZone("UTC"), com.ibm.icu.util.ULocale.US);
    }
}
