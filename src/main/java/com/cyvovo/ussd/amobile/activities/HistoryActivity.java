/*
 * Lists the requests in the history content provider, newest first. Each row shows the request
 * text above its send time. The query formats the stored millisecond timestamp in SQL, so the
 * adapter can bind the column directly.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.databases.DatabaseContract;

/**
 * History activity: lists the sent requests with their time.
 */
public class HistoryActivity extends ListActivity {
	
	public static final String EXTRA_TITLE = "extra_title";

    /**
     * Obtained through managedQuery, so the activity manages the cursor's lifecycle.
     */
    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_with_title);
        
        CharSequence title = getIntent().getCharSequenceExtra(EXTRA_TITLE);
		if (title != null) {
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}

        String selection = null;

        // Divides the millisecond timestamp by 1000 and formats it in local time as "YYYY-MM-DD
        // HH:MM:SS", under the alias timestamp that the adapter binds. SimpleCursorAdapter
        // requires the _ID column.
        String[] projection = new String[] { "strftime('%Y-%m-%d %H:%M:%S',timestamp/1000, 'unixepoch', 'localtime') as timestamp",
        		BaseColumns._ID, "transaction_request",
        };
        // DESC puts the newest first. Raw milliseconds and the zero-padded date string sort in the
        // same order.
        mCursor = managedQuery(DatabaseContract.History.CONTENT_URI, projection, selection, null,
                "timestamp DESC");

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
        		mCursor, new String[] { "transaction_request", "timestamp" },
                new int[] { android.R.id.text1, android.R.id.text2 });

        setListAdapter(adapter);
    }
}
