/*
 * Robolectric tests for the alarm side of the app: arming and disarming, alarms pushed by the fake
 * panel on the LAN or fetched by the remote poll, alarm phone numbers, and zone editing. Each test
 * sets up the panel's stored records through static SmartSocket calls, with byte arrays built by
 * record and named. It logs in through PanelFixture, drives the screens, and then reads the
 * panel's bytes back to check what was saved. An @After hook turns off the alarm-refresh run flag
 * in DataControl, so a poll started by one test is told to stop before the next test.
 */
package com.welvara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratetor.data.AlarmData;
import com.bratetor.data.DataControl;
import com.lorrenex.net.ShadowSmartSocket;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.AlarmAreaActivity;
import com.welvara.main.activity.AlarmCenterActivity;
import com.welvara.main.activity.AlarmCodeSelectActivity;
import com.welvara.main.activity.AlarmSetActivity;
import com.welvara.main.activity.AlarmTelActivity;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.LoginActivity;
import com.welvara.main.activity.SystemSetupActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	@After
	public void stopRemotePoll() {
		DataControl.getInstance().setGetAlarmRefreshDataRunState(false);
	}

	/** The row the list shows at nPosition. */
	private static View row(ListView nList, int nPosition) {
		// No view is given to reuse, so each call builds a new row from the adapter's current
		// data. This is why the row is fetched again after a save.
		return nList.getAdapter().getView(nPosition, null, nList);
	}

	private static String text(View nRow, int nId) {
		return ((TextView) nRow.findViewById(nId)).getText().toString();
	}

	/**
	 * Builds a zero-filled array of nLen bytes whose first bytes are nBytes, each cut to its low 8
	 * bits. For example, record(28, 21, 5) gives 21, 5 and then 26 zeros. Passing more values than
	 * nLen throws ArrayIndexOutOfBoundsException.
	 */
	private static byte[] record(int nLen, int... nBytes) {
		byte[] nRecord = new byte[nLen];
		for (int i = 0; i < nBytes.length; i++) {
			nRecord[i] = (byte) nBytes[i];
		}
		return nRecord;
	}

	/**
	 * Copies the UTF-8 bytes of nName into nRecord from nAt, with no length byte or terminator.
	 * Each Chinese character takes 3 bytes, so "客厅" fills bytes 1 to 6 in named(record(28, 0), 1,
	 * "客厅"). A name too long for the array throws.
	 */
	private static byte[] named(byte[] nRecord, int nAt, String nName) {
		byte[] nBytes = nName.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(nBytes, 0, nRecord, nAt, nBytes.length);
		return nRecord;
	}

	private static List<Notification> notifications() {
		NotificationManager nManager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification the app has posted so far in this test, read from the shadow
		// NotificationManager.
		return shadowOf(nManager).getAllNotifications();
	}

	/** System setup (menu row 5), then its alarm settings. */
	private static AlarmSetActivity alarmSettings(FragmentChangeActivity nMain) {
		PanelFixture.menu(nMain, 5);
		SystemSetupActivity nSetup = PanelFixture.next(nMain, SystemSetupActivity.class);
		// The alarm button on system setup opens AlarmSetActivity, which is returned.
		nSetup.findViewById(R.id.system_setup_alarm_btn).performClick();
		return PanelFixture.next(nSetup, AlarmSetActivity.class);
	}

	@Test
	public void armArmAtHomeAndDisarmShowTheirToastsAndThePushSetsTheTitle() {
		FragmentChangeActivity nMain = PanelFixture.login();
		PanelFixture.menu(nMain, 2);
		TextView nTitle = (TextView) nMain.findViewById(R.id.alarm_frame_listview_title);
		int[] nButtons = { R.id.alarm_frame_control_alarm, R.id.alarm_frame_control_alarmathome,
				R.id.alarm_frame_control_disalarm };
		// The three toasts and titles line up with the buttons by index. Each click must show both
		// its toast and its title before the next click.
		String[] nToasts = { "布防成功", "在家布防成功", "撤防成功" };
		String[] nTitles = { "当前状态：布防", "当前状态：在家布防", "当前状态：撤防" };
		// The byte that the panel must hold at index 13 of its alarm info after each button. The
		// loop ends disarmed, at 0x41.
		int[] nCodes = { 0x42, 0x44, 0x41 };
		for (int i = 0; i < 3; i++) {
			nMain.findViewById(nButtons[i]).performClick();
			final int n = i;
			PanelFixture.waitUntil(() -> nToasts[n].equals(ShadowToast.getTextOfLatestToast())
					&& nTitles[n].equals(nTitle.getText().toString()));
			assertEquals(nCodes[i], SmartSocket.PToSGetAlarmInfo(ShadowSmartSocket.panelId())[13]);
		}

		// the alarm page's settings button: the alarm code select, one code at a time
		nMain.findViewById(R.id.alarm_frame_menu_edit_btn).performClick();
		AlarmCodeSelectActivity nSelect = PanelFixture.next(nMain, AlarmCodeSelectActivity.class);
		CheckBox n2262 = (CheckBox) nSelect.findViewById(R.id.alarm_code_select_2262_checkbox);
		CheckBox n1527 = (CheckBox) nSelect.findViewById(R.id.alarm_code_select_1527_checkbox);
		// Checking 2262 and then 1527 must leave only 1527 checked.
		n2262.performClick();
		n1527.performClick();
		assertTrue(n1527.isChecked());
		assertFalse(n2262.isChecked());
	}

	@Test
	public void armingAPanelThatDoesNotAnswerShowsTheFailure() {
		FragmentChangeActivity nMain = PanelFixture.login();
		PanelFixture.menu(nMain, 2);
		// With the panel off the LAN, the arm command gets no answer.
		ShadowSmartSocket.setOnLan(false);
		nMain.findViewById(R.id.alarm_frame_control_alarm).performClick();
		String nFailed = nMain.getString(R.string.text_alarm_failed);
		PanelFixture.waitUntil(() -> nFailed.equals(ShadowToast.getTextOfLatestToast()));
		// Byte 13 stays at 0x41, the disarmed value, so the failed arm changed nothing on the
		// panel.
		assertEquals(0x41, SmartSocket.PToSGetAlarmInfo(ShadowSmartSocket.panelId())[13]);
	}

	@Test
	public void anAlarmRaisedAtThePanelReachesTheListDialogAndNotificationAndCanBeDeleted() {
		PanelFixture.startPanel();
		// Two area records of 28 bytes each, with the area index in byte 0 and the name from byte
		// 1.
		SmartSocket.AddZoneInfo(null, 0, named(record(28, 0), 1, "客厅"));
		SmartSocket.AddZoneInfo(null, 0, named(record(28, 1), 1, "卧室"));
		// two alarm sensors: alarm zone 0 in the living room (area 0), alarm zone 1 in the bedroom (area 1)
		for (int i = 0; i < 2; i++) {
			// Each sensor record starts with 21 and then 5 + i, has its name from byte 3, and
			// carries i in bytes 25 and 26.
			byte[] nSensor = named(record(28, 21, 5 + i), 3, "门磁" + i);
			nSensor[25] = (byte) i;
			nSensor[26] = (byte) i;
			SmartSocket.AddElectricInfo(null, 0, nSensor);
		}
		PanelFixture.saveAccount("家");
		FragmentChangeActivity nMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD),
				FragmentChangeActivity.class);
		PanelFixture.menu(nMain, 2);
		ListView nList = (ListView) nMain.findViewById(R.id.alarm_frame_alarminfo_listview);

		// An alarm in zone 1 must be named after the bedroom's area, and the same text must appear
		// in the list row, the dialog and the notification.
		ShadowSmartSocket.raiseAlarm(1, 130);
		PanelFixture.waitUntil(() -> nList.getAdapter().getCount() == 1 && notifications().size() == 1);
		String nShown = text(row(nList, 0), R.id.list_item_account_name);
		assertTrue(nShown, nShown.startsWith("卧室  入室行窃\n"));
		AlertDialog nDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(nShown, shadowOf(nDialog).getMessage().toString());
		String nNotified = notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(nNotified, nNotified.startsWith("卧室  入室行窃\n"));

		// delete it after confirming
		row(nList, 0).findViewById(R.id.list_item_account_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PanelFixture.waitUntil(() -> nList.getAdapter().getCount() == 0);
		// The alarms are read again from the database, so the count of 0 shows that the delete was
		// stored and not just dropped from the adapter.
		DataControl.getInstance().getAlarmData().getDataBaseAlarmInfo();
		assertEquals(0, DataControl.getInstance().getAlarmData().getRefreshAlarmInfoSize());
	}

	@Test
	public void offTheLanTheRemotePollBringsTheAlarmToTheListAndNotification() {
		// no service reads the LAN pushes (the phone is away from the panel): the login is remote, through the cloud
		ShadowSmartSocket.reset();
		DataControl.getInstance().setGetAlarmRefreshDataRunState(false);
		// Bytes 0 to 11 of this 391-byte account record hold the panel id as lowercase hex, two
		// characters per id byte; an id byte of 0x0a becomes "0a". The password starts at byte 32.
		byte[] nAccount = new byte[391];
		for (int i = 0; i < 6; i++) {
			named(nAccount, 2 * i, String.format("%02x", ShadowSmartSocket.panelId()[i] & 0xFF));
		}
		SmartSocket.EditUserInformation(named(nAccount, 32, PanelFixture.PASSWORD));
		SmartSocket.SetAlarmZoneInfo(null, 0, named(record(27, 1), 1, "前门"), 1);
		SmartSocket.DownDataToCMS(null, 0);
		// DataControl is set up again after the reset, before the account is saved and the login
		// runs.
		DataControl.getInstance().initDataControl();
		DataControl.getInstance().InitSQLHelper(RuntimeEnvironment.getApplication());
		PanelFixture.saveAccount("家");
		LoginActivity nLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) nLogin.findViewById(R.id.login_password)).setText(PanelFixture.PASSWORD);
		nLogin.findViewById(R.id.login_button).performClick();
		FragmentChangeActivity nMain = PanelFixture.next(nLogin, FragmentChangeActivity.class);
		// The login goes through the cloud, and the wait below also needs the disarmed title that
		// the remote poll brings.
		assertTrue(DataControl.getInstance().getRemoteLoginState());
		PanelFixture.menu(nMain, 2);
		ListView nList = (ListView) nMain.findViewById(R.id.alarm_frame_alarminfo_listview);
		TextView nTitle = (TextView) nMain.findViewById(R.id.alarm_frame_listview_title);

		ShadowSmartSocket.raiseAlarm(1, 130);
		PanelFixture.waitUntil(() -> nList.getAdapter().getCount() == 1 && notifications().size() == 1
				&& "当前状态：撤防".equals(nTitle.getText().toString()));
		String nShown = text(row(nList, 0), R.id.list_item_account_name);
		// The remote text has no area name before the zone name, unlike the LAN text in the test
		// above.
		assertTrue(nShown, nShown.startsWith("  前门\n入室行窃\n"));
		assertEquals(nShown, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(nShown, notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void alarmPhonesAreReadSavedAndReadBackAndTheCenterScreenCloses() {
		PanelFixture.startPanel();
		// Each alarm phone entry is 16 bytes: a flag byte, then up to 15 ASCII digits. Entry k
		// starts at 16k, so entry 2's number is at 17 to 27 and entry 4's at 49 to 63. Flag 3
		// checks both boxes.
		SmartSocket.SetUserPhone(null, 0, named(record(64, 3), 1, "13800000001"));
		PanelFixture.saveAccount("家");
		FragmentChangeActivity nMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD),
				FragmentChangeActivity.class);
		AlarmSetActivity nAlarmSet = alarmSettings(nMain);

		nAlarmSet.findViewById(R.id.alarm_set_center_btn).performClick();
		AlarmCenterActivity nCenter = PanelFixture.next(nAlarmSet, AlarmCenterActivity.class);
		nCenter.findViewById(R.id.alarm_center_save_btn).performClick();
		// Saving on the alarm center screen closes it at once, with no wait.
		assertTrue(nCenter.isFinishing());

		nAlarmSet.findViewById(R.id.alarm_set_tel_btn).performClick();
		AlarmTelActivity nTel = PanelFixture.next(nAlarmSet, AlarmTelActivity.class);
		EditText nNumber1 = (EditText) nTel.findViewById(R.id.alarm_tel_set_alarmclient_tel_edit1);
		EditText nNumber2 = (EditText) nTel.findViewById(R.id.alarm_tel_set_alarmclient_tel_edit2);
		// The numbers are filled in after the screen opens, so the test waits for the first one.
		PanelFixture.waitUntil(() -> nNumber1.getText().length() > 0);
		assertEquals("13800000001", nNumber1.getText().toString());
		assertEquals("", nNumber2.getText().toString());
		assertTrue(((CheckBox) nTel.findViewById(R.id.alarm_tel_set_alarmclient_tel_checkbox1)).isChecked());
		assertTrue(((CheckBox) nTel.findViewById(R.id.alarm_tel_set_alarmclient_msg_checkbox1)).isChecked());

		nNumber2.setText("13900000002");
		((CheckBox) nTel.findViewById(R.id.alarm_tel_set_alarmclient_msg_checkbox2)).performClick();
		nTel.findViewById(R.id.alarm_tel_set_save_btn).performClick();
		PanelFixture.waitUntil(() -> nTel.isFinishing());
		assertEquals("上传报警电话成功", ShadowToast.getTextOfLatestToast());
		byte[] nStored = SmartSocket.GetUserPhone(null, 0);
		assertEquals(2, nStored[16]);
		assertEquals("13900000002", new String(nStored, 17, 11, StandardCharsets.US_ASCII));

		nAlarmSet.findViewById(R.id.alarm_set_tel_btn).performClick();
		AlarmTelActivity nAgain = PanelFixture.next(nAlarmSet, AlarmTelActivity.class);
		EditText nAgain2 = (EditText) nAgain.findViewById(R.id.alarm_tel_set_alarmclient_tel_edit2);
		PanelFixture.waitUntil(() -> nAgain2.getText().length() > 0);
		assertEquals("13900000002", nAgain2.getText().toString());
		assertEquals("13800000001",
				((EditText) nAgain.findViewById(R.id.alarm_tel_set_alarmclient_tel_edit1)).getText().toString());
		assertTrue(((CheckBox) nAgain.findViewById(R.id.alarm_tel_set_alarmclient_msg_checkbox2)).isChecked());
		assertFalse(((CheckBox) nAgain.findViewById(R.id.alarm_tel_set_alarmclient_tel_checkbox2)).isChecked());
		assertEquals("", ((EditText) nAgain.findViewById(R.id.alarm_tel_set_alarmclient_tel_edit3)).getText()
				.toString());
	}

	@Test
	public void aZoneIsListedEditedAndSavedToThePanel() {
		PanelFixture.startPanel();
		byte[] nModes = SmartSocket.GetElectricModeFile(null, 0);
		// The first 28-byte linkage mode record is replaced with one that has 1 in byte 5 and the
		// name 回家 from byte 6.
		System.arraycopy(named(record(28, 0, 0, 0, 0, 0, 1), 6, "回家"), 0, nModes, 0, 28);
		SmartSocket.DownElectricModeFile(null, 0, nModes, nModes.length);
		AlarmAreaActivity nZones = zonesWithFrontDoor();
		ListView nList = (ListView) nZones.findViewById(R.id.alarm_area_listview);
		assertEquals(1, nList.getAdapter().getCount());
		View nRow = row(nList, 0);
		// The code shows bytes 22 to 24 as three digits each: 1, 2, 3 gives 001002003. Byte 25 =
		// 0xFF shows as 无.
		assertEquals(Arrays.asList("前门", "防区码：001002003", "类型：内部防区", "联动模式：无"),
				Arrays.asList(text(nRow, R.id.alarm_area_item_name), text(nRow, R.id.alarm_area_item_code),
						text(nRow, R.id.alarm_area_item_type), text(nRow, R.id.alarm_area_item_mode)));

		nList.performItemClick(nRow, 0, 0);
		assertEquals(View.VISIBLE, nZones.findViewById(R.id.alarm_area_edit_view).getVisibility());
		EditText nName = (EditText) nZones.findViewById(R.id.alarm_area_edit_name);
		assertEquals("前门", nName.getText().toString());
		nName.setText("后门");
		((Spinner) nZones.findViewById(R.id.alarm_area_edit_type)).setSelection(3);
		((Spinner) nZones.findViewById(R.id.alarm_area_edit_mode)).setSelection(1);
		nZones.findViewById(R.id.alarm_area_edit_save).performClick();
		PanelFixture.waitUntil(() -> "防区保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// Zone records are 27 bytes each, so zone 3 is bytes 81 to 107 of the panel's zone data.
		byte[] nStored = Arrays.copyOfRange(SmartSocket.GetAlarmZoneInfo(null, 0), 3 * 27, 4 * 27);
		assertEquals(3, nStored[0]);
		assertEquals("后门", new String(nStored, 1, 6, StandardCharsets.UTF_8));
		assertEquals(Arrays.asList((byte) 1, (byte) 2, (byte) 3, (byte) 0),
				Arrays.asList(nStored[22], nStored[23], nStored[24], nStored[25]));
		nRow = row(nList, 0);
		assertEquals(Arrays.asList("后门", "类型：24小时防区", "联动模式：回家"), Arrays.asList(text(nRow,
				R.id.alarm_area_item_name), text(nRow, R.id.alarm_area_item_type), text(nRow, R.id.alarm_area_item_mode)));
		assertEquals(View.GONE, nZones.findViewById(R.id.alarm_area_edit_view).getVisibility());
	}

	/** Zone 3 on the panel: 内部防区 "前门", code 001002003, no linked mode; logged in, its zone list open. */
	private static AlarmAreaActivity zonesWithFrontDoor() {
		// Byte 0 = 1 is the inner-zone type. The name starts at byte 1, the code is in bytes 22 to
		// 24, and 0xFF in byte 25 means no linked mode. The record is stored as zone 3.
		byte[] nZone = named(record(27, 1), 1, "前门");
		nZone[22] = 1;
		nZone[23] = 2;
		nZone[24] = 3;
		nZone[25] = (byte) 0xFF;
		SmartSocket.SetAlarmZoneInfo(null, 0, nZone, 3);
		PanelFixture.saveAccount("家");
		FragmentChangeActivity nMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD),
				FragmentChangeActivity.class);
		AlarmSetActivity nAlarmSet = alarmSettings(nMain);
		nAlarmSet.findViewById(R.id.alarm_set_zone_btn).performClick();
		return PanelFixture.next(nAlarmSet, AlarmAreaActivity.class);
	}

	@Test
	public void aLongZoneNameIsCutToItsFieldAndTheCodeStays() {
		PanelFixture.startPanel();
		AlarmAreaActivity nZones = zonesWithFrontDoor();
		ListView nList = (ListView) nZones.findViewById(R.id.alarm_area_listview);
		nList.performItemClick(row(nList, 0), 0, 0);
		((EditText) nZones.findViewById(R.id.alarm_area_edit_name)).setText("客厅前门窗户磁感器");
		nZones.findViewById(R.id.alarm_area_edit_save).performClick();
		PanelFixture.waitUntil(() -> "防区保存成功".equals(ShadowToast.getTextOfLatestToast()));

		byte[] nStored = SmartSocket.GetAlarmZoneInfo(null, 0);
		// Bytes 22 to 25 of zone 3 are unchanged, so the cut name does not spill into the code or
		// the mode.
		assertEquals(Arrays.asList((byte) 1, (byte) 2, (byte) 3, (byte) 0xFF),
				Arrays.asList(nStored[3 * 27 + 22], nStored[3 * 27 + 23], nStored[3 * 27 + 24], nStored[3 * 27 + 25]));
		// A new AlarmData parses the stored bytes and decodes the name, which must begin with the
		// first six characters.
		AlarmData nRead = new AlarmData(nZones);
		nRead.updateAlarmData(nStored);
		assertTrue(nRead.getAlarmZoneName(3), nRead.getAlarmZoneName(3).startsWith("客厅前门窗户"));
	}

	@Test
	public void anArmFailureArrivingAfterTheMainScreenIsClosedIsDropped() {
		PanelFixture.startPanel();
		PanelFixture.saveAccount("家");
		LoginActivity nLogin = PanelFixture.pressLogin(PanelFixture.PASSWORD);
		PanelFixture.waitUntil(() -> shadowOf(nLogin).peekNextStartedActivity() != null);
		ActivityController<FragmentChangeActivity> nController = Robolectric
				.buildActivity(FragmentChangeActivity.class, shadowOf(nLogin).getNextStartedActivity()).setup();
		PanelFixture.menu(nController.get(), 2);
		ShadowSmartSocket.setOnLan(false);
		// the panel's refusal comes only after the main screen is closed
		synchronized (ShadowSmartSocket.class) {
			nController.get().findViewById(R.id.alarm_frame_control_alarm).performClick();
			nController.pause().stop().destroy();
		}
		// Half a second is given for the late failure to arrive. There is no assertion: the test
		// passes if handling it throws nothing.
		long nEnd = System.currentTimeMillis() + 500;
		PanelFixture.waitUntil(() -> System.currentTimeMillis() > nEnd);
	}

	@Test
	public void longAlarmPhonesKeepToTheirEntryAndAreReadBackWhole() {
		PanelFixture.startPanel();
		// Entry 2 holds 13900000002 with flag 3. Entries 1, 3 and 4 start empty.
		byte[] nPhones = named(record(64), 17, "13900000002");
		nPhones[16] = 3;
		SmartSocket.SetUserPhone(null, 0, nPhones);
		PanelFixture.saveAccount("家");
		FragmentChangeActivity nMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD),
				FragmentChangeActivity.class);
		AlarmSetActivity nAlarmSet = alarmSettings(nMain);
		nAlarmSet.findViewById(R.id.alarm_set_tel_btn).performClick();
		AlarmTelActivity nTel = PanelFixture.next(nAlarmSet, AlarmTelActivity.class);
		EditText nNumber2 = (EditText) nTel.findViewById(R.id.alarm_tel_set_alarmclient_tel_edit2);
		PanelFixture.waitUntil(() -> nNumber2.getText().length() > 0);
		// 16 characters in the first and the last entry: each keeps to its 15 bytes
		((EditText) nTel.findViewById(R.id.alarm_tel_set_alarmclient_tel_edit1)).setText("0086138000000011");
		((EditText) nTel.findViewById(R.id.alarm_tel_set_alarmclient_tel_edit4)).setText("0086137000000033");
		nTel.findViewById(R.id.alarm_tel_set_save_btn).performClick();
		PanelFixture.waitUntil(() -> nTel.isFinishing());
		byte[] nStored = SmartSocket.GetUserPhone(null, 0);
		assertEquals(3, nStored[16]);
		// Entry 4's 16 characters are cut to the 15 bytes from 49 to 63, dropping the final 3.
		assertEquals("008613700000003", new String(nStored, 49, 15, StandardCharsets.US_ASCII));

		nAlarmSet.findViewById(R.id.alarm_set_tel_btn).performClick();
		AlarmTelActivity nAgain = PanelFixture.next(nAlarmSet, AlarmTelActivity.class);
		EditText nAgain1 = (EditText) nAgain.findViewById(R.id.alarm_tel_set_alarmclient_tel_edit1);
		PanelFixture.waitUntil(() -> nAgain1.getText().length() > 0);
		// Entry 1 is cut in the same way, and entry 2, between the two cut entries, reads back
		// whole.
		assertEquals("008613800000001", nAgain1.getText().toString());
		assertEquals("13900000002", ((EditText) nAgain.findViewById(R.id.alarm_tel_set_alarmclient_tel_edit2)).getText()
				.toString());
	}
}
