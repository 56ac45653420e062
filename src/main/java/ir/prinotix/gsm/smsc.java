/*
 * Runs a background Android service that, every 4 seconds, reads the current time, Persian date
 * and weekday, sends the SMS of due tasks from the tasks table in gsmdb.db and records each send,
 * and also intercepts incoming SMS and stores those from numbers listed in the devices table. The
 * receiver and the Android callbacks pass control to the shared processBA, which raises
 * service_create, service_start and service_destroy on the static subs below. _service_start fills
 * the shared statics _currenttime and _currentdate before calling _sendduetasks, and
 * _checksms_taskrow, _savemessage and _sms_messagereceived read those statics, so they are only as
 * fresh as the last start.
 */
package ir.prinotix.gsm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.phone.PhoneEvents;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4a.student.PersianDate;

import wir.hitex.recycler.Hitex_Utils;

public class smsc extends Service {
	public static class smsc_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Wraps any incoming broadcast under the b4a_internal_intent extra and starts this
			// service, so the broadcast reaches service_start rather than being handled here.
			BA.LogInfo("** Receiver (smsc) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, smsc.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
			
		}
	}
	private ServiceHelper _service;
	public static smsc mostCurrent;
	/**
	 * Static, so it is created once per process and reused by every later instance of the service.
	 */
	public static BA processBA;

	public Common __c = null;
public static PhoneEvents.SMSInterceptor _smsinterceptor = null;
public static SQL _database = null;
/**
 * Set to 1 whenever an incoming SMS from a known device is stored; nothing in this class resets
 * it.
 */
public static int _receivedflag = 0;
public static Phone.PhoneSms _phonesms = null;
public static String _currenttime = "";
public static String _currentdate = "";
/**
 * Holds 0 to 6 as computed in _service_start, never 7.
 */
public static int _dayofweek = 0;
public static Phone _phone = null;
public static PersianDate _persian_date = null;
public main _main = null;
public home _home = null;
public starter _starter = null;

	public static Class<?> getObject() {
		return smsc.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        // Set before processBA is built so that code run during creation can already reach this
        // instance.
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this, null, null, "ir.prinotix.gsm", "ir.prinotix.gsm.smsc");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // The process globals are initialized reflectively through main before the subs
                // are loaded; any failure aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
		if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "ir.prinotix.gsm.smsc", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the starter helper allows it; otherwise
        // onStartCommand raises it later from the deferred runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (smsc) Create ***");
            processBA.raiseEvent(null, "service_create");
		}
        processBA.runHook("oncreate", this, null);
	}
	@Override
	public void onStart(Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
		// If the helper cannot run the start now, the else branch queues a runnable that first
		// raises service_create and then the start, so create always comes before start.
		if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				@Override
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (smsc) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
				ServiceHelper.StarterHelper.removeWaitForLayout();
			}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_STICKY asks Android to recreate the service after the process is killed.
		return Service.START_STICKY;
    }
	public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        
    }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (smsc) Start **");
    	// service_start is looked up by name; if its handler declares a parameter, the start
    	// intent is wrapped and passed, otherwise it is raised with no arguments.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
                anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (smsc) Destroy **");
    	// The destroy event is raised before service and mostCurrent are cleared, so its handler
    	// still runs while the service is registered.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is used only through start calls.
		return null;
	}
