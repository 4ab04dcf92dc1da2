/*
 * Shows a text from the intent and a button that either runs the codes in EXTRA_USSD or, for one
 * fixed "text~number" value, sends an SMS after confirmation. initViews stores the extra in ussd.
 * Both the view setup and onClick branch on whether that value equals AshanUSSD. On the SMS path
 * the button label changes and part of the text becomes a web link.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.broadcasts.SmsSenderBroadcast;
import com.cyvovo.ussd.amobile.utils.PhoneUtils;

public class SimpleTextWithButtonActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_USSD = "extra_ussd";
	public static final String EXTRA_TEXT = "extra_text";
	
	private String ussd = "";
	/**
	 * Compared with equals, so only an exact match takes the SMS path; its value uses the same
	 * tilde format that sendMessage splits.
	 */
	private String AshanUSSD = "Добро~5050";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_sms_packages);
		initViews();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		ussd = getIntent().getExtras().getString(EXTRA_USSD);
		String text = getIntent().getExtras().getString(EXTRA_TEXT);
		TextView textView = (TextView) findViewById(R.id.tvDescription);
		Button connect = (Button) findViewById(R.id.btnConnect);
		
		if (ussd.equals(AshanUSSD)) {
			connect.setText("Пожертвовать");
			SpannableString ss = new SpannableString(text);
		
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ashanakbf.com"));
					startActivity(in);
				}
			};
			// The link covers characters 582 to 601 of the text, so the text must be at least 602
			// characters long or setSpan throws IndexOutOfBoundsException.
			ss.setSpan(clickableSpan, 582, 582 + 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(ss);
			// LinkMovementMethod is what makes the ClickableSpan respond to taps.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			textView.setText(text);
		}
		
		connect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (ussd.equals(AshanUSSD)) {
			sendMessage(ussd);
		} else {
			// Codes are separated by ";" and run one by one on a background thread, 5 s apart. For
			// example, "A;B" runs A, then B about 5 s later, and the pause also follows the last
			// code.
			Thread thr = new Thread() {
				public void run() {
					for (String number : ussd.split(";")) {
						PhoneUtils.sendOrCall(getBaseContext(), number);
						try {
							// An interrupt only cuts the pause short, and the loop continues with
							// the next code.
							sleep(5000);
						} catch (InterruptedException e) {
					
						}
					}
				}
			};
			thr.start();
		}
	}
	
	// asks for confirmation, then sends the SMS ("text~number")
	private void sendMessage(final String value) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// value must contain a tilde: the text comes before the first one and the number after it.
		final String text = value.substring(0, value.indexOf("~"));
		final String number = value.substring(value.indexOf("~") + 1, value.length());
		builder.setTitle(R.string.dlgSendRequestTitle);
		builder.setMessage(getBaseContext().getString(R.string.dlgSendRequestText).replace("*text*", text)
				.replace("*number*", number));
		builder.setPositiveButton(getBaseContext().getText(R.string.btnOk), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent newIntent = new Intent();
				newIntent.putExtra(SmsSenderBroadcast.EXTRA_SMS_NUMBER, number);
				newIntent.putExtra(SmsSenderBroadcast.EXTRA_SMS_TEXT, text);
				newIntent.setClass(getBaseContext(), SmsSenderBroadcast.class);
				// Only OK sends the explicit broadcast to SmsSenderBroadcast; the Cancel button
				// only closes the dialog.
				getBaseContext().sendBroadcast(newIntent);
			}
		});
		builder.setNegativeButton(getBaseContext().getText(R.string.btnCancel), null);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
