/*
 * Robolectric tests for input screens whose typed values are checked on OK. A wrong entry shows
 * the input error toast and keeps the screen open. A valid entry dials one code built from the
 * values and closes the screen.
 */
package com.cyvovo.ussd.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.activities.ButtonsListActivity;
import com.cyvovo.ussd.amobile.activities.CallMePleaseActivity;
import com.cyvovo.ussd.amobile.activities.ChangeNumberActivity;
import com.cyvovo.ussd.amobile.activities.MobileTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InputScreensTest {

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps OK on a screen whose input is wrong: the error toast shows and the screen stays. */
    private static void assertRefused(Activity screen) {
        screen.findViewById(R.id.btnOk).performClick();
        assertEquals(screen.getString(R.string.InputError), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /**
     * OK must dial exactly one uri, this one, and finish the screen.
     */
    private static void assertDials(Activity screen, String uri) throws InterruptedException {
        screen.findViewById(R.id.btnOk).performClick();
        assertEquals(Collections.singletonList(uri), Screens.dialled(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callMePleaseDialsSevenCharactersAndCancelCloses() throws Exception {
        ButtonsListActivity services = Screens.list(R.id.services_image_main);
        CallMePleaseActivity callMe = Screens.open(services, "Позвони мне",
                CallMePleaseActivity.class);
        assertEquals("Позвони мне", ((TextView) callMe.findViewById(R.id.tvTitle)).getText());
        // Six characters are refused and seven accepted. The number goes between *107* and the
        // closing #, which the dialled uri writes as %23.
        type(callMe, R.id.etText1, "123456");
        assertRefused(callMe);
        type(callMe, R.id.etText1, "1234567");
        assertDials(callMe, "tel:*107*1234567%23");

        // The first screen has finished, so the button is tapped again to get a new one.
        callMe = Screens.open(services, "Позвони мне", CallMePleaseActivity.class);
        callMe.findViewById(R.id.btnCancel).performClick();
        assertTrue(callMe.isFinishing());
    }

    @Test
    public void mobileTransferNeedsNumberAndAmount() throws Exception {
        MobileTransferActivity transfer = Screens.open(Screens.list(R.id.pay_image_main),
                "Мобильный перевод", MobileTransferActivity.class);
        type(transfer, R.id.etText1, "1234567");
        // A number without an amount is refused; with both, the screen dials *0122*number*amount#.
        assertRefused(transfer);
        type(transfer, R.id.etText2, "50");
        assertDials(transfer, "tel:*0122*1234567*50%23");
    }

    @Test
    public void changeNumberPrefixesTheNumberAndCallsTheOperator() throws Exception {
        ButtonsListActivity services = Screens.list(R.id.services_image_main);
        ChangeNumberActivity connect = Screens.open(services, "Подключить услугу",
                ChangeNumberActivity.class);
        // The same activity shows textView1 for the connect button and hides textView4 for the
        // change button.
        assertEquals(View.VISIBLE, connect.findViewById(R.id.textView1).getVisibility());
        // Eight digits are refused; seven are dialled with 7940 put before them.
        type(connect, R.id.etText1, "12345678");
        assertRefused(connect);
        type(connect, R.id.etText1, "1234567");
        assertDials(connect, "tel:*131*79401234567%23");

        ChangeNumberActivity change = Screens.open(services, "Сменить номер",
                ChangeNumberActivity.class);
        assertEquals(View.GONE, change.findViewById(R.id.textView4).getVisibility());
        // The call button dials the two operator codes in this order.
        change.findViewById(R.id.btnCall).performClick();
        assertEquals(Arrays.asList("tel:*110*1%23", "tel:*110*2%23"), Screens.dialled(2));
    }
}
