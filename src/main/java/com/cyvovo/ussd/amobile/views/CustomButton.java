/*
 * A Button whose behaviour is chosen at runtime by a type string and a value string set through
 * setters. A click dispatches on type and can dial USSD codes, open tel: or web URIs, confirm and
 * broadcast an SMS to SmsSenderBroadcast, show the IMEI, or start one of several activities with
 * the button text, value and textDescription as extras. A long click shows the value in a dialog
 * for the USSD, input and tel types. Only the three constructors that call setButtonSettings
 * attach listeners. Both listeners do nothing while value is null, and a click with an unknown
 * type is ignored.
 */
package com.cyvovo.ussd.amobile.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.activities.ButtonsListActivity;
import com.cyvovo.ussd.amobile.activities.CallMePleaseActivity;
import com.cyvovo.ussd.amobile.activities.CareerActivity;
import com.cyvovo.ussd.amobile.activities.ChangeNumberActivity;
import com.cyvovo.ussd.amobile.activities.DetailsActivity;
import com.cyvovo.ussd.amobile.activities.MainServicesActivity;
import com.cyvovo.ussd.amobile.activities.MobileTransferActivity;
import com.cyvovo.ussd.amobile.activities.OrdersItemsActivity;
import com.cyvovo.ussd.amobile.activities.SimpleTextWithButtonActivity;
import com.cyvovo.ussd.amobile.activities.TariffInfoActivity;
import com.cyvovo.ussd.amobile.activities.TextListActivity;
import com.cyvovo.ussd.amobile.broadcasts.SmsSenderBroadcast;
import com.cyvovo.ussd.amobile.utils.PhoneUtils;

public class CustomButton extends Button {

    private static final String TAG = CustomButton.class.getSimpleName();

    /**
     * Each TYPE_ constant is matched exactly, with equals, against type in the listeners. A type
     * string that matches none of them makes a click do nothing.
     */
    private static final String TYPE_SMS = "type/sms";

    private static final String TYPE_WINDOW = "type/window";

    private static final String TYPE_USSD = "type/ussd";

    private static final String TYPE_USSD_INPUT1 = "type/ussd_input1";

    private static final String TYPE_USSD_INPUT2 = "type/ussd_input2";

    private static final String TYPE_TEXT_INPUT1 = "type/text_input1";

    private static final String TYPE_TEXT_INPUT2 = "type/text_input2";

    private static final String TYPE_WINDOW_WITH_BODY = "type/window_with_body";

    private static final String TYPE_WEB = "type/web";

    private static final String TYPE_DETAILS = "type/details_activity";

    private static final String TYPE_CAREER = "type/career_activity";

    private static final String TYPE_SIMPLE_TEXT_AND_BUTTON = "type/text_with_button";

    private static final String TYPE_TEL = "type/tel";

    private static final String TYPE_ORDER = "type/order_type";

    private static final String TYPE_MAIN_SERVICES = "type/main_services";

    private static final String TYPE_OFFICES = "type/offices_activity";

    private static final String TYPE_IMEI = "type/imei";

    /**
     * The type is read on every click, so changing it later changes what the next click does.
     */
    private String type = null;

    /**
     * The format depends on type: ';'-separated codes for ussd and tel, "text~number" for sms, a
     * URL for web, and otherwise an opaque extra for the started activity.
     */
    private String value = null;

