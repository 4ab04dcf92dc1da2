/*
 * Starts dialler or viewer activities for phone numbers and USSD codes. Each code dialled through
 * sendOrCall is also recorded in the history table through the content resolver. Both methods
 * percent-encode '#' before parsing a tel: URI, because a bare '#' would start the URI fragment
 * and cut off the end of the code. Both add FLAG_ACTIVITY_NEW_TASK so the activity can be started
 * from a context that is not an activity.
 */
package com.cyvovo.ussd.amobile.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvovo.ussd.amobile.databases.DatabaseContract;

public class PhoneUtils {

    public static void sendOrCall(Context context, final String phoneNumber) {
        String hash = Uri.encode("#");
        try {
            // "*100#" becomes "tel:*100%23". setFlags followed by addFlags leaves both flags set.
            context.startActivity(new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + phoneNumber.replaceAll("#", hash))).setFlags(
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // History is written only when startActivity returns normally. Any exception,
            // including a refused CALL_PHONE permission, is printed and swallowed, and the history
            // write is skipped.
            writeToHistory(context, phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void actionView(Context context, String value) {
        Intent i = new Intent();
        // Only values containing "tel:" are rewritten, so a '#' in a web URL stays a fragment
        // marker.
        if (value.contains("tel:")) {
            String hash = Uri.encode("#");
            value = value.replace("#", hash);
        }
        Uri data = Uri.parse(value);
        i.setAction(Intent.ACTION_VIEW);
        i.setData(data);
        i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private static void writeToHistory(Context mContext, String transaction) {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(DatabaseContract.History.HistoryColumns.TRANSACTION, transaction);

        // The timestamp is epoch milliseconds taken at insert time, not the time the call
        // completes.
        cv.put(DatabaseContract.History.HistoryColumns.TIMESTAMP, System.currentTimeMillis());
        resolver.insert(DatabaseContract.History.CONTENT_URI, cv);
    }
}
