package com.welvara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrenex.net.ShadowSmartSocket;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.AccountManageActivity;
import com.welvara.main.activity.FatBalanceAccountManageActivity;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.PhysiologyActivity;
import com.welvara.main.activity.SystemSetupActivity;

/** Jobs 5 and 6: the main screen's menu and the area page's device rows and control panels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the area list is laid out
public class MainScreenTest {
	/** A panel with area "A" holding one device of each type (codes 1, 2, ...), logged in. */
	private static FragmentChangeActivity loginWith(int... nTypes) {
		PanelFixture.startPanel();
		addArea(0, "A");
		for (int i = 0; i < nTypes.length; i++) {
			addDevice(nTypes[i], i + 1, 0);
		}
		FragmentChangeActivity nMain = login();
		PanelFixture.waitUntil(() -> areaList(nMain).getChildCount() == nTypes.length);
		return nMain;
	}

	private static FragmentChangeActivity login() {
		PanelFixture.saveAccount("家");
		return PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD), FragmentChangeActivity.class);
	}

	private static void addArea(int nIndex, String nName) {
		byte[] nArea = new byte[28];
		nArea[0] = (byte) nIndex;
		nArea[1] = (byte) nName.charAt(0);
		SmartSocket.AddZoneInfo(null, 0, nArea);
	}

	private static void addDevice(int nType, int nCode, int nArea) {
		byte[] nDevice = new byte[28];
		nDevice[0] = (byte) nType;
		nDevice[1] = (byte) nCode;
		byte[] nName = ("电器" + nCode).getBytes(StandardCharsets.UTF_8);
		System.arraycopy(nName, 0, nDevice, 3, nName.length);
		nDevice[25] = (byte) nArea;
		nDevice[26] = -1;
		SmartSocket.AddElectricInfo(null, 0, nDevice);
	}

	private static View page(FragmentChangeActivity nMain, int nIndex) {
		return ((ViewGroup) nMain.findViewById(R.id.content_frame)).getChildAt(nIndex);
	}

	private static ListView areaList(FragmentChangeActivity nMain) {
		return (ListView) page(nMain, 1).findViewById(R.id.area_frame_listView);
	}

	private static View row(FragmentChangeActivity nMain, int nPosition, int nId) {
		return areaList(nMain).getChildAt(nPosition).findViewById(nId);
	}

	private static String rowState(FragmentChangeActivity nMain, int nPosition) {
		return ((TextView) row(nMain, nPosition, R.id.ItemState)).getText().toString();
	}

	private static int panelStatus(int nCode) {
		return SmartSocket.GetElectricStatusFile(null, 0)[nCode * 4];
	}

	/** What another phone does: a command straight to the panel, which then pushes its status. */
	private static void commandFromElsewhere(int nCode, int nCmd) {
		SmartSocket.SendElectric(null, 0, new byte[] { 0, 0, (byte) nCode, (byte) nCmd, 0, 0, 0, 0 }, 8);
	}

	private static void tapMenuRow(FragmentChangeActivity nMain, int nRow) {
		PanelFixture.menu(nMain, nRow);
	}

	@Test
	public void menuSwitchesPagesStartsScreensAndRefreshes() {
		FragmentChangeActivity nMain = loginWith(3);
		View nMenu = nMain.findViewById(R.id.menu_frame);
		assertFalse(nMenu.isShown());
		// { title button of the page shown, menu row, page it shows }
		int[][] nSteps = { { R.id.area_frame_menu_btn, 0, 0 }, { R.id.modeActivity_control_btn, 2, 3 },
				{ R.id.alarm_frame_menu_btn, 3, 4 }, { R.id.environment_frame_menu_btn, 1, 1 } };
		for (int[] nStep : nSteps) {
			nMain.findViewById(nStep[0]).performClick();
			assertTrue(nMenu.isShown());
			tapMenuRow(nMain, nStep[1]);
			assertFalse(nMenu.isShown());
			for (int i = 0; i < 5; i++) {
				assertEquals("row " + nStep[1] + " page " + i, i == nStep[2], page(nMain, i).isShown());
			}
		}
		nMain.findViewById(R.id.area_frame_menu_btn).performClick();
		Object[][] nScreens = { { 4, AccountManageActivity.class }, { 5, SystemSetupActivity.class },
				{ 8, FatBalanceAccountManageActivity.class }, { 9, PhysiologyActivity.class } };
		for (Object[] nScreen : nScreens) {
			tapMenuRow(nMain, (Integer) nScreen[0]);
			assertEquals(((Class<?>) nScreen[1]).getName(),
					shadowOf(nMain).getNextStartedActivity().getComponent().getClassName());
		}
		// a device added on the panel from elsewhere appears after "refresh data"
		addDevice(3, 2, 0);
		tapMenuRow(nMain, 6);
		PanelFixture.waitUntil(() -> areaList(nMain).getChildCount() == 2);
		assertEquals("电器2", ((TextView) row(nMain, 1, R.id.ItemTitle)).getText().toString());
	}

	@Test
	public void deviceChosenInTheGallerySwitchedFromItsRowShowsThePanelsPushedState() {
		PanelFixture.startPanel();
		addArea(0, "A");
		addArea(1, "B");
		addDevice(0, 2, 0);
		addDevice(3, 1, 1);
		FragmentChangeActivity nMain = login();
		Gallery nGallery = (Gallery) page(nMain, 1).findViewById(R.id.area_frame_mainView_gallery);
		assertEquals(2, nGallery.getCount());
		nGallery.setSelection(1);
		PanelFixture.waitUntil(() -> true);
		assertEquals("B", ((TextView) page(nMain, 1).findViewById(R.id.area_frame_text)).getText().toString());
		assertEquals(1, areaList(nMain).getChildCount());
		assertEquals("电器1", ((TextView) row(nMain, 0, R.id.ItemTitle)).getText().toString());
		assertEquals("状态：关闭", rowState(nMain, 0));
		row(nMain, 0, R.id.AreaItemcheckbox).performClick();
		PanelFixture.waitUntil(() -> panelStatus(1) == 1);
		assertEquals("状态：打开", rowState(nMain, 0));
		commandFromElsewhere(1, 0);
		PanelFixture.waitUntil(() -> "状态：关闭".equals(rowState(nMain, 0)));
		assertFalse(((CheckBox) row(nMain, 0, R.id.AreaItemcheckbox)).isChecked());
	}

	@Test
	public void curtainPanelCommandReachesThePanelAndBackLeavesThePanel() {
		FragmentChangeActivity nMain = loginWith(0);
		View nMenu = nMain.findViewById(R.id.menu_frame);
		View nControl = page(nMain, 1).findViewById(R.id.area_frame_controlView);
		row(nMain, 0, R.id.AreaItemDevImage).performClick();
		assertTrue(nControl.isShown());
		assertFalse(areaList(nMain).isShown());
		nMain.findViewById(R.id.area_frame_menu_btn).performClick();
		assertFalse(nMenu.isShown());
		nControl.findViewById(R.id.auto_dev_open).performClick();
		PanelFixture.waitUntil(() -> panelStatus(1) == 2);
		nMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PanelFixture.waitUntil(() -> true);
		assertTrue(areaList(nMain).isShown());
		assertFalse(nControl.isShown());
		assertEquals("状态：打开", rowState(nMain, 0));
		nMain.findViewById(R.id.area_frame_menu_btn).performClick();
		assertTrue(nMenu.isShown());
	}

	@Test
	public void airButtonsRenamedAreSavedOnThePanel() {
		FragmentChangeActivity nMain = loginWith(6);
		row(nMain, 0, R.id.AreaItemDevImage).performClick();
		View nControl = page(nMain, 1).findViewById(R.id.area_frame_controlView);
		int[] nButtons = { R.id.air_btn_one, R.id.air_btn_two };
		String[] nNames = { "制冷", "除湿" };
		for (int i = 0; i < 2; i++) {
			Button nButton = (Button) nControl.findViewById(nButtons[i]);
			assertEquals("自定义", nButton.getText().toString());
			nButton.performLongClick();
			PopupWindow nPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(nPopup.isShowing());
			((EditText) nPopup.getContentView().findViewById(R.id.air_btn_edit)).setText(nNames[i]);
			nPopup.getContentView().findViewById(R.id.air_btn_save).performClick();
			assertEquals(nNames[i], nButton.getText().toString());
		}
		// the first rename added the device's record (AddAirName), the second edited it (EditAirName)
		byte[] nRecords = SmartSocket.GetAirNameInfo(null, 0);
		assertEquals(1, nRecords[0]);
		assertEquals(1, nRecords[1]);
		assertEquals("制冷", new String(nRecords, 2, 6, StandardCharsets.UTF_8));
		assertEquals("除湿", new String(nRecords, 18, 6, StandardCharsets.UTF_8));
		assertEquals("自定义", new String(nRecords, 34, 9, StandardCharsets.UTF_8));
	}

	/** Each branch of the row switch's on and off commands (lvButtonAdapter.checkboxListener). */
	@Test
	public void rowSwitchSendsEachTypesOnAndOffCommand() {
		// { type, command on, command off (-99: none sent), state text on, state text off }
		Object[][] nCases = { { 5, -15, -16, "状态：打开", "状态：关闭" }, { 17, 22, 23, "状态：打开", "状态：关闭" },
				{ 14, 5, 4, "状态：上升", "状态：下降" }, { 16, -12, -16, "状态：打开", "状态：关闭" },
				{ 7, 32, 33, "状态：打开", "状态：关闭" }, { 6, 61, 60, "状态：打开", "状态：关闭" },
				{ 3, 1, 0, "状态：打开", "状态：关闭" }, { 10, 1, -99, "状态：打开", "状态：关闭" },
				{ 12, 2, 1, "状态：上升", "状态：下降" }, { 0, 2, 1, "状态：打开", "状态：关闭" },
				{ 9, 22, 23, "状态：打开", "状态：关闭" }, { 21, 0, 0, "", "" } };
		int[] nTypes = new int[nCases.length];
		for (int i = 0; i < nCases.length; i++) {
			nTypes[i] = (Integer) nCases[i][0];
		}
		FragmentChangeActivity nMain = loginWith(nTypes);
		// the last device (type 21) stands at 85 on the panel, so that its command 0 shows
		commandFromElsewhere(nCases.length, 85);
		long[] nLastOff = { 0 };
		for (int i = 0; i < nCases.length; i++) {
			int nCode = i + 1;
			for (int nOn = 1; nOn >= 0; nOn--) {
				int nCmd = (Integer) nCases[i][nOn == 1 ? 1 : 2];
				int nExpected = nCmd == -99 ? 1 : nCmd;
				// the app sends at most one off command per 500 ms
				PanelFixture.waitUntil(() -> System.currentTimeMillis() - nLastOff[0] > 500);
				CheckBox nSwitch = (CheckBox) row(nMain, i, R.id.AreaItemcheckbox);
				nSwitch.setChecked(nOn == 0);
				nSwitch.performClick();
				if (nOn == 0) {
					nLastOff[0] = System.currentTimeMillis();
				}
				assertEquals("type " + nCases[i][0], nCases[i][nOn == 1 ? 3 : 4], rowState(nMain, i));
				PanelFixture.waitUntil(() -> panelStatus(nCode) == (byte) nExpected);
			}
		}
		assertEquals(1, panelStatus(8));
	}

	/** A button name longer than its 16-byte slot keeps to the slot (with its end), the last button's too. */
	@Test
	public void longAirButtonNameIsCutToItsSlot() {
		FragmentChangeActivity nMain = loginWith(6);
		row(nMain, 0, R.id.AreaItemDevImage).performClick();
		Button nButton = (Button) page(nMain, 1).findViewById(R.id.area_frame_controlView).findViewById(R.id.air_btn_nine);
		nButton.performLongClick();
		PopupWindow nPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) nPopup.getContentView().findViewById(R.id.air_btn_edit)).setText("强力制冷模式");
		nPopup.getContentView().findViewById(R.id.air_btn_save).performClick();
		byte[] nRecords = SmartSocket.GetAirNameInfo(null, 0);
		assertEquals("自定义", new String(nRecords, 114, 9, StandardCharsets.UTF_8));
		assertEquals("强力制冷模", new String(nRecords, 130, 15, StandardCharsets.UTF_8));
		assertEquals(0, nRecords[145]);
	}

	@Test
	public void anAlarmSensorsLinkedModeShowsAgainWhenItsPanelReopens() {
		PanelFixture.startPanel();
		// modes "回家" and "离家" in slots 1 and 2 (slot 0 empty): the spinner's positions 0 and 1
		byte[] nModes = SmartSocket.GetElectricModeFile(null, 0);
		for (int i = 1; i <= 2; i++) {
			nModes[28 * i] = (byte) i;
			byte[] nName = (i == 1 ? "回家" : "离家").getBytes(StandardCharsets.UTF_8);
			System.arraycopy(nName, 0, nModes, 28 * i + 6, nName.length);
		}
		SmartSocket.DownElectricModeFile(null, 0, nModes, 448);
		addArea(0, "A");
		byte[] nZone = new byte[27];
		nZone[0] = 1;
		nZone[1] = 'Z';
		nZone[25] = (byte) 0xFF;
		SmartSocket.SetAlarmZoneInfo(null, 0, nZone, 0);
		byte[] nSensor = new byte[28];
		nSensor[0] = 21;
		nSensor[1] = 1;
		nSensor[3] = 'S';
		SmartSocket.AddElectricInfo(null, 0, nSensor);
		FragmentChangeActivity nMain = login();
		PanelFixture.waitUntil(() -> areaList(nMain).getChildCount() == 1);
		row(nMain, 0, R.id.AreaItemDevImage).performClick();
		View nControl = page(nMain, 1).findViewById(R.id.area_frame_controlView);
		Spinner nMode = (Spinner) nControl.findViewById(R.id.control_alarm_mode_spinner);
		CheckBox nLinked = (CheckBox) nControl.findViewById(R.id.control_alarm_mode_checkbox);
		assertFalse(nLinked.isChecked());
		nMode.setSelection(1);
		nLinked.setChecked(true);
		nControl.findViewById(R.id.alarm_return).performClick();
		PanelFixture.waitUntil(() -> "报警联动模式设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, SmartSocket.GetAlarmZoneInfo(null, 0)[25]);
		row(nMain, 0, R.id.AreaItemDevImage).performClick();
		assertTrue(nLinked.isChecked());
		assertEquals(1, nMode.getSelectedItemPosition());
	}
}
