/*
 * Holds the names that the database helper and content resolver callers share for the history
 * table: the authority, the content URI, the MIME types and the column names. Each URI and MIME
 * string is built from the authority and the table name. Both classes throw on construction
 * because they hold only constants and static helpers.
 */
package com.cyvovo.ussd.amobile.databases;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class DatabaseContract {

    public static final String CONTENT_AUTHORITY = "com.cyvovo.ussd.amobile";

    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    private DatabaseContract() {
        throw new UnsupportedOperationException("Class is prevented from instantiation");
    }

    public static class History {

        /**
         * The table name comes from the nested class's simple name in lower case, "history", so
         * renaming the class renames the table.
         */
        public static final String TABLE_NAME = History.class.getSimpleName().toLowerCase();

        /**
         * Dropping "com." gives "vnd.android.cursor.dir/vnd.cyvovo.ussd.amobile.history"; the item
         * type below differs only in "item".
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
                + CONTENT_AUTHORITY.replace("com.", "") + "." + TABLE_NAME;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
                + CONTENT_AUTHORITY.replace("com.", "") + "." + TABLE_NAME;

        public static interface HistoryColumns extends BaseColumns {
            public static final String TRANSACTION = "transaction_request";

            public static final String TIMESTAMP = "timestamp";

        }

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME)
                .build();

        /**
         * Newest entries come first, because the timestamps are epoch milliseconds.
         */
        public static final String DEFAULT_SORT = HistoryColumns.TIMESTAMP + " DESC";

        public static Uri buildHistoryUri(long historyId) {
            return ContentUris.withAppendedId(CONTENT_URI, historyId);
        }

        public static String getHistoryId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        private History() {
            throw new UnsupportedOperationException("Class is prevented from instantiation");
        }
    }
}
