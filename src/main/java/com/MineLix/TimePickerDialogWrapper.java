package com.MineLix;

import android.content.DialogInterface;
import android.support.annotation.IntRange;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.milalin.materialdatetimepicker.time.RadialPickerLayout;
import com.milalin.materialdatetimepicker.time.TimePickerDialog;

/**
 * Wraps a TimePickerDialog for B4A. Events are raised as <eventname>_timeset, _cancel and
 * _dismiss. A missing sub is only logged.
 */
@BA.Author("Example Author")
@BA.ShortName("ParsTimePickerDialog")
@BA.Version(1.0f)
@BA.ActivityObject
public class TimePickerDialogWrapper extends AbsObjectWrapper<TimePickerDialog> {

    private BA ba;
    private String eventName;



    /**
     * Unlike the date wrapper, hour and minute reach the dialog unshifted. The prefix is
     * lowercased, so "Clock" gives "clock_timeset". This must run before show, which reads ba.
     */
    public void Initialize(final BA ba,final String EventName, int hour, int minute, boolean is24HourMode) {
        final String eventName = EventName.toLowerCase(BA.cul);
        this.eventName = eventName;
        this.ba = ba;

        TimeSetListener listener = new TimeSetListener(ba);


        TimePickerDialog dialog = TimePickerDialog.newInstance(listener, hour, minute,is24HourMode);
        setObject(dialog);


        getObject().setOnTimeSetListener(listener);
        getObject().setOnCancelListener(new CancelListener(ba,eventName));

        getObject().setOnDismissListener(new DismissListener(ba,eventName));

    }



    /**
     * Inner class, so eventName below is the outer field, read when the event fires.
     */
    class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

        final BA ba;


        TimeSetListener(final BA ba ) {
            this.ba = ba;


        }

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

            if(ba.subExists(eventName+"_timeset")) {

                // Raised with hour, minute and second exactly as received. The sender is this
                // listener, not the wrapper.
                ba.raiseEventFromDifferentThread(this, null, 0,eventName+"_timeset", true, new Object[] {
                        hourOfDay,minute,second }
                );

            } else {
                BA.Log("lib: NOTFOUND '"+eventName+"_timeset");
            }

        }
    }
    class CancelListener implements DialogInterface.OnCancelListener {

        final BA ba;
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

        final BA ba;
        final String eventName;


        DismissListener(BA ba, String eventName) {
            this.ba = ba;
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

    /**
     * ba is null until Initialize has run.
     */
    public void show (final String tag) {
        getObject().show(ba.activity.getFragmentManager(), tag);
    }

   public void setTitle(String title) {
        getObject().setTitle(title);
    }
    public String getTitle() {
        return getObject().getTitle();
    }
   public  void setThemeDark(boolean themeDark) {
        getObject().setThemeDark(themeDark);
    }
   public   void setAccentColor(int color) {
        getObject().setAccentColor(color);
    }
   public   int getAccentColor() {
        return getObject().getAccentColor();
    }
   public boolean isThemeDark() {
        return getObject().isThemeDark();
    }
   public boolean is24HourMode() {
        return getObject().is24HourMode();
    }
   public void vibrate(boolean vibrate) {
        getObject().vibrate(vibrate);
    }
   public void dismissOnPause(boolean dismissOnPause) {
        getObject().dismissOnPause(dismissOnPause);
    }
   public void enableSeconds(boolean enableSeconds) {
        getObject().enableSeconds( enableSeconds);
    }
   public void setMinTime(int hour, int minute, int second) {
        getObject().setMinTime(hour,minute,second);
    }
   public void setMaxTime(int hour, int minute, int second) {
        getObject().setMaxTime( hour, minute, second);
    }
   public void setTimeInterval3(@IntRange(from = 1L, to = 24L) int hourInterval, @IntRange(from = 1L, to = 60L) int minuteInterval, @IntRange(from = 1L, to = 60L) int secondInterval) {
        getObject().setTimeInterval(hourInterval, minuteInterval, secondInterval);
    }
   public void setTimeInterval2(@IntRange(from = 1L, to = 24L) int hourInterval, @IntRange(from = 1L, to = 60L) int minuteInterval) {
        getObject().setTimeInterval(hourInterval, minuteInterval);
    }

  public   void setTimeInterval(@IntRange(from = 1L, to = 24L) int hourInterval) {
        getObject().setTimeInterval(hourInterval);
    }

  /**
   * Suffix 2 is the form that also sets seconds. setStartTime below takes only hour and minute.
   */
  public   void setStartTime2(int hour, int minute, int second) {
        getObject().setStartTime(hour, minute, second);
    }

   public void setStartTime(int hour, int minute) {
        getObject().setStartTime(hour, minute);
    }

   public void setOkText(String okText) {
        getObject().setOkText(okText);
    }

   public void setCancelText(String cancelText) {
        getObject().setCancelText(cancelText);
    }
}
