/*
 * Tests a helper that shows either a RecyclerView or an empty view, depending on the adapter's
 * item count, and raises onEmptyViewStateChanged with the new state: 0 when empty and 1 when there
 * are items. init() puts both views in the activity, gives the list an adapter whose count is the
 * mutable field count (starting at 3), and initializes the helper with prefix "EV" and a BA loaded
 * from the given module. items() sets the count and notifies the adapter, which is how each test
 * fills or empties the list. states collects the raised states in order.
 */
package com.sylavio.rvplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import anywheresoftware.b4a.BA;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Amir_RVEmptyViewTest {
    /**
     * Static, because subs are invoked with no instance. The instance initializer clears it, and
     * JUnit makes a new instance for each test.
     */
    static final List<Integer> states = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView rv;
    TextView empty;
    RecyclerView.Adapter<?> adapter;
    int count;

    { states.clear(); }

    public static void _ev_onemptyviewstatechanged(Amir_RVEmptyView v, int state) { states.add(state); }

    Amir_RVEmptyView init(Class<?> module, boolean withAdapter) {
        LinearLayout root = new LinearLayout(activity);
        root.addView(rv = new RecyclerView(activity));
        root.addView(empty = new TextView(activity));
        activity.setContentView(root);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        count = 3;
        adapter = new RecyclerView.Adapter<ViewHolder>() {
            public int getItemCount() { return count; }
            public ViewHolder onCreateViewHolder(ViewGroup p, int t) { return new ViewHolder(new View(activity)) {}; }
            public void onBindViewHolder(ViewHolder h, int i) {}
        };
        // When false, the list has no adapter when Initialize runs.
        if (withAdapter) rv.setAdapter(adapter);
        // Passing Object.class gives a module with no underscore methods, so no sub exists and no
        // event is raised.
        BA ba = new BA(activity, null, null, "ir.prinotix.gsm", module.getName());
        ba.loadHtSubs(module);
        var ev = new Amir_RVEmptyView();
        ev.Initialize(rv, ba, empty, "EV");
        return ev;
    }

    void items(int n) {
        count = n;
        adapter.notifyDataSetChanged();
    }

    void shown(View shown, View gone) {
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, gone.getVisibility());
    }

    @Test
    public void swapsAsItemsComeAndGo() {
        var ev = init(getClass(), true);
        shown(rv, empty);
        items(0);
        shown(empty, rv);
        assertEquals(0, ev.getState());
        items(2);
        shown(rv, empty);
        assertEquals(1, ev.getState());
        assertEquals(List.of(0, 1), states);
    }

    @Test
    public void disabledOnlySwapsOnCheckNow() {
        var ev = init(getClass(), true);
        // While disabled, emptying the list leaves the views as they were until CheckNow, which
        // also raises the event.
        ev.setEnabled(false);
        items(0);
        shown(rv, empty);
        ev.CheckNow();
        shown(empty, rv);
        assertEquals(List.of(0), states);
    }

    @Test
    public void nothingSwapsOrNoEvent() {
        init(getClass(), true);
        // A list that is INVISIBLE rather than VISIBLE is left alone when it empties, and the
        // empty view stays GONE.
        rv.setVisibility(View.INVISIBLE);
        items(0);
        assertEquals(View.GONE, empty.getVisibility());
        // With no adapter, CheckNow keeps the list shown.
        init(getClass(), false).CheckNow();
        shown(rv, empty);
        // Without subs the swap still happens; only the event is missing, as the empty states list
        // confirms.
        init(Object.class, true);
        items(0);
        shown(empty, rv);
        assertEquals(List.of(), states);
    }

    @Test
    public void withoutAdapterObserverWaitsForEnable() {
        var ev = init(getClass(), false);
        // Initialized without an adapter, the helper starts disabled.
        assertFalse(ev.getEnabled());
        // An adapter added later has no effect until setEnabled(true).
        rv.setAdapter(adapter);
        items(0);
        shown(rv, empty);
        ev.setEnabled(true);
        items(0);
        shown(empty, rv);
        assertEquals(List.of(0), states);
    }
}