// Sends the SMS of every active task scheduled for the given time.
public static String  _sendduetasks(String _date,String _time,int _day) throws Exception{
String _tablename = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
int _id_task = 0;
int _day_id = 0;
String _date_task = "";
String _task = "";
String _telephone = "";
String _sms_content = "";
int _every_day = 0;
_tablename = "tasks";
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
// The status=1 filter means one-time tasks, which _checksms_taskrow sets to status 0 after
// sending, drop out of later queries, while weekly and daily tasks keep status 1. The hm value
// must match the unpadded H:m form built in _service_start, for example 9:5 rather than 09:05.
_c.setObject(_database.ExecQuery("SELECT * FROM "+_tablename+" WHERE hm='"+_time+"' AND type_task IN(1,2) AND status=1"));
for (int _i = 0; _i < _c.getRowCount(); _i++) {
_c.setPosition(_i);
_id_task = _c.GetInt("id");
_day_id = _c.GetInt("day_id");
_date_task = _c.GetString("date");
_every_day = (int)(Double.parseDouble(_c.GetString("every_day")));
if ((_time).equals(_c.GetString("hm"))) { 
// _day runs 0 to 6, so a day_id of 7 can never match here and falls to the next branch.
if (_day_id==_day) { 
_task = _c.GetString("task");
_telephone = _c.GetString("phone");
_sms_content = _c.GetString("sms");
if (_checksms_taskrow(_id_task,_task,_telephone,_sms_content,1)) {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Application.getLabelName()+" : "+"پیام ارسال شد"),anywheresoftware.b4a.keywords.Common.True);
 };
 }else if(_day_id==7) { 
 // day_id 7 marks a task that repeats every day
if (_every_day==1) { 
_task = _c.GetString("task");
_telephone = _c.GetString("phone");
_sms_content = _c.GetString("sms");
if (_checksms_taskrow(_id_task,_task,_telephone,_sms_content,1)) {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Application.getLabelName()+" : "+"پیام ارسال شد"),anywheresoftware.b4a.keywords.Common.True);
 };
 };
 }else {
if ((_date_task).equals(_date)) { 
_task = _c.GetString("task");
_telephone = _c.GetString("phone");
_sms_content = _c.GetString("sms");
if (_checksms_taskrow(_id_task,_task,_telephone,_sms_content,0)) {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Application.getLabelName()+" : "+"پیام ارسال شد"),anywheresoftware.b4a.keywords.Common.True);
 };
 };
 };
 };
 }
