// Stand-in for a B4A library: today's date in the Persian calendar, through Android's ICU.
package anywheresoftware.b4a.student;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

public class PersianDate {
    /** Today moved by the given years, months and days, as year, month and day in Persian digits. */
    public String getDate(int years, int months, int days, String separator) {
        Calendar c = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        String date = c.get(Calendar.YEAR) + separator + (c.get(Calendar.MONTH) + 1) + separator + c.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        for (char ch : date.toCharArray())
            sb.append(ch >= '0' && ch <= '9' ? (char) ('\u06F0' + ch - '0') : ch);
        return sb.toString();
    }
}
