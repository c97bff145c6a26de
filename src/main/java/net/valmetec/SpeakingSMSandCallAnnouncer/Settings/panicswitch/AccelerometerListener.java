package net.valmetec.SpeakingSMSandCallAnnouncer.Settings.panicswitch;

/** Listens for the phone to be shaken. */
public interface AccelerometerListener 
{

	/**
	 * Called when the device is shaken.
	 */
	public void onShake(float force);
	/**
	 * Called when Accelerometer detects x,y,z gravity
	 */
	 void onAccelerationChanged(float x, float y, float z);
}
