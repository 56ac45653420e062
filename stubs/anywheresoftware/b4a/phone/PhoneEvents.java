// Stand-in for the B4A PhoneEvents library: the SMS interceptor.
package anywheresoftware.b4a.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import anywheresoftware.b4a.BA;

public class PhoneEvents {
    public static class SMSInterceptor {
        private BA ba;
        private BroadcastReceiver receiver;

        /** Raises <eventName>_messagereceived(from, body) for each message; a true result aborts the broadcast. */
        public void Initialize2(final String eventName, final BA ba, int priority) {
            this.ba = ba;
            final String event = eventName.toLowerCase(BA.cul) + "_messagereceived";
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (SmsMessage m : Telephony.Sms.Intents.getMessagesFromIntent(intent))
                        if (Boolean.TRUE.equals(ba.raiseEvent(this, event, m.getOriginatingAddress(), m.getMessageBody())))
                            abortBroadcast();
                }
            };
            IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            filter.setPriority(priority);
            ba.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }

        public void StopListening() {
            if (receiver != null)
                ba.context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
