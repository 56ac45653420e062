package com.sylavio.rvplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** This class is also the module whose sub records the states. */
@RunWith(RobolectricTestRunner.class)
public class Amir_RVEmptyViewTest {
    static final List<Integer> states = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private RecyclerView rv;
    private TextView empty;
    private RecyclerView.Adapter<?> adapter;
    private int count;

    { states.clear(); }

    public static void _ev_onemptyviewstatechanged(Amir_RVEmptyView v, int state) { states.add(state); }

    private Amir_RVEmptyView init(Class<?> module, boolean withAdapter) {
        LinearLayout root = new LinearLayout(activity);
        root.addView(rv = new RecyclerView(activity));
        root.addView(empty = new TextView(activity));
        activity.setContentView(root);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        count = 3;
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public int getItemCount() { return count; }
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                return new RecyclerView.ViewHolder(new TextView(activity)) {};
            }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {}
        };
        if (withAdapter) rv.setAdapter(adapter);
        BA ba = new BA(activity, null, null, "ir.prinotix.gsm", module.getName());
        ba.loadHtSubs(module);
        Amir_RVEmptyView ev = new Amir_RVEmptyView();
        ev.Initialize(rv, ba, empty, "EV");
        return ev;
    }

    private void items(int n) {
        count = n;
        adapter.notifyDataSetChanged();
    }

    private void assertShown(View shown, View hidden) {
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, hidden.getVisibility());
    }

    @Test
    public void swapsAsItemsComeAndGo() {
        Amir_RVEmptyView ev = init(getClass(), true);
        assertShown(rv, empty);
        items(0);
        assertShown(empty, rv);
        assertEquals(0, ev.getState());
        items(2);
        assertShown(rv, empty);
        assertEquals(1, ev.getState());
        assertEquals(Arrays.asList(0, 1), states);
    }

    @Test
    public void disabledOnlySwapsOnCheckNow() {
        Amir_RVEmptyView ev = init(getClass(), true);
        ev.setEnabled(false);
        items(0);
        assertShown(rv, empty);
        ev.CheckNow();
        assertShown(empty, rv);
        assertEquals(Arrays.asList(0), states);
    }

    @Test
    public void nothingSwaps() {
        init(getClass(), true);
        rv.setVisibility(View.INVISIBLE);
        items(0);
        assertEquals(View.INVISIBLE, rv.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        init(getClass(), false).CheckNow();
        assertShown(rv, empty);
        init(Object.class, true);
        items(0);
        assertShown(empty, rv);
        assertEquals(0, states.size());
    }

    @Test
    public void withoutAdapterObserverWaitsForEnable() {
        Amir_RVEmptyView ev = init(getClass(), false);
        assertFalse(ev.getEnabled());
        rv.setAdapter(adapter);
        items(0);
        assertShown(rv, empty);
        ev.setEnabled(true);
        items(0);
        assertShown(empty, rv);
        assertEquals(Arrays.asList(0), states);
    }
}
