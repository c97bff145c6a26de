/*
 * Writes and lists rows of tbl_recording_log as CallRecordingEnt objects. The database field stays
 * null until open(), write() or read() is called, so one of them must come before any query.
 * DeleteCallLogInfo closes the helper itself, so a caller must reopen before the next query.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.valmetec.SpeakingSMSandCallAnnouncer.CallRecording.CallRecordingEnt;

public class RecordingLogDAL {
	private DataBaseHelper dbHelper;

	private SQLiteDatabase database;

	public RecordingLogDAL(Context context) {
		dbHelper = new DataBaseHelper(context);
	}

	/**
	 * open() and write() do the same thing; read() asks for a readable handle, which
	 * SQLiteOpenHelper may still return as writable.
	 */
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
		// Closing the helper also closes the database handle it handed out.
		dbHelper.close();
	}

	public void AddRecordedCallLog(CallRecordingEnt callRecordingEnt) {
		// Id is left out so that AUTOINCREMENT assigns it, and the file path comes from
		// getRecorded_Calls. The row id that insert returns is not used.
		ContentValues values = new ContentValues();

		values.put("Name", callRecordingEnt.getName());
		values.put("Number", callRecordingEnt.getNumber());

		values.put("Recording_Path",
				callRecordingEnt.getRecorded_Calls());

		values.put("CreatedDateTime",
				callRecordingEnt.getCreateDateTime());

		values.put("CallType",
				callRecordingEnt.getCallType());

		database.insert("tbl_recording_log", null, values);
	}

	public ArrayList<CallRecordingEnt> GetAllRecordedCalls() {
		ArrayList<CallRecordingEnt> callRecordingEntList = new ArrayList<CallRecordingEnt>();
		CallRecordingEnt callRecordingEnt = null;

		// There is no ORDER BY, so rows come back in SQLite's own order, and an empty table gives
		// an empty list.
		String selectQuery = "SELECT * FROM tbl_recording_log";

		Cursor cursor = database.rawQuery(selectQuery, null);
		while (cursor.moveToNext()) {
			callRecordingEnt = new CallRecordingEnt();
			callRecordingEnt.setName(cursor.getString(1));
			callRecordingEnt.setNumber(cursor.getString(2));
			callRecordingEnt.setCallType(cursor.getString(3));
			callRecordingEnt.setRecorded_Calls(cursor.getString(4));
			// The row id, for DeleteCallLogInfo.
			callRecordingEnt.setId(cursor.getInt(0));
			callRecordingEnt.setCreateDateTime(cursor.getString(5));
			// Rows start unticked; the list screen reads this flag for every row.
			callRecordingEnt.setFileCheck(false);
			
		callRecordingEntList.add(callRecordingEnt);
		}

		cursor.close();

		return callRecordingEntList;

	}
	
	
	// delete a single recording log entry, then close the helper
	public void DeleteCallLogInfo(int CallRecordingLogId) {

		// The id is bound as a string parameter, and an id that matches no row deletes nothing.
		database.delete("tbl_recording_log", "Id = ?",
				new String[] { String.valueOf(CallRecordingLogId) });
		close();
	}
}
