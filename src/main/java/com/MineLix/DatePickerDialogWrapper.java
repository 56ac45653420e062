package com.MineLix;

import android.content.DialogInterface;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.milalin.materialdatetimepicker.date.DatePickerDialog;
import com.milalin.materialdatetimepicker.utils.PersianCalendar;

/**
 * Wraps a DatePickerDialog for B4A. Events are raised as <eventname>_dateset, _cancel and
 * _dismiss. A missing sub is only logged.
 */
@BA.ShortName("ParsDatePickerDialog")
@BA.ActivityObject
public class DatePickerDialogWrapper extends AbsObjectWrapper<DatePickerDialog> {

    private BA ba;
    private String eventName;
    private int version;

    /**
     * monthOfYear is 1-based here but 0-based in the dialog, so 3 is passed as 2, and onDateSet
     * adds the 1 back. This must run before show, which reads ba.
     */
    public void Initialize(final BA ba, final String EventName, int year, int monthOfYear, int dayOfMonth) {
        // Lowercased with BA.cul so every sub name built below is lowercase. For example,
        // "MyPicker" gives "mypicker_dateset".
        final String eventName = EventName.toLowerCase(BA.cul);
        this.eventName = eventName;
        this.ba = ba;
        // Only set here, so getVersion returns 0 before Initialize.
        version = 1;
        DatePickerDialog dialog = DatePickerDialog.newInstance(new DateSetListener(ba), year, monthOfYear-1, dayOfMonth);
        setObject(dialog);


        // The cancel and dismiss listeners copy the prefix now. DateSetListener instead reads the
        // field when the event fires.
        getObject().setOnCancelListener(new CancelListener(ba,eventName));

        getObject().setOnDismissListener(new DismissListener(ba,eventName));

    }

    public int getVersion() {
        return version;
    }


    /**
     * Inner class, so eventName below is the outer field, not a copy.
     */
    class DateSetListener implements DatePickerDialog.OnDateSetListener {

        final BA ba;


        DateSetListener(final BA ba ) {
            this.ba = ba;


        }

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

            if(ba.subExists(eventName+"_dateset")) {

                // The sender is this listener, not the wrapper. month+1 undoes the shift made in
                // Initialize, so 0-based 11 is raised as 12.
                ba.raiseEventFromDifferentThread(this, null, 0,eventName+"_dateset", true, new Object[] {
                       year,month+1,day}
                );

            } else {
                // Without a matching sub the selection is dropped after this log line.
                BA.Log("lib: NOTFOUND '"+eventName+"_dateset");
            }


        }
    }

    class CancelListener implements DialogInterface.OnCancelListener {

        final BA ba ;
        final String eventName;


        CancelListener(BA ba,  String eventName) {
            this.ba = ba ;
            this.eventName = eventName;
        }

        public void onCancel(DialogInterface dialogInterface) {

            if(ba.subExists(eventName+"_cancel")) {

                ba.raiseEventFromDifferentThread(this, null, 0, eventName+"_cancel", true, new Object[]{});

            } else {
                BA.Log("lib: NOTFOUND '"+eventName+"_cancel");
            }

        }
    }
    class DismissListener implements DialogInterface.OnDismissListener {

        final BA ba ;
        final String eventName;


        DismissListener(BA ba, String eventName) {
            this.ba = ba ;
            this.eventName = eventName;
        }

        public void onDismiss(DialogInterface dialogInterface) {

            if(ba.subExists(eventName+"_dismiss")) {

                ba.raiseEventFromDifferentThread(this, null, 0, eventName+"_dismiss", true, new Object[]{});

            } else {
                BA.Log("lib: NOTFOUND '"+eventName+"_dismiss");
            }

        }
    }
    // ******************************************************************************** //
    // Methods
    // ******************************************************************************** //




    /**
     * Set a vibration to play when a date is selected.
     *
     * @param vibrate
     */
    public void vibrate(boolean vibrate) {
        getObject().vibrate(vibrate);
    }

    /**
     * Set whether the datepicker should dismiss itself when onPause() is called.
     *
     * @param dismissOnPause
     */
    public void dismissOnPause(boolean dismissOnPause) {
        getObject().dismissOnPause(dismissOnPause);
    }

    /**
     * Set whether the picker should dismiss when a date is selected.
     *
     * @param autoDismiss
     */
    public void autoDismiss(boolean autoDismiss) {
        getObject().autoDismiss(autoDismiss);
    }

    /**
     * Set whatever theme is used to be dark or light
     *
     * @param themeDark
     */
    public void setThemeDark(boolean themeDark) {
        getObject().setThemeDark(themeDark);
    }

    /**
     * @return whether the theme is dark
     */
    public boolean isThemeDark() {
        return getObject().isThemeDark();
    }

    /**
     * Sets the color of parts of the picker when selected as well as color of the activity title and button background.
     *
     * @param color
     */
    public void setAccentColor(int color) {
        getObject().setAccentColor(color);
    }

    /**
     * Returns the accent color of the picker.
     */
    public int getAccentColor() {
        return getObject().getAccentColor();
    }


    public void showYearPickerFirst(boolean yearPicker) {
        getObject().showYearPickerFirst(yearPicker);
    }


    /**
     * @param firstDayOfWeek: The first day of the week will be used to highlight week containing a
     *                        disabled day. For example, If a user can not select certain days, the week containing it
     *                        will be highlighted if firstDayOfWeek is set right.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        getObject().setFirstDayOfWeek(firstDayOfWeek);
    }

    /**
     * Sets the range of years that will be shown in the picker. inclusive.
     */
    public void setYearRange(int startYear, int endYear) {
        getObject().setYearRange(startYear, endYear);
    }

    /**
     * Sets the Highlighted Days of the DatePicker.
     * Array of Highlighted Days.
     */
    public void setHighlightedDays(PersianCalendar[] highlightedDays) {
        getObject().setHighlightedDays(highlightedDays);
    }

    /**
     * Gets the Highlighted Days of the DatePicker.
     */
    public PersianCalendar[] getHighlightedDays() {
        return getObject().getHighlightedDays();
    }

    /**
     * Sets the Set Selectable Day  of the DatePicker.
     * Array of Set Selectable Day.
     */
    public void setSelectableDays(PersianCalendar[] selectabledays) {
        getObject().setSelectableDays(selectabledays);
    }

    /**
     * Gets the Selectable Days of the DatePicker.
     */
    public PersianCalendar[] getSelectableDays() {
        return getObject().getSelectableDays();
    }


    /**
     * Sets a text to show at the top of the dialog
     */
    public void setTitle(String title) {
        getObject().setTitle( title);
    }

    public void setOkText(String okText) {
        getObject().setOkText(okText);
    }

    public void setCancelText(String cancelText) {
        getObject().setCancelText( cancelText);
    }


    /**
     * Attaches the dialog to ba.activity's fragment manager under tag. ba is null until Initialize
     * has run.
     */
    public void show(String tag) {

        getObject().show(ba.activity.getFragmentManager(), tag);
    }


}
