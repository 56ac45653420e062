/*
 * Holds the set-up that both picker dialogs share and the behaviour they inherit. Subclasses read
 * title, okText, cancelText, dark and accent while building their views, and they call tick on
 * each selection. The setters only store values, so they count only for views built after the
 * call. Each listener is called after the DialogFragment's own handling. A cancel runs onCancel
 * and then onDismiss, so a cancel listener and a dismiss listener both fire.
 */
package com.milalin.materialdatetimepicker;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;

/**
 * What the date and time dialogs share: title, OK and Cancel texts, dark theme, accent colour,
 * vibration, dismissal on pause and the cancel and dismiss listeners. Set up before show.
 */
public abstract class PickerDialog extends DialogFragment {

    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean vibrate, dismissOnPause;
    protected String title, okText, cancelText;
    protected boolean dark;
    protected int accent = 0xFF009688;

    /** A short vibration on a selection, when asked for. */
    public void tick() {
        // Does nothing unless vibrate(true) was called. It needs the dialog attached, because it
        // uses getActivity, and it vibrates for 40 ms.
        if (vibrate)
            ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This is off by default, so the dialog normally stays open across a pause and resume.
        if (dismissOnPause)
            dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Null by default; without a listener a cancel only closes the dialog.
        if (cancelListener != null)
            cancelListener.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void vibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void dismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    /** Dark background with light text instead of light with dark text. */
    public void setThemeDark(boolean dark) {
        this.dark = dark;
    }

    public boolean isThemeDark() {
        return dark;
    }

    /** The colour of the title and header background, the selection and the buttons' text. */
    public void setAccentColor(int color) {
        accent = color;
    }

    public int getAccentColor() {
        return accent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }
}
