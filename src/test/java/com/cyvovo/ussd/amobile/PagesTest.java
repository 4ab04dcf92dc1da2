/*
 * Robolectric tests for info pages. Each page must show its title and texts, hide the hook-up row
 * where it has none, dial its code from its buttons, and open its web links. The helpers tap a
 * view and require exactly the listed dialled uris, or tap linked words and require the started
 * address.
 */
package com.cyvovo.ussd.amobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.activities.ButtonsListActivity;
import com.cyvovo.ussd.amobile.activities.MainServicesActivity;
import com.cyvovo.ussd.amobile.activities.SimpleTextWithButtonActivity;
import com.cyvovo.ussd.amobile.activities.TariffInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * The tap must dial exactly one uri, this code.
     */
    private static void assertTaps(Activity screen, int id, String code) throws Exception {
        screen.findViewById(id).performClick();
        assertEquals(Collections.singletonList(code), Screens.dialled(1));
    }

    private static void assertLink(Activity screen, int id, String link, String address) {
        Screens.tapLink((TextView) screen.findViewById(id), link);
        assertEquals(address, Screens.started().getDataString());
    }

    /**
     * The call button must dial both operator codes in this order.
     */
    private static void assertCallsTheOperator(Activity screen) throws Exception {
        screen.findViewById(R.id.btnCall).performClick();
        assertEquals(Arrays.asList("tel:*110*1%23", "tel:*110*2%23"), Screens.dialled(2));
    }

    @Test
    public void tariffPagesShowTheirLayoutAndDialTheirCodes() throws Exception {
        ButtonsListActivity tariffs = Screens.list(R.id.tariffs_image_main);
        TariffInfoActivity simple = Screens.open(tariffs, "Тариф «Простой»", TariffInfoActivity.class);
        assertEquals("Тариф «Простой»", Screens.text(simple, R.id.title));
        // The tariff text is the first child inside the content group.
        assertEquals(simple.getString(R.string.tariff_simple_text),
                ((TextView) ((ViewGroup) simple.findViewById(R.id.content))
                        .getChildAt(0)).getText().toString());
        // The info line joins a fixed label with the page's code, *120*1#, which the tap below
        // dials with # written as %23.
        assertEquals("Код подключения: *120*1#", Screens.text(simple, R.id.tvUSSD_info));
        assertTaps(simple, R.id.hookUp, "tel:*120*1%23");
        assertCallsTheOperator(simple);

        TariffInfoActivity child = Screens.open(tariffs, "Тариф «Детский»", TariffInfoActivity.class);
        // This tariff's page hides its llhookUp row.
        assertEquals(View.GONE, child.findViewById(R.id.llhookUp).getVisibility());

        TariffInfoActivity minutes = Screens.open(tariffs, "Пакет минут по России",
                TariffInfoActivity.class);
        // The minutes page has two buttons, each dialling its own code.
        assertTaps(minutes, R.id.hookUpService30, "tel:*0435*1%23");
        assertTaps(minutes, R.id.hookUpService60, "tel:*0435*2%23");

        TariffInfoActivity terms = Screens.open(tariffs, "Условия подключения",
                TariffInfoActivity.class);
        assertEquals(View.GONE, terms.findViewById(R.id.llhookUp).getVisibility());
        // The linked words open the offices page of the site.
        assertLink(terms, R.id.tvConnectionTerms, "в списке офисов сети",
                "http://www.operator.example/index.php?page=offices");

        // A tariff page reached from another chapter's list still uses the same activity.
        TariffInfoActivity gudok = Screens.open(Screens.list(R.id.fun_image_main), "Гудок",
                TariffInfoActivity.class);
        assertLink(gudok, R.id.textLink, "каталоге на сайте.", "http://www.ringtones.example/");
        assertTaps(gudok, R.id.hookUp, "tel:*140%23");
    }

    @Test
    public void mobileBonusPagesDialTheirOwnCodes() throws Exception {
        ButtonsListActivity bonus = Screens.open(Screens.list(R.id.services_image_main),
                "Мобильный бонус", ButtonsListActivity.class);
        String[] pages = {"О программе", "Как потратить бонусы", "Как накопить бонусы"};
        // Paired by index: the second page dials *145*2# and the third dials *145*1#.
        String[] codes = {"*145#", "*145*2#", "*145*1#"};
        for (int i = 0; i < pages.length; i++) {
            TariffInfoActivity page = Screens.open(bonus, pages[i], TariffInfoActivity.class);
            // Each bonus page hides its llhookUp row, yet still shows its code and dials it from
            // hookUp.
            assertEquals(View.GONE, page.findViewById(R.id.llhookUp).getVisibility());
            assertEquals("Код подключения: " + codes[i], Screens.text(page, R.id.tvUSSD_info));
            // For *145*2# the dialled uri carries *145*2%23, since # is written as %23.
            assertTaps(page, R.id.hookUp, "tel:" + codes[i].replace("#", "%23"));
            // Only the second page is tapped for its catalog link, which opens a page of the
            // operator's site.
            if (i == 1) {
                page.findViewById(R.id.catalog).performClick();
                assertEquals("http://www.operator.example/abonents/services/fun/318/",
                        Screens.started().getDataString());
            }
        }
    }

    @Test
    public void servicePagesShowTheirTextsAndDialTheirCode() throws Exception {
        ButtonsListActivity services = Screens.list(R.id.services_image_main);
        MainServicesActivity friends = Screens.open(services, "Любимые номера",
                MainServicesActivity.class);
        assertEquals("Любимые номера", Screens.text(friends, R.id.tvTitle));
        // The two extra text fields show their own string resources.
        assertEquals(friends.getString(R.string.service_friends_2),
                Screens.text(friends, R.id.tvText2));
        assertEquals(friends.getString(R.string.service_friends_3),
                Screens.text(friends, R.id.tvText3));
        assertEquals("Код подключения: *130#", Screens.text(friends, R.id.tvUSSD_info));
        assertTaps(friends, R.id.hookUp, "tel:*130%23");
        assertCallsTheOperator(friends);

        MainServicesActivity waiting = Screens.open(services, "Ожидание вызова",
                MainServicesActivity.class);
        // That page hides its llhookUp row.
        assertEquals(View.GONE, waiting.findViewById(R.id.llhookUp).getVisibility());
    }

    @Test
    public void textWithButtonDialsAndTheDonationVariantLinksToTheSite() throws Exception {
        SimpleTextWithButtonActivity horoscope = Screens.open(Screens.list(R.id.fun_image_main),
                "Гороскоп", SimpleTextWithButtonActivity.class);
        assertEquals("Гороскоп на каждый день в SMS: 3 рубля в день.",
                Screens.text(horoscope, R.id.tvDescription));
        // The connect button dials the horoscope code.
        assertTaps(horoscope, R.id.btnConnect, "tel:*170*1%23");

        SimpleTextWithButtonActivity donation = Screens.open(Screens.list(R.id.amobile_image_main),
                "Помочь детям", SimpleTextWithButtonActivity.class);
        // The donation variant relabels its button and links words of its description to the
        // fund's site.
        assertEquals("Пожертвовать", Screens.text(donation, R.id.btnConnect));
        assertLink(donation, R.id.tvDescription, "на сайте фонда Добро", "http://ashanakbf.com");
    }
}
