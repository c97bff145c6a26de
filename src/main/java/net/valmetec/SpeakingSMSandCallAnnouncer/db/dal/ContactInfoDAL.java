/*
 * Inserts, updates, deletes and reads rows of tbl_contact_info, mapping each row to an
 * AddContactEnt by column position. Most methods use the handle from open(), write() or read().
 * IsAnyContactExist and IsContactAlreadyExist open and close their own handle. deleteall and
 * getAllInfo close the database when they finish, so the caller must reopen before its next query.
 * Rows are matched by Name and Number, by ContactID or by the row Id, depending on the method.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.db.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.valmetec.SpeakingSMSandCallAnnouncer.db.DataBaseHelper;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

public class ContactInfoDAL {

	/**
	 * These names must match the columns in DataBaseHelper's tbl_contact_info schema, so renaming
	 * a column means changing both places.
	 */
	private static final String KEY_CONTACT_ID = "ContactID";
	private static final String KEY_FIRST = "FirstName";
	private static final String KEY_FIRST_LAST = "FirstName_LastName";
	private static final String KEY_ID = "Id";
	private static final String KEY_LAST_FIRST = "LastName_FirstName";
	private static final String KEY_NAME = "Name";
	private static final String KEY_NICK = "NickName";
	private static final String KEY_NUMBER = "Number";
	private static final String KEY_PHONETIC = "PhoneticName";
	private static final String Table_contact_info = "tbl_contact_info";

	private DataBaseHelper dbHelper;

	private SQLiteDatabase database;

	public ContactInfoDAL(Context context) {
		dbHelper = new DataBaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void write() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void read() throws SQLException {
		database = dbHelper.getReadableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void AddContact(AddContactEnt contactInfoEnt) {
		// Id is left to AUTOINCREMENT, and any field that is null on the entity is stored as SQL
		// NULL.
		ContentValues values = new ContentValues();

		values.put(KEY_CONTACT_ID,
				contactInfoEnt.get_ContactId());
		values.put(KEY_NAME, contactInfoEnt.get_Name());
		values.put(KEY_NUMBER, contactInfoEnt.get_Number());
		
		values.put(KEY_FIRST_LAST,
				contactInfoEnt.get_FirstName_LastName());
		values.put(KEY_FIRST,
				contactInfoEnt.get_FirstName());
		values.put(KEY_NICK,
				contactInfoEnt.get_NickName());
		values.put(KEY_PHONETIC,
				contactInfoEnt.get_PhoneticName());
		values.put(KEY_LAST_FIRST,
				contactInfoEnt.get_LastName_FirstName());

		database.insert(Table_contact_info, null, values);
	}

	public void deleteItem(String name, String number) {
		// Every row whose Name and Number both equal the arguments is removed. String.valueOf
		// turns a null argument into the text "null", so a null matches only rows that hold that
		// text.
		String query = "DELETE FROM " + Table_contact_info
				+ " WHERE " + " " + KEY_NAME + " = ?"
				+ " AND " + KEY_NUMBER + " = ?";

		database.execSQL(query, new Object[] { String.valueOf(name), String.valueOf(number) });

	}

	public void delete_byID(Long id) {

		// The id is concatenated into the clause, so a null Long gives "Id=null", which matches no
		// row.
		database.delete(Table_contact_info, KEY_ID
				+ "=" + id, null);

	}

	public void deleteall() {
		// Every row is deleted first. Then the database itself is closed, so open(), write() or
		// read() must run again before the next query.
		database.execSQL("DELETE FROM " + Table_contact_info);
		database.close();
	}

	public void updateAllItem(String contactId, String name, String number, String firstname,
			String nickName, String phoneticName) {
		// The update is keyed by ContactID, so every row with that id changes, and
		// FirstName_LastName and LastName_FirstName keep their old values.
		String query = "UPDATE " + Table_contact_info + " SET " + KEY_NAME + " = ?, "
				+ KEY_NUMBER + " = ?, " + KEY_FIRST
				+ " = ?, " + KEY_NICK + " = ?, "
				+ KEY_PHONETIC + " = ?"
				+ " WHERE " + KEY_CONTACT_ID + " = ?"
				+ ";";
		// String.valueOf turns a null name, number or first name into the text "null"; a null
		// nickname or phonetic name is stored empty, which the announcers read as none.
		database.execSQL(query, new Object[] { String.valueOf(name), String.valueOf(number),
				String.valueOf(firstname), nickName == null ? "" : nickName,
				phoneticName == null ? "" : phoneticName, contactId });

	}

	public void updateItem(String contactId, String Name, String Number) {
		// Only Name and Number change. For example, updateItem("7", "Ann", "555") sets those two
		// columns on every row whose ContactID is "7".
		String query = "UPDATE " + Table_contact_info + " SET " + KEY_NAME + " = ?, "
				+ KEY_NUMBER + " = ?"
				+ " WHERE " + KEY_CONTACT_ID + " = ?;";
		database.execSQL(query, new Object[] { String.valueOf(Name), String.valueOf(Number), contactId });

	}

	/**
	 * Returns an empty entity, not null, when no row matches; if several rows share the ContactID,
	 * the last one read wins.
	 */
	public AddContactEnt getSpecificItemInfo(String contactId) {

		// When the cursor has no rows, this entity is returned as it is.
		AddContactEnt model = new AddContactEnt();
		String selectQuery = "SELECT * FROM " + Table_contact_info + " WHERE " + KEY_CONTACT_ID + " = ?";
				   
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(contactId) });
		while (cursor.moveToNext()) {
			model = new AddContactEnt();
			model.set_Database_id(cursor.getInt(0));
			model.set_ContactId(cursor.getString(1));
			model.set_Name(cursor.getString(2));
			model.set_Number(cursor.getString(3));
			model.set_FirstName_LastName(cursor.getString(4));
			model.set_FirstName(cursor.getString(5));
			model.set_NickName(cursor.getString(6));
			model.set_PhoneticName(cursor.getString(7));
			model.set_LastName_FirstName(cursor.getString(8));		
		}
		cursor.close();

		return model;
	}

	public boolean IsAnyContactExist() {

		// A handle is opened and closed here, so any handle the caller already held is closed as
		// well. When the query throws, the stack trace is printed and the result stays false.
		open();
		String query = "SELECT * FROM " + Table_contact_info;
		boolean ContactExist = false;

		try {
			Cursor c = database.rawQuery(query, null);

			if (c.getCount() > 0) {
				ContactExist = true;
			}
			close();
			c.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return ContactExist;
	}
	
	// checks whether a contact with this name and number is already stored
		public boolean IsContactAlreadyExist(String name, String number) {
			// This method opens its own handle and closes it before returning, which also closes
			// any handle the caller held.
			open();
			String query = "Select * FROM " + Table_contact_info
					+ " where " + KEY_NAME + " = ?"
					+ " AND " + KEY_NUMBER + "= ?";
			boolean ContactExist = false;

			Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(name), String.valueOf(number) });
			// The first matching row sets the flag, and any further rows leave it true.
			while (cursor.moveToNext()) {
				ContactExist = true;
			}
			cursor.close();
			close();

			return ContactExist;
		}

	public ArrayList<AddContactEnt> getAllInfo() {

		ArrayList<AddContactEnt> info = new ArrayList<AddContactEnt>();
		// Rows are sorted by Name in ascending order. The database is closed once they are read,
		// so the caller must reopen before its next query.
		String selectQuery = "SELECT * FROM " + Table_contact_info + " ORDER BY " + KEY_NAME + " ASC";

		Cursor cursor = database.rawQuery(selectQuery, null);

		while (cursor.moveToNext()) {
			AddContactEnt model = new AddContactEnt();

			// Id is read as text and then parsed. The column is an integer primary key, so the
			// text is always a whole number.
			model.set_Database_id(Integer.parseInt(cursor.getString(0)));
			model.set_ContactId(cursor.getString(1));
			model.set_Name(cursor.getString(2));
			model.set_Number(cursor.getString(3));
			model.set_FirstName_LastName(cursor.getString(4));
			model.set_FirstName(cursor.getString(5));
			model.set_NickName(cursor.getString(6));
			model.set_PhoneticName(cursor.getString(7));
			model.set_LastName_FirstName(cursor.getString(8));		
			
			info.add(model);
		}
		
		cursor.close();
		database.close();
		return info;
	}

}
