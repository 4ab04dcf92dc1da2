/*
 * Shows a title and text passed as extras, and adds a second text part plus a link to a requisites
 * list when the title matches the transfers_title string.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.R;

public class PaymentAdditionalActivity extends Activity {

	public final static String EXTRA_TITLE = "extra_title";
	public final static String EXTRA_TEXT = "extra_text";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_temp_tarif);
		// EXTRA_TITLE must be present, because a null title makes the comparison below throw.
		CharSequence title = getIntent().getCharSequenceExtra(EXTRA_TITLE);
		CharSequence description = getIntent().getCharSequenceExtra(EXTRA_TEXT);
		TextView tv_description = (TextView) findViewById(R.id.tvText);
		TextView tv_title = (TextView) findViewById(R.id.tvTitle);

		tv_title.setText(title);
		tv_description.setText(description);

		// transfers page has an extra part with a link to the requisites list
		if (title.equals(getResources().getString(R.string.transfers_title))) {
			// For any other title these two views keep whatever text the layout gives them.
			TextView tv_part2 = (TextView) findViewById(R.id.tvTextPart2);
			TextView tv_link = (TextView) findViewById(R.id.tvTextLink);
			tv_link.setText(getResources().getString(R.string.transfers2));
			tv_part2.setText(getResources().getString(R.string.transfers3));
			tv_link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					// The extras are passed by literal key, so these keys must match the ones
					// ButtonsListActivity reads; the title is left empty.
					intent.putExtra("extra_title", "");
					intent.putExtra("extra_array_name", "requisites");
					intent.setClass(getApplicationContext(), ButtonsListActivity.class);
					startActivity(intent);
				}
			});
		}
	}
}
