/*
 * Shows one tariff or service page chosen by the EXTRA_TARIFF_NAME extra and runs its codes on
 * request. The name selects one of two layouts. One is the package-minutes layout with two
 * hard-coded codes. The other is the generic layout, into whose content container a layout with
 * the same name is inflated. fillList names the pages whose connect block is hidden, and initViews
 * adds links or bonus-specific listeners for a few names. onClick turns the tapped button into a
 * code string and dials each part on a background thread.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.utils.PhoneUtils;

import java.util.ArrayList;

public class TariffInfoActivity extends Activity implements View.OnClickListener {

	public final static String EXTRA_TARIFF_NAME = "extra_tariff_name";
	public final static String EXTRA_TITLE = "extra_title";

	private String tariffName = "";
	/**
	 * Appended to tariffName to find the code string; for example, "tariff_x" reads the string
	 * "tariff_x_connect", which must exist for any page whose connect button can be pressed.
	 */
	private String connectSuffix = "_connect";
	/**
	 * Name of the string resource dialed by btnCall; every page shares it.
	 */
	private String callName = "tariff_call";

	/**
	 * Filled only on the generic-layout path, and initViews reads it, so fillList must run before
	 * initViews.
	 */
	private ArrayList<String> connectInOffice = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// EXTRA_TARIFF_NAME is required. It is also used as a layout name and, together with
		// connectSuffix, as a string name.
		tariffName = getIntent().getExtras().getString(EXTRA_TARIFF_NAME);

		// Initialize tariff package minutes rf layout
		if (tariffName.equals("tariff_package_minutes_rf")) {
			setContentView(R.layout.tariff_package_minutes_rf);
			// This layout only uses the two fixed-code buttons, so connectInOffice and the generic
			// views are not touched.
			initPackageMinutesRfViews();

			// Initialize normal tariff layout
		} else {
			setContentView(R.layout.ac_tariff_info);
			fillList();
			initViews();
		}
		super.onCreate(savedInstanceState);
	}

	// Initialize tariff package minutes rf layout
	private void initPackageMinutesRfViews() {
		findViewById(R.id.hookUpService30).setOnClickListener(this);
		findViewById(R.id.hookUpService60).setOnClickListener(this);
	}

	// Make a list of tariffs that need to connect is only in the office
	private void fillList() {
		connectInOffice.add("tariff_child");
		connectInOffice.add("tariff_modem");
		connectInOffice.add("tariff_modem_4g");

		connectInOffice.add("tariff_super_k_unlimited");
		connectInOffice.add("tariff_super_k");
		connectInOffice.add("tariff_super_k_plus");
		connectInOffice.add("tariff_super_k_l");

		connectInOffice.add("connection_terms");
		connectInOffice.add("services");
		
		connectInOffice.add("mobile_bonus_common");
		connectInOffice.add("mobile_bonus_how_spend");
		connectInOffice.add("mobile_bonus_how_accumulate");
	}

	// initialize text views and buttons
	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(getIntent().getExtras().getString(EXTRA_TITLE));
		LayoutInflater ltInflater = getLayoutInflater();
		// A layout with exactly the tariff's name must exist: getLayoutIdByName returns 0
		// otherwise, and inflate then throws.
		View view = ltInflater.inflate(getLayoutIdByName(tariffName), null, false);
		((LinearLayout) findViewById(R.id.content)).addView(view);

		// if tariff connects only in the office, hide the "connect" button
        // else initialize button and textView
		if (connectInOffice.contains(tariffName))
			findViewById(R.id.llhookUp).setVisibility(View.GONE);
		else {
			findViewById(R.id.hookUp).setOnClickListener(this);
			((TextView) findViewById(R.id.tvUSSD_info)).setText(getTextForInfo(tariffName));
		}

		findViewById(R.id.btnCall).setOnClickListener(this);

		if (tariffName.equals("connection_terms")) {
			SpannableString ss = new SpannableString(getString(R.string.tvConnectionTerms));

			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.operator.example/index.php?page=offices"));
					startActivity(in);
				}
			};
			// The link covers characters 155 to 174 of tvConnectionTerms, so that string must be
			// at least 175 characters long or setSpan throws.
			ss.setSpan(clickableSpan, 155, 155 + 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView tv_open = (TextView) findViewById(R.id.tvConnectionTerms);
			tv_open.setText(ss);
			tv_open.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			if (tariffName.equals("gudok_content")) {
				SpannableString ss = new SpannableString(getString(R.string.tvLink));

				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View textView) {
						Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ringtones.example/"));
						startActivity(in);
					}
				};
				// Here the link runs from offset 52 to the end of tvLink.
				ss.setSpan(clickableSpan, 52, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TextView tv_link_gudok = (TextView) findViewById(R.id.textLink);
				tv_link_gudok.setText(ss);
				tv_link_gudok.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				if (tariffName.equals("mobile_bonus_common")) {
					// All three mobile bonus names are in connectInOffice, so the generic branch
					// skipped their setup; these methods attach the hookUp listener and fill the
					// info text themselves.
					initMobileBonusCommonViews();
				}
				else if (tariffName.equals("mobile_bonus_how_spend")) {
					initMobileBonusHowSpendViews();
				}
				else if (tariffName.equals("mobile_bonus_how_accumulate")) {
					initMobileBonusHowAccumulateViews();
				}
			}
		}
	}
	
	private void initMobileBonusHowSpendViews() {
		((TextView) findViewById(R.id.tvUSSD_info)).setText(getTextForInfo(tariffName));
		findViewById(R.id.hookUp).setOnClickListener(this);
		// Only the how-spend page wires catalog, the one button that opens a web page instead of
		// dialing.
		findViewById(R.id.catalog).setOnClickListener(this);
	}
	
	private void initMobileBonusHowAccumulateViews() {
		((TextView) findViewById(R.id.tvUSSD_info)).setText(getTextForInfo(tariffName));
		findViewById(R.id.hookUp).setOnClickListener(this);
	}


	private void initMobileBonusCommonViews() {
		findViewById(R.id.hookUp).setOnClickListener(this);
		((TextView) findViewById(R.id.tvUSSD_info)).setText(getTextForInfo(tariffName));
   	}

	// fill the date for ussd code info
	private String getTextForInfo(String name) {
		// The code string is inserted into the tvUSSDInfo format; the lookup throws
		// Resources.NotFoundException if tariffName + "_connect" does not exist.
		return String.format(getString(R.string.tvUSSDInfo), getStringByName(name + connectSuffix));
	}

	// find id of layout by name
	private int getLayoutIdByName(String name) {
		String packageName = getPackageName();
		// Returns 0 when no layout has that name.
		return getResources().getIdentifier(name, "layout", packageName);
	}

	// find string by name
	private String getStringByName(String name) {
		String packageName = getPackageName();
		int id = getResources().getIdentifier(name, "string", packageName);
		return getString(id);
	}

	@Override
	public void onClick(View v) {
		String value = "";
		switch (v.getId()) {
		case R.id.hookUp:
		case R.id.hookUpService:
			// hookUp and hookUpService both read the same resource.
			value = getStringByName(tariffName + connectSuffix);
			break;
		case R.id.btnCall:
			value = getStringByName(callName);
			break;
		case R.id.catalog:
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.operator.example/abonents/services/fun/318/"));
			startActivity(in);
			// Returns before the dialing thread is started, since catalog opens a browser instead.
			return;
		case R.id.hookUpService30:
			value = "*0435*1#";
			break;
		case R.id.hookUpService60:
			value = "*0435*2#";
			break;
		}
		// An unmatched id leaves value empty; "".split(";") still yields one empty element, so
		// sendOrCall runs once with an empty string.
		final String code = value;
		Thread thr = new Thread() {
			public void run() {
				// Parts run in order, 5 s apart; for example, "A;B" sends A, then B about 5 s
				// later. An interrupt only shortens the pause.
				for (String number : code.split(";")) {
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
