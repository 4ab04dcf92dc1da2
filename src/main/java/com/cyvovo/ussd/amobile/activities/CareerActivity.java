/*
 * Shows a title and an HTML text passed in the intent, plus a button that opens a fixed document
 * address and a menu item that shares the text. When the text holds links written as <a
 * href=scheme:value></a>, it is split around them. Each stretch between links is rendered by
 * Html.fromHtml with imgGetter, and each link's value becomes clickable text that opens a
 * "scheme:value" URI. Text without such links is rendered as plain HTML.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.utils.NonUnderlinedClickableSpan;

public class CareerActivity extends Activity {
    private static final String TAG = CareerActivity.class.getSimpleName();
    private static final int ID_SHARE = 100;

    private TextView tvText;
    private TextView tvTitle;

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_TEXT = "extra_text";


    /**
     * Resolves img sources by exact name to three fixed icons; any other name gets the error icon
     * instead of null.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable;
            if ("call_outgoing.png".equals(source)) {
                drawable = getResources().getDrawable(
                        android.R.drawable.sym_call_outgoing);
            } else if ("e-mail.png".equals(source)) {
                drawable = getResources().getDrawable(
                        android.R.drawable.sym_action_email);
            } else if ("download.png".equals(source)) {
                drawable = getResources().getDrawable(R.drawable.download);
            } else {
                drawable = getResources().getDrawable(
                        android.R.drawable.stat_notify_error);
            }

            // Html draws the drawable within its bounds, so they are set to its intrinsic size;
            // without this the image would take no space.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_career_activity);
        tvText = (TextView) findViewById(R.id.tvText);

        CharSequence title = getIntent().getCharSequenceExtra(EXTRA_TITLE);
        if (title != null) {
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        String text = getIntent().getStringExtra(EXTRA_TEXT);
        if (text != null) {
            Log.v(TAG, text.contains("<a href=") + " text = " + text);
            if (text.contains("<a href=")) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

                // The parsing expects links with no quotes and nothing inside the tag: "Call <a
                // href=tel:123></a>" gives type "tel" and value "123".
                int startLinkIndx = text.indexOf("<a href=");
                int endIndexOfLink = 0;
                while ( startLinkIndx != -1 ) {
                    Spanned htmlSpan = Html.fromHtml(text.substring(endIndexOfLink, startLinkIndx), imgGetter, null);
                    stringBuilder.append(htmlSpan);

                    // Start+8 skips the eight characters of "<a href="; the type runs to the next
                    // colon after that point.
                    final String textLinkType = text.substring(startLinkIndx + 8, text.indexOf(":", startLinkIndx));
                    // Points just past "></a>", where the next plain stretch, or the tail, begins.
                    endIndexOfLink = text.indexOf("></a>", startLinkIndx) + 5;
                    // Start+9+type length skips the tag, the type and its colon (8+3+1 characters
                    // for "tel"), and the value ends just before "></a>".
                    final String textLinkValue = text.substring(startLinkIndx + 9 + textLinkType.length(), endIndexOfLink - 5);
                    stringBuilder.append(textLinkValue);

                    // The span covers only the value just appended, and EXCLUSIVE_EXCLUSIVE keeps
                    // later appended text from joining it. The final locals are captured, so each
                    // span opens its own URI.
                    stringBuilder.setSpan(new NonUnderlinedClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(textLinkType + ":" + textLinkValue));
                            widget.getContext().startActivity(intent);
                        }
                    }, stringBuilder.length() - textLinkValue.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Searching from start+8 skips the current link's own marker.
                    startLinkIndx = text.indexOf("<a href=", startLinkIndx + 8);
                }

                stringBuilder.append(Html.fromHtml(text.substring(endIndexOfLink), imgGetter, null));

                tvText.setText(stringBuilder);
                // Without LinkMovementMethod the TextView does not pass taps to the clickable
                // spans.
                tvText.setMovementMethod(LinkMovementMethod.getInstance());

            } else
                tvText.setText(Html.fromHtml(text));
        }

        Button btnDownload = (Button) findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the document address in whatever app handles ACTION_VIEW for it.
                Intent in = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.carrier.example/files/anketa.doc"));
                startActivity(in);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, ID_SHARE, Menu.NONE, R.string.btnShare).setIcon(android.R.drawable.ic_menu_share);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The shared text is the title, a colon and newline, then the body; tvTitle is null when no
     * title extra came in, so only the body is sent then.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case ID_SHARE:

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, (tvTitle != null ? tvTitle.getText() + ":\n" : "") + tvText.getText());
                startActivity(Intent.createChooser(intent, getString(R.string.btnShare)));
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
