/*
 * Builds a time dialog in code around a RadialPickerLayout. The layout reads is24, seconds, start,
 * min, max and interval straight from this class as package fields. The setters store times as
 * seconds of the day. The picker then snaps to the nearest time that lies on the intervals and
 * within min and max. Every setting, and the theme chosen in onCreate from dark, must be in place
 * before show. OK reads the picker and passes its hours, minutes and seconds to the listener.
 */
package com.milalin.materialdatetimepicker.time;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalin.materialdatetimepicker.PickerDialog;
import com.milalin.materialdatetimepicker.TypefaceHelper;

/**
 * A dialog to pick a time of day, built in code: an optional title, a RadialPickerLayout and
 * buttons tagged "cancel" and "ok"; set up before show.
 */
public class TimePickerDialog extends PickerDialog implements View.OnClickListener {

    /** Told the time picked on OK: hourOfDay 0 to 23, second 0 without seconds. */
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener listener;
    private RadialPickerLayout picker;
    boolean is24, seconds;
    /** Times in seconds of the day; hour, minute and second intervals. */
    int start, min, max = 86399;
    /**
     * The steps are in hours, minutes and seconds, and 1 means every value. The picker offers only
     * multiples of each, counted from 0.
     */
    final int[] interval = {1, 1, 1};

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog d = new TimePickerDialog();
        d.listener = listener;
        d.is24 = is24HourMode;
        // The seconds default to 0, and the picker snaps the start time when it is built.
        d.setStartTime(hourOfDay, minute);
        return d;
    }

    @Override
    public void onCreate(Bundle state) {
        // setStyle has to run before the dialog is made, so it is called here. Because dark is
        // read at this point, setThemeDark counts only if it is called before show.
        super.onCreate(state);
        // The theme colours the background and the pickers' text.
        setStyle(STYLE_NO_TITLE, dark ? android.R.style.Theme_Material_Dialog
                : android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        Context c = inflater.getContext();
        Typeface font = TypefaceHelper.get(getActivity(), "DejaVuSans");
        // This is 16 dp in pixels, the padding of the title.
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        // Unlike the date dialog, an empty title also gets no title bar here.
        if (title != null && !title.isEmpty()) {
            TextView t = new TextView(c);
            t.setText(title);
            t.setTypeface(font);
            t.setTextColor(Color.WHITE);
            t.setBackgroundColor(accent);
            t.setGravity(Gravity.CENTER);
            t.setPadding(pad, pad, pad, pad);
            root.addView(t);
        }
        picker = new RadialPickerLayout(c, this);
        root.addView(picker);
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        buttons.addView(button(c, font, "cancel", cancelText, android.R.string.cancel));
        buttons.addView(button(c, font, "ok", okText, android.R.string.ok));
        root.addView(buttons);
        return root;
    }

    /** A button tagged tag showing text, or else def. */
    private Button button(Context c, Typeface font, String tag, String text, int def) {
        // The borderless style leaves the accent-coloured text as the only mark of each button.
        Button b = new Button(c, null, android.R.attr.borderlessButtonStyle);
        b.setTag(tag);
        b.setText(text != null ? text : c.getString(def));
        b.setTypeface(font);
        b.setTextColor(accent);
        b.setOnClickListener(this);
        return b;
    }

    /** OK raises onTimeSet and dismisses; Cancel cancels. */
    @Override
    public void onClick(View v) {
        if ("ok".equals(v.getTag())) {
            // read runs the shown values through snap once more before they are reported.
            picker.read();
            listener.onTimeSet(picker, picker.getHours(), picker.getMinutes(), picker.getSeconds());
            dismiss();
        } else {
            // Anything other than OK acts as Cancel, and the cancel runs PickerDialog's onCancel
            // and then its onDismiss.
            getDialog().cancel();
        }
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public boolean is24HourMode() {
        return is24;
    }

    public void enableSeconds(boolean enableSeconds) {
        seconds = enableSeconds;
    }

    public void setMinTime(int hour, int minute, int second) {
        // Converts to seconds of the day, so 8, 0, 0 gives 28800. snap keeps the picked time
        // inside min and max as long as some allowed time lies between them.
        min = hour * 3600 + minute * 60 + second;
    }

    public void setMaxTime(int hour, int minute, int second) {
        max = hour * 3600 + minute * 60 + second;
    }

    /** Only multiples of the intervals can be picked. */
    public void setTimeInterval(int hourInterval, int minuteInterval, int secondInterval) {
        interval[0] = hourInterval;
        interval[1] = minuteInterval;
        interval[2] = secondInterval;
    }

    public void setTimeInterval(int hourInterval, int minuteInterval) {
        setTimeInterval(hourInterval, minuteInterval, 1);
    }

    public void setTimeInterval(int hourInterval) {
        setTimeInterval(hourInterval, 1, 1);
    }

    public void setStartTime(int hourOfDay, int minute, int second) {
        start = hourOfDay * 3600 + minute * 60 + second;
    }

    public void setStartTime(int hourOfDay, int minute) {
        setStartTime(hourOfDay, minute, 0);
    }
}
