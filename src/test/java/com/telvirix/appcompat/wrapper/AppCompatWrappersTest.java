/*
 * Tests the AppCompat helper and SearchViewWrapper in a Robolectric activity. The helper part
 * reads theme attributes, bar heights and elevation, and alters views and drawables. The search
 * part sets queries and checks the events raised to this class, which serves as the B4A module
 * under the prefix "Search". search() builds a wrapper from a BA for the given module and a theme
 * number. idle() runs the queued main-looper work, which is where the query events are delivered.
 */
package com.telvirix.appcompat.wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import com.telvirix.appcompat.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppCompatWrappersTest {
    /**
     * Static, so that subs called with no receiver can reach it; it is cleared for each test
     * instance.
     */
    static final List<String> events = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final AppCompatBaseWrapper ac = new AppCompatBaseWrapper();

    { events.clear(); }

    public static void _search_querychanged(String q) { events.add("changed " + q); }
    public static void _search_querysubmitted(String q) { events.add("submitted " + q); }
    public static void _search_closed() { events.add("closed"); }

    BA ba(Class<?> module) {
        BA ba = new BA(activity, null, null, "ir.prinotix.gsm", module.getName());
        ba.loadHtSubs(module);
        return ba;
    }

    SearchViewWrapper search(Class<?> module, int theme) {
        var s = new SearchViewWrapper();
        s.Initialize2(ba(module), "Search", theme);
        return s;
    }

    int dimen(String name) {
        var r = activity.getResources();
        return r.getDimensionPixelSize(r.getIdentifier(name, "dimen", "android"));
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void appCompat() {
        BA ba = ba(getClass());
        assertEquals(activity.getColor(R.color.primary_material_dark), ac.GetThemeAttribute(ba, "colorPrimary"));
        // An attribute name the theme lacks gives -1.
        assertEquals(-1, ac.GetThemeAttribute(ba, "noSuchAttr"));
        // Common.Density comes from the activity's display metrics when the BA is built, so the
        // expected value is 56 times the density, truncated.
        assertEquals(Common.DipToCurrent(56), ac.GetMaterialActionBarHeight(ba));
        assertTrue(ac.GetStdActionBarHeight(ba) > 0);
        // The expected values are the platform's own dimen resources, looked up by name in the
        // android package.
        assertEquals(dimen("status_bar_height"), ac.GetStatusBarHeight(ba));
        assertEquals(dimen("navigation_bar_height"), ac.GetNavigationBarHeight(ba));
        View v = new View(activity);
        ac.SetElevation(v, 4f);
        assertEquals(4f, ac.GetElevation(v), 0f);
        ac.FixRotationOnRTL(v);
        // The flip shows as a rotationY of 180.
        assertEquals(180f, v.getRotationY(), 0f);
        ac.SetClickEffect(ba, v, true);
        assertNotNull(v.getBackground());
        var d = new ColorDrawable();
        ac.SetDrawableTint(d, 0xFF00FF00);
        // For a ColorDrawable that has been tinted, unwrapping gives back the same object.
        assertSame(d, ac.UnWrapDrawable(d));
    }

    @Test
    public void searchRaisesEvents() {
        var s = search(getClass(), 0);
        s.setQuery("abc");
        idle();
        // setQuery raises querychanged once the looper idles.
        assertEquals(List.of("changed abc"), events);
        // Submit raises querysubmitted with the current text.
        s.Submit();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Attaching the view and then detaching it is what raises closed.
        content.addView(s.mSearchView);
        content.removeView(s.mSearchView);
        assertEquals(List.of("changed abc", "submitted abc", "closed"), events);
    }

    @Test
    public void searchThemesSubsAndRtl() {
        var s = search(Object.class, 0);
        assertSame(activity, s.mSearchView.getContext());
        s.setQuery("abc");
        // The listener is read by reflection so that submit can be called directly; with no sub in
        // the module, it returns false.
        SearchView.OnQueryTextListener l = ReflectionHelpers.getField(s.mSearchView, "mOnQueryChangeListener");
        assertFalse(l.onQueryTextSubmit("abc"));
        idle();
        assertTrue(events.isEmpty());
        // Themes 1 and 2 wrap the activity in a ContextThemeWrapper, while theme 0 uses the
        // activity itself.
        for (int theme : new int[] {1, 2}) {
            s = search(getClass(), theme);
            assertSame(activity, ((ContextThemeWrapper) s.mSearchView.getContext()).getBaseContext());
            s.setQuery("x");
            assertEquals("x", s.getQuery());
        }
        ToolBarWrapper.isRtl = true;
        try {
            s = search(getClass(), 0);
        } finally {
            // isRtl is static, so it is reset even if construction throws, and later tests see
            // left-to-right.
            ToolBarWrapper.isRtl = false;
        }
        // Built under RTL, the query text field is mirrored.
        assertEquals(180f, s.mSearchView.findViewById(R.id.search_src_text).getRotationY(), 0f);
    }
}
