/*
 * Holds one recorded call as read from the recording log: file path, creation time, contact name,
 * number, call type, and a selection flag used by the list screen.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.CallRecording;

public class CallRecordingEnt {

	private int _Id;
	private String _Recorded_Calls;
	private String _CreateDateTime;
	private String _Name;
	private String _Number;
	private String _CallType;
	/**
	 * Boxed Boolean with no default, so it must be set before getFileCheck is used in a condition,
	 * where a null would fail on unboxing; RecordingLogDAL.GetAllRecordedCalls sets it false.
	 */
	private Boolean _isCheck;
	
	
	public int getId() {
		return _Id;
	}
	public void setId(int id) {
		_Id = id;
	}
	public String getRecorded_Calls() {
		return _Recorded_Calls;
	}
	public void setRecorded_Calls(String recorded_Calls) {
		_Recorded_Calls = recorded_Calls;
	}
	public String getCreateDateTime() {
		return _CreateDateTime;
	}
	public void setCreateDateTime(String CreateDateTime) {
		this._CreateDateTime = CreateDateTime;
	}
	public String getName() {
		return _Name;
	}
	public void setName(String _Name) {
		this._Name = _Name;
	}
	
	public String getNumber() {
		return _Number;
	}
	public void setNumber(String _Number) {
		this._Number = _Number;
	}
		
	public Boolean getFileCheck() {
		return _isCheck;
	}
	public void setFileCheck(Boolean _isCheck) {
		this._isCheck = _isCheck;
		
	}
	
			
	public String getCallType() {
			return _CallType;
	}
	public void setCallType(String _CallType) {
			this._CallType = _CallType;
	}
}
