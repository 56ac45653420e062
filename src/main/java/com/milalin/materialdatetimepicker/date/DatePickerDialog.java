/*
 * Shows a Persian month as a grid of days, with arrows to step months, a year list and a month
 * grid, and reports the picked date to a listener. newInstance sets both the selected date (year,
 * month, day) and the shown month (shownYear, shownMonth). Arrows and year or month taps move only
 * the shown month; a day tap copies it into the selection. Every change goes through refresh,
 * which drops the body's views and rebuilds them for mode. The year range, selectable days and
 * yearsFirst are read while the views are built, so they must be set before show.
 */
package com.milalin.materialdatetimepicker.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

import com.milalin.materialdatetimepicker.PickerDialog;
import com.milalin.materialdatetimepicker.TypefaceHelper;
import com.milalin.materialdatetimepicker.utils.PersianCalendar;

/**
 * Picks a Persian day, month 0-based, on views built in code. Tags: day cells and year items hold
 * their Integer day or year, month cells "m0".."m11"; else "prev", "next", "header", "ok", "cancel".
 */
public class DatePickerDialog extends PickerDialog {

    /** Told the picked day on OK, or on a tapped day with autoDismiss. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /** Weekday initials, Sunday first. */
    private static final String WEEKDAYS = "یدسچپجش";
    /**
     * Values of mode, which choose what refresh builds in the body.
     */
    private static final int DAYS = 0, YEARS = 1, MONTH_GRID = 2;