    /**
     * Read only by the text-with-button, order and main-services branches.
     */
    private String textDescription = null;

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setButtonSettings();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonSettings();
    }

    public CustomButton(Context context) {
        super(context);
        setButtonSettings();
    }

    /**
     * Java picks this overload for any Activity argument, because Activity is more specific than
     * Context. The button it builds gets no click or long-click listener.
     */
    public CustomButton(Activity context) {
        super(context);
    }

    public String getTextDescription() {
        return textDescription;
    }

    public void setTextDescription(String textDescription) {
        this.textDescription = textDescription;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Called from the constructors, so the listeners exist before type and value are set. The
     * listeners read the fields at click time, not at attach time.
     */
    private void setButtonSettings() {
        setOnClickListener(new ClickListener());
        setOnLongClickListener(new LongClickListener());
    }

    private class LongClickListener implements OnLongClickListener {

        /**
         * Returning true consumes the long press, so a click is not also performed when the finger
         * lifts.
         */
        public boolean onLongClick(View v) {
            if (value != null) {
                // The message is the localized prefix, a blank line, a tab and the raw value, so
                // multi-code values show their ';' separators.
                if (TYPE_USSD.equals(type) || TYPE_USSD_INPUT1.equals(type)
                        || TYPE_USSD_INPUT2.equals(type) || TYPE_TEXT_INPUT1.equals(type)
                        || TYPE_TEXT_INPUT2.equals(type)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.dlgDetailsRequestTitle);
                    builder.setMessage(getContext().getString(R.string.dlgDetailsRequestTextUssd)
                            + "\n\n\t" + value);
                    builder.create().show();
                }
                // The types are mutually exclusive, so at most one of the two dialogs is shown.
                if (TYPE_TEL.equals(type)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.dlgDetailsRequestTitle);
                    builder.setMessage(getContext().getString(R.string.dlgDetailsRequestTextCall)
                            + "\n\n\t" + value);
                    builder.create().show();
                }
            }
            return true;
        }
    }

    private class ClickListener implements OnClickListener {

        @Override
        public void onClick(final View v) {
            if (value != null) {
                // Splits on ';' and dials each code on a background thread, sleeping 5 seconds
                // after each one. "*100#;*102#" dials the second code about 5 seconds after the
                // first, and the sleep never blocks the UI thread.
                if (TYPE_USSD.equals(type)) {
                    Thread thr = new Thread() {

                        @Override
                        public void run() {
                            String[] codes = value.split(";");
                            for (String ussd : codes) {
                                PhoneUtils.sendOrCall(getContext(), ussd);
                                try {
                                    sleep(5000);
                                } catch (InterruptedException e) {
                                    // An interrupt is only logged, and the loop moves straight on
                                    // to the next code.
                                    Log.e(TAG, "Error ussd sleep.");
                                }
                            }
                        }
                    };
                    thr.start();
                } else if (TYPE_WINDOW.equals(type)) {
                    Intent intent = new Intent();
                    // getText returns a CharSequence, so the title is stored as a CharSequence
                    // extra.
                    intent.putExtra("extra_title", getText());
                    intent.putExtra("extra_array_name", value);
                    intent.setClass(v.getContext(), ButtonsListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                } else if (TYPE_TEL.equals(type)) {
                    // Each ';'-separated number starts its own ACTION_VIEW, so "111;222" launches
                    // two dialler screens in quick succession.
                    String[] numberArray = value.split(";");
                    for (String number : numberArray) {
                        PhoneUtils.actionView(getContext(), "tel:" + number);
                    }
                } else if (TYPE_WEB.equals(type)) {
                    if (!value.contains("http://") && !value.contains("https://")) {
                        value = "http://" + value;
                    }
                    PhoneUtils.actionView(getContext(), value);
                } else if (TYPE_SMS.equals(type)) {
                    sendMessage();
                } else if (TYPE_USSD_INPUT1.equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_title", getText());
                    intent.putExtra("extra_ussd", value);
                    intent.setClass(v.getContext(), CallMePleaseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                } else if (TYPE_USSD_INPUT2.equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_title", getText());
                    intent.putExtra("extra_ussd", value);
                    intent.setClass(v.getContext(), MobileTransferActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                } else if (TYPE_TEXT_INPUT1.equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_title", getText());
                    intent.putExtra("extra_ussd", value);
                    intent.setClass(v.getContext(), ChangeNumberActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                } else if (TYPE_TEXT_INPUT2.equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_title", getText());
                    intent.putExtra("extra_ussd", value);
                    intent.setClass(v.getContext(), ChangeNumberActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                } else if (TYPE_WINDOW_WITH_BODY.equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_title", getText());
                    intent.putExtra("extra_tariff_name", value);
                    intent.setClass(v.getContext(), TariffInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                } else if (TYPE_DETAILS.equals(type)) {
                    Intent i = new Intent();
                    i.setClass(v.getContext(), DetailsActivity.class);
                    i.putExtra("extra_title", getText());
                    i.putExtra("extra_text", value);
                    v.getContext().startActivity(i);
                } else if (TYPE_CAREER.equals(type)) {
                    Intent i = new Intent();
                    i.setClass(v.getContext(), CareerActivity.class);
                    i.putExtra("extra_title", getText());
                    i.putExtra("extra_text", value);
                    v.getContext().startActivity(i);
                } else if (TYPE_SIMPLE_TEXT_AND_BUTTON.equals(type)) {
                    // Here extra_text carries textDescription, not the value, unlike the details
                    // and career branches.
                    Intent i = new Intent();
                    i.setClass(v.getContext(), SimpleTextWithButtonActivity.class);
                    i.putExtra("extra_ussd", value);
                    i.putExtra("extra_text", textDescription);
                    v.getContext().startActivity(i);
                } else if (TYPE_ORDER.equals(type)) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), OrdersItemsActivity.class);
                    intent.putExtra("extra_sms_data", value);
                    intent.putExtra("extra_item_name", textDescription);
                    v.getContext().startActivity(intent);
                } else if (TYPE_MAIN_SERVICES.equals(type)) {
                    Intent i = new Intent();
                    i.setClass(v.getContext(), MainServicesActivity.class);
                    i.putExtra("extra_ussd_code", value);
                    i.putExtra("extra_item_name", textDescription);
                    i.putExtra("extra_title", getText());
                    v.getContext().startActivity(i);
                } else if (TYPE_OFFICES.equals(type)) {
                    // Uses the fixed array name "offices" and the localized button label as the
                    // list title, and ignores value.
                    openTextList("offices", getResources().getString(R.string.btnOffices));
                } else if (TYPE_IMEI.equals(type)) {
                    // getDeviceId needs the phone-state permission. The dialog is not cancelable,
                    // so it closes only through its OK button.
                    TelephonyManager mngr = (TelephonyManager) getContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("IMEI").setMessage(mngr.getDeviceId()).setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }

        /**
         * Newlines are stripped from both extras. The cast works because getString returns a
         * String, and any other CharSequence would throw ClassCastException.
         */
        private void openTextList(final String arrayName, CharSequence title) {
            Intent i = new Intent();
            i.putExtra("extra_title", ((String) title).replace("\n", ""));
            i.putExtra("extra_array_name", arrayName.replace("\n", ""));
            i.setClass(getContext(), TextListActivity.class);
            getContext().startActivity(i);
        }

        /**
         * function for send message, using broadcast
         */
        private void sendMessage() {
            // value is split at the first '~': "Hello~1234" gives text "Hello" and number "1234",
            // and later '~' characters stay in the number. Without any '~', indexOf returns -1 and
            // substring throws StringIndexOutOfBoundsException before the dialog appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            final String text = value.substring(0, value.indexOf("~"));
            final String number = value.substring(value.indexOf("~") + 1, value.length());
            builder.setTitle(R.string.dlgSendRequestTitle);
            // The *text* and *number* placeholders in the localized string are replaced so the
            // user confirms the exact message and recipient.
            builder.setMessage(getContext().getString(R.string.dlgSendRequestText)
                    .replace("*text*", text).replace("*number*", number));

            builder.setPositiveButton(getContext().getText(R.string.btnOk),
                    new DialogInterface.OnClickListener() {

                        // Send broadcast to SmsSenderBroadcast
                        public void onClick(DialogInterface dialog, int which) {
                            // This explicit intent reaches SmsSenderBroadcast directly and carries
                            // only the single-number extra. The receiver still skips sending when
                            // airplane mode is on.
                            Intent i = new Intent();
                            i.putExtra(SmsSenderBroadcast.EXTRA_SMS_NUMBER, number);
                            i.putExtra(SmsSenderBroadcast.EXTRA_SMS_TEXT, text);
                            i.setClass(getContext(), SmsSenderBroadcast.class);
                            getContext().sendBroadcast(i);
                        }
                    });
            // A null listener lets Cancel simply dismiss the dialog without sending anything.
            builder.setNegativeButton(getContext().getText(R.string.btnCancel), null);
            builder.create().show();
        }

    }
}
