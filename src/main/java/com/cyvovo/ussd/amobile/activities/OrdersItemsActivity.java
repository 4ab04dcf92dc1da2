/*
 * Shows one order item and, on request, sends its order SMS. Its info and description are string
 * resources whose names are built from the item name passed in the intent. The order button opens
 * a confirmation dialog, and only its OK button hands the SMS to SmsSenderBroadcast. The SMS text
 * and number both come from a single extra in the form "text~number", which sendMessage splits.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.broadcasts.SmsSenderBroadcast;

public class OrdersItemsActivity extends Activity implements View.OnClickListener {

	/**
	 * Name prefix for the strings shown by initViews; an item name "x" shows the strings "x_1" and
	 * "x_2".
	 */
	public static final String EXTRA_ITEM_NAME = "extra_item_name";
	/**
	 * Expected as "text~number"; for example "ABC~1234" sends the text "ABC" to the number 1234.
	 */
	public static final String EXTRA_SMS_DATA = "extra_sms_data";

	private String itemName = "";
	private String smsData = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemName = getIntent().getExtras().getString(EXTRA_ITEM_NAME);
		smsData = getIntent().getExtras().getString(EXTRA_SMS_DATA);
		setContentView(R.layout.ac_order_item);
		initViews();
		super.onCreate(savedInstanceState);
	}

	// initialize text views and buttons
	private void initViews() {
		((TextView) findViewById(R.id.tvInfo)).setText(getStringByName(itemName + "_1"));
		((TextView) findViewById(R.id.tvDescription)).setText(getStringByName(itemName + "_2"));
		findViewById(R.id.btnMakeOrder).setOnClickListener(this);
	}

	private String getStringByName(String name) {
		String packageName = getPackageName();
		int id = getResources().getIdentifier(name, "string", packageName);
		// getIdentifier returns 0 when no string has that name, and getString(0) then throws
		// Resources.NotFoundException, so every item name needs both suffixed strings.
		return getString(id);
	}

	@Override
	public void onClick(View v) {
		sendMessage(this);
	}

	// asks for confirmation, then sends the order SMS ("text~number")
	private void sendMessage(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// smsData must contain a tilde: with none, indexOf gives -1 and substring throws. Only the
		// first tilde splits the value, so any later tildes stay in the number.
		final String text = smsData.substring(0, smsData.indexOf("~"));
		final String number = smsData.substring(smsData.indexOf("~") + 1, smsData.length());
		builder.setTitle(R.string.dlgSendRequestTitle);
		// The confirmation text is a template whose *text* and *number* markers are replaced with
		// the two parsed parts.
		builder.setMessage(context.getString(R.string.dlgSendRequestText).replace("*text*", text)
				.replace("*number*", number));
		builder.setPositiveButton(context.getText(R.string.btnOk), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The broadcast is explicit to SmsSenderBroadcast and carries the parsed number
				// and text; Cancel has no listener, so it only closes the dialog.
				Intent newIntent = new Intent();
				newIntent.putExtra(SmsSenderBroadcast.EXTRA_SMS_NUMBER, number);
				newIntent.putExtra(SmsSenderBroadcast.EXTRA_SMS_TEXT, text);
				newIntent.setClass(context, SmsSenderBroadcast.class);
				context.sendBroadcast(newIntent);
			}
		});
		builder.setNegativeButton(context.getText(R.string.btnCancel), null);
		AlertDialog alert = builder.create();
		alert.show();
	}

}
