/*
 * Holds one main-screen tile: its label text and two drawable resource ids, which
 * MainFeatureAdapter binds to the tile's icon and circle icon views.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

public class MainfeatureEnt {
	
	private int _appCircleIconId;
	public int get_appCircleIconId() {
		return _appCircleIconId;
	}
	public void set_appCircleIconId(int _appCircleIconId) {
		this._appCircleIconId = _appCircleIconId;
	}
	private String _appName;
	private int _appIconId;
	
	public String get_appName() {
		return _appName;
	}
	public void set_appName(String _appName) {
		this._appName = _appName;
	}
	public int get_appIconId() {
		return _appIconId;
	}
	public void set_appIconId(int _appIconId) {
		this._appIconId = _appIconId;
	}
}
