/*
 * Holds one tbl_contact_info row together with an isChecked flag that no column stores. Each of
 * the five name-variant setters replaces null with "", so a value read from a NULL column comes
 * back empty rather than null. ContactId, Name and Number keep null as they are. The row id stays
 * 0 until it is set from a cursor.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.entities;

public class AddContactEnt {

	/**
	 * This is the row Id, and it is 0 for an entity that was not read from the database.
	 */
	private int _Database_id;
	private String _ContactId;
	private String _Name;
	private String _Number;
	/**
	 * Selection state only; none of the ContactInfoDAL methods read or write it.
	 */
	private boolean isChecked;

	private String _FirstName_LastName;
	private String _FirstName;
	private String _NickName;
	private String _PhoneticName;
	private String _LastName_FirstName;

	
	public AddContactEnt() {

	}

	/**
	 * Only name, number and the flag are set; the other strings stay null and the row id stays 0.
	 */
	public AddContactEnt(String Name, String Number, boolean _isChecked) {
		_Name = Name;
		_Number = Number;
		isChecked = _isChecked;
	}

	public String get_Name() {
		return _Name;
	}

	public void set_Name(String name) {
		_Name = name;
	}

	public String get_Number() {
		return _Number;
	}

	public void set_Number(String number) {
		_Number = number;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String get_FirstName_LastName() {
		return _FirstName_LastName;
	}

	public void set_FirstName_LastName(String _FirstName_LastName) {

		// A NULL column read through getString arrives here as null and is stored as "".
		if (_FirstName_LastName == null) {
			this._FirstName_LastName = "";
		} else {
			this._FirstName_LastName = _FirstName_LastName;
		}

	}

	/**
	 * This returns null only when the setter was never called, for example after the
	 * three-argument constructor.
	 */
	public String get_FirstName() {
		return _FirstName;
	}

	public void set_FirstName(String _FirstName) {
		if (_FirstName == null) {
			this._FirstName = "";
		} else {
			this._FirstName = _FirstName;
		}
	}

	public String get_NickName() {
		return _NickName;
	}

	public void set_NickName(String _NickName) {
		if (_NickName == null) {
			this._NickName = "";
		} else {
			this._NickName = _NickName;
		}
	}

	public String get_PhoneticName() {
		return _PhoneticName;
	}

	public void set_PhoneticName(String _PhoneticName) {
		if (_PhoneticName == null) {
			this._PhoneticName = "";
		} else {
			this._PhoneticName = _PhoneticName;
		}
	}

	public String get_LastName_FirstName() {
		return _LastName_FirstName;
	}

	public void set_LastName_FirstName(String _LastName_FirstName) {
		if (_LastName_FirstName == null) {
			this._LastName_FirstName = "";
		} else {
			this._LastName_FirstName = _LastName_FirstName;
		}
	}

	public String get_ContactId() {
		return _ContactId;
	}

	public void set_ContactId(String _ContactId) {
		// Unlike the name-variant setters, this one keeps null as it is.
		this._ContactId = _ContactId;
	}

	public int get_Database_id() {
		return _Database_id;
	}

	public void set_Database_id(int _Database_id) {
		this._Database_id = _Database_id;
	}

}