// Any exception skips this Close and is only logged, so one bad row stops the remaining rows until
// the next tick.
_c.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("46815772",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
return "";
}
// Sends a task's SMS at most once per day, recording the send in check_task
// and updating the task status when something was sent.
public static boolean  _checksms_taskrow(int _id,String _task,String _telephone,String _sms_content,int _statuss) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
String _tablename = "";
boolean _sended = false;
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_tablename = "check_task";
_sended = anywheresoftware.b4a.keywords.Common.False;
try {
// check_task holds the last send date for each task; because hm matches during a whole minute and
// the service ticks every 4 seconds, this date is what stops about fifteen repeats of one task.
_c.setObject(_database.ExecQuery("SELECT * FROM "+_tablename+" WHERE task_id="+BA.NumberToString(_id)+" ORDER BY id DESC"));
if (_c.getRowCount()==0) { 
// With airplane mode on, nothing is sent or recorded and false is returned, so the next tick in
// the same minute tries again.
if ((_phone.IsAirplaneModeOn()==anywheresoftware.b4a.keywords.Common.False)) { 
// The two true arguments request sent and delivered notifications for the message.
_phonesms.Send2(_telephone,_sms_content,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
_database.ExecNonQuery("INSERT INTO check_task ('task_id','date') VALUES ("+BA.NumberToString(_id)+",'"+_currentdate+"')");
_savemessage(_task,_sms_content,_telephone,_currentdate,_currenttime,"send");
_sended = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
for (int _i = 0; _i < _c.getRowCount(); _i++) {
_c.setPosition(_i);
// A row dated today means the task already went out, so this call sends nothing.
if ((_c.GetString("date")).equals(_currentdate) == false) { 
if ((_phone.IsAirplaneModeOn()==anywheresoftware.b4a.keywords.Common.False)) { 
_phonesms.Send2(_telephone,_sms_content,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
// Rewrites every check_task row of the task to today's date rather than inserting a new one.
_database.ExecNonQuery("UPDATE check_task SET task_id ="+BA.NumberToString(_id)+",date='"+_currentdate+"' where task_id ="+BA.NumberToString(_id));
_savemessage(_task,_sms_content,_telephone,_currentdate,_currenttime,"send");
_sended = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
_sended = anywheresoftware.b4a.keywords.Common.False;
 };
 }
 };
_c.Close();
if (_sended) { 
// A failure here is logged on its own, so the method still returns true for an SMS that did go
// out.
try {
_database.ExecNonQuery("UPDATE tasks SET status ="+BA.NumberToString(_statuss)+" where id ="+BA.NumberToString(_id));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("46881315",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("46881320",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
return _sended;
}
public static String  _savemessage(String _task,String _text,String _to,String _date,String _time,String _status) throws Exception{
// This sets the time format for the whole process; the stored time is therefore re-formatted as
// two-digit HH:mm, so 9:5 is saved as 09:05. A parse failure is thrown to the caller, outside the
// try below.
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
long _t = anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(_time);
try {
// The task text goes into the text column and the SMS body into sms; the time column holds the
// date, then " | ", then the formatted time.
_database.ExecNonQuery2("INSERT INTO massages ('text','sms','number','time','type') VALUES (?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_task,_text,_to,_date+" | "+anywheresoftware.b4a.keywords.Common.DateTime.Time(_t),_status}));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("46946822",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
return "";
}
public static String  _process_globals() throws Exception{
_smsinterceptor = new anywheresoftware.b4a.phone.PhoneEvents.SMSInterceptor();
_database = new anywheresoftware.b4a.sql.SQL();
_receivedflag = 0;
_phonesms = new anywheresoftware.b4a.phone.Phone.PhoneSms();
_currenttime = "";
_currentdate = "";
_dayofweek = 0;
_phone = new anywheresoftware.b4a.phone.Phone();
_persian_date = new anywheresoftware.b4a.student.PersianDate();
return "";
}
public static String  _service_create() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(_database.IsInitialized())) { 
// The false argument means the database is opened only if gsmdb.db already exists in the internal
// directory.
_database.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"gsmdb.db",anywheresoftware.b4a.keywords.Common.False);};
// The sms prefix routes received messages to _sms_messagereceived; 999 is the priority given to
// the interceptor.
_smsinterceptor.Initialize2("sms",processBA,999);
return "";
}
public static String  _service_destroy() throws Exception{
_smsinterceptor.StopListening();
anywheresoftware.b4a.keywords.Common.StartService(processBA,"");
return "";
}
// Dispatches due tasks and schedules the next run 4 seconds later.
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
Hitex_Utils _h = null;
_h = new Hitex_Utils();
_currenttime = _h.FaToEn(BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetHour(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+":"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
_currentdate = _h.FaToEn(_persian_date.getDate(0,0,0,"/"));
// DateTime.GetDayOfWeek gives 1 for Sunday through 7 for Saturday; adding 7 and taking the
// remainder maps Sunday to 1, Friday to 6 and Saturday to 0.
_dayofweek = (int)(Double.parseDouble(_h.FaToEn(BA.NumberToString((anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+7)%7))));
_sendduetasks(_currentdate,_currenttime,_dayofweek);
// The target time is 4000 ms from now, and the true argument lets the start happen while the
// device sleeps.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+4000L,anywheresoftware.b4a.keywords.Common.True);
mostCurrent._service.StopAutomaticForeground();
return "";
}
// Stores incoming messages sent by known device numbers; a leading 98 country code is stripped first.
public static boolean  _sms_messagereceived(String _number,String _msg) throws Exception{
String _lastnumber = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
String _tablename = "";
int _i = 0;
if ((anywheresoftware.b4a.keywords.Common.IsNumber(_number))) { 
// Numbers with neither prefix are looked up as they are; prefixed numbers go to the else branch.
if (((anywheresoftware.b4a.keywords.Common.Not(_number.startsWith("+98")) && anywheresoftware.b4a.keywords.Common.Not(_number.startsWith("98"))))) { 
try {
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_tablename = "devices";
// The number is placed unquoted in the query, and the string comparison below then keeps only rows
// equal to the received text.
_c.setObject(_database.ExecQuery("SELECT number FROM "+_tablename+" WHERE number ="+_number));
for (_i = 0; _i < _c.getRowCount(); _i++) {
_c.setPosition(_i);
if ((_number).equals(_c.GetString("number"))) { 
// The message body fills both text columns, stamped with the date and time of the last service
// start.
_savemessage(_msg,_msg,_number,_currentdate,_currenttime,"recived");
_receivedflag = 1;
 };
 }
_c.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("46750250",anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
// Errors are also written to LastError.txt in the default external folder, replacing that file
// each time.
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"LastError.txt","LastException : "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
 }else {
try {
_lastnumber = "";
// For example, +98 followed by ten digits keeps only those ten digits, as does 98 followed by
// them.
if (_number.startsWith("+98")) { 
_lastnumber = _number.substring(3);
 }else if(_number.startsWith("98")) { 
_lastnumber = _number.substring(2);
 };
_c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_tablename = "devices";
_c.setObject(_database.ExecQuery("SELECT number FROM "+_tablename+" WHERE number ="+_lastnumber));
for (_i = 0; _i < _c.getRowCount(); _i++) {
_c.setPosition(_i);
if ((_lastnumber).equals(_c.GetString("number"))) { 
_savemessage(_msg,_msg,_lastnumber,_currentdate,_currenttime,"recived");
_receivedflag = 1;
 };
 }
_c.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("46750233",anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"LastError.txt","LastException : "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
 };
 };
// Returning false leaves every message unconsumed, so other SMS apps still receive it.
return false;
}
}
