/*
 * On the first onCreate in a process, it makes processBA, loads this class's subs and runs each
 * module's process globals once. Every onCreate after that raises activity_create, which reaches
 * _activity_create with the first-start flag. smsc is the one other module whose globals are run
 * here.
 */
package ir.prinotix.gsm;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.sql.SQL;

/** The launcher activity: makes the database on the first start and starts the smsc service. */
public class main extends Activity {
	public static main mostCurrent;
	public static BA processBA;
	static boolean processGlobalsInitialized;

	public Common __c = null;
public smsc _smsc = null;

	/** Runs each module's process globals once. smsc calls this by reflection. */
	public static void initializeProcessGlobals() {
		// The flag is set before the calls, so a second call returns at once, even one made while
		// they run. Any exception from a module is rethrown as a RuntimeException.
		if (processGlobalsInitialized)
			return;
		processGlobalsInitialized = true;
		try {
			main._process_globals();
			smsc._process_globals();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// processBA is static and outlives the activity, so only the first create in a process
		// sees null.
		boolean isFirst = processBA == null;
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "ir.prinotix.gsm", "ir.prinotix.gsm.main");
			processBA.loadHtSubs(this.getClass());
			initializeProcessGlobals();
		}
		BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
	}
public static String  _process_globals() throws Exception{
return "";
}
// Makes gsmdb.db with the tables that smsc reads and writes, once, then starts smsc.
public static String  _activity_create(boolean _firsttime) throws Exception{
SQL _db = null;
// The file is made only when gsmdb.db is missing from the internal folder, so existing tables and
// data are kept.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"gsmdb.db"))) { 
_db = new SQL();
_db.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"gsmdb.db",anywheresoftware.b4a.keywords.Common.True);
_db.ExecNonQuery("CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, task TEXT, phone TEXT, sms TEXT, date TEXT, hm TEXT, day_id INTEGER, every_day INTEGER, type_task INTEGER, status INTEGER)");
_db.ExecNonQuery("CREATE TABLE check_task (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, date TEXT)");
_db.ExecNonQuery("CREATE TABLE massages (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, sms TEXT, number TEXT, time TEXT, type TEXT)");
_db.ExecNonQuery("CREATE TABLE devices (number TEXT)");
_db.Close();
 };
// This sits outside the if, so the service is started on every create, not only on the first.
anywheresoftware.b4a.keywords.Common.StartService(processBA,smsc.getObject());
return "";
}
}
