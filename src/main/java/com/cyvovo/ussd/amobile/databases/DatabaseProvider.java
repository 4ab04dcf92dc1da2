/*
 * Exposes one history table through a content provider. Each call first resolves its uri into the
 * whole table or a single row; an item uri becomes an extra _id condition, with the row id as the
 * leading argument. The query or change then runs on the helper's database. Queries watch their
 * uri for changes, and inserts and deletes announce them. Rows are inserted only through the table
 * uri and are never updated.
 */
package com.cyvovo.ussd.amobile.databases;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * Serves the history table of DatabaseOpenHelper at DatabaseContract.History.CONTENT_URI and at
 * its item uris.
 */
public class DatabaseProvider extends ContentProvider {

    /**
     * Codes returned by the matcher: HISTORY for the table path, and HISTORY_ID for the table path
     * followed by one numeric segment.
     */
    private static final int HISTORY = 1;

    private static final int HISTORY_ID = 2;

    /**
     * Starts from NO_MATCH, so any uri not added below matches nothing and match() rejects it.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(DatabaseContract.CONTENT_AUTHORITY, DatabaseContract.History.TABLE_NAME,
                HISTORY);
        // The # wildcard accepts only digits, so a table path ending in a non-numeric segment is
        // unknown rather than an item.
        URI_MATCHER.addURI(DatabaseContract.CONTENT_AUTHORITY, DatabaseContract.History.TABLE_NAME
                + "/#", HISTORY_ID);
    }

    private DatabaseOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseOpenHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // match throws on an unknown uri, so only the table or one row reaches the ternary, and
        // anything that is not HISTORY is an item.
        return match(uri) == HISTORY ? DatabaseContract.History.CONTENT_TYPE
                : DatabaseContract.History.CONTENT_ITEM_TYPE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        Cursor cursor = mOpenHelper.getReadableDatabase().query(
                DatabaseContract.History.TABLE_NAME, projection, selectionFor(match, selection),
                argsFor(match, uri, selectionArgs), null, null, sortOrder);
        // Lets loaders or observers of this cursor hear the notifyChange calls that insert and
        // delete send for the same uri.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != HISTORY) {
            throw new IllegalArgumentException("Insert needs the history uri: " + uri);
        }
        // insertOrThrow raises an SQLException on failure instead of returning -1, so the returned
        // uri always names a real row id.
        long id = mOpenHelper.getWritableDatabase().insertOrThrow(
                DatabaseContract.History.TABLE_NAME, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return DatabaseContract.History.buildHistoryUri(id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = mOpenHelper.getWritableDatabase().delete(DatabaseContract.History.TABLE_NAME,
                selectionFor(match, selection), argsFor(match, uri, selectionArgs));
        // Sent even when no row matched and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("History rows are not updated");
    }

    private static int match(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return match;
    }

    /** An item uri narrows the selection to its own row; its id is the first argument. */
    private static String selectionFor(int match, String selection) {
        if (match == HISTORY) {
            return selection;
        }
        String byId = BaseColumns._ID + " = ?";
        // The caller's selection is wrapped in parentheses so an OR inside it cannot widen the
        // match past the id: on an item uri, "a = ? OR b = ?" becomes "_id = ? AND (a = ? OR b =
        // ?)".
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private static String[] argsFor(int match, Uri uri, String[] selectionArgs) {
        if (match == HISTORY) {
            return selectionArgs;
        }
        // A null selectionArgs counts as empty. For an item uri ending in 5 with args {"x"} the
        // result is {"5", "x"}; with null it is {"5"}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = DatabaseContract.History.getHistoryId(uri);
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }
}
