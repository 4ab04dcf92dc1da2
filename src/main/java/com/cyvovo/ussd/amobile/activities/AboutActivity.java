/*
 * Shows the about screen in a window forced to full width and height, and closes it when its one
 * button is tapped.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.broadcasts.SmsSenderBroadcast;

public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about);
		// Set after setContentView so the window spans the whole screen instead of the size its
		// theme would give it.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Intent intent = getIntent();
		intent.setClass(AboutActivity.this, SmsSenderBroadcast.class);
		
		Button btnCancel = (Button) findViewById(R.id.ac_senddialog_button_close);
		
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever activity launched this one.
				finish();
			}
		});
		
		

	}
}
