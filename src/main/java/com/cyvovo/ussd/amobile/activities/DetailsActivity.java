/*
 * Shows a text passed in by intent, with an optional title, and turns each <a
 * href=type:value>label</a> link in it into a tappable label whose action depends on its type.
 * onCreate cuts the text at each link, renders the pieces between links with Html.fromHtml and the
 * image getter, and appends each label with a click span. Tapping a span either opens one of the
 * app's screens through the private helper methods or sends ACTION_VIEW for "type:value". The
 * options menu shares the title and text, and relies on tvTitle being set only when a title was
 * passed.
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
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.utils.NonUnderlinedClickableSpan;

public class DetailsActivity extends Activity {

	/**
	 * Intent extra keys read in onCreate: callers put the body under EXTRA_TEXT and may add a
	 * title under EXTRA_TITLE.
	 */
	public static final String EXTRA_TEXT = "extra_text";
	public static final String EXTRA_TITLE = "extra_title";
	
	// Menu-options
	private static   final int ID_SHARE 	  = 100;

	private static final String TAG = DetailsActivity.class.getSimpleName();
	private TextView tvText;
	/**
	 * Stays null unless a title extra was passed, which is why the share handler checks it before
	 * use.
	 */
	private TextView tvTitle;
	
	/**
	 * Resolves <img src> tags by exact file name to three known icons and falls back to an error
	 * icon for any other source, so the returned drawable is never null.
	 */
	private Html.ImageGetter imgGetter = new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			if ("call_outgoing.png".equals(source)) {
				drawable = getResources().getDrawable(android.R.drawable.sym_call_outgoing);
			} else if ("e-mail.png".equals(source)) {
				drawable = getResources().getDrawable(android.R.drawable.sym_action_email);
			} else if ("download.png".equals(source)) {
				drawable = getResources().getDrawable(R.drawable.download);
			} else {
				drawable = getResources().getDrawable(android.R.drawable.stat_notify_error);
			}
	        // Html image spans draw inside the drawable's bounds, so each drawable is sized to its
	        // intrinsic width and height here; unset bounds would give it zero size.
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        return drawable;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_details_activity);
		tvText = (TextView) findViewById(R.id.tvText);
		
		CharSequence title = getIntent().getCharSequenceExtra(EXTRA_TITLE);
		if (title != null) {
			tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}

		// Text without links goes straight to Html.fromHtml. Text with links is parsed by hand so
		// each link can get its own click action.
		String text = getIntent().getStringExtra(EXTRA_TEXT);
		if (text != null) {
			Log.v(TAG, text.contains("<a href=") + " text = " + text);
			if (text.contains("<a href=")) {
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				int previousIndex = 0;
				// Each loop pass handles one link: the HTML before it, then its label with a span.
				// The href must be unquoted, with the type written right after "href=", and a ':',
				// a '>' and a "</a>" must follow it, or indexOf returns -1 and substring throws.
				// After each pass the next search starts at currentIndex + 8, past the link just
				// handled, and -1 ends the loop.
				int currentIndex = text.indexOf("<a href=");
				while (currentIndex != -1) {
					stringBuilder.append(Html.fromHtml(text.substring(previousIndex, currentIndex), imgGetter, null));
					// For "Call <a href=tel:123>us</a> now", currentIndex is 5. The type runs from
					// 13 up to the colon at 16 and is "tel". The label runs from 21 up to the
					// "</a>" at 23 and is "us", so previousIndex becomes 27. The value runs from 5
					// + 9 + 3 = 17 up to the '>' at 20 and is "123".
					final String textLinkType = text.substring(currentIndex + 8, text.indexOf(":", currentIndex));
					Log.d("TAG", text);
					
					// Get the link text
					final int indexOfStart = text.indexOf(">", currentIndex) + 1;  // Add one for the '>'. 
					int indexOfEnd = text.indexOf("</a>", indexOfStart);
					String linkText = text.substring(indexOfStart, indexOfEnd);
					Log.d("TAG", " --- " + indexOfStart + " --- " + indexOfEnd + " --- '" + linkText + "'");
					
					previousIndex = indexOfEnd + 4;  // Add four for "</a>" length.
					
					// Get the link value (the part after the link type and ':')
					final String textLinkValue = text.substring(currentIndex + 9 + textLinkType.length(), indexOfStart -1);
					Log.d("TAG", textLinkValue);
					
					// Append the text to our existent text
					stringBuilder.append(linkText);
					// The span covers exactly the label just appended, from length minus label
					// length to length; exclusive bounds keep later appended text out of it.
					stringBuilder.setSpan(new NonUnderlinedClickableSpan() {
						@Override
						public void onClick(View widget) {
							// Types are tested with contains in this order and the first match
							// wins. Any other type, such as "tel", falls through to ACTION_VIEW on
							// "type:value", for example "tel:123".
							if (textLinkType.contains("offices")) {
								openTextList("offices", getResources().getString(R.string.btnOffices));
							} else if (textLinkType.contains("null_balance")) {
								openPay();
							} else if (textLinkType.contains("call_me")) {
								callMe();
							} else if (textLinkType.contains("mobile_transfer")) {
								mobileTransfer();
							} else if (textLinkType.contains("terminals")) {
								terminals();
							} else if (textLinkType.contains("cards")) {
								cards();
							} else if (textLinkType.contains("transfers")) {
								transfers();
							} else {
								Intent phoneCallIntent = new Intent(Intent.ACTION_VIEW);
								phoneCallIntent.setData(Uri.parse(textLinkType + ":" + textLinkValue));
								widget.getContext().startActivity(phoneCallIntent);
							}
						}
					}, stringBuilder.length() - linkText.length(), stringBuilder.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);							
					
					// Get the index of the next link start
					currentIndex = text.indexOf("<a href=", currentIndex + 8); // Add eight for '<a href=' length.
				}
				// Appends the HTML after the last "</a>", so text that trails the final link is
				// kept.
				stringBuilder.append(Html.fromHtml(text.substring(previousIndex), imgGetter, null));
							
				Log.d("TAG", "------- " + stringBuilder);
				tvText.setText(stringBuilder);
			    // ClickableSpans only receive taps when the TextView has LinkMovementMethod.
			    tvText.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				// This path passes no image getter, so <img> tags are not resolved through
				// imgGetter here.
				tvText.setText(Html.fromHtml(text));
			}
		}
		
	}
	
	/**
	 * Opens PaymentAdditionalActivity with the literal keys "extra_title" and "extra_text", using
	 * a fixed text instead of a string resource.
	 */
	private void terminals(){
		Intent intent = new Intent();
		intent.setClass(this, PaymentAdditionalActivity.class);
		intent.putExtra("extra_title", getResources().getString(R.string.terminals));
		intent.putExtra("extra_text", "Терминалы приема платежей по всей Абхазии. Комиссия 0%.\n\n  Офисы Евросеть и другие салоны связи, в разделе «Зарубежные операторы связи» или «Операторы СНГ». Комиссия 3%.\n "
				+ "Банкоматы РФ. В банкоматах Банка Русский стандарт.\nВ терминалах самообслуживания. Комиссия 3%.");
		startActivity(intent);
	}
	
	/**
	 * Same pattern as terminals, with both the title and the text taken from string resources.
	 */
	private void cards() {
		Intent intent = new Intent();
		intent.setClass(this, PaymentAdditionalActivity.class);
		intent.putExtra("extra_title", getResources().getString(R.string.cards));
		intent.putExtra("extra_text", getResources().getString(R.string.cards2));
		startActivity(intent);
	}
	
	private void transfers() {
		Intent intent = new Intent();
		intent.setClass(this, PaymentAdditionalActivity.class);
		intent.putExtra("extra_title", getResources().getString(R.string.transfers_title));
		intent.putExtra("extra_text", getResources().getString(R.string.transfers));
		startActivity(intent);
	}
	
	/**
	 * Strips line breaks from the title and the array name. The cast requires the title to be a
	 * String at run time.
	 */
	private void openTextList(String arrayName, CharSequence title) {
		Intent intent = new Intent();
		intent.putExtra("extra_title", ((String) title).replace("\n", ""));
		intent.putExtra("extra_array_name", arrayName.replace("\n", ""));
		intent.setClass(this, TextListActivity.class);
		startActivity(intent);
	}

	/**
	 * Supplies all three extras that MainServicesActivity reads. The item name "trustee_transfer"
	 * makes that screen relabel its hook-up button and look up the "trustee_transfer_1" and
	 * "trustee_transfer_2" strings.
	 */
	private void openPay(){
		Intent intent = new Intent();
		intent.setClass(this, MainServicesActivity.class);
		intent.putExtra(MainServicesActivity.EXTRA_USSD_CODE, "*141#");
		intent.putExtra(MainServicesActivity.EXTRA_ITEM_NAME, "trustee_transfer");
		intent.putExtra(MainServicesActivity.EXTRA_TITLE, "Доверительный платеж");
		startActivity(intent);
	}
	
	/**
	 * The template's text1 and text2 placeholders are replaced by MobileTransferActivity with the
	 * entered phone number and amount.
	 */
	private void mobileTransfer() {
		Intent intent = new Intent();
		intent.putExtra(MobileTransferActivity.EXTRA_TITLE, "Мобильный перевод");
		intent.putExtra(MobileTransferActivity.EXTRA_USSD, "*0122*text1*text2#");
		intent.setClass(this, MobileTransferActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Same pattern as mobileTransfer, with a template that has a single text1 placeholder.
	 */
	private void callMe() {
		Intent intent = new Intent();
		intent.putExtra("extra_title", "Позвони мне");
		intent.putExtra("extra_ussd", "*107*text1#");
		intent.setClass(this, CallMePleaseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(Menu.NONE, ID_SHARE, Menu.NONE, R.string.btnShare).setIcon(android.R.drawable.ic_menu_share);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case ID_SHARE:
	        // Shares plain text with the app name as subject, prefixing the title and ":\n" when a
	        // title is shown.
	        Intent share = new Intent(Intent.ACTION_SEND);
	        share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

			// The title view is only set up when a title was passed
			share.putExtra(Intent.EXTRA_TEXT, (tvTitle != null ? tvTitle.getText() + ":\n" : "") + tvText.getText());
	        startActivity(Intent.createChooser(share, getString(R.string.btnShare)));        	
        	
        	break;
        
        default:
        	break;
        }
        
        // The share case falls through to the superclass result after starting the chooser.
        return super.onMenuItemSelected(featureId, item);
    }
}
