/*
 * Sends one SMS and reports its progress to a listener. OnSending fires before the send. Sent and
 * delivery results come later, as the system fires two PendingIntents. Each is caught by a
 * one-shot receiver registered on the application context.
 */
package ir.velvotia.karinautils.telephony;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

public class SmsSender {

	public static final String SENT = "ir.velvotia.karinautils.SMS_SENT";
	public static final String DELIVERED = "ir.velvotia.karinautils.SMS_DELIVERED";

	public static void sendSMS(Context context, String number, String text,
			final SMSListener listener) {
		// The application context outlives the caller's screen, so the receivers stay valid after
		// an activity closes.
		final Context app = context.getApplicationContext();
		// Request code 0 and a fixed action mean every call gets the same two PendingIntents,
		// updated in place.
		int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
		PendingIntent sentPI = PendingIntent.getBroadcast(app, 0, new Intent(SENT), flags);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(app, 0, new Intent(DELIVERED), flags);

		register(app, SENT, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Unregisters on its first broadcast, so each receiver reports exactly one result.
				app.unregisterReceiver(this);
				// RESULT_OK is the success code for the sent report; any other code goes to
				// OnNotSent.
				if (getResultCode() == Activity.RESULT_OK)
					listener.OnSent();
				else
					listener.OnNotSent();
			}
		});
		register(app, DELIVERED, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				app.unregisterReceiver(this);
				if (getResultCode() == Activity.RESULT_OK)
					listener.OnDelivered();
				else
					listener.OnNotDelivered();
			}
		});

		// Both receivers are registered before sending, so a fast result broadcast cannot arrive
		// unheard.
		listener.OnSending();
		SmsManager.getDefault().sendTextMessage(number, null, text, sentPI, deliveredPI);
	}

	private static void register(Context context, String action, BroadcastReceiver receiver) {
		// From Android 13 a runtime receiver must state its export flag. NOT_EXPORTED only accepts
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, new IntentFilter(action));
	}
}
