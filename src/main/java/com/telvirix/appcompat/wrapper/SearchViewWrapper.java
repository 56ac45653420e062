package com.telvirix.appcompat.wrapper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.SearchView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

import com.telvirix.appcompat.R;

/**
 * Wraps an AppCompat SearchView and raises the events EventName_querysubmitted, _querychanged and
 * _closed.
 */
@BA.ShortName("JK_ACSearchView")
@BA.ActivityObject
public class SearchViewWrapper {

    protected SearchView mSearchView;
    private String mEventName;
    private EditText searchEditText;
    private BA mBa;
    /**
     * These are the values for Initialize2. Any other value, including the 0 from Initialize, uses
     * the activity's own theme.
     */
    public static final int THEME_LIGHT = 1, THEME_DARK = 2 ;

    public void Initialize(final BA ba, final String EventName) {
        Initialize2(ba, EventName, 0);
    }

    public void Initialize2(final BA ba, final String EventName, int theme) {
        mBa = ba;
        // Event subs are matched in lower case, so the prefix is lowered once here with the BA
        // culture.
        mEventName = EventName.toLowerCase(BA.cul);

        Context context;

        if (theme == THEME_LIGHT) {
            // The overlay applies only to this view and its children, not to the activity.
            context = new ContextThemeWrapper(ba.context, R.style.ThemeOverlay_AppCompat_Dark);
        } else if (theme == THEME_DARK) {
            context = new ContextThemeWrapper(ba.context, R.style.ThemeOverlay_AppCompat);
        } else {
            context = ba.activity;
        }

        mSearchView = new SearchView(context);
        // setTypeface and the RTL mirroring below act on this field, found by the AppCompat id
        // search_src_text.
        searchEditText = mSearchView.findViewById(R.id.search_src_text);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // raise the event if subscribed, otherwise just return false
                if (mBa.subExists(mEventName + "_querysubmitted")) {
                    mBa.raiseEventFromUI(this, mEventName + "_querysubmitted", query); // pass the event param
                    // Returning true tells SearchView the submit was handled, so it skips its
                    // default search action.
                    return true;
                }

                return false;


            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // raise the event if subscribed, otherwise just return false

                if (mBa.subExists(mEventName + "_querychanged")) {
                    mBa.raiseEventFromUI(this, mEventName + "_querychanged", newText);

                    return true;
                }

                return false;


            }
        });

        // View.OnAttachStateChangeListener exists only from API 12.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {

            // Checked once here, so a _closed sub must already exist when Initialize runs.
            if (mBa.subExists(mEventName + "_closed")) {
                mSearchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View arg0) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View arg0) {

                        // This fires whenever the view leaves the window, for example when its
                        // parent is removed, not only when the search is closed.
                        mBa.raiseEvent(this, mEventName + "_closed");

                    }
                });
            }
        }

        // Only the text field is mirrored, based on the RTL flag as it is at this moment.
        if (ToolBarWrapper.isRtl)
            searchEditText.setRotationY(180);

    }

    /**
     * Sets the default or resting state of the search field.
     * Function to set the default nature of the SearchView
     * If true the resting state will be an iconified icon.
     * If false it will leave the search field expanded.
     */
    public void setIconifiedByDefault(boolean Iconified) {

        mSearchView.setIconifiedByDefault(Iconified);
    }

    /**
     * Gets whether the search is iconified by default or not.
     */
    public boolean getIconifiedByDefault() {

        return mSearchView.isIconfiedByDefault();
    }

    /**
     * set whether the search is iconified or not.
     */
    public void setIconfied(boolean Iconified) {
        mSearchView.setIconified(Iconified);
    }
    /**
     * Gets whether the search is iconified or not.
     */
    public boolean getIconfied() {

        return mSearchView.isIconified();
    }

    /**
     * Enables/Disables the refinement of the search based on previous query's
     *
     * @param Enabled
     */
    public void setQueryRefinementEnabled(boolean Enabled) {

        mSearchView.setQueryRefinementEnabled(Enabled);
    }

    /**
     * Gets whether the queries RefinementEnabled or not.
     *
     * @return true if query refinement is enabled.
     */
    public boolean isQueryRefinementEnabled() {
        return mSearchView.isQueryRefinementEnabled();
    }

    /**
     * Submits the search to the OnQueryTextListener.
     * (the event SearchView_QuerySubmitted)
     */
    public void Submit() {
        // Setting the current query again with submit true sends it through onQueryTextSubmit.
        mSearchView.setQuery(mSearchView.getQuery(), true);
    }

    /**
     * Sets the current query string that is shown in the search view text field without submitting it.
     * Use Submit to raise the SearchView_QuerySubmitted event.
     *
     * @param Query
     */
    public void setQuery(CharSequence Query) {

        // With submit false, _querysubmitted is not raised.
        mSearchView.setQuery(Query, false);
    }
    /**
     * set font for editText search view to change the font
     *
     * @param typeface
     */

    public void setTypeface(Typeface typeface) {

        searchEditText.setTypeface(typeface);
    }

    /**
     * Return the search view string.
     *
     * @return
     */
    public String getQuery() {
        // String.valueOf turns a null query into the text "null".
        return String.valueOf(mSearchView.getQuery());
    }

    /**
     * Sets a hint string to be shown to the user in the search field when the query is empty.
     *
     * @param Hint
     */
    public void setQueryHint(CharSequence Hint) {
        mSearchView.setQueryHint(Hint);
    }

    /**
     * Return the query search text hint.
     *
     * @return
     */
    public String getQueryHint() {
        // A null hint also comes back as "null".
        return String.valueOf(mSearchView.getQueryHint());
    }

    /**
     * Enables/Disables an submit button rendered in the SearchView to the right of the text edit area.
     * If true this button will be displayed.
     *
     * @param Enabled
     */
    public void setSubmitButtonEnabled(boolean Enabled) {
        mSearchView.setSubmitButtonEnabled(Enabled);
    }

    /**
     * Return whether this SubmitButton is Enabled or not.
     *
     * @return
     */
    public boolean getSubmitButtonEnabled() {
        return mSearchView.isSubmitButtonEnabled();
    }

    /**
     * Sets the EditText input type flags for this TextView.
     * Note that the default value is InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE.
     *
     * @param mt    : Value
     */
    public void setInputType(int mt) {
        mSearchView.setInputType(mt);
    }

    /**
     * Get the  currently initialized InputType of the searchView
     *
     * @return inputType as integer
     */
    public int getInputType() {
        return mSearchView.getInputType();
    }

    /**
     * Clear the focus of the search View and remove the keyboard.
     */
    public void clearFocus() {
        mSearchView.clearFocus();
    }
}