    private OnDateSetListener listener;
    /**
     * year, month and day hold the picked date; shownYear and shownMonth hold the month on screen.
     * Months count from 0 in both.
     */
    private int year, month, day, shownYear, shownMonth, mode;
    private int minYear = 1350, maxYear = 1450, firstDayOfWeek = Calendar.SATURDAY;
    private boolean autoDismiss, yearsFirst;
    private PersianCalendar[] highlighted, selectable;
    private Typeface font;
    private int pad;
    private TextView header, prev, next;
    private LinearLayout body;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int day) {
        DatePickerDialog d = new DatePickerDialog();
        d.listener = listener;
        d.year = d.shownYear = year;
        d.month = d.shownMonth = monthOfYear;
        d.day = day;
        // There is no title bar, so the optional title is drawn by onCreateView on the accent
        // colour.
        d.setStyle(STYLE_NO_TITLE, 0);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        Context c = getActivity();
        font = TypefaceHelper.get(c, "DejaVuSans");
        // This is 8 dp in pixels. It is the padding of every cell, and 32 times it is the height
        // of the year list.
        pad = (int) (8 * getResources().getDisplayMetrics().density);
        // Each build of the view starts in the year list or in the day grid, whatever mode was
        // before.
        mode = yearsFirst ? YEARS : DAYS;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(dark ? 0xFF424242 : Color.WHITE);
        if (title != null)
            add(root, title, Color.WHITE, null, null).setBackgroundColor(accent);
        LinearLayout bar = row(root);
        bar.setBackgroundColor(accent);
        prev = add(bar, "‹", Color.WHITE, "prev", v -> shift(-1));
        header = add(bar, "", Color.WHITE, "header", v -> {
            mode = YEARS;
            refresh();
        });
        ((LinearLayout.LayoutParams) header.getLayoutParams()).weight = 3;
        next = add(bar, "›", Color.WHITE, "next", v -> shift(1));
        body = new LinearLayout(c);
        body.setOrientation(LinearLayout.VERTICAL);
        root.addView(body);
        LinearLayout buttons = row(root);
        add(buttons, cancelText != null ? cancelText : getString(android.R.string.cancel), accent,
                "cancel", v -> getDialog().cancel());
        add(buttons, okText != null ? okText : getString(android.R.string.ok), accent, "ok", v -> done());
        refresh();
        return root;
    }

    /** Rebuilds the label, the arrows and the body (days, years or months). */
    private void refresh() {
        int fg = dark ? Color.WHITE : 0xDE000000;
        header.setText(MONTHS[shownMonth] + " " + shownYear);
        // An arrow is off only at an end of the range: prev at month 0 of minYear, and next at
        // month 11 of maxYear.
        prev.setEnabled(shownYear > minYear || shownMonth > 0);
        next.setEnabled(shownYear < maxYear || shownMonth < 11);
        prev.setAlpha(prev.isEnabled() ? 1 : .4f);
        next.setAlpha(next.isEnabled() ? 1 : .4f);
        body.removeAllViews();
        LinearLayout r = null;
        if (mode == YEARS) {
            ScrollView sv = new ScrollView(getActivity());
            LinearLayout list = new LinearLayout(getActivity());
            list.setOrientation(LinearLayout.VERTICAL);
            sv.addView(list);
            // The height is fixed, so the year list scrolls instead of growing the dialog.
            body.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 32));
            for (int y = minYear; y <= maxYear; y++) {
                int fy = y;
                TextView t = add(list, "" + y, y == shownYear ? accent : fg, y, v -> {
                    shownYear = fy;
                    mode = MONTH_GRID;
                    tick();
                    refresh();
                });
                // The scroll is posted because t.getTop() is still 0 until the list has been laid
                // out.
                if (y == shownYear)
                    sv.post(() -> sv.scrollTo(0, t.getTop()));
            }
        } else if (mode == MONTH_GRID) {
            for (int m = 0; m < 12; m++) {
                int fm = m;
                // Three months go in each row, with a new row at m = 0, 3, 6 and 9, which gives a
                // 4 by 3 grid.
                if (m % 3 == 0)
                    r = row(body);
                add(r, MONTHS[m], m == shownMonth ? accent : fg, "m" + m, v -> {
                    shownMonth = fm;
                    mode = DAYS;
                    tick();
                    refresh();
                });
            }
        } else {
            r = row(body);
            for (int i = 0; i < 7; i++)
                add(r, "" + WEEKDAYS.charAt((firstDayOfWeek - 1 + i) % 7), fg, null, null);
            PersianCalendar pc = new PersianCalendar();
            pc.setPersianDate(shownYear, shownMonth, 1);
            // These are the cells before day 1. With Saturday first and day 1 on a Wednesday (4),
            // (4 - 7 + 7) % 7 = 4 blanks.
            int blanks = (pc.getDayOfWeek() - firstDayOfWeek + 7) % 7, n = pc.getDaysInMonth();
            // Blank cells before day 1 and after the last day keep the 7 columns.
            for (int i = 0; i < blanks + n || i % 7 != 0; i++) {
                if (i % 7 == 0)
                    r = row(body);
                // d is the day in cell i. With 4 blanks, cell 4 is day 1. With n = 31 the loop
                // stops at i = 35, a full fifth row; with n = 30 it adds one trailing blank to
                // reach 35.
                int d = i - blanks + 1;
                if (d < 1 || d > n) {
                    add(r, "", fg, null, null);
                    continue;
                }
                // With no selectable list every day can be picked. A disabled cell takes no click,
                // so only listed days reach the lambda.
                boolean on = selectable == null || has(selectable, d);
                TextView t = add(r, "" + d, on ? fg : Color.GRAY, d, v -> {
                    year = shownYear;
                    month = shownMonth;
                    // A tap takes the shown year and month too, so the selection can move to a
                    // month other than the one newInstance set.
                    day = d;
                    tick();
                    if (autoDismiss)
                        done();
                    else
                        refresh();
                });
                t.setEnabled(on);
                t.setSelected(shownYear == year && shownMonth == month && d == day);
                if (t.isSelected()) {
                    t.setBackgroundColor(accent);
                    t.setTextColor(Color.WHITE);
                } else if (has(highlighted, d)) {
                    // The AND keeps the colour bits and caps alpha at 0x40, which gives a faint
                    // tint: 0xFF009688 becomes 0x40009688.
                    t.setBackgroundColor(accent & 0x40FFFFFF);
                }
            }
        }
    }

    /** Adds a text view in the dialog's font; in a row it takes an equal share of the width. */
    private TextView add(LinearLayout parent, String text, int color, Object tag, View.OnClickListener click) {
        TextView t = new TextView(getActivity());
        t.setText(text);
        t.setTextColor(color);
        t.setTypeface(font);
        t.setGravity(Gravity.CENTER);
        t.setPadding(pad, pad, pad, pad);
        t.setTag(tag);
        if (click != null)
            t.setOnClickListener(click);
        // Width 0 with weight 1 splits a row evenly whatever the text length. In a vertical parent
        // the view spans the width instead.
        parent.addView(t, parent.getOrientation() == LinearLayout.HORIZONTAL
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return t;
    }

    private LinearLayout row(LinearLayout parent) {
        LinearLayout r = new LinearLayout(getActivity());
        parent.addView(r, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return r;
    }

    /** Whether days holds day d of the shown month. */
    private boolean has(PersianCalendar[] days, int d) {
        // A null array matches nothing, which makes highlighting optional. Entries from other
        // months fail the year and month test.
        if (days != null)
            for (PersianCalendar p : days)
                if (p.getPersianYear() == shownYear && p.getPersianMonth() == shownMonth && p.getPersianDay() == d)
                    return true;
        return false;
    }

    /** Moves the shown month by delta, across years. */
    private void shift(int delta) {
        // Counts months from year 0 so the change carries into the year. For example, 1403 month 0
        // with delta -1 gives 16835, which is 1402 month 11.
        int m = shownYear * 12 + shownMonth + delta;
        shownYear = m / 12;
        shownMonth = m % 12;
        // The arrows always return to the day grid, even from the year list or the month grid.
        mode = DAYS;
        refresh();
    }

    /** Tells the listener the selected day and closes. */
    private void done() {
        // With no listener the dialog still closes.
        if (listener != null)
            listener.onDateSet(this, year, month, day);
        dismiss();
    }

    public void autoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void showYearPickerFirst(boolean yearsFirst) {
        this.yearsFirst = yearsFirst;
    }

    /** java.util.Calendar.SUNDAY (1) to SATURDAY (7), by default SATURDAY. */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /** Both years included. */
    public void setYearRange(int startYear, int endYear) {
        minYear = startYear;
        maxYear = endYear;
    }

    public void setHighlightedDays(PersianCalendar[] days) {
        highlighted = days;
    }

    public PersianCalendar[] getHighlightedDays() {
        return highlighted;
    }

    /** Only these days can be picked. */
    public void setSelectableDays(PersianCalendar[] days) {
        selectable = days;
    }

    public PersianCalendar[] getSelectableDays() {
        return selectable;
    }
}
