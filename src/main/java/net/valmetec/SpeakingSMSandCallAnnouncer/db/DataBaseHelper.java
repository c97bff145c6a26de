/*
 * Defines the one SQLite database file that the data-access classes share, with its name, its
 * version and three tables that are all created on first open. Each data-access object builds its
 * own helper over this same file, so all of them see the same tables. The upgrade hook runs no
 * statements, so a schema change here only reaches a database that is being created.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "securecallandsmspro.db";

	private static final int DATABASE_VERSION = 1;
	/**
	 * Column positions are 0 Id, 1 ContactID, 2 Name, 3 Number, 4 FirstName_LastName, 5 FirstName,
	 * 6 NickName, 7 PhoneticName, 8 LastName_FirstName, and ContactInfoDAL reads rows by these
	 * indices.
	 */
	private static final String CREATE_TABLE_CONTACT_INFO = "CREATE TABLE [tbl_contact_info] ("
			+ "[Id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"

			+ "[ContactID] TEXT  NULL," + "[Name] TEXT  NULL,"
			+ "[Number] TEXT  NULL," + "[FirstName_LastName] TEXT  NULL,"
			+ "[FirstName] TEXT  NULL," + "[NickName] TEXT  NULL,"
			+ "[PhoneticName] TEXT  NULL," + "[LastName_FirstName] TEXT  NULL"
			+ ")";

	/**
	 * Contact_info_id is NOT NULL, so any insert into this table must supply it.
	 */
	private static final String CREATE_TABLE_CONTACT_NUMBER = "CREATE TABLE [tbl_contact_number_info] ("
			+ "[Id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"

			+ "[Name] TEXT  NULL,"
			+ "[Contact_info_id] INTEGER NOT NULL,"
			+ "[Number] TEXT NULL);";

	/**
	 * Column order fixes the indices read in GetAllRecordedCalls: 0 Id, 1 Name, 2 Number, 3 CallType,
	 * 4 Recording_Path, 5 CreatedDateTime.
	 */
	private static final String CREATE_RECORDING_LOG = "CREATE TABLE [tbl_recording_log] ("
			+ "[Id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"

			+ "[Name] TEXT  NULL,"
			+ "[Number] TEXT  NULL,"
			+ "[CallType] TEXT  NULL,"
			+ "[Recording_Path] TEXT  NULL,"
			+ "[CreatedDateTime] TEXT NULL);";

	public DataBaseHelper(Context context) {
		// Passing a null cursor factory makes queries use the default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// These tables have no foreign keys between them, so the order of creation does not
		// matter.
		db.execSQL(CREATE_RECORDING_LOG);
		db.execSQL(CREATE_TABLE_CONTACT_INFO);
		db.execSQL(CREATE_TABLE_CONTACT_NUMBER);	
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
