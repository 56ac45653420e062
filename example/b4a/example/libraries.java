/*
 * A B4A activity that builds a vertical layout in code and tries each library once. It logs theme
 * values and bar heights, submits a search query, shows a one-column RecyclerView that is then
 * emptied, and opens a date dialog and a time dialog. onCreate makes the BA for this class and
 * raises activity_create, which reaches _activity_create. The other static subs are matched by the
 * event names given to each Initialize: "Search" leads to _search_*, "Date" to _date_dateset,
 * "Time" to _time_timeset and "Empty" to _empty_onemptyviewstatechanged. The item list and the
 * RecyclerView are static, and the adapter reads them.
 */
package b4a.example;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

import com.MineLix.DatePickerDialogWrapper;
import com.MineLix.TimePickerDialogWrapper;
import com.sylavio.rvplugins.Amir_RVEmptyView;
import com.telvirix.appcompat.wrapper.AppCompatBaseWrapper;
import com.telvirix.appcompat.wrapper.SearchViewWrapper;

/**
 * An example B4A activity module that uses the project's B4A libraries: the Persian date and time
 * dialogs, a SearchView, a RecyclerView with its empty view and a few JK_AppCompat helpers. Its
 * subs log what they receive.
 */
public class libraries extends Activity {
	public static BA activityBA;
	public static ArrayList<String> _items = new ArrayList<>();
	public static RecyclerView _rv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityBA = new BA(this, null, null, "ir.prinotix.gsm", "b4a.example.libraries");
		// Loads the subs of this class, so raiseEvent can find _activity_create by name.
		activityBA.loadHtSubs(libraries.class);
		activityBA.raiseEvent(null, "activity_create", true);
	}

public static String _activity_create(boolean _firsttime) {
Activity a = activityBA.activity;
LinearLayout root = new LinearLayout(a);
root.setOrientation(LinearLayout.VERTICAL);
a.setContentView(root);
AppCompatBaseWrapper ac = new AppCompatBaseWrapper();
BA.Log("colorPrimary = " + Integer.toHexString(ac.GetThemeAttribute(activityBA, "colorPrimary")));
BA.Log("action bar = " + ac.GetMaterialActionBarHeight(activityBA) + " px, status bar = " + ac.GetStatusBarHeight(activityBA) + " px");
BA.Log(ac.About());
SearchViewWrapper search = new SearchViewWrapper();
search.Initialize(activityBA, "Search");
search.setQuery("گل");
search.Submit();
TextView empty = new TextView(a);
empty.setText("No items");
_rv = new RecyclerView(a);
_rv.setLayoutManager(new LinearLayoutManager(a));
// The item is added before the adapter is set, so the list starts with one row.
_items.add("one");
// The adapter reads _items on every count and bind, so a change to the list shows only after
// notifyDataSetChanged.
_rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		// The anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The whole
		// row is the TextView, which onBindViewHolder casts back.
		return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
	}
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((TextView) holder.itemView).setText(_items.get(position));
	}
	public int getItemCount() {
		return _items.size();
	}
});
root.addView(_rv);
root.addView(empty);
ac.SetElevation(_rv, 4);
new Amir_RVEmptyView().Initialize(_rv, activityBA, empty, "Empty");
// The list is emptied only after the empty view is set up, so the change to no items happens while
// that view is attached. The adapter learns of it through the next line.
_items.clear();
_rv.getAdapter().notifyDataSetChanged();
DatePickerDialogWrapper date = new DatePickerDialogWrapper();
date.Initialize(activityBA, "Date", 1403, 1, 1);
date.show("date");
TimePickerDialogWrapper time = new TimePickerDialogWrapper();
time.Initialize(activityBA, "Time", 9, 30, true);
time.show("time");
return "";
}
public static void _search_querychanged(String _query) {
BA.Log("query changed: " + _query);
}
public static void _search_querysubmitted(String _query) {
BA.Log("query submitted: " + _query);
}
public static void _empty_onemptyviewstatechanged(Amir_RVEmptyView _view, int _state) {
BA.Log("empty view state: " + _state);
}
public static void _date_dateset(int _year, int _month, int _day) {
BA.Log("date set: " + _year + "/" + _month + "/" + _day);
}
public static void _time_timeset(int _hour, int _minute, int _second) {
BA.Log("time set: " + _hour + ":" + _minute + ":" + _second);
}
}
