/*
 * Stand-in for Android's contacts provider (authority "com.android.contacts"), which Robolectric
 * lacks: raw contacts with _id, display_name, deleted and the data1 of their entity row, on SQLite.
 * raw_contacts and raw_contact_entities both read that table. Runs register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts").
 */
package host;

import android.net.Uri;

public class ContactsProvider extends SqliteProvider {
    @Override
    protected String[] schema() {
        return new String[]{"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT, deleted INTEGER DEFAULT 0, data1 TEXT)"};
    }

    @Override
    protected String table(Uri uri) {
        return "raw_contacts";
    }
}
