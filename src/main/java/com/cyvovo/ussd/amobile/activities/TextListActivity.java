/*
 * Lists titles from a string array resource named by EXTRA_ARRAY_NAME, paired by position with a
 * details array. A tap opens DetailsActivity with the entry's title and details. A long press
 * shares them as one "title:details" text through the system chooser. Both arrays are loaded once
 * in onCreate, and the listeners read them by position.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.R;

public class TextListActivity extends ListActivity {

	private static final String TAG = TextListActivity.class.getSimpleName();

	public final static String EXTRA_ARRAY_NAME = "extra_array_name";
	public final static String EXTRA_TITLE = "extra_title";

	private String[] mDetails = null;
	private String[] mTitles = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_title);
		String arrayName = getIntent().getStringExtra(EXTRA_ARRAY_NAME);
		CharSequence title = getIntent().getCharSequenceExtra(EXTRA_TITLE);

		// initialize title text view
		if (title != null) {
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}

		// The title is already shown, but a missing array name finishes the activity at once.
		if (arrayName == null) {
			finish();
			return;
		}

		try {
			// Everything from the first dot on is dropped, and then all newlines are removed
			// before the lookup.
			String baseName = arrayName.replaceAll("\\..*", "").replace("\n", "");
			// getIdentifier returns 0 for a missing array, and getStringArray(0) throws
			// Resources.NotFoundException, which is caught below before any adapter is set.
			mTitles = getResources().getStringArray(
					getResources().getIdentifier(
							baseName,
							"array", getApplicationContext().getPackageName()));
			// Details are read by the same position as titles, so both arrays must have equal
			// length and order. For example, "prices" and "prices.old" pair with "prices_details".
			mDetails = getResources().getStringArray(getResources().getIdentifier(baseName + "_details", "array", getApplicationContext().getPackageName()));

		// initialize array of titles
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_for_list, R.id.label, mTitles);
		setListAdapter(adapter);

		// add possibility to send text of element
			ListView listView = (ListView) findViewById(android.R.id.list);
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
					// the Intent for to send message
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					// Newlines are stripped from both parts; for example, title "A" and details
					// "B\nC" are shared as "A:BC".
					intent.putExtra(Intent.EXTRA_TEXT, mTitles[position].replace("\n", "") + ":" + mDetails[position].replace("\n", ""));
					startActivity(Intent.createChooser(intent, getString(R.string.btnShare)));
					return true;
				}
			});
		} catch (Resources.NotFoundException e) {
			// The activity stays open with no adapter, so the list is empty and no click reaches
			// onListItemClick with null arrays.
			Log.e(TAG, "Error to find array.", e);
		}
	}

	// A listener for element of list
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), DetailsActivity.class);
		// The keys are literal, so they must match the ones DetailsActivity reads; newlines are
		// removed here as in the shared text.
		intent.putExtra("extra_title", mTitles[position].replace("\n", ""));
		intent.putExtra("extra_text", mDetails[position].replace("\n", ""));
		startActivity(intent);
	}
}
