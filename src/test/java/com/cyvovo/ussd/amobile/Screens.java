package com.cyvovo.ussd.amobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.activities.ButtonsListActivity;
import com.cyvovo.ussd.amobile.activities.FirstActivity;
import com.cyvovo.ussd.amobile.views.CustomButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper: taps through the app as a user does, from the main menu on. */
final class Screens {

    /** The nine main-menu buttons, in the layout's order. */
    static final int[] MAIN_MENU = {R.id.tariffs_image_main, R.id.services_image_main,
            R.id.internet_image_main, R.id.sms_image_main, R.id.ussd_image_main,
            R.id.pay_image_main, R.id.fun_image_main, R.id.sos_image_main, R.id.amobile_image_main};

    private Screens() {
    }

    static FirstActivity mainMenu() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /** Taps a main-menu button and returns the list it opens. */
    static ButtonsListActivity list(int mainMenuId) {
        mainMenu().findViewById(mainMenuId).performClick();
        return next(ButtonsListActivity.class);
    }

    /** Taps the button with this text in a list and returns the screen it opens. */
    static <T extends Activity> T open(Activity list, String text, Class<T> screen) {
        button(list, text).performClick();
        return next(screen);
    }

    /** Builds the screen the app asked for last, which must be of this class. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits up to this long for the app to ask for a screen; null if it asks for none. */
    static Intent awaitStart(long millis) throws InterruptedException {
        Intent intent = null;
        for (long end = System.currentTimeMillis() + millis; intent == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            intent = started();
        }
        return intent;
    }

    /** The column of a list: each button's layout, then the gap after it. */
    static LinearLayout buttons(Activity list) {
        return list.findViewById(R.id.llButtonScroll);
    }

    static List<CustomButton> allButtons(Activity list) {
        LinearLayout buttons = buttons(list);
        List<CustomButton> all = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i += 2) {
            all.add(buttons.getChildAt(i).findViewById(R.id.back_button));
        }
        return all;
    }

    static CustomButton button(Activity list, String text) {
        for (CustomButton button : allButtons(list)) {
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        throw new AssertionError("No button " + text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the app has dialled this many codes, and for the history write after the last,
     * and returns their tel: uris in order.
     */
    static List<String> dialled(int count) throws InterruptedException {
        List<String> uris = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (uris.size() < count) {
            Intent intent = awaitStart(end - System.currentTimeMillis());
            if (intent == null) {
                break;
            }
            assertEquals(Intent.ACTION_CALL, intent.getAction());
            uris.add(intent.getDataString());
        }
        assertEquals(count, uris.size());
        Thread.sleep(200);
        return uris;
    }

    /** Taps the link whose text is this in a text view. */
    static void tapLink(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span))
                    .toString().equals(text)) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("No link " + text);
    }
}
