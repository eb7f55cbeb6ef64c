package com.em.org.friend;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture: the phone's contacts as Robolectric's content resolver serves them, a provider for
 * ContactsContract's authority answering each query with the phone rows added here (name, number).
 */
public class PhoneContacts extends ContentProvider {

    /**
     * Static, so the rows outlive the provider instance Robolectric creates; call clear() between
     * tests or contacts carry over.
     */
    private static final List<String[]> rows = new ArrayList<>();

    /** Adds a contact with one phone number, the provider serving it in this test. */
    public static void add(String name, String number) {
        // Registering here means a test that never adds a contact gets no provider for this
        // authority.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        rows.add(new String[] {name, number});
    }

    /** Forgets the contacts of an earlier test. */
    public static void clear() {
        rows.clear();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // uri, selection, args and order are ignored: every query returns all rows in the order
        // they were added.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Every column except NUMBER gets the name, so any name column in a projection
                // reads back the name.
                values[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? row[1] : row[0];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
