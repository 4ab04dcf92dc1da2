/*
 * Shows one service's description and its USSD code, and lets the user send that code or a tariff
 * code. onCreate reads the code, an item name and a title from the intent, loads description
 * strings named after the item, and adjusts the layout for a few item names. onClick sends the
 * chosen value through PhoneUtils.sendOrCall on a background thread.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.utils.PhoneUtils;

import java.util.ArrayList;

public class MainServicesActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_USSD_CODE = "extra_ussd_code";
	public static final String EXTRA_ITEM_NAME = "extra_item_name";
	private String ussdValue;
	private String itemName;

	/**
	 * Item names whose hook-up section is hidden. fillList fills it on each onCreate.
	 */
	private ArrayList<String> connectInOffice = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_services_body);

		// The intent must carry extras with all three keys. getExtras returns null when there are
		// none, and a null item name would fail at the equals calls below.
		ussdValue = getIntent().getExtras().getString(EXTRA_USSD_CODE);
		itemName = getIntent().getExtras().getString(EXTRA_ITEM_NAME);
		
		
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getExtras().getString(EXTRA_TITLE));

		((TextView) findViewById(R.id.tvText1)).setText(getStringByName(itemName + "_1"));
		((TextView) findViewById(R.id.tvText2)).setText(getStringByName(itemName + "_2"));
		findViewById(R.id.btnCall).setOnClickListener(this);
		
		TextView text = (TextView)findViewById(R.id.tvUSSD_info);
		text.setText(String.format(getString(R.string.tvUSSDInfo), ussdValue));

		Button connect = (Button) findViewById(R.id.hookUp);
		connect.setOnClickListener(this);
		// The trustee transfer screen relabels the hook-up button, widens it and keeps the USSD
		// info to one line.
		if (itemName.equals("trustee_transfer")) {
			connect.setText(getString(R.string.btnGetTrustPay));
			connect.setWidth(500);
			text.setLines(1);
		}

		// Only these two items have a "_3" description string, so only they look it up.
		if (itemName.equals("service_friends") || itemName.equals("roaming")) {
			((TextView) findViewById(R.id.tvText3)).setText(getStringByName(itemName + "_3"));
		}

		// fillList must run before the contains check, or no item would be hidden.
		fillList();
		if (connectInOffice.contains(itemName)) {
			findViewById(R.id.llhookUp).setVisibility(View.GONE);
		}
	}

	private void fillList() {
		connectInOffice.add("call_waiting");
		connectInOffice.add("call_forwarding");
	}

	/**
	 * Resolves a string resource by name, for example "roaming" plus "_3" becomes "roaming_3". An
	 * unknown name gives id 0, and getString then throws Resources.NotFoundException.
	 */
	private String getStringByName(String name) {
		String packageName = getPackageName();
		int id = getResources().getIdentifier(name, "string",
				packageName);
		return getString(id);
	}

    @Override
    public void onClick(View v) {
        // For any other view the value stays empty, and the split below yields one empty entry
        // that is still passed to sendOrCall.
        String value = "";
        switch (v.getId()) {
		case R.id.hookUp:
			value = ussdValue;
			break;
			
        case R.id.hookUpService:
            value = ussdValue;
            break;
        case R.id.btnCall:
            value = getString(R.string.tariff_call);
            break;
        default:
            break;
        }
        final String value1 = value;
        // The sends run on their own thread because of the sleeps between them, which would
        // otherwise block the UI.
        Thread thr = new Thread() {
            @Override
            public void run() {
                // A value can hold several codes separated by ';'. For example "*100#;*102#" sends
                // two requests 5 s apart. An interrupt only cuts a wait short, and the loop goes
                // on.
                String[] ussdArray = value1.split(";");
                for (String number : ussdArray){
                    PhoneUtils.sendOrCall(getBaseContext(), number);
                    try {
						sleep(5000);
					} catch (InterruptedException e) {
					}
                }
            }
        };
        thr.start();
    }

}
