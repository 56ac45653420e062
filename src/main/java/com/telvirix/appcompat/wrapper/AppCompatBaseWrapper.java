package com.telvirix.appcompat.wrapper;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import com.telvirix.appcompat.R;

/**
 * Targets B4A activity code. Sizes it returns are in pixels for the current device.
 */
@BA.Author("Sample Author")
@BA.ShortName("JK_AppCompat")
@BA.Version(2.00f)
@BA.ActivityObject
public class AppCompatBaseWrapper {
    /**
     * Return the theme attribute id passed
     *
     * @param b4a    Activity module.
     * @param strRes The string name of attribute id which you want to get.
     * @return -1 or attribute Id.
     */
    public int GetThemeAttribute(BA b4a, String strRes) {
        TypedValue typedvalueattr = new TypedValue();
        Resources r = BA.applicationContext.getResources();
        // Looks the attribute up by name in the app's own package. getIdentifier gives 0 for an
        // unknown name.
        int id = r.getIdentifier(strRes, "attr", BA.packageName);
        // Resolving references means data holds the final value, such as a color, not a reference
        // id.
        if (b4a.context.getTheme().resolveAttribute(id, typedvalueattr, true)) {
            return typedvalueattr.data;
        }
        return -1;
    }

    /**
     * Sets the Z-axis elevation of the view,
     * the extent to which it is above its parent and in front of it.
     * The default elevation is 0.
     *
     * @param v
     * @param Elevation
     */
    public void SetElevation(android.view.View v, float Elevation) {
        ViewCompat.setElevation(v, Elevation);
    }

    /**
     * @param View
     * @return the current elevation of the view
     */
    public float GetElevation(android.view.View View) {
        return ViewCompat.getElevation(View);
    }

    /**
     * Return the Material Action Bar height from android device
     *
     * @param a activity module.
     * @return
     */
    public int GetMaterialActionBarHeight(BA a) {

        // Screens over 6.5 inches get 64dp, other landscape layouts 48dp, and the rest 56dp, each
        // converted to pixels.
        if (Common.GetDeviceLayoutValues(a).getApproximateScreenSize() > 6.5)
            return Common.DipToCurrent(64);
        else if (Common.GetDeviceLayoutValues(a).Width > Common.GetDeviceLayoutValues(a).Height)
            return Common.DipToCurrent(48);

        return Common.DipToCurrent(56);
    }

    /**
     * Return the Standard Action Bar height from android device (currently base Actionbar)
     *
     * @param b4a activity module.
     * @return
     */
    @SuppressLint("InlinedApi")
    public int GetStdActionBarHeight(BA b4a) {
        int actionBarHeight = 0;
        // Reads actionBarSize from the current theme. It is 0 when the theme does not define it.
        final TypedArray styledAttributes = b4a.context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        // The array is shared and must not be read after recycle.
        styledAttributes.recycle();
        return actionBarHeight;
    }

    /**
     * Return the Status Bar height from android device
     *
     * @param a activity module.
     * @return
     */
    @SuppressLint("InlinedApi")
    public int GetStatusBarHeight(BA a) {

        int result = 0;
        // The framework dimen is looked up by name. When it is missing, resourceId is 0 and the
        // height stays 0.
        int resourceId = a.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = a.context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Unwraps a drawable that was wrapped by DrawableCompat.
     *
     * @param d
     * @return
     */
    public Drawable UnWrapDrawable(Drawable d) {
        return DrawableCompat.unwrap(d);
    }

    /**
     * Returns the framework navigation bar dimen in pixels, or 0 when it is not defined. This does
     * not check whether a bar is shown.
     */
    public int GetNavigationBarHeight(BA a) {

        int result = 0;
        int resourceId = a.context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = a.context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Fix the View Rotation with RTL (Rotate 180)
     *
     * @param ViewToRotate
     */
    public void FixRotationOnRTL(android.view.View ViewToRotate) {
        // Sets an absolute angle, so calling it again does not undo the mirroring.
        ViewToRotate.setRotationY(180f);
    }

    /**
     * Tint the drawable You want to colorFilter
     *
     * @param drawable
     * @param color
     */
    public void SetDrawableTint(Drawable drawable, int color) {

        DrawableCompat.setTint(
                DrawableCompat.wrap(drawable), color);
    }

    /**
     * Set the click Effect for view
     *
     * @param Borderless true will set the Borderless effect
     */
    public void SetClickEffect(BA a, android.view.View View, boolean Borderless) {
        int[] attrs;

        if (Borderless)
            attrs = new int[]{R.attr.selectableItemBackgroundBorderless};

        else
            attrs = new int[]{R.attr.selectableItemBackground};

        TypedArray typedArray = a.activity.obtainStyledAttributes(attrs);
        // If the theme lacks the attribute this is 0, and setBackgroundResource(0) removes the
        // background.
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        View.setBackgroundResource(backgroundResource);
    }

    /**
     * @return About String
     */
    public String About() {

        return "Created By: Sample Author. Website and get Update: https://library-site.example/b4a";
    }
}
