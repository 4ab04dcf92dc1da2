/*
 * Robolectric tests that tap through the SMS-ordering screens, or fire the SMS broadcast receiver,
 * and then check what the shadowed SmsManager last recorded as a multipart send. Before each test
 * a stub "isms" binder service is registered, so the app's SmsManager calls find a service, and
 * the last recorded send is cleared. The confirm helper checks the newest alert dialog, taps its
 * positive button and idles the main looper before reading the result. assertSent requires each
 * text to arrive as exactly one part.
 */
package com.cyvovo.ussd.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.cyvovo.ussd.amobile.activities.OrdersItemsActivity;
import com.cyvovo.ussd.amobile.activities.SimpleTextWithButtonActivity;
import com.cyvovo.ussd.amobile.broadcasts.SmsSenderBroadcast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    /** The phone's SMS service, which the host provides. */
    public static class SmsService {
        /**
         * Robolectric's delegating proxy forwards ISms calls to same-named methods here; asBinder
         * is the one given, and it returns a new plain Binder each time.
         */
        public IBinder asBinder() {
            return new Binder();
        }
    }

    @Before
    public void setUpSmsService() {
        // This registration must come before any SmsManager use in the test.
        ShadowServiceManager.addBinderService("isms", ISms.class,
                ReflectionHelpers.createDelegatingProxy(ISms.class, new SmsService()));
        // the SmsManager, and so what it last sent, outlives a test
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
    }

    /** Checks the confirmation dialog, taps OK and returns what was sent. */
    private static ShadowSmsManager.TextMultipartParams confirm(String message) {
        // The message must match exactly, including the guillemets around the text and the
        // question mark.
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Idling runs the work the click posted to the main looper, so the send is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    private static void assertSent(String number, String text,
            ShadowSmsManager.TextMultipartParams sent) {
        assertEquals(number, sent.getDestinationAddress());
        assertEquals(Arrays.asList(text), sent.getParts());
    }

    @Test
    public void smsButtonSendsTheOrderAfterConfirmation() {
        Screens.button(Screens.list(R.id.sms_image_main), "Пакет 100 SMS").performClick();
        // For example, the "Пакет 100 SMS" button of the sms list should send SMS100 to 0600.
        assertSent("0600", "SMS100",
                confirm("Отправить SMS с текстом «SMS100» на номер 0600?"));
    }

    @Test
    public void nothingIsSentInAirplaneMode() {
        ShadowSettings.setAirplaneMode(true);
        Screens.button(Screens.list(R.id.sms_image_main), "Пакет 100 SMS").performClick();
        // The dialog still appears with the same message, but nothing is recorded; the null only
        // proves this because setUp cleared the previous test's send.
        assertNull(confirm("Отправить SMS с текстом «SMS100» на номер 0600?"));
    }

    @Test
    public void orderItemAndDonationSendTheirSms() {
        // Two flows share this test; confirm always reads the latest dialog, so the second check
        // sees the donation dialog rather than the order dialog.
        OrdersItemsActivity order = Screens.open(Screens.list(R.id.fun_image_main),
                "Мелодия на звонок", OrdersItemsActivity.class);
        order.findViewById(R.id.btnMakeOrder).performClick();
        assertSent("0700", "MELODY", confirm("Отправить SMS с текстом «MELODY» на номер 0700?"));

        SimpleTextWithButtonActivity donation = Screens.open(Screens.list(R.id.amobile_image_main),
                "Помочь детям", SimpleTextWithButtonActivity.class);
        donation.findViewById(R.id.btnConnect).performClick();
        assertSent("5050", "Добро", confirm("Отправить SMS с текстом «Добро» на номер 5050?"));
    }

    @Test
    public void broadcastSendsToEachNumberOfItsList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsSenderBroadcast.class)
                .putExtra(SmsSenderBroadcast.EXTRA_SMS_TEXT, "STOP")
                .putStringArrayListExtra(SmsSenderBroadcast.EXTRA_LIST_OF_SMS_NUMBERS,
                        new ArrayList<>(Arrays.asList("0601", "0602")));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps only the last send, so a send to both numbers shows up as 0602 and the
        // 0601 send is not checked on its own.
        assertSent("0602", "STOP",
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }
}
