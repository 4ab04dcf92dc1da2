/*
 * Robolectric tests for text screens whose links are tapped by their words. Each link must open
 * the expected screen with the expected extras, or start a tel or web address. They also check the
 * inline images of the payment text, the office list's tap and long press, and the payment side
 * pages. The share menu item must start a chooser around an intent carrying the text.
 */
package com.cyvovo.ussd.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.activities.ButtonsListActivity;
import com.cyvovo.ussd.amobile.activities.CallMePleaseActivity;
import com.cyvovo.ussd.amobile.activities.CareerActivity;
import com.cyvovo.ussd.amobile.activities.DetailsActivity;
import com.cyvovo.ussd.amobile.activities.MainServicesActivity;
import com.cyvovo.ussd.amobile.activities.MobileTransferActivity;
import com.cyvovo.ussd.amobile.activities.PaymentAdditionalActivity;
import com.cyvovo.ussd.amobile.activities.TextListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Reached from the payment list by the button's title; every test that taps payment links
     * starts here.
     */
    private static DetailsActivity paymentMethods() {
        return Screens.open(Screens.list(R.id.pay_image_main), "Способы оплаты",
                DetailsActivity.class);
    }

    /**
     * Taps the link whose words are link and returns the screen of the given class that the tap
     * started.
     */
    private static <T extends Activity> T tap(DetailsActivity details, String link, Class<T> screen) {
        Screens.tapLink((TextView) details.findViewById(R.id.tvText), link);
        return Screens.next(screen);
    }

    /** Taps the share item of a screen's menu and returns the text it shares. */
    private static String shared(Activity screen) {
        // Item 100 is the share item. The chooser's inner intent holds the shared text, and a
        // started intent that is not a chooser fails the action check first.
        shadowOf(screen).clickMenuItem(100);
        Intent chooser = Screens.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void detailsLinksOpenTheirScreensAndImagesResolve() {
        DetailsActivity details = paymentMethods();
        assertEquals("Офисы обслуживания", Screens.text(
                tap(details, "офисах", TextListActivity.class), R.id.tvTitle));
        MainServicesActivity trust = tap(details, "доверительный платёж", MainServicesActivity.class);
        assertEquals(trust.getString(R.string.btnGetTrustPay), Screens.text(trust, R.id.hookUp));
        // The extras are checked as raw codes with text1 and text2 still in them, since nothing
        // has been typed on those screens.
        assertEquals("*107*text1#", tap(details, "перезвонить", CallMePleaseActivity.class)
                .getIntent().getStringExtra(CallMePleaseActivity.EXTRA_USSD));
        assertEquals("*0122*text1*text2#", tap(details, "мобильный перевод",
                MobileTransferActivity.class).getIntent().getStringExtra(MobileTransferActivity.EXTRA_USSD));
        // A bare number link starts a tel address rather than a screen.
        Screens.tapLink((TextView) details.findViewById(R.id.tvText), "0500");
        assertEquals("tel:0500", Screens.started().getDataString());

        Spanned text = (Spanned) ((TextView) details.findViewById(R.id.tvText)).getText();
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        // Expected drawable ids, in the order the test expects getSpans to return the image spans;
        // the counts must match too.
        int[] drawables = {android.R.drawable.sym_call_outgoing, android.R.drawable.sym_action_email,
                R.drawable.download, android.R.drawable.stat_notify_error};
        assertEquals(drawables.length, images.length);
        for (int i = 0; i < images.length; i++) {
            assertEquals(drawables[i], shadowOf(images[i].getDrawable()).getCreatedFromResId());
            // A positive width shows the bounds were set; an ImageSpan drawable with empty bounds
            // draws nothing.
            assertTrue(images[i].getDrawable().getBounds().width() > 0);
        }
        // The shared text starts with the screen title, a colon and a line break, then the body.
        assertTrue(shared(details).startsWith("Способы оплаты:\nПополнить счёт можно в офисах"));
    }

    @Test
    public void careerPageLinksDownloadsAndShares() {
        CareerActivity career = Screens.open(Screens.list(R.id.amobile_image_main), "Вакансии",
                CareerActivity.class);
        Screens.tapLink((TextView) career.findViewById(R.id.tvText), "0555");
        assertEquals("tel:0555", Screens.started().getDataString());
        career.findViewById(R.id.btnDownload).performClick();
        // The download button opens the web address of the form file.
        assertEquals("http://www.carrier.example/files/anketa.doc", Screens.started().getDataString());
        assertTrue(shared(career).startsWith("Вакансии:\nНужны продавцы-консультанты."));
        // A career screen started with no extras shares an empty string, not null.
        assertEquals("", shared(Robolectric.buildActivity(CareerActivity.class).setup().get()));
    }

    @Test
    public void officesListOpensDetailsOnATapAndSharesOnALongPress() {
        TextListActivity offices = Screens.open(Screens.list(R.id.amobile_image_main),
                "Офисы обслуживания", TextListActivity.class);
        ListView list = offices.getListView();
        // Position 1 is the second office; its title and text must land on the details screen.
        shadowOf(list).performItemClick(1);
        DetailsActivity details = Screens.next(DetailsActivity.class);
        assertEquals("Офис на Морской", Screens.text(details, R.id.tvTitle));
        assertEquals("ул. Морская, 12. Ежедневно 10:00–20:00.", Screens.text(details, R.id.tvText));
        // The dotted array name must give a list whose second item passes, in its extra_text
        // extra, the same text the second office above showed.
        Intent dotted = new Intent().putExtra(TextListActivity.EXTRA_ARRAY_NAME, "offices.1");
        shadowOf(Robolectric.buildActivity(TextListActivity.class, dotted).setup().get()
                .getListView()).performItemClick(1);
        assertEquals(Screens.text(details, R.id.tvText), Screens.next(DetailsActivity.class)
                .getIntent().getStringExtra("extra_text"));

        // The listener is called directly with a null view. The shared text joins title and text
        // with a colon and no space.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("Центральный офис:ул. Центральная, 1. Пн–Пт 9:00–18:00.",
                ((Intent) Screens.started().getParcelableExtra(Intent.EXTRA_INTENT))
                        .getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void paymentPagesShowTheirTextsAndTransfersLinksToRequisites() {
        DetailsActivity details = paymentMethods();
        assertTrue(Screens.text(tap(details, "терминалы", PaymentAdditionalActivity.class),
                R.id.tvText).startsWith("Терминалы приема платежей"));
        // The cards page has its own title and shows the cards2 string as its text.
        PaymentAdditionalActivity cards = tap(details, "карты оплаты", PaymentAdditionalActivity.class);
        assertEquals("Карты оплаты", Screens.text(cards, R.id.tvTitle));
        assertEquals(cards.getString(R.string.cards2), Screens.text(cards, R.id.tvText));

        PaymentAdditionalActivity transfers = tap(details, "переводы", PaymentAdditionalActivity.class);
        assertEquals(transfers.getString(R.string.transfers3),
                Screens.text(transfers, R.id.tvTextPart2));
        // The link under the transfers text opens a list holding the bank requisites button;
        // finding that button is the last step.
        transfers.findViewById(R.id.tvTextLink).performClick();
        ButtonsListActivity requisites = Screens.next(ButtonsListActivity.class);
        Screens.button(requisites, "Банковские реквизиты");
    }
}
