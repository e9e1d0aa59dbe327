/*
 * Content provider with no data behind it, which a test subclasses to override only the answers it
 * needs.
 */
package com.quarerix.mobile.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** A provider of the device's that holds nothing; a test overrides what its provider answers. */
public class DeviceProvider extends ContentProvider {
    /**
     * Returning true reports the provider as loaded, so it can be attached even though it holds
     * nothing.
     */
    public boolean onCreate() {
        return true;
    }

    /**
     * The null cursor, type and insert URI, and the zero counts from delete and update, all mean
     * nothing matched.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
