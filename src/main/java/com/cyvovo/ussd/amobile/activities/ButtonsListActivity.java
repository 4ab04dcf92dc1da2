/*
 * Builds a scrolling list of buttons from a string-array resource whose name arrives in the
 * intent, optionally under a title. The array is read in fixed groups: label, type, an optional
 * description, value and a chapter number. The description is present only for names in
 * arraysWithDescription. Each group becomes an inflated CustomButton row followed by a
 * fixed-height spacer, and the chapter number picks the row background through
 * setBackgroundCustom. fillList must run before the loop so the description check sees its names.
 */
package com.cyvovo.ussd.amobile.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.views.CustomButton;

import java.util.ArrayList;

public class ButtonsListActivity extends Activity {

	private static final String TAG = ButtonsListActivity.class.getSimpleName();
	/**
	 * Optional; when absent the title view keeps the visibility set in the layout.
	 */
	public static final String EXTRA_TITLE = "extra_title";
	/**
	 * Name of the string array to show; anything from the first dot on is ignored when looking it
	 * up.
	 */
	public static final String EXTRA_ARRAY_NAME = "extra_array_name";
	
	/**
	 * Arrays named here carry a description entry, so each of their buttons takes five entries
	 * instead of four. Matching uses the name with its suffix stripped, as the lookup does.
	 */
	private ArrayList<String> arraysWithDescription = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scroll);

		fillList();

		String arrayName = getIntent().getStringExtra(EXTRA_ARRAY_NAME);

		CharSequence title = getIntent().getCharSequenceExtra(EXTRA_TITLE);
		if (title != null) {
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}

		// finish() does not stop onCreate, so the return is what keeps a missing name from
		// reaching the lookup below.
		if (arrayName == null) {
			finish();
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(this);

		try {
			// Drops everything from the first dot, so "contacts.2" and "contacts" load the same
			// array and match the same description entry.
			String baseName = arrayName.replaceAll("\\..*", "");
			// getIdentifier yields 0 for an unknown name, and getStringArray(0) throws the
			// NotFoundException caught below, leaving only the title on screen.
			String[] array = getResources().getStringArray(getResources().getIdentifier(baseName, "array", getApplicationContext().getPackageName()));
			LinearLayout ll = (LinearLayout) findViewById(R.id.llButtonScroll);
			Log.d("TAG", array.toString());
			// Each pass consumes one group. With four entries, i=0 reads 0..3 and is set to 3, and
			// the loop increment starts the next group at 4. With a description the group spans
			// 0..4 and the next starts at 5. The array length must be a whole number of groups or
			// the reads run past its end.
			for (int i = 0; i < array.length; i++) {

				RelativeLayout layoutForButton = (RelativeLayout) inflater.inflate(R.layout.item_layout_for_button_new, null, false);
				CustomButton tvItem = (CustomButton) layoutForButton.findViewById(R.id.back_button);
				int index = i;

				tvItem.setText(array[index++]);

				tvItem.setType(array[index++]);

				// Only the stripped base name is matched, so the suffix never changes the group
				// size.
				if (arraysWithDescription.contains(baseName)) {
					tvItem.setTextDescription(array[index++]);
				}
				
				tvItem.setValue(array[index++]);
				// The last entry of each group must be an integer; a non-numeric one throws
				// NumberFormatException, which the catch below does not handle.
				setBackgroundCustom(tvItem, Integer.parseInt(array[index]));
				// skip the rest of this button's entries
				i = index;
				ll.addView(layoutForButton);

				// Empty spacer of base30dp height placed after every button, including the last.
				View view = new View(this);

				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.height = (int) getResources().getDimension(R.dimen.base30dp);

				ll.addView(view, params);
			}

		} catch (Resources.NotFoundException ex) {
			Log.e(TAG, "Error to find array.", ex);
		}
	}

	/**
	 * For 1 to 59, only the units digit of chapterId picks the background: 3, 13 and 53 all give
	 * the services background. Zero, multiples of ten, negatives and anything above 59 fall to the
	 * green background.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundCustom(CustomButton tvItem, int chapterId) {
		int backgroundId;
		
		switch (chapterId) {
		case 1:
			backgroundId = R.drawable.item_new_red_amobile_bg;
			break;
		case 2:
			backgroundId = R.drawable.item_new_red_tariffs_bg;
			break;
		case 3:
			backgroundId = R.drawable.item_new_red_services_bg;
			break;
		case 4:
			backgroundId = R.drawable.item_new_red_sos_bg;
			break;
		case 5:
			backgroundId = R.drawable.item_new_red_internet_bg;
			break;
		case 6:
			backgroundId = R.drawable.item_new_red_sms_bg;
			break;
		case 7:
			backgroundId = R.drawable.item_new_red_fun_bg;
			break;
		case 8:
			backgroundId = R.drawable.item_new_red_ussd_bg;
			break;
		case 9:
			backgroundId = R.drawable.item_new_red_payment_bg;
			break;
			
		case 11:
			backgroundId = R.drawable.item_new_red_amobile_bg;
			break;
		case 12:
			backgroundId = R.drawable.item_new_red_tariffs_bg;
			break;
		case 13:
			backgroundId = R.drawable.item_new_red_services_bg;
			break;
		case 14:
			backgroundId = R.drawable.item_new_red_sos_bg;
			break;
		case 15:
			backgroundId = R.drawable.item_new_red_internet_bg;
			break;
		case 16:
			backgroundId = R.drawable.item_new_red_sms_bg;
			break;
		case 17:
			backgroundId = R.drawable.item_new_red_fun_bg;
			break;
		case 18:
			backgroundId = R.drawable.item_new_red_ussd_bg;
			break;
		case 19:
			backgroundId = R.drawable.item_new_red_payment_bg;
			break;
			
		case 21:
			backgroundId = R.drawable.item_new_red_amobile_bg;
			break;
		case 22:
			backgroundId = R.drawable.item_new_red_tariffs_bg;
			break;
		case 23:
			backgroundId = R.drawable.item_new_red_services_bg;
			break;
		case 24:
			backgroundId = R.drawable.item_new_red_sos_bg;
			break;
		case 25:
			backgroundId = R.drawable.item_new_red_internet_bg;
			break;
		case 26:
			backgroundId = R.drawable.item_new_red_sms_bg;
			break;
		case 27:
			backgroundId = R.drawable.item_new_red_fun_bg;
			break;
		case 28:
			backgroundId = R.drawable.item_new_red_ussd_bg;
			break;
		case 29:
			backgroundId = R.drawable.item_new_red_payment_bg;
			break;
			
		case 31:
			backgroundId = R.drawable.item_new_red_amobile_bg;
			break;
		case 32:
			backgroundId = R.drawable.item_new_red_tariffs_bg;
			break;
		case 33:
			backgroundId = R.drawable.item_new_red_services_bg;
			break;
		case 34:
			backgroundId = R.drawable.item_new_red_sos_bg;
			break;
		case 35:
			backgroundId = R.drawable.item_new_red_internet_bg;
			break;
		case 36:
			backgroundId = R.drawable.item_new_red_sms_bg;
			break;
		case 37:
			backgroundId = R.drawable.item_new_red_fun_bg;
			break;
		case 38:
			backgroundId = R.drawable.item_new_red_ussd_bg;
			break;
		case 39:
			backgroundId = R.drawable.item_new_red_payment_bg;
			break;
			
		case 41:
			backgroundId = R.drawable.item_new_red_amobile_bg;
			break;
		case 42:
			backgroundId = R.drawable.item_new_red_tariffs_bg;
			break;
		case 43:
			backgroundId = R.drawable.item_new_red_services_bg;
			break;
		case 44:
			backgroundId = R.drawable.item_new_red_sos_bg;
			break;
		case 45:
			backgroundId = R.drawable.item_new_red_internet_bg;
			break;
		case 46:
			backgroundId = R.drawable.item_new_red_sms_bg;
			break;
		case 47:
			backgroundId = R.drawable.item_new_red_fun_bg;
			break;
		case 48:
			backgroundId = R.drawable.item_new_red_ussd_bg;
			break;
		case 49:
			backgroundId = R.drawable.item_new_red_payment_bg;
			break;
			
		case 51:
			backgroundId = R.drawable.item_new_red_amobile_bg;
			break;
		case 52:
			backgroundId = R.drawable.item_new_red_tariffs_bg;
			break;
		case 53:
			backgroundId = R.drawable.item_new_red_services_bg;
			break;
		case 54:
			backgroundId = R.drawable.item_new_red_sos_bg;
			break;
		case 55:
			backgroundId = R.drawable.item_new_red_internet_bg;
			break;
		case 56:
			backgroundId = R.drawable.item_new_red_sms_bg;
			break;
		case 57:
			backgroundId = R.drawable.item_new_red_fun_bg;
			break;
		case 58:
			backgroundId = R.drawable.item_new_red_ussd_bg;
			break;
		case 59:
			backgroundId = R.drawable.item_new_red_payment_bg;
			break;
		default:
			backgroundId = R.drawable.item_green_bg;
			break;
		}
		// setBackground exists only from API 16, so older releases use setBackgroundDrawable;
		// @TargetApi keeps lint from flagging the newer call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			tvItem.setBackgroundDrawable(getResources().getDrawable(backgroundId));
		} else {
			tvItem.setBackground(getResources().getDrawable(backgroundId));
		}
	}

	/**
	 * Names here are compared to the stripped base name, so they must be written without any dot
	 * suffix; onCreate calls this once before reading the array.
	 */
	private void fillList() {
		arraysWithDescription.add("sms_packages");
		arraysWithDescription.add("internet_tablet");
		arraysWithDescription.add("weather_items");
		arraysWithDescription.add("horoscope_items");
		arraysWithDescription.add("entertainment");
		arraysWithDescription.add("services");
		arraysWithDescription.add("internet_pack");
		arraysWithDescription.add("internet_modem");
		arraysWithDescription.add("info");
		arraysWithDescription.add("basic_services");
		arraysWithDescription.add("convenient_communication");
		arraysWithDescription.add("internet_packets");
		arraysWithDescription.add("internet_packages");
		arraysWithDescription.add("contacts");
	}
}
