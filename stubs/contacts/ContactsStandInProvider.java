/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. It is not part of the app: the start command and the tests register it, for
 * example with Robolectric.setupContentProvider(ContactsStandInProvider.class,
 * "com.android.contacts"), and add contacts through insert. Backed by SQLite, it answers the
 * queries the app makes, applying their selections, arguments and sort orders:
 * Contacts.CONTENT_URI, Phone.CONTENT_URI, Data.CONTENT_URI and PhoneLookup.CONTENT_FILTER_URI.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

public class ContactsStandInProvider extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int DATA = 2;
    private static final int PHONES = 3;
    private static final int PHONE_LOOKUP = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The contacts live in an in-memory database and are gone once the provider is created
        // again, unlike Android's contacts provider, which keeps them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, phonetic_name TEXT)");
        db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    /**
     * Adds one contact at Contacts.CONTENT_URI. Keys: display_name, number, given_name,
     * family_name, phonetic_name, nickname (all but display_name may be left out). Returns the
     * contact's uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", values.getAsString("display_name"));
        long id = db.insert("contacts", null, contact);
        if (values.containsKey("number")) {
            addData(id, Phone.CONTENT_ITEM_TYPE, values.getAsString("number"), null, null, null);
        }
        if (values.containsKey("given_name") || values.containsKey("family_name") || values.containsKey("phonetic_name")) {
            addData(id, StructuredName.CONTENT_ITEM_TYPE, values.getAsString("display_name"),
                    values.getAsString("given_name"), values.getAsString("family_name"), values.getAsString("phonetic_name"));
        }
        if (values.containsKey("nickname")) {
            addData(id, Nickname.CONTENT_ITEM_TYPE, values.getAsString("nickname"), null, null, null);
        }
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }

    private void addData(long contactId, String mimeType, String data1, String data2, String data3, String phoneticName) {
        ContentValues row = new ContentValues();
        row.put("contact_id", contactId);
        row.put("mimetype", mimeType);
        row.put("data1", data1);
        row.put("data2", data2);
        row.put("data3", data3);
        row.put("phonetic_name", phoneticName);
        db.insert("data", null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA:
                return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES:
                return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_LOOKUP:
                return lookUp(uri.getLastPathSegment(), projection);
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /** The contacts with a phone number that matches number, as PhoneLookup gives them. */
    private Cursor lookUp(String number, String[] projection) {
        if (projection == null) {
            projection = new String[]{"_id", "display_name"};
        }
        MatrixCursor result = new MatrixCursor(projection);
        Cursor phones = db.rawQuery("SELECT contacts._id, contacts.display_name, phones.data1 FROM phones"
                + " JOIN contacts ON contacts._id = phones.contact_id", null);
        while (phones.moveToNext()) {
            if (PhoneNumberUtils.compare(number, phones.getString(2))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only _id and display_name are given values; every other requested column is
                    // null, unlike Android's PhoneLookup, which also fills columns such as the
                    // number and the lookup key.
                    row[i] = projection[i].equals("_id") ? phones.getLong(0)
                            : projection[i].equals("display_name") ? phones.getString(1) : null;
                }
                result.addRow(row);
            }
        }
        phones.close();
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, whereas Android's contacts provider returns the MIME type of
        // its contacts, data and lookup uris.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws for every uri, as update does below, whereas Android's contacts provider deletes
        // or updates the matching rows.
        throw new UnsupportedOperationException("The app never deletes contacts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app never updates contacts");
    }
}
