/*
 * Receives a broadcast carrying a message text and either a single number, a list of numbers, or
 * both, and sends the text by SMS to each number unless airplane mode is on. onReceive reads the
 * extras and passes each number to send. send calls the static sendSms and logs an
 * IllegalArgumentException instead of letting it escape, so one rejected number does not stop the
 * rest of the list. sendSms splits long text with SmsManager and sends it as one multipart
 * message.
 */
package com.cyvovo.ussd.amobile.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

public class SmsSenderBroadcast extends BroadcastReceiver {

    public static String EXTRA_SMS_NUMBER = "extra_sms_number";

    public static String EXTRA_LIST_OF_SMS_NUMBERS = "extra_list_of_sms_numbers";

    public static String EXTRA_SMS_TEXT = "extra_sms_text";

    private static final String TAG = SmsSenderBroadcast.class.getSimpleName();

    private static final boolean LOGV = true;

    /**
     * Send SMS
     */
    public static void sendSms(Context context, String phoneNumber, String message)
            throws IllegalArgumentException {
        // SmsManager objects provides an interface to the Android messaging
        // system
        SmsManager sms = SmsManager.getDefault();
        // divideMessage returns one part for short text, and several ordered parts when the text
        // is longer than a single SMS allows.
        ArrayList<String> parts = sms.divideMessage(message);
        // The null pending intents mean no sent or delivery status is reported back to the app.
        sms.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
    }

    public void onReceive(Context context, Intent receivedIntent) {
        if (LOGV) {
            Log.v(TAG, "onReceive called! AIRPLANE_MODE_ON="
                    + (Settings.System.getInt(context.getContentResolver(),
                            Settings.System.AIRPLANE_MODE_ON, 0) != 0));
        }
        // A missing setting reads as 0, which means off. When airplane mode is on, the request is
        // dropped and nothing is queued or retried.
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
                0) != 0) {
            // Airplane mode on do nothing!
            return;
        }
        // get data from intent
        String phonenumber = receivedIntent.getStringExtra(EXTRA_SMS_NUMBER);
        String message = receivedIntent.getStringExtra(EXTRA_SMS_TEXT);
        ArrayList<String> numbers = receivedIntent.getStringArrayListExtra(EXTRA_LIST_OF_SMS_NUMBERS);
        // send sms
        Log.v(TAG, "number + " + phonenumber);
        Log.v(TAG, "numbers + " + numbers);
        // The single number is sent first, then each listed number. A number present in both
        // places gets the message twice.
        if (phonenumber != null) {
            send(context, phonenumber, message);
        }
        if (numbers != null) {
            for (String number : numbers) {
                send(context, number, message);
            }
        }
    }

    /**
     * Only IllegalArgumentException is caught here, and other exceptions propagate out of
     * onReceive.
     */
    private void send(Context context, String phonenumber, String message) {
        try {
            sendSms(context, phonenumber, message);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Argument exception", e);
        }
    }
}
