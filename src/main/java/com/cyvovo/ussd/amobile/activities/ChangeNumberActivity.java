/*
 * Takes a seven-character number, adds the "7940" prefix and puts it in place of "text1" in the
 * USSD template from the intent. PhoneUtils.sendOrCall then runs with the result. A second button
 * sends each ';'-separated entry of R.string.tariff_call from a background thread, five seconds
 * apart. Explanatory texts show only for one exact title.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.utils.PhoneUtils;

public class ChangeNumberActivity extends Activity {
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_USSD = "extra_ussd";

	private EditText mEtPhoneNumber;

	private String mUssdNumber = null;

	/**
	 * On click listener.
	 * 
	 * @param view
	 *            the calling view.
	 */
	public void onClickResult(View view) {
		switch (view.getId()) {
		case R.id.btnOk:
			String phone = mEtPhoneNumber.getText().toString();
			if (phone.length() == 7) {
				// "1234567" becomes "79401234567", eleven characters.
				phone = "7940" + phone;
				String ussd = mUssdNumber.replace("text1", phone);
				PhoneUtils.sendOrCall(this, ussd);
				finish();
			} else {
				Toast.makeText(getBaseContext(), R.string.InputError, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnCall:
			// The thread keeps the five-second pauses off the UI thread. It is not tied to the
			// activity, so it keeps sending after finish, and an interrupt only cuts one pause
			// short.
			Thread thr = new Thread() {
				@Override
				public void run() {
					final String[] ussdNumbers = ChangeNumberActivity.this.getString(R.string.tariff_call)
							.split(";");
					for (final String number : ussdNumbers) {
						PhoneUtils.sendOrCall(getBaseContext(), number);
						try {
							sleep(5000);
						} catch (InterruptedException e) {
						}
					}
				}
			};
			thr.start();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_change_mobile_number);
		mEtPhoneNumber = (EditText) findViewById(R.id.etText1);

		CharSequence title = getIntent().getCharSequenceExtra(EXTRA_TITLE);
		if (title != null) {
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(title);
		}

		// Any title other than the exact literal, or none at all, hides the three explanatory
		// views.
		if (title == null || !title.equals("Подключить услугу")) {
			findViewById(R.id.textView1).setVisibility(View.GONE);
			findViewById(R.id.textView2).setVisibility(View.GONE);
			findViewById(R.id.textView4).setVisibility(View.GONE);
		}

		mUssdNumber = getIntent().getStringExtra(EXTRA_USSD);
		if (mUssdNumber == null) {
			finish();
			return;
		}

	}

}
