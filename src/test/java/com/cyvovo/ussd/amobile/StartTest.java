/*
 * Robolectric tests of the splash timing and of the main menu's wiring. The timing tests run on
 * real wall-clock time, using Screens.awaitStart to poll for the next started activity. The menu
 * test reads each click's intent at once through Screens.started.
 */
package com.cyvovo.ussd.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.cyvovo.ussd.amobile.activities.ButtonsListActivity;
import com.cyvovo.ussd.amobile.activities.FirstActivity;
import com.cyvovo.ussd.amobile.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheMainMenuAfterItsTimeout() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first 1.5 s window must see no start and the second must see the main menu, so the
        // timeout has to fall between about 1.5 and 3 s after setup.
        assertNull(Screens.awaitStart(1500));
        assertEquals(FirstActivity.class.getName(), Screens.awaitStart(1500).getComponent().getClassName());
        // This allows 50 ms for the finish after the start has been seen.
        Thread.sleep(50);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void touchOpensTheMainMenuAtOnceAndCancelOnlyFinishes() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Thread.sleep(300);
        // A down touch at 300 ms should start the menu within 500 ms, well before the timeout.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(FirstActivity.class.getName(), Screens.awaitStart(500).getComponent().getClassName());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Thread.sleep(300);
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        Thread.sleep(200);
        assertTrue(splash.isFinishing());
        // The 2.5 s window also covers the point where the first splash's timeout would fire, so
        // this null also requires the earlier touch to have stopped that timer.
        assertNull(Screens.awaitStart(2500));
    }

    @Test
    public void leavingDuringTheWaitOpensNothing() throws Exception {
        // The splash is destroyed right after setup, so its pending wait must not start anything.
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        assertNull(Screens.awaitStart(2500));
    }

    @Test
    public void mainMenuOpensEachListAndTheSite() {
        FirstActivity main = Screens.mainMenu();
        // The array names and title strings are listed in the order of MAIN_MENU, so index i of
        // each belongs to the same button.
        String[] arrays = {"tariffs", "services", "internet_packages", "sms", "info", "payment",
                "entertainment", "emergency_calls", "contacts"};
        int[] titles = {R.string.btnTariffs, R.string.btnServices, R.string.btnInternetPackages,
                R.string.btnSMSPackages, R.string.btnInfo, R.string.btnPayment,
                R.string.btnEntertainment, R.string.btnEmergencyCalls, R.string.btnContacts};
        for (int i = 0; i < arrays.length; i++) {
            main.findViewById(Screens.MAIN_MENU[i]).performClick();
            // started() removes the next started intent, so each click's intent is read once; a
            // click that starts nothing leaves null, and the next line throws.
            Intent intent = Screens.started();
            assertEquals(ButtonsListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(arrays[i], intent.getStringExtra(ButtonsListActivity.EXTRA_ARRAY_NAME));
            assertEquals(main.getString(titles[i]),
                    intent.getCharSequenceExtra(ButtonsListActivity.EXTRA_TITLE));
        }
        main.findViewById(R.id.site_text).performClick();
        // The site link should open the full site address as the intent's data uri.
        assertEquals(Uri.parse(main.getString(R.string.siteAddressFull)), Screens.started().getData());
    }
}
