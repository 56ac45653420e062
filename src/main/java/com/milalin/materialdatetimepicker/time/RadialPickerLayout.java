/*
 * Keeps the chosen time as seconds of the day in time; the number pickers only show that one
 * value. The constructor builds the pickers from the owning TimePickerDialog's is24, seconds and
 * interval. Every change, whether from a picker or through read, goes through snap, which moves
 * time to the nearest allowed value and sets all pickers back from it. The dialog reads the result
 * through getHours, getMinutes and getSeconds.
 */
package com.milalin.materialdatetimepicker.time;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * The picker of a TimePickerDialog: number pickers tagged "hour", "minute", "second" (shown
 * only with seconds enabled) and "ampm" (shown only outside 24-hour mode).
 */
public class RadialPickerLayout extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private final TimePickerDialog d;
    private final NumberPicker hour, minute, second, ampm;
    /** The hour of each row of the hour picker; 0 to 11 outside 24-hour mode. */
    private final int[] hours = new int[24];
    /** The chosen time in seconds of the day. */
    private int time;

    RadialPickerLayout(Context c, TimePickerDialog d) {
        super(c);
        this.d = d;
        setGravity(Gravity.CENTER);
        String[] labels = new String[24];
        int k = 0;
        // In 12-hour mode the rows run from 1 to 12, with 12 stored as 0. An hour is kept if its
        // AM or its PM value is on the interval, so an interval of 5 gives the rows 3, 5, 8, 10
        // and 12.
        for (int h = d.is24 ? 0 : 1; h <= (d.is24 ? 23 : 12); h++) {
            int v = d.is24 ? h : h % 12;
            if (v % d.interval[0] == 0 || (!d.is24 && (v + 12) % d.interval[0] == 0)) {
                hours[k] = v;
                labels[k++] = String.valueOf(h);
            }
        }
        hour = add("hour", Arrays.copyOf(labels, k));
        minute = add("minute", steps(d.interval[1]));
        second = add("second", steps(d.interval[2]));
        second.setVisibility(d.seconds ? VISIBLE : GONE);
        ampm = add("ampm", DateFormatSymbols.getInstance().getAmPmStrings());
        ampm.setVisibility(d.is24 ? GONE : VISIBLE);
        snap(d.start);
    }

    /** Labels of the multiples of step below 60. */
    private static String[] steps(int step) {
        // The count is 59 / step + 1, so a step of 15 gives 00, 15, 30 and 45.
        String[] labels = new String[59 / step + 1];
        for (int i = 0; i < labels.length; i++)
            labels[i] = String.format("%02d", i * step);
        return labels;
    }

    /** Adds a picker tagged tag showing labels. */
    private NumberPicker add(String tag, String[] labels) {
        NumberPicker p = new NumberPicker(getContext());
        p.setTag(tag);
        p.setMinValue(0);
        p.setMaxValue(labels.length - 1);
        p.setDisplayedValues(labels);
        p.setOnValueChangedListener(this);
        addView(p);
        return p;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        d.tick();
        read();
    }

    /** Takes the time shown, moved to the nearest allowed one. */
    void read() {
        // The hour row maps through hours, and PM (ampm value 1) adds 12 hours.
        int h = hours[hour.getValue()] + (d.is24 ? 0 : 12 * ampm.getValue());
        snap(h * 3600 + minute.getValue() * d.interval[1] * 60 + second.getValue() * d.interval[2]);
    }

    /** Sets and shows the time within min and max, on the intervals, nearest to t. */
    private void snap(int t) {
        int best = -1;
        // Tries every time on the intervals from 0:00:00, with second 0 only when seconds are off.
        // A tie keeps the earlier time, since only a strictly nearer one replaces best. With a
        // minute interval of 15, t = 9:37 gives 9:30 (420 s away) rather than 9:45 (480 s away).
        for (int h = 0; h < 24; h += d.interval[0])
            for (int m = 0; m < 60; m += d.interval[1])
                for (int s = 0; s < (d.seconds ? 60 : 1); s += d.interval[2]) {
                    int x = h * 3600 + m * 60 + s;
                    if (x >= d.min && x <= d.max && (best < 0 || Math.abs(x - t) < Math.abs(best - t)))
                        best = x;
                }
        time = best < 0 ? t : best;
        int i = 0;
        // Finds the row whose stored hour matches, and 12 o'clock is stored as 0 outside 24-hour
        // mode.
        while (hours[i] != getHours() % (d.is24 ? 24 : 12))
            i++;
        hour.setValue(i);
        minute.setValue(getMinutes() / d.interval[1]);
        second.setValue(getSeconds() / d.interval[2]);
        ampm.setValue(getHours() / 12);
    }

    /** The chosen hour, 0 to 23. */
    int getHours() {
        return time / 3600;
    }

    int getMinutes() {
        return time / 60 % 60;
    }

    int getSeconds() {
        return time % 60;
    }
}
