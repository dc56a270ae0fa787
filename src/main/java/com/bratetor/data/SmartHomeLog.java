/*
 * Static logging helpers that print to standard out with a fixed prefix per category. Each
 * category has a flag that starts false and a setter for it. The byte-array overloads render each
 * byte as two lowercase hex digits, so {0x0A, -1} becomes "0aff". The activity-start log prints
 * whatever its flag says.
 */
package com.bratetor.data;

public class SmartHomeLog {

	private static final String BLUETOOTH_LOG = "SMARTHOME_BLUETOOL_TEST --- ";
	private static final String PHYSIOLOGY_BLUETOOTH_LOG = "SMARTHOME_PHYSIOLOGY_TEST --- ";
	private static final String ALARM_LOG = "ALARM_TEST --- ";
	private static final String ACTIVITY_START_LOG = "ACTIVITY_START_TEST --- ";
	private static boolean mBluetooth_log_state = false;
	private static boolean mPhysiology_log_state = false;
	private static boolean mAlarm_log_state = false;
	private static boolean mActivityStart_log_state = false;

	public static void bluetoothLog(String nLog) {
		if (mBluetooth_log_state)
			System.out.println(BLUETOOTH_LOG + nLog);
	}

	/**
	 * `%02x` on a byte prints it unsigned, so -1 becomes "ff" and not a longer string. The hex
	 * string is built even when logging is off.
	 */
	public static void bluetoothLog(byte[] nbyteArray) {
		String nStrArray = "";
		for (int i = 0; i < nbyteArray.length; i++) {
			nStrArray += String.format("%02x", nbyteArray[i]);
		}
		if (mBluetooth_log_state)
			System.out.println(BLUETOOTH_LOG + nStrArray);
	}

	public static void setBluetoolLogState(boolean nstate) {
		mBluetooth_log_state = nstate;
	}

	public static void physiologyLog(String nLog) {
		if (mPhysiology_log_state)
			System.out.println(PHYSIOLOGY_BLUETOOTH_LOG + nLog);
	}

	public static void physiologyLog(byte[] nbyteArray) {
		String nStrArray = "";
		for (int i = 0; i < nbyteArray.length; i++) {
			nStrArray += String.format("%02x", nbyteArray[i]);
		}
		if (mPhysiology_log_state)
			System.out.println(PHYSIOLOGY_BLUETOOTH_LOG + nStrArray);
	}

	public static void setPhysiologyLogState(boolean nstate) {
		mPhysiology_log_state = nstate;
	}

	public static void AlarmLog(String nLog) {
		if (mAlarm_log_state)
			System.out.println(ALARM_LOG + nLog);
	}

	public static void setAlarmLogState(boolean nstate) {
		mAlarm_log_state = nstate;
	}

	/**
	 * Prints without checking `mActivityStart_log_state`.
	 */
	public static void ActivityStartLog(String nLog) {
		System.out.println(ACTIVITY_START_LOG + nLog);
	}

	public static void ActivityStartLogState(boolean nstate) {
		mActivityStart_log_state = nstate;
	}
}
