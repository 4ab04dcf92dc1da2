/*
 * Robolectric tests for the button list screens, opened either from a main menu image id or from
 * an array name in the launch intent. Sampled buttons are checked for type, description, value and
 * the resource id their background was made from. A recursive walk taps every non-dialling button
 * reachable from the main menu, opens each list a tap leads to, and counts the buttons on the way.
 */
package com.cyvovo.ussd.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvovo.ussd.amobile.activities.ButtonsListActivity;
import com.cyvovo.ussd.amobile.views.CustomButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ButtonsListTest {

    /**
     * The background is compared by the resource id the shadow drawable was created from, because
     * two drawables loaded from one resource are separate objects.
     */
    private static void assertButton(CustomButton button, String type, String description,
            String value, int background) {
        assertEquals(type, button.getType());
        assertEquals(description, button.getTextDescription());
        assertEquals(value, button.getValue());
        assertEquals(background, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void fourAndFiveEntryListsBuildOneButtonAGroupOnTheirChapterBackground() {
        ButtonsListActivity tariffs = Screens.list(R.id.tariffs_image_main);
        assertEquals("Тарифы", Screens.text(tariffs, R.id.tvTitle));
        assertEquals(8, Screens.buttons(tariffs).getChildCount());
        assertButton(Screens.button(tariffs, "Условия подключения"), "type/window_with_body",
                null, "connection_terms", R.drawable.item_new_red_tariffs_bg);

        ButtonsListActivity services = Screens.list(R.id.services_image_main);
        assertEquals(12, Screens.buttons(services).getChildCount());
        assertButton(Screens.button(services, "Любимые номера"), "type/main_services",
                "service_friends", "*130#", R.drawable.item_new_red_services_bg);

        // The dotted array name goes straight into the intent; the button found in that list must
        // carry the same services background as the plain services list.
        Intent dotted = new Intent().putExtra(ButtonsListActivity.EXTRA_ARRAY_NAME, "services.1");
        assertButton(Screens.button(Robolectric.buildActivity(ButtonsListActivity.class, dotted)
                .setup().get(), "Ожидание вызова"), "type/main_services", "call_waiting", "*43#",
                R.drawable.item_new_red_services_bg);
    }

    @Test
    public void windowButtonOpensItsNestedList() {
        ButtonsListActivity bonus = Screens.open(Screens.list(R.id.services_image_main),
                "Мобильный бонус", ButtonsListActivity.class);
        assertEquals("Мобильный бонус", Screens.text(bonus, R.id.tvTitle));
        assertEquals(6, Screens.buttons(bonus).getChildCount());
        assertButton(Screens.button(bonus, "Как потратить бонусы"), "type/window_with_body",
                null, "mobile_bonus_how_spend", R.drawable.item_new_red_services_bg);
    }

    @Test
    public void unknownArrayLeavesTheScreenEmptyAndNoArrayClosesIt() {
        Intent unknown = new Intent().putExtra(ButtonsListActivity.EXTRA_ARRAY_NAME, "no_such_list");
        Activity empty = Robolectric.buildActivity(ButtonsListActivity.class, unknown).setup().get();
        assertEquals(0, Screens.buttons(empty).getChildCount());
        assertFalse(empty.isFinishing());
        // With no array extra the activity finishes itself, while an unknown name keeps it open
        // with no buttons.
        assertTrue(Robolectric.buildActivity(ButtonsListActivity.class).setup().get().isFinishing());
    }

    /** Opens every list reachable from the main menu and every screen its buttons open. */
    @Test
    public void everyButtonReachableFromTheMainMenuOpensItsScreen() throws Exception {
        int opened = 0;
        for (int id : Screens.MAIN_MENU) {
            opened += walk(Screens.list(id));
        }
        // Counts each tapped button once, including the button that opened a nested list and every
        // button inside that list.
        assertEquals(26, opened);
    }

    /** Taps each button of a list but the dialling ones; returns how many screens they opened. */
    private static int walk(Activity list) throws Exception {
        int opened = 0;
        for (CustomButton button : Screens.allButtons(list)) {
            // Dialling buttons are skipped, so the walk neither dials codes nor counts them.
            if (button.getType().equals("type/ussd")) {
                continue;
            }
            button.performClick();
            Intent intent = Screens.started();
            // No intent means the tap must have shown a dialog. The button text labels the
            // failure, and the reset keeps that dialog from satisfying the next button's check.
            if (intent == null) {
                assertNotNull(button.getText().toString(), ShadowDialog.getLatestDialog());
                ShadowDialog.reset();
            } else if (intent.getComponent() != null) {
                // The activity is built with the tapped button's own intent so its extras reach
                // it; only list screens are walked further.
                Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent()
                        .getClassName()).asSubclass(Activity.class), intent).setup().get();
                if (screen instanceof ButtonsListActivity) {
                    opened += walk(screen);
                }
            }
            // The loop ends only when started() returns null. It drains every leftover intent so
            // the next tap's check sees just its own.
            while (Screens.started() != null) {
                // a tel button opens the dialer once for each of its numbers
            }
            opened++;
        }
        return opened;
    }
}
