// Stand-in for the B4A Phone library: airplane mode and sending an SMS.
package anywheresoftware.b4a.phone;

import android.provider.Settings;
import android.telephony.SmsManager;

import anywheresoftware.b4a.BA;

public class Phone {
    public boolean IsAirplaneModeOn() {
        return Settings.Global.getInt(BA.applicationContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static class PhoneSms {
        /** No sent or delivered events are raised here, so the two flags ask for nothing. */
        public void Send2(String phoneNumber, String text, boolean receiveSentNotification, boolean receiveDeliveredNotification) {
            SmsManager.getDefault().sendTextMessage(phoneNumber, null, text, null, null);
        }
    }
}
