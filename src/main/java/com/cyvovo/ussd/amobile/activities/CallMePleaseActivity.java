/*
 * Takes a seven-character number and puts it in place of every "text1" in the USSD template from
 * the intent. It then hands the result to PhoneUtils.sendOrCall and closes.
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

public class CallMePleaseActivity extends Activity {

	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_USSD = "extra_ussd";
	
	private EditText mEtPhoneNumber;
	
	private String mUssdNumber = null;
	
	/**
	 * On click listener.
	 *
	 * @param view the calling view.
	 */
	public void onClickResult(View view) {
		switch (view.getId()) {
		case R.id.btnOk:
			String phone = mEtPhoneNumber.getText().toString();
			// Only the length is checked; any other length shows an error toast and leaves the
			// screen open for another try.
			if (phone.length() == 7) {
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

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_me_please_activity);
		mEtPhoneNumber = (EditText) findViewById(R.id.etText1);

		CharSequence title = getIntent().getCharSequenceExtra(EXTRA_TITLE);
		if (title != null) {
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(title);
		}
		
		mUssdNumber = getIntent().getStringExtra(EXTRA_USSD);
		// Without a template there is nothing to fill, so the screen closes instead of waiting for
		// input.
		if (mUssdNumber == null) {
			finish();
			return;
		}
		
	}
	
}
