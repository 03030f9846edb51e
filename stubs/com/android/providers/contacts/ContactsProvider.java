/*
 * Stands in for the phone's contacts provider (authority com.android.contacts), which the host,
 * Robolectric, doesn't have. It keeps an address book in an in-memory SQLite database, filled from
 * the CSV file that the system property "contacts" names (by default stubs/contacts.csv), one line
 * a contact: name,number,account type and an optional photo URI. It answers only the queries and
 * deletes that DeleteContact makes.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_uri TEXT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, data1 TEXT)");
        db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, data1, contact_id, account_type, photo_uri"
                + " FROM data"
                + " JOIN raw_contacts ON raw_contacts._id = raw_contact_id JOIN contacts ON contacts._id = contact_id");
        // As on a phone, a deleted raw contact takes its data rows with it
        db.execSQL("CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts"
                + " BEGIN DELETE FROM data WHERE raw_contact_id = OLD._id; END");
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("contacts", "stubs/contacts.csv")))) {
                if (!line.trim().isEmpty()) {
                    addContact(line.split(","));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    private void addContact(String[] fields) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", fields[0]);
        contact.put("photo_uri", fields.length > 3 ? fields[3] : null);
        ContentValues rawContact = new ContentValues();
        rawContact.put("contact_id", db.insert("contacts", null, contact));
        rawContact.put("account_type", fields[2]);
        ContentValues data = new ContentValues();
        data.put("raw_contact_id", db.insert("raw_contacts", null, rawContact));
        data.put("data1", fields[1]);
        db.insert("data", null, data);
    }

    private static String table(Uri uri) {
        switch (uri.getPath()) {
            case "/contacts":
                return "contacts";
            case "/raw_contacts":
                return "raw_contacts";
            case "/data":
                return "data";
            case "/data/phones":
                return "phones";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
