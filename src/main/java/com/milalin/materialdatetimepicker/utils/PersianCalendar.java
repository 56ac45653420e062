/*
 * Wraps an ICU Calendar set to the Persian calendar. The year, month, day, weekday and month
 * length all follow ICU's rules. A new instance starts at the current time.
 */
package com.milalin.materialdatetimepicker.utils;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

/**
 * A day in the Persian calendar, worked out by ICU. Months are 0-based, so 0 is Farvardin and
 * 11 is Esfand.
 */
public class PersianCalendar {

    private final Calendar cal = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));

    /** Today. */
    public PersianCalendar() {
    }

    /** Moves to the given day, month 0-based. */
    public void setPersianDate(int year, int month, int day) {
        // Clearing first drops the time of day and every other field set before. The date is then
        // midnight, and only the three given fields count.
        cal.clear();
        cal.set(year, month, day);
    }

    public int getPersianYear() {
        return cal.get(Calendar.YEAR);
    }

    public int getPersianMonth() {
        return cal.get(Calendar.MONTH);
    }

    public int getPersianDay() {
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /** The weekday, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public int getDayOfWeek() {
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /** 29 to 31; Esfand has 30 in a leap year. */
    public int getDaysInMonth() {
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
