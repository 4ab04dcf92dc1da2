/*
 * Robolectric tests for the main menu's options items and the history provider behind them.
 * Dialled codes must be listed newest first with local-time stamps, and the menu must be able to
 * clear them. Item uris must reach only their own row. Error reports go by a call or by a chooser
 * around a mail intent, with a toast when no mail app can take it. About closes from its button.
 */
package com.cyvovo.ussd.amobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.activities.AboutActivity;
import com.cyvovo.ussd.amobile.activities.CallMePleaseActivity;
import com.cyvovo.ussd.amobile.activities.FirstActivity;
import com.cyvovo.ussd.amobile.activities.HistoryActivity;
import com.cyvovo.ussd.amobile.databases.DatabaseContract.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Item 100 opens the history screen; its list adapter is returned.
     */
    private static ListAdapter history(FirstActivity main) {
        shadowOf(main).clickMenuItem(100);
        return Screens.next(HistoryActivity.class).getListAdapter();
    }

    /**
     * Builds the row view at position and reads one of its text lines: text1 holds the code and
     * text2 the time.
     */
    private static String line(ListAdapter history, int position, int line) {
        return ((TextView) history.getView(position, null, null).findViewById(line)).getText()
                .toString();
    }

    @Test
    public void historyListsDialledCodesNewestFirstInLocalTimeAndClears() throws Exception {
        Screens.button(Screens.list(R.id.ussd_image_main), "Баланс").performClick();
        Screens.dialled(1);
        // A pause of more than a second keeps the two stamps apart even at whole-second precision,
        // so the order does not depend on a tie.
        Thread.sleep(1100);
        CallMePleaseActivity callMe = Screens.open(Screens.list(R.id.services_image_main),
                "Позвони мне", CallMePleaseActivity.class);
        ((TextView) callMe.findViewById(R.id.etText1)).setText("1234567");
        callMe.findViewById(R.id.btnOk).performClick();
        Screens.dialled(1);

        FirstActivity main = Screens.mainMenu();
        ListAdapter history = history(main);
        assertEquals(2, history.getCount());
        // Newest first: the code dialled second is at position 0.
        assertEquals("*107*1234567#", line(history, 0, android.R.id.text1));
        assertEquals("*100#", line(history, 1, android.R.id.text1));
        Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(
                History.CONTENT_URI, null, null, null, History.DEFAULT_SORT);
        stored.moveToFirst();
        // The stored stamp is epoch milliseconds. The list shows it in the local time zone with
        // this pattern, and the first row under DEFAULT_SORT must be the list's top row.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(stored.getLong(
                stored.getColumnIndex(History.HistoryColumns.TIMESTAMP)))),
                line(history, 0, android.R.id.text2));
        stored.close();

        // Item 101 clears the history and confirms with a toast, and the reopened list is empty.
        shadowOf(main).clickMenuItem(101);
        assertEquals(main.getString(R.string.toastHistoryCleared), ShadowToast.getTextOfLatestToast());
        assertEquals(0, history(main).getCount());
    }

    @Test
    public void itemUrisReachJustTheirOwnRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri[] rows = new Uri[2];
        for (int i = 0; i < rows.length; i++) {
            ContentValues values = new ContentValues();
            // Gives codes *100# and *101# with stamps 0 and 1.
            values.put(History.HistoryColumns.TRANSACTION, "*10" + i + "#");
            values.put(History.HistoryColumns.TIMESTAMP, i);
            rows[i] = resolver.insert(History.CONTENT_URI, values);
        }
        assertEquals(History.CONTENT_TYPE, resolver.getType(History.CONTENT_URI));
        // An inserted row's uri is an item uri and gets the item type.
        assertEquals(History.CONTENT_ITEM_TYPE, resolver.getType(rows[1]));
        Cursor one = resolver.query(rows[1], new String[] {History.HistoryColumns.TRANSACTION},
                null, null, null);
        assertTrue(one.moveToFirst());
        assertEquals("*101#", one.getString(0));
        // The id condition keeps the query to one row even though no selection was given.
        assertEquals(1, one.getCount());
        one.close();

        assertEquals(1, resolver.delete(rows[0], null, null));
        Cursor left = resolver.query(History.CONTENT_URI, null, null, null, null);
        assertEquals(1, left.getCount());
        left.close();
        // The selection is ANDed with the id, so row 1, which holds *101#, does not match *100#,
        // and nothing is deleted.
        assertEquals(0, resolver.delete(rows[1], History.HistoryColumns.TRANSACTION + " = ?",
                new String[] {"*100#"}));
    }

    @Test
    public void reportAnErrorByCallOrMail() {
        FirstActivity main = Screens.mainMenu();
        // Item 1021 calls the error line directly with ACTION_CALL.
        shadowOf(main).clickMenuItem(1021);
        Intent call = Screens.started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:70000000000", call.getDataString());

        shadowOf(main).clickMenuItem(1022);
        Intent mail = Screens.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {main.getString(R.string.emailAddress),
                main.getString(R.string.emailAddress1)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(main.getString(R.string.textSendEmail), mail.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checks on, starting an intent that no activity matches throws. The mail
        // item then finds no client and shows the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(1022);
        assertNull(Screens.started());
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensAndItsButtonClosesIt() {
        shadowOf(Screens.mainMenu()).clickMenuItem(103);
        AboutActivity about = Screens.next(AboutActivity.class);
        about.findViewById(R.id.ac_senddialog_button_close).performClick();
        assertTrue(about.isFinishing());
    }
}
