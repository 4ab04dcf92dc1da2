/*
 * Robolectric tests for buttons that act on a tap. A ussd button dials each of its codes in order
 * and records one history row per code, and a tel button opens the dialer once for each number. A
 * web button opens its address, and the IMEI button shows the device id set on the shadow
 * telephony manager. Long presses show a dialog whose message ends with the button's value.
 */
package com.cyvovo.ussd.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.telephony.TelephonyManager;

import com.cyvovo.ussd.amobile.activities.ButtonsListActivity;
import com.cyvovo.ussd.amobile.databases.DatabaseContract;
import com.cyvovo.ussd.amobile.views.CustomButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialTest {

    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void ussdButtonDialsEachCodeAndWritesItToHistory() throws Exception {
        CustomButton pack = Screens.button(Screens.list(R.id.internet_image_main),
                "Пакет 5 ГБ и остаток");
        pack.performLongClick();
        // The dialog message ends with the value, its codes joined by semicolons.
        assertTrue(dialogText().endsWith("*150*5#;*150#"));

        pack.performClick();
        // Each # is written as %23 in the dialled uri, and the two calls come in the order the
        // value lists them.
        assertEquals(Arrays.asList("tel:*150*5%23", "tel:*150%23"), Screens.dialled(2));
        // Sorting by _ID returns the rows in insert order, which here is dial order.
        Cursor history = RuntimeEnvironment.getApplication().getContentResolver().query(
                DatabaseContract.History.CONTENT_URI, null, null, null, BaseColumns._ID);
        assertEquals(2, history.getCount());
        history.moveToFirst();
        assertEquals("*150*5#", history.getString(history.getColumnIndex(
                DatabaseContract.History.HistoryColumns.TRANSACTION)));
        history.moveToNext();
        assertEquals("*150#", history.getString(history.getColumnIndex(
                DatabaseContract.History.HistoryColumns.TRANSACTION)));
        history.close();
    }

    @Test
    public void telOpensTheDialerForEachNumberAndWebAddsTheScheme() {
        ButtonsListActivity emergency = Screens.list(R.id.sos_image_main);
        CustomButton rescue = Screens.button(emergency, "Пожарная и скорая");
        rescue.performLongClick();
        assertTrue(dialogText().endsWith("101;103"));
        rescue.performClick();
        // the latest request comes first
        for (String number : new String[] {"tel:103", "tel:101"}) {
            Intent dialer = Screens.started();
            assertEquals(Intent.ACTION_VIEW, dialer.getAction());
            assertEquals(number, dialer.getDataString());
        }

        // The button's address must arrive with its http scheme in place.
        Screens.button(Screens.list(R.id.amobile_image_main), "Сайт оператора").performClick();
        assertEquals("http://www.operator.example", Screens.started().getDataString());
    }

    @Test
    public void imeiButtonShowsTheDeviceId() {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow hands back this id, so the dialog must show exactly it and nothing else.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("490154203237518");
        Screens.button(Screens.list(R.id.ussd_image_main), "IMEI телефона").performClick();
        assertEquals("490154203237518", dialogText());
    }
}
