/*
 * Drives the app's mode page and mode editor against a simulated panel, then checks the raw bytes
 * the panel holds afterwards. modePage builds the panel, can write one ready-made mode, logs in
 * and opens the mode list. From there each test runs a mode with a tap, or opens ModeSetActivity
 * by "添加", a long-press or the edit button. Edits end with save, which waits for the editor to
 * finish and hands its result back to the main screen. The checks read the mode file (name, icon,
 * time, day flags) and the mode's control file (device codes, commands, delays) back from
 * SmartSocket.
 */
package com.welvara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetor.data.DataControl;
import com.bratetor.data.ModeData;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.ModeSetActivity;

/** Modes (job 10): the mode page (menu row 0) and ModeSetActivity on the stand-in panel. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {
	/** Panel device codes: 1 a curtain (type 0), 2 a lamp (type 4), both in area 0. */
	private static final int CURTAIN = 1, LAMP = 2;

	/**
	 * Set by each modePage call, and used later to route ModeSetActivity's result back to the
	 * page.
	 */
	private FragmentChangeActivity mMain;
	/**
	 * Filled by openedSet; save and the delete test pass it to receiveResult, so openedSet must
	 * run before either.
	 */
	private Intent mSetIntent;

	/**
	 * Builds a 28-byte device record: type in byte 0, code in byte 1, UTF-8 name from byte 3, and
	 * -1 in byte 26. A name of up to 23 bytes leaves byte 26 alone. A name longer than 25 bytes
	 * makes arraycopy throw.
	 */
	private static byte[] device(int nType, int nCode, String nName) {
		byte[] nRecord = new byte[28];
		nRecord[0] = (byte) nType;
		nRecord[1] = (byte) nCode;
		byte[] nBytes = nName.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(nBytes, 0, nRecord, 3, nBytes.length);
		nRecord[26] = -1;
		return nRecord;
	}

	/** A panel with one area, a curtain and a lamp, and (if nDelays != null) mode 0 "回家" running both: curtain
	 * open, lamp on, with these delays in ms; then the app's login and the mode page from the menu. */
	private ListView modePage(int[] nDelays) {
		PanelFixture.startPanel();
		// A 28-byte area record with 'A' in byte 1, added as area 0 for both devices.
		byte[] nArea = new byte[28];
		nArea[1] = 'A';
		SmartSocket.AddZoneInfo(null, 0, nArea);
		SmartSocket.AddElectricInfo(null, 0, device(0, CURTAIN, "窗帘"));
		SmartSocket.AddElectricInfo(null, 0, device(4, LAMP, "灯"));
		if (nDelays != null) {
			// The mode file is read, patched in place and written back whole, so only bytes 0, 5
			// and the name change.
			byte[] nModes = SmartSocket.GetElectricModeFile(null, 0);
			// Byte 0 set to 0 fills slot 0 with mode 0. The delete test expects a negative value
			// here once the mode is cleared.
			nModes[0] = 0;
			nModes[5] = 2;
			byte[] nName = "回家".getBytes(StandardCharsets.UTF_8);
			System.arraycopy(nName, 0, nModes, 6, nName.length);
			SmartSocket.DownElectricModeFile(null, 0, nModes, 448);
			byte[] nCon = new byte[896];
			// Bytes 0–127 list device codes, and -1 marks the unused places, so this control file
			// holds exactly two devices.
			Arrays.fill(nCon, 0, 128, (byte) -1);
			nCon[0] = CURTAIN;
			nCon[1] = LAMP;
			// Commands sit 4 bytes apart from byte 128: 2 for the curtain at index 0 and 1 for the
			// lamp at index 1.
			nCon[128] = 2;
			nCon[132] = 1;
			for (int i = 0; i < 2; i++) {
				// Each delay is two bytes, low byte first, from byte 640. For example, 2500 ms is
				// stored as 0xC4 then 0x09.
				nCon[640 + 2 * i] = (byte) nDelays[i];
				nCon[641 + 2 * i] = (byte) (nDelays[i] >> 8);
			}
			SmartSocket.DownElectricModeConFile(null, 0, nCon, 0);
		}
		PanelFixture.saveAccount("家");
		// Logs in through LoginActivity and takes the FragmentChangeActivity it starts.
		mMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD), FragmentChangeActivity.class);
		// Menu row 0 is the mode page. The wait in menu lets its delayed refresh fill the list.
		PanelFixture.menu(mMain, 0);
		return (ListView) mMain.findViewById(R.id.mode_listview);
	}

	/** A real press on the mode's icon, held past the long-press time when nLong. */
	private static void press(View nView, boolean nLong) {
		long nTime = SystemClock.uptimeMillis();
		// The up event below reuses nTime as its down time, so the view sees one gesture.
		nView.dispatchTouchEvent(MotionEvent.obtain(nTime, nTime, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// the tap check, then (posted by it) the long-press check
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nLong ? 600 : 50));
		// For a long press this second 600 ms runs the long-press check that the first idle
		// posted, so the editor opens before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nLong ? 600 : 0));
		nView.dispatchTouchEvent(MotionEvent.obtain(nTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// Runs whatever the up event posted, such as the click itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** ModeSetActivity as the mode page opened it. */
	private ModeSetActivity openedSet() {
		// Peeking leaves the intent queued for next, and keeps it for receiveResult later.
		mSetIntent = shadowOf(mMain).peekNextStartedActivity();
		return PanelFixture.next(mMain, ModeSetActivity.class);
	}

	/** The mode page's "edit": a long-press on the first mode's icon. */
	private ModeSetActivity longPressFirst(ListView nList) {
		press(nList.getChildAt(0).findViewById(R.id.mode_btn_dev), true);
		return openedSet();
	}

	/**
	 * Depth-first search for the first TextView whose text equals nText. Buttons are TextViews, so
	 * button labels are found too. It returns null when nothing matches.
	 */
	private static View byText(View nView, String nText) {
		if (nView instanceof TextView && nText.equals(((TextView) nView).getText().toString())) {
			return nView;
		}
		if (nView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) nView).getChildCount(); i++) {
				View nFound = byText(((ViewGroup) nView).getChildAt(i), nText);
				if (nFound != null) {
					return nFound;
				}
			}
		}
		return null;
	}

	private static void click(ModeSetActivity nSet, String nText) {
		byText(nSet.getWindow().getDecorView(), nText).performClick();
		// The condition already holds, so the loop is skipped and only the final idle runs, which
		// executes what the click posted.
		PanelFixture.waitUntil(() -> true);
	}

	private static void clickItem(AdapterView<?> nGrid, int nPosition) {
		// Flushes first so the grid has laid out its rows. getChildAt only returns rows that are
		// shown, which the assert checks.
		PanelFixture.waitUntil(() -> true);
		assertTrue("row " + nPosition + " shown", nPosition < nGrid.getChildCount());
		// The row's position is also passed as its id.
		nGrid.performItemClick(nGrid.getChildAt(nPosition), nPosition, nPosition);
		PanelFixture.waitUntil(() -> true);
	}

	private static AdapterView<?> stateGrid(ModeSetActivity nSet) {
		return (AdapterView<?>) nSet.findViewById(R.id.modeActivity_function_setDevState_gridview);
	}

	/** Save, wait for both files to be sent, and hand the result to the main screen as Android would. */
	private void save(ModeSetActivity nSet) {
		click(nSet, "保存");
		// Saving sends both files in the background, and the editor finishes only after that.
		PanelFixture.waitUntil(() -> nSet.isFinishing());
		// The editor must finish with result code 110.
		assertEquals(110, shadowOf(nSet).getResultCode());
		// Robolectric doesn't deliver results between activities by itself. This calls the main
		// screen's result handler with the stored intent and the editor's result.
		shadowOf(mMain).receiveResult(mSetIntent, shadowOf(nSet).getResultCode(), shadowOf(nSet).getResultIntent());
		PanelFixture.waitUntil(() -> true);
	}

	private static EditText delayDialog() {
		// Only valid while the latest dialog is the delay dialog.
		return (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.set_delay_time_dialog_editview);
	}

	private static int delayMs(byte[] nCon, int i) {
		// Joins the two delay bytes of device index i, e.g. 0xC4 and 0x09 give 196 + 9×256 = 2500.
		return (nCon[640 + 2 * i] & 0xFF) | (nCon[641 + 2 * i] << 8);
	}

	@Test
	public void tappingAModeRunsItsControlFileOnThePanel() {
		// Both delays are 0, so the mode runs without waiting.
		ListView nList = modePage(new int[] { 0, 0 });
		assertEquals(1, nList.getChildCount());
		// A short press on the icon runs the mode.
		press(nList.getChildAt(0).findViewById(R.id.mode_btn_dev), false);
		byte[] nStatus = SmartSocket.GetElectricStatusFile(null, 0);
		// The status file keeps 4 bytes per device code. The curtain gets command 2 and the lamp
		// gets 1, as the control file holds.
		assertEquals(2, nStatus[CURTAIN * 4]);
		assertEquals(1, nStatus[LAMP * 4]);
		assertEquals("模式已启动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addingAModeSendsItsFilesAndListsIt() {
		// With null, the panel has no mode and the list starts empty.
		ListView nList = modePage(null);
		assertEquals(0, nList.getCount());
		byText(mMain.findViewById(R.id.content_frame), "添加").performClick();
		ModeSetActivity nSet = openedSet();
		((EditText) nSet.findViewById(R.id.modeActivity_function_name)).setText("离家");
		click(nSet, "图标");
		// an image in the grid's second row (all its rows are shown in the scrolling screen)
		clickItem((AdapterView<?>) nSet.findViewById(R.id.modeActivity_function_iamgesGridview), 6);
		click(nSet, "定时");
		nSet.findViewById(R.id.modeActivity_function_time_control).performClick();
		PanelFixture.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog nTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets 7:30, which ends up in bytes 2 and 3 of the mode file.
		nTime.updateTime(7, 30);
		nTime.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		nSet.findViewById(R.id.modeActivity_function_setTime_checkBoxMon).performClick();
		nSet.findViewById(R.id.modeActivity_function_setTime_checkBoxFir).performClick();
		// Monday, the "Fir" box and the timer box together give the flag byte 0x01|0x02|0x20 =
		// 0x23 checked below.
		nSet.findViewById(R.id.modeActivity_function_time_checkbox).performClick();
		// the devices of area 0, then their states
		click(nSet, "添加设备");
		// The grid of area 0's devices is the second child of the add-device layout.
		AdapterView<?> nAddGrid = (AdapterView<?>) ((ViewGroup) nSet
				.findViewById(R.id.modeActivity_function_modeAddDev)).getChildAt(1);
		clickItem(nAddGrid, 0);
		clickItem(nAddGrid, 1);
		click(nSet, "设备状态");
		// Two devices and no delay items yet.
		assertEquals(2, stateGrid(nSet).getChildCount());
		for (int i = 0; i < 2; i++) {
			clickItem(stateGrid(nSet), i);
			// The same button gives the curtain command 2 and the lamp command 1, as the asserts
			// below show.
			nSet.findViewById(R.id.ModeDevEditState_btn8).performClick();
		}
		// a 2 s delay after the second device
		click(nSet, "添加延时");
		// Position 2 comes right after the two devices. Typing "2" there stores 2000 ms for device
		// index 1.
		clickItem(stateGrid(nSet), 2);
		delayDialog().setText("2");
		ShadowDialog.getLatestDialog().findViewById(R.id.set_delay_time_sure).performClick();
		save(nSet);

		byte[] nModes = SmartSocket.GetElectricModeFile(null, 0);
		assertEquals(0, nModes[0]);
		// 0x23, from the three boxes checked above.
		assertEquals(0x01 | 0x02 | 0x20, nModes[1]);
		assertEquals(7, nModes[2]);
		assertEquals(30, nModes[3]);
		// Byte 5 holds the position of the image clicked in the grid, here 6.
		assertEquals(6, nModes[5]);
		// "离家" is 6 UTF-8 bytes, so the name ends at byte 11.
		assertEquals("离家", new String(nModes, 6, 6, StandardCharsets.UTF_8));
		byte[] nCon = SmartSocket.GetElectricModeConFile(null, 0, 0);
		// The order of the two devices isn't fixed, so the curtain's index is found first and used
		// for the command offsets.
		int nCurtainAt = nCon[0] == CURTAIN ? 0 : 1;
		assertEquals(CURTAIN + LAMP, nCon[0] + nCon[1]);
		// The -1 after the two codes ends the device list.
		assertEquals(-1, nCon[2]);
		assertEquals(2, nCon[128 + 4 * nCurtainAt]);
		assertEquals(1, nCon[128 + 4 * (1 - nCurtainAt)]);
		assertEquals(2000, delayMs(nCon, 1));
		assertEquals(1, nList.getCount());
		assertEquals("离家", ((TextView) nList.getChildAt(0).findViewById(R.id.mode_text_mode)).getText().toString());
	}

	@Test
	public void longPressOpensTheModeForEditingWithoutRunningIt() {
		ListView nList = modePage(new int[] { 0, 0 });
		ModeSetActivity nSet = longPressFirst(nList);
		// Byte CURTAIN*4 still 0 shows that the long press didn't run the mode.
		assertEquals(0, SmartSocket.GetElectricStatusFile(null, 0)[CURTAIN * 4]);
		EditText nName = (EditText) nSet.findViewById(R.id.modeActivity_function_name);
		assertEquals("回家", nName.getText().toString());
		click(nSet, "设备状态");
		assertEquals(2, stateGrid(nSet).getChildCount());
		// the curtain closes instead
		clickItem(stateGrid(nSet), 0);
		// This button stores command 1 for the curtain, which stays at index 0.
		nSet.findViewById(R.id.ModeDevEditState_btn6).performClick();
		nName.setText("晚安");
		save(nSet);
		// "晚安" is also 6 UTF-8 bytes.
		assertEquals("晚安", new String(SmartSocket.GetElectricModeFile(null, 0), 6, 6, StandardCharsets.UTF_8));
		byte[] nCon = SmartSocket.GetElectricModeConFile(null, 0, 0);
		assertEquals(1, nCon[128]);
		assertEquals(1, nCon[132]);
		assertEquals("晚安", ((TextView) nList.getChildAt(0).findViewById(R.id.mode_text_mode)).getText().toString());
	}

	@Test
	public void deletingAModeClearsItOnThePanelAndFromTheList() {
		ListView nList = modePage(new int[] { 0, 0 });
		ModeSetActivity nSet = longPressFirst(nList);
		click(nSet, "删除模式");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PanelFixture.waitUntil(() -> nSet.isFinishing());
		// No save here, so the result is routed by hand, without the result-code check.
		shadowOf(mMain).receiveResult(mSetIntent, shadowOf(nSet).getResultCode(), shadowOf(nSet).getResultIntent());
		PanelFixture.waitUntil(() -> true);
		assertTrue(SmartSocket.GetElectricModeFile(null, 0)[0] < 0);
		assertEquals(0, nList.getCount());
	}

	@Test
	public void anEmptyDelayIsRefused() {
		// Only the lamp has a delay, so the grid shows curtain, lamp and the lamp's delay, and
		// position 2 is that delay.
		ModeSetActivity nSet = longPressFirst(modePage(new int[] { 0, 3000 }));
		click(nSet, "设备状态");
		clickItem(stateGrid(nSet), 2);
		Dialog nDialog = ShadowDialog.getLatestDialog();
		delayDialog().setText("");
		nDialog.findViewById(R.id.set_delay_time_sure).performClick();
		assertEquals("时间不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(nDialog.isShowing());
		// The refused text leaves the stored 3000 ms as it was.
		save(nSet);
		assertEquals(3000, delayMs(SmartSocket.GetElectricModeConFile(null, 0, 0), 1));
	}

	@Test
	public void theDelayDialogShowsAndSetsTheDelayOfItsOwnDevice() {
		// delays under 0.6 s count as none; each delay item follows its device
		ModeSetActivity nSet = longPressFirst(modePage(new int[] { 1500, 2500 }));
		click(nSet, "设备状态");
		assertEquals(4, stateGrid(nSet).getChildCount());
		clickItem(stateGrid(nSet), 3);
		assertEquals("2.5", delayDialog().getText().toString());
		delayDialog().setText("4");
		ShadowDialog.getLatestDialog().findViewById(R.id.set_delay_time_sure).performClick();
		clickItem(stateGrid(nSet), 1);
		assertEquals("1.5", delayDialog().getText().toString());
		// Removing the curtain's delay drops one grid item and closes the dialog. It is saved as
		// 500 ms, below the 0.6 s threshold.
		ShadowDialog.getLatestDialog().findViewById(R.id.set_delay_time_delete).performClick();
		PanelFixture.waitUntil(() -> true);
		assertEquals(3, stateGrid(nSet).getChildCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		save(nSet);
		byte[] nCon = SmartSocket.GetElectricModeConFile(null, 0, 0);
		assertEquals(500, delayMs(nCon, 0));
		assertEquals(4000, delayMs(nCon, 1));
	}

	@Test
	public void aLongModeNameIsCutToItsField() {
		ModeSetActivity nSet = longPressFirst(modePage(new int[] { 0, 0 }));
		((EditText) nSet.findViewById(R.id.modeActivity_function_name)).setText("回家模式回家模式");
		save(nSet);
		byte[] nModes = SmartSocket.GetElectricModeFile(null, 0);
		// The name field keeps 21 bytes, here exactly 7 three-byte characters, and byte 27 stays
		// 0.
		assertEquals("回家模式回家模", new String(nModes, 6, 21, StandardCharsets.UTF_8));
		assertEquals(0, nModes[27]);
	}

	@Test
	public void cancellingAnEditKeepsTheModesCommandsAndDelays() {
		ModeSetActivity nSet = longPressFirst(modePage(new int[] { 0, 2500 }));
		click(nSet, "设备状态");
		// the curtain closes, the lamp's delay becomes 4 s; then back without saving
		clickItem(stateGrid(nSet), 0);
		nSet.findViewById(R.id.ModeDevEditState_btn6).performClick();
		clickItem(stateGrid(nSet), 2);
		delayDialog().setText("4");
		ShadowDialog.getLatestDialog().findViewById(R.id.set_delay_time_sure).performClick();
		// "返回" leaves the editor without saving.
		click(nSet, "返回");
		ModeData nModeData = DataControl.getInstance().getModeData();
		// ModeData still holds the loaded command 2 for the curtain and 2.5 s for device index 1,
		// so the edits never reached it.
		assertEquals(2, nModeData.GetCmdFromModeUnitByDevCode(0, CURTAIN));
		assertEquals(2.5, nModeData.getDelayTimeFromInit(0, 1), 0);
	}

	@Test
	public void aDelayWithNoDigitsOrOver60SecondsIsRefused() {
		ModeSetActivity nSet = longPressFirst(modePage(new int[] { 0, 3000 }));
		click(nSet, "设备状态");
		clickItem(stateGrid(nSet), 2);
		Dialog nDialog = ShadowDialog.getLatestDialog();
		// "." has no digits and gets the same toast as an empty field.
		delayDialog().setText(".");
		nDialog.findViewById(R.id.set_delay_time_sure).performClick();
		assertEquals("时间不能为空", ShadowToast.getTextOfLatestToast());
		// 61 seconds exceeds the 60-second limit.
		delayDialog().setText("61");
		nDialog.findViewById(R.id.set_delay_time_sure).performClick();
		assertEquals("时间不能超过60秒", ShadowToast.getTextOfLatestToast());
		assertTrue(nDialog.isShowing());
		save(nSet);
		assertEquals(3000, delayMs(SmartSocket.GetElectricModeConFile(null, 0, 0), 1));
	}

	@Test
	public void theEditButtonOpensTheModeForEditingWithoutRunningIt() {
		ListView nList = modePage(new int[] { 0, 0 });
		// The row's edit button is a second way into the editor. Like the long press, it doesn't
		// run the mode.
		nList.getChildAt(0).findViewById(R.id.mode_btn_edit).performClick();
		ModeSetActivity nSet = openedSet();
		assertEquals(0, SmartSocket.GetElectricStatusFile(null, 0)[CURTAIN * 4]);
		assertEquals("回家", ((EditText) nSet.findViewById(R.id.modeActivity_function_name)).getText().toString());
	}
}
