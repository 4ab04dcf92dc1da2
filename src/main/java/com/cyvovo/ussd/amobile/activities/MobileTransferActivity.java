/*
 * Collects a phone number and an amount, fills them into a USSD template received by intent, and
 * sends the result. onCreate stores the template and finishes when it is missing. onClickResult
 * handles the OK and Cancel buttons.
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

/**
 * Mobile transfer activity: sends a USSD request with the entered phone
 * number and amount.
 */
public class MobileTransferActivity extends Activity {
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_USSD = "extra_ussd";

	/**
	 * Template with text1 and text2 placeholders, such as "*0122*text1*text2#".
	 */
	private String mUssdNumber = null;

	private EditText mEtPhoneNumber;
	private EditText mEtAmount;

	public void onClickResult(View view) {
		switch (view.getId()) {
		case R.id.btnOk: {
			
			final String phone = mEtPhoneNumber
					.getText().toString();
			final String amount = mEtAmount.getText().toString();
			// The phone number must be exactly 7 characters and the amount must be non-empty.
			// Otherwise a toast is shown and the screen stays open for correction.
			if ((phone.length() == 7) && (amount.length() > 0)) {
				 // With phone "1234567" and amount "50", "*0122*text1*text2#" becomes
				 // "*0122*1234567*50#".
				 final String ussd = mUssdNumber.replace("text1", phone).replace("text2", amount);
				PhoneUtils.sendOrCall(this, ussd);
				this.finish();
			} else {
				Toast.makeText(
						getBaseContext(),
						R.string.InputError,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.btnCancel: {
			this.finish();
			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_transfer_activity);

		mEtAmount = (EditText) findViewById(R.id.etText2);
		mEtPhoneNumber = (EditText) findViewById(R.id.etText1);

		CharSequence title = getIntent().getCharSequenceExtra(EXTRA_TITLE);
		if (title != null) {
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(title);
		}

		mUssdNumber = getIntent().getStringExtra(EXTRA_USSD);
		if (mUssdNumber == null) {
			// finish does not stop onCreate; it returns normally and the activity closes
			// afterwards.
			finish();
		}
		
		
	}
}
