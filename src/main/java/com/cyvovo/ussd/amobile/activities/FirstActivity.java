/*
 * Main menu screen. A grid of image views opens ButtonsListActivity with a list key and a title,
 * and a site link opens the configured web address. The options menu offers the history screen,
 * clearing the history, reporting a problem by phone call or e-mail, and an about screen.
 * onMainMenuClickListener and onMenuItemSelected each map an id to one action. History rows are
 * deleted through DatabaseContract.History.CONTENT_URI, the same URI that HistoryActivity reads.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvovo.ussd.amobile.R;
import com.cyvovo.ussd.amobile.databases.DatabaseContract;

/**
 * First activity of ussd code sender.
 */
public class FirstActivity extends Activity {
    /**
     * Options-menu ids. The submenu items use 1021 and 1022, distinct from the top-level ids, so
     * one switch in onMenuItemSelected can handle both levels.
     */
    private static final int MENU_HISTORY = 100;
    private static final int MENU_CLEAR_HISTORY = 101;
    private static final int MENU_ERROR_NOTIFY = 102;
    private static final int MENU_ABOUT = 103;
    private static final int MENU_ERROR_NOTIFY_CALL = 1021;
    private static final int MENU_ERROR_NOTIFY_MAIL = 1022;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_menu_activity_new);
        
        TextView tvSiteLink = (TextView)findViewById(R.id.site_text);
		// Opens the site address from resources with ACTION_VIEW, so whichever app handles that
		// URI shows it.
		tvSiteLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url_address = getResources().getString(R.string.siteAddressFull);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_address));
				startActivity(intent);
			}
		});
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_HISTORY, Menu.NONE, R.string.btnHistory).setIcon(
                android.R.drawable.ic_menu_recent_history);
        menu.add(Menu.NONE, MENU_CLEAR_HISTORY, Menu.NONE, R.string.btnClearHistory).setIcon(
                android.R.drawable.ic_menu_close_clear_cancel);
        
        // The submenu itself gets no id of its own; only its two children are handled in
        // onMenuItemSelected.
        SubMenu subMenuFile = menu.addSubMenu(R.string.btnErrorNotify);
        subMenuFile.setIcon(android.R.drawable.ic_menu_send);
        subMenuFile.add(Menu.NONE, MENU_ERROR_NOTIFY_CALL, Menu.NONE, R.string.btnErrorNotifyCall);
        subMenuFile.add(Menu.NONE, MENU_ERROR_NOTIFY_MAIL, Menu.NONE, R.string.btnErrorNotifyMail);
        
        menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.btnAbout).setIcon(
                android.R.drawable.ic_menu_info_details);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Maps a tapped image view's id to a list key and a localized title and opens the list through
     * openList. Ids not listed here do nothing.
     */
    @SuppressWarnings("static-access")
	public void onMainMenuClickListener(View view) {
        switch (view.getId()) {
        case R.id.tariffs_image_main:
            openList("tariffs",  getString(R.string.btnTariffs));
            break;
        case R.id.services_image_main:
            openList("services",  getString(R.string.btnServices));
            break;
        case R.id.internet_image_main:
            openList("internet_packages",  getString(R.string.btnInternetPackages));
            break;
        case R.id.sms_image_main:
            openList("sms", getString(R.string.btnSMSPackages));
            break;
        case R.id.ussd_image_main:
            openList("info",  getString(R.string.btnInfo));
            break;
        case R.id.pay_image_main:
            openList("payment",  getString(R.string.btnPayment));
            break;
        case R.id.fun_image_main:
            openList("entertainment",  getString(R.string.btnEntertainment));
            break;
        case R.id.sos_image_main:
            openList("emergency_calls", getString(R.string.btnEmergencyCalls));
            break;
        case R.id.amobile_image_main:
            openList("contacts",  getString(R.string.btnContacts));
            break;
        default:
            break;
        }
    }

    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case MENU_HISTORY: {
            openHistoryActivity(getString(R.string.btnHistory));
            break;
        }
        case MENU_CLEAR_HISTORY: {
            ContentResolver cr = getContentResolver();
            // A null selection and null arguments delete every history row, so HistoryActivity
            // then shows an empty list.
            cr.delete(DatabaseContract.History.CONTENT_URI, null, null);
            Toast.makeText(getBaseContext(), R.string.toastHistoryCleared, Toast.LENGTH_SHORT)
                    .show();
            break;
        }
        case MENU_ERROR_NOTIFY_CALL: {
    		String tel_number_1 = "tel:70000000000";
    		// ACTION_CALL places the call without a dialer confirmation step, which requires the
    		// CALL_PHONE permission.
    		Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
    		phoneCallIntent.setData(Uri.parse(tel_number_1));
    		startActivity(phoneCallIntent);
        	break;
        }
        case MENU_ERROR_NOTIFY_MAIL: {
        	Intent i = new Intent(Intent.ACTION_SEND);
    		// The message/rfc822 type limits the chooser to apps that handle e-mail. Both
    		// configured addresses are added as recipients.
    		i.setType("message/rfc822");
    		i.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.emailAddress), getString(R.string.emailAddress1)});
    		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
    		i.putExtra(Intent.EXTRA_TEXT, getString(R.string.textSendEmail));
    		// If no app can take the intent, the exception is caught and a toast is shown instead
    		// of the activity crashing.
    		try {
    			startActivity(Intent.createChooser(i, "Send mail..."));
    		} catch (ActivityNotFoundException ex) {
    		    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    		}
        	
        	break;
        }
        case MENU_ABOUT: {
            Intent aboutIntent = new Intent(this, AboutActivity.class);
            startActivity(aboutIntent);
            break;
        }
        default:
            break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Passes the title under HistoryActivity's own key, which that activity shows in its header.
     */
    private void openHistoryActivity(CharSequence title){
    	Intent intent = new Intent();
    	intent.putExtra(HistoryActivity.EXTRA_TITLE, title);
    	intent.setClass(this, HistoryActivity.class);
    	startActivity(intent);
    }
    
    /**
     * Sends the list key under "extra_array_name" together with the title to ButtonsListActivity.
     */
    private void openList(String arrayName, CharSequence title) {
		Intent intent = new Intent();
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_array_name", arrayName);
		intent.setClass(this, ButtonsListActivity.class);
		startActivity(intent);
	}
    
    /**
     * Strips line breaks from the title and the key before opening TextListActivity. The cast
     * requires a String title.
     */
    private void openTextList(String arrayName, CharSequence title) {
		Intent intent = new Intent();
		intent.putExtra("extra_title", ((String) title).replace("\n", ""));
		intent.putExtra("extra_array_name", arrayName.replace("\n", ""));
		intent.setClass(this, TextListActivity.class);
		startActivity(intent);
	}
}
