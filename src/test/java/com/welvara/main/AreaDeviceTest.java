/*
 * Drives the panel app's area and device editors end to end under Robolectric, and checks both
 * what the panel stores and what the area page then shows. Each test seeds the panel through
 * SmartSocket with 28-byte area and device records, logs in, and opens an editor from the area
 * page's edit popup. Each editor is started for result, so once it finishes, back() must deliver
 * its result and resume the main screen before shown() reads the area page. The panel's state is
 * read back by parsing SmartSocket's count-prefixed record lists with panelAreas, panelDevices and
 * name.
 */
package com.welvara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.animoto.android.views.PagedDragDropGrid;
import com.bratetor.data.DataControl;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.AreaAddActivity;
import com.welvara.main.activity.AreaEditActivity;
import com.welvara.main.activity.DeviceAddActivity;
import com.welvara.main.activity.DeviceEditActivity;
import com.welvara.main.activity.FragmentChangeActivity;

/** Jobs 8 and 9: areas and devices added, edited, deleted and reordered from the area page's edit popup. */
@RunWith(RobolectricTestRunner.class)
public class AreaDeviceTest {

	/**
	 * Builds a zero-filled 28-byte record with its first two bytes set and the name's UTF-8 bytes
	 * copied in at nNameAt, so the zero bytes after the name end it for name(). A name longer than
	 * 28 minus nNameAt bytes makes arraycopy throw.
	 */
	private static byte[] record(int nFirst, int nSecond, int nNameAt, String nName) {
		byte[] nRecord = new byte[28];
		nRecord[0] = (byte) nFirst;
		nRecord[1] = (byte) nSecond;
		byte[] nBytes = nName.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(nBytes, 0, nRecord, nNameAt, nBytes.length);
		return nRecord;
	}

	/**
	 * Area record: the index goes in byte 0, the name from byte 1, and the index again in byte 27.
	 * That last byte is the one panelAreas prints third, and the tests see it follow the image
	 * chosen in the area form, so a seeded area 1 reads back as "1客厅1".
	 */
	private static void addArea(int nIndex, String nName) {
		byte[] nRecord = record(nIndex, 0, 1, nName);
		nRecord[27] = (byte) nIndex;
		SmartSocket.AddZoneInfo(null, 0, nRecord);
	}

	/**
	 * Device record: the type goes in byte 0, the code in byte 1, the name from byte 3 and the
	 * area index in byte 25. Byte 26 is -1, the value addDevicesAndAnAlarmZone also finds there
	 * for a lamp added from the form.
	 */
	private static void addDevice(int nType, int nCode, String nName, int nArea) {
		byte[] nRecord = record(nType, nCode, 3, nName);
		nRecord[25] = (byte) nArea;
		nRecord[26] = -1;
		SmartSocket.AddElectricInfo(null, 0, nRecord);
	}

	/** A panel with the areas 门厅 (empty), 客厅 (a lamp and a doorbell, type 26) and 卧室 (empty), logged in to. */
	private static FragmentChangeActivity login() {
		// The records reach the panel before the account is saved and login is pressed, so the
		// main screen returned already has these areas and devices to show.
		PanelFixture.startPanel();
		addArea(0, "门厅");
		addArea(1, "客厅");
		addArea(2, "卧室");
		addDevice(3, 0, "灯", 1);
		addDevice(26, 1, "门铃", 1);
		PanelFixture.saveAccount("家");
		return PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD), FragmentChangeActivity.class);
	}

	private static View areaPage(FragmentChangeActivity nMain) {
		// The area page is taken as the second child of content_frame.
		return ((ViewGroup) nMain.findViewById(R.id.content_frame)).getChildAt(1);
	}

	/** The area page's edit popup, row nRow: the screen it opens. */
	private static <T extends Activity> T openFromPopup(FragmentChangeActivity nMain, int nRow, Class<T> nClass) {
		// Opens the edit popup and clicks row nRow of its list. The tests use row 0 for the area
		// editor, 1 for the area form, 2 for the device editor and 3 for the device form.
		areaPage(nMain).findViewById(R.id.area_frame_menu_edit_btn).performClick();
		ListView nList = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_listview);
		nList.performItemClick(null, nRow, 0);
		// Starting another screen does not move the main screen through its lifecycle in
		// Robolectric, so it is paused by hand here and resumed in back() once the result is in.
		new Instrumentation().callActivityOnPause(nMain);
		return PanelFixture.next(nMain, nClass);
	}

	/** The screen's result handed back to the main screen, as Android does once it has finished. */
	private static void back(FragmentChangeActivity nMain, Activity nScreen) {
		// The screen must already have finished. Its result code and intent go to the request the
		// main screen started for result, the same pairing Android uses for onActivityResult.
		assertTrue(nScreen.isFinishing());
		Intent nRequest = shadowOf(nMain).getNextStartedActivityForResult().intent;
		shadowOf(nMain).receiveResult(nRequest, shadowOf(nScreen).getResultCode(), shadowOf(nScreen).getResultIntent());
		new Instrumentation().callActivityOnResume(nMain);
		// The condition is already true, so this wait returns on its first check.
		PanelFixture.waitUntil(() -> true);
	}

	/** The area page with area nArea chosen in its gallery: the device rows it lists. */
	private static ListView choose(FragmentChangeActivity nMain, int nArea) {
		((Gallery) areaPage(nMain).findViewById(R.id.area_frame_mainView_gallery)).setSelection(nArea);
		PanelFixture.waitUntil(() -> true);
		return (ListView) areaPage(nMain).findViewById(R.id.area_frame_listView);
	}

	/** What the area page shows: each area chosen in the gallery, its name and its device rows. */
	private static String shown(FragmentChangeActivity nMain) {
		String nShown = "";
		// Selects each gallery entry in turn and appends the area title followed by each device
		// row's title. For example, "门厅: 客厅:灯,门铃, 卧室:" means three areas with two devices in the
		// second. The gallery is left on its last area.
		int nCount = ((Gallery) areaPage(nMain).findViewById(R.id.area_frame_mainView_gallery)).getCount();
		for (int i = 0; i < nCount; i++) {
			ListView nList = choose(nMain, i);
			nShown += ((TextView) areaPage(nMain).findViewById(R.id.area_frame_text)).getText() + ":";
			for (int j = 0; j < nList.getAdapter().getCount(); j++) {
				// Rows are built from the adapter, not read from the list's children, so every
				// device counts even if the list has not laid it out.
				View nRow = nList.getAdapter().getView(j, null, nList);
				nShown += ((TextView) nRow.findViewById(R.id.ItemTitle)).getText() + ",";
			}
			nShown += " ";
		}
		return nShown.trim();
	}

	private static void touch(View nGrid, int nAction, float nX, float nY) {
		// The down time and the event time are the same instant, and the meta state is 0.
		long nNow = SystemClock.uptimeMillis();
		nGrid.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, nAction, nX, nY, 0));
	}

	private static float centerX(View nItem) {
		return (nItem.getLeft() + nItem.getRight()) / 2f;
	}

	private static float centerY(View nItem) {
		return (nItem.getTop() + nItem.getBottom()) / 2f;
	}

	/** A finger tap on the grid's item nIndex of the page shown. */
	private static void tap(PagedDragDropGrid nGrid, int nIndex) {
		// The item is read as a direct child of the grid and must already be laid out to have a
		// center. Down and up follow with no time between, so the grid sees a tap, not a long
		// press.
		View nItem = ((ViewGroup) nGrid).getChildAt(nIndex);
		touch(nGrid, MotionEvent.ACTION_DOWN, centerX(nItem), centerY(nItem));
		touch(nGrid, MotionEvent.ACTION_UP, centerX(nItem), centerY(nItem));
		PanelFixture.waitUntil(() -> true);
	}

	/** A long press on the grid's item nIndex, dragged to x, y and dropped there. */
	private static void drag(PagedDragDropGrid nGrid, int nIndex, float nX, float nY) {
		View nItem = ((ViewGroup) nGrid).getChildAt(nIndex);
		touch(nGrid, MotionEvent.ACTION_DOWN, centerX(nItem), centerY(nItem));
		// Idling the main looper for the long-press timeout lets the grid's long-press handling
		// run before the move, so the item is picked up and dragged instead of the grid being
		// swiped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		touch(nGrid, MotionEvent.ACTION_MOVE, nX, nY);
		touch(nGrid, MotionEvent.ACTION_UP, nX, nY);
		PanelFixture.waitUntil(() -> true);
	}

	/** A swipe across the grid from x nFrom to x nTo: to the next page leftwards, the previous one rightwards. */
	private static void swipe(PagedDragDropGrid nGrid, float nFrom, float nTo) {
		// A single move at the midpoint between down and up. The tests swipe from 5 pixels inside
		// one edge to 5 pixels inside the other.
		float nY = nGrid.getHeight() / 2f;
		touch(nGrid, MotionEvent.ACTION_DOWN, nFrom, nY);
		touch(nGrid, MotionEvent.ACTION_MOVE, (nFrom + nTo) / 2, nY);
		touch(nGrid, MotionEvent.ACTION_UP, nTo, nY);
		PanelFixture.waitUntil(() -> true);
	}

	private static String panelAreas() {
		// Zone info is a count byte followed by that many 28-byte records. Each record prints as
		// index, name and byte 27, so "0门厅0 1客厅1" lists two areas.
		byte[] nAreas = SmartSocket.GetZoneInfo(null, 0);
		String nList = "";
		for (int i = 0; i < nAreas[0]; i++) {
			byte[] nRecord = Arrays.copyOfRange(nAreas, 1 + i * 28, 1 + (i + 1) * 28);
			nList += nRecord[0] + name(nRecord, 1) + nRecord[27] + " ";
		}
		return nList.trim();
	}

	private static List<byte[]> panelDevices() {
		// Uses the same count-plus-28-byte layout as the zone list. Records are returned whole, so
		// tests can check single bytes such as byte 2 or byte 25.
		byte[] nDevices = SmartSocket.GetElectricFile(null, 0);
		List<byte[]> nList = new ArrayList<byte[]>();
		for (int i = 0; i < nDevices[0]; i++) {
			nList.add(Arrays.copyOfRange(nDevices, 1 + i * 28, 1 + (i + 1) * 28));
		}
		return nList;
	}

	private static String name(byte[] nRecord, int nFrom) {
		// Reads up to the first zero byte, so it relies on a zero after the name inside the
		// record. With the 21-byte names the panel keeps, an area name occupies bytes 1 to 21 and
		// a device name bytes 3 to 23.
		int nEnd = nFrom;
		while (nRecord[nEnd] != 0) {
			nEnd++;
		}
		return new String(nRecord, nFrom, nEnd - nFrom, StandardCharsets.UTF_8);
	}

	/**
	 * The image spinner at 5 lands in byte 27 of the new record, index 3, which gives "3书房5". The
	 * panel is checked before back(), because the form has written the record by the time the area
	 * count reaches 4.
	 */
	@Test
	public void addArea() {
		FragmentChangeActivity nMain = login();
		AreaAddActivity nAdd = openFromPopup(nMain, 1, AreaAddActivity.class);
		((EditText) nAdd.findViewById(R.id.area_add_name)).setText("书房");
		((Spinner) nAdd.findViewById(R.id.area_add_images_spinner)).setSelection(5);
		nAdd.findViewById(R.id.area_add_save_btn).performClick();
		PanelFixture.waitUntil(() -> SmartSocket.GetZoneInfo(null, 0)[0] == 4);
		assertEquals("0门厅0 1客厅1 2卧室2 3书房5", panelAreas());
		back(nMain, nAdd);
		assertEquals("门厅: 客厅:灯,门铃, 卧室: 书房:", shown(nMain));
	}

	/**
	 * Grid item 2 is 卧室. The edit form is filled from it, and saving keeps index 2 while the name
	 * and byte 27 become 主卧 and 7.
	 */
	@Test
	public void renameAreaAndChangeItsImage() {
		FragmentChangeActivity nMain = login();
		AreaEditActivity nEdit = openFromPopup(nMain, 0, AreaEditActivity.class);
		tap((PagedDragDropGrid) nEdit.findViewById(R.id.layout_area_edit_gridview), 2);
		EditText nName = (EditText) nEdit.findViewById(R.id.area_edit_set_name);
		assertEquals("卧室", nName.getText().toString());
		nName.setText("主卧");
		((Spinner) nEdit.findViewById(R.id.area_edit_set_images_spinner)).setSelection(7);
		nEdit.findViewById(R.id.area_edit_set_save_btn).performClick();
		PanelFixture.waitUntil(() -> panelAreas().endsWith("2主卧7"));
		back(nMain, nEdit);
		assertEquals("门厅: 客厅:灯,门铃, 主卧:", shown(nMain));
	}

	/**
	 * Area indexes are not renumbered on delete: 客厅 and 卧室 keep 1 and 2. The lamp check after
	 * back() confirms that device rows still find their type once an earlier area has gone.
	 */
	@Test
	public void deleteEmptyArea() {
		FragmentChangeActivity nMain = login();
		AreaEditActivity nEdit = openFromPopup(nMain, 0, AreaEditActivity.class);
		tap((PagedDragDropGrid) nEdit.findViewById(R.id.layout_area_edit_gridview), 0);
		nEdit.findViewById(R.id.area_edit_set_delete_btn).performClick();
		PanelFixture.waitUntil(() -> SmartSocket.GetZoneInfo(null, 0)[0] == 2);
		assertEquals("1客厅1 2卧室2", panelAreas());
		back(nMain, nEdit);
		assertEquals("客厅:灯,门铃, 卧室:", shown(nMain));
		// the lamp is still read as a lamp (on/off) once an area before it has gone
		ListView nList = choose(nMain, 0);
		View nLamp = nList.getAdapter().getView(0, null, nList);
		assertEquals(nMain.getString(R.string.text_close_status), ((TextView) nLamp.findViewById(R.id.ItemState)).getText());
	}

	/**
	 * Dropping item 2 on item 0's center puts 卧室 first. The screen is then left with its back
	 * button instead of a save, and the new order still reaches the area page through back().
	 */
	@Test
	public void reorderAreasByDrag() {
		FragmentChangeActivity nMain = login();
		AreaEditActivity nEdit = openFromPopup(nMain, 0, AreaEditActivity.class);
		PagedDragDropGrid nGrid = (PagedDragDropGrid) nEdit.findViewById(R.id.layout_area_edit_gridview);
		View nFirst = nGrid.getChildAt(0);
		drag(nGrid, 2, centerX(nFirst), centerY(nFirst));
		nEdit.findViewById(R.id.area_edit_back_btn).performClick();
		back(nMain, nEdit);
		assertEquals("卧室: 门厅: 客厅:灯,门铃,", shown(nMain));
	}

	/**
	 * Type grid item 4 in area 2 with factory 4 gives the record "4,2,48,射灯,2,-1": bytes 0 to 2,
	 * the name, area byte 25 and byte 26. The name comes from the form, because the test types
	 * none.
	 */
	@Test
	public void addDevicesAndAnAlarmZone() {
		FragmentChangeActivity nMain = login();
		DeviceAddActivity nAdd = openFromPopup(nMain, 3, DeviceAddActivity.class);
		GridView nTypes = (GridView) nAdd.findViewById(R.id.sys_dev_add_gridview);
		Spinner nArea = (Spinner) nAdd.findViewById(R.id.viewDevAddEdit_spArea);
		nTypes.performItemClick(null, 4, 0);
		nArea.setSelection(2);
		((Spinner) nAdd.findViewById(R.id.viewDevAddEdit_spFactory)).setSelection(4);
		nAdd.findViewById(R.id.dev_add_set_ok_btn).performClick();
		PanelFixture.waitUntil(() -> panelDevices().size() == 3);
		byte[] nLamp = panelDevices().get(2);
		assertEquals("4,2,48,射灯,2,-1", nLamp[0] + "," + nLamp[1] + "," + nLamp[2] + "," + name(nLamp, 3) + ","
				+ nLamp[25] + "," + nLamp[26]);
		// a door sensor is an alarm zone: a 9-digit code, then the zone written
		nTypes.performItemClick(null, 21, 0);
		nArea.setSelection(2);
		EditText nCode = (EditText) nAdd.findViewById(R.id.viewDevAddEdit_CodeEditText);
		nCode.setText("00100");
		nAdd.findViewById(R.id.dev_add_set_ok_btn).performClick();
		// A five-digit code is refused with a toast, and the form stays open for the nine-digit
		// code that follows.
		assertEquals(nAdd.getString(R.string.toast_text_dev_id_error), ShadowToast.getTextOfLatestToast());
		nCode.setText("001002003");
		((Spinner) nAdd.findViewById(R.id.viewDevAddEdit_spAlarmType)).setSelection(1);
		nAdd.findViewById(R.id.dev_add_set_ok_btn).performClick();
		// The form's main view showing again marks the sensor save as done. The sensor takes 0 in
		// byte 26, where the lamp took -1, and the zone list's first byte and bytes 22 to 24 are
		// compared as well.
		PanelFixture.waitUntil(() -> nAdd.findViewById(R.id.dev_add_main).getVisibility() == View.VISIBLE);
		byte[] nSensor = panelDevices().get(3);
		assertEquals("21,门磁,2,0", nSensor[0] + "," + name(nSensor, 3) + "," + nSensor[25] + "," + nSensor[26]);
		byte[] nZone = SmartSocket.GetAlarmZoneInfo(null, 0);
		assertEquals("1,门磁,1,2,3", nZone[0] + "," + name(nZone, 1) + "," + nZone[22] + "," + nZone[23] + "," + nZone[24]);
		nAdd.findViewById(R.id.dev_add_back_btn).performClick();
		back(nMain, nAdd);
		assertEquals("门厅: 客厅:灯,门铃, 卧室:射灯,门磁,", shown(nMain));
	}

	@Test
	public void editDevice() {
		FragmentChangeActivity nMain = login();
		DeviceEditActivity nEdit = openFromPopup(nMain, 2, DeviceEditActivity.class);
		PagedDragDropGrid nGrid = (PagedDragDropGrid) nEdit.findViewById(R.id.dev_edit_gridview);
		swipe(nGrid, nGrid.getWidth() - 5, 5);
		tap(nGrid, 0);
		EditText nName = (EditText) nEdit.findViewById(R.id.viewDevEditEdit_name);
		assertEquals("灯", nName.getText().toString());
		nName.setText("台灯");
		((Spinner) nEdit.findViewById(R.id.viewDevEditEdit_area)).setSelection(2);
		((Spinner) nEdit.findViewById(R.id.viewDevEditEdit_factory)).setSelection(6);
		// Saving with area 2 and factory 6 rewrites record 0 in place: type 3 and code 0 stay,
		// byte 2 becomes 80 and area byte 25 becomes 2.
		nEdit.findViewById(R.id.dev_edit_set_save_btn).performClick();
		PanelFixture.waitUntil(() -> nEdit.isFinishing());
		byte[] nLamp = panelDevices().get(0);
		assertEquals("3,0,80,台灯,2", nLamp[0] + "," + nLamp[1] + "," + nLamp[2] + "," + name(nLamp, 3) + ","
				+ nLamp[25]);
		back(nMain, nEdit);
		assertEquals("门厅: 客厅:门铃, 卧室:台灯,", shown(nMain));
	}

	/**
	 * Item 1 on 客厅's page is the doorbell. The delete goes through the confirm dialog's positive
	 * button, after which the screen finishes with the success toast and only the lamp is left.
	 */
	@Test
	public void deleteDevice() {
		FragmentChangeActivity nMain = login();
		DeviceEditActivity nEdit = openFromPopup(nMain, 2, DeviceEditActivity.class);
		PagedDragDropGrid nGrid = (PagedDragDropGrid) nEdit.findViewById(R.id.dev_edit_gridview);
		swipe(nGrid, nGrid.getWidth() - 5, 5);
		tap(nGrid, 1);
		nEdit.findViewById(R.id.dev_edit_set_delete_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PanelFixture.waitUntil(() -> nEdit.isFinishing());
		assertEquals(nEdit.getString(R.string.toast_text_delete_dev_successed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, panelDevices().size());
		back(nMain, nEdit);
		assertEquals("门厅: 客厅:灯, 卧室:", shown(nMain));
	}

	/**
	 * Dropping an item at the grid's right edge (width minus 2) moves it to the next area, and
	 * dropping at x 2 moves it to the previous one. The area name label follows the page shown.
	 */
	@Test
	public void reorderDevicesAndMoveThemToTheNeighbouringAreas() {
		FragmentChangeActivity nMain = login();
		DeviceEditActivity nEdit = openFromPopup(nMain, 2, DeviceEditActivity.class);
		PagedDragDropGrid nGrid = (PagedDragDropGrid) nEdit.findViewById(R.id.dev_edit_gridview);
		TextView nAreaName = (TextView) nEdit.findViewById(R.id.dev_edit_area_name);
		swipe(nGrid, nGrid.getWidth() - 5, 5);
		assertEquals("客厅", nAreaName.getText().toString());
		View nFirst = nGrid.getChildAt(0);
		// Dropping the doorbell on item 0's center makes the order 门铃, 灯, so item 1 is then the
		// lamp.
		drag(nGrid, 1, centerX(nFirst), centerY(nFirst));
		// 门铃, 灯: the lamp goes to the next area, the doorbell to the previous one
		drag(nGrid, 1, nGrid.getWidth() - 2, centerY(nFirst));
		assertEquals("卧室", nAreaName.getText().toString());
		// The rightward swipe returns to 客厅, where the doorbell is now item 0.
		swipe(nGrid, 5, nGrid.getWidth() - 5);
		drag(nGrid, 0, 2, centerY(nFirst));
		assertEquals("门厅", nAreaName.getText().toString());
		nEdit.findViewById(R.id.dev_edit_back_btn).performClick();
		back(nMain, nEdit);
		assertEquals("门厅:门铃, 客厅: 卧室:灯,", shown(nMain));
	}

	/**
	 * The empty name leaves the area form open, and the area editor is opened from the popup while
	 * that form is still unfinished. Deleting 客厅, which holds two devices, only brings up the
	 * refusing dialog, and the panel's areas stay as seeded.
	 */
	@Test
	public void emptyAreaNameAndNonEmptyAreaAreRefused() {
		FragmentChangeActivity nMain = login();
		AreaAddActivity nAdd = openFromPopup(nMain, 1, AreaAddActivity.class);
		nAdd.findViewById(R.id.area_add_save_btn).performClick();
		assertEquals("请输入区域的名称", ShadowToast.getTextOfLatestToast());
		assertTrue(!nAdd.isFinishing());
		AreaEditActivity nEdit = openFromPopup(nMain, 0, AreaEditActivity.class);
		tap((PagedDragDropGrid) nEdit.findViewById(R.id.layout_area_edit_gridview), 1);
		nEdit.findViewById(R.id.area_edit_set_delete_btn).performClick();
		assertEquals(nEdit.getString(R.string.alertdialog_text_cannot_delete_area),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		PanelFixture.waitUntil(() -> true);
		assertEquals("0门厅0 1客厅1 2卧室2", panelAreas());
		assertTrue(!nEdit.isFinishing());
	}

	/** Names longer than their record's field: the panel keeps what fits (21 bytes), read back after a refresh. */
	@Test
	public void longAreaAndDeviceNamesAreCutToTheirField() {
		FragmentChangeActivity nMain = login();
		AreaAddActivity nAddArea = openFromPopup(nMain, 1, AreaAddActivity.class);
		((EditText) nAddArea.findViewById(R.id.area_add_name)).setText("一二三四五六七八九十");
		nAddArea.findViewById(R.id.area_add_save_btn).performClick();
		PanelFixture.waitUntil(() -> SmartSocket.GetZoneInfo(null, 0)[0] == 4);
		assertEquals("0门厅0 1客厅1 2卧室2 3一二三四五六七0", panelAreas());
		back(nMain, nAddArea);
		AreaEditActivity nEditArea = openFromPopup(nMain, 0, AreaEditActivity.class);
		tap((PagedDragDropGrid) nEditArea.findViewById(R.id.layout_area_edit_gridview), 2);
		((EditText) nEditArea.findViewById(R.id.area_edit_set_name)).setText("主卧主卧主卧主卧主卧");
		nEditArea.findViewById(R.id.area_edit_set_save_btn).performClick();
		PanelFixture.waitUntil(() -> panelAreas().equals("0门厅0 1客厅1 2主卧主卧主卧主2 3一二三四五六七0"));
		back(nMain, nEditArea);
		DeviceAddActivity nAdd = openFromPopup(nMain, 3, DeviceAddActivity.class);
		((GridView) nAdd.findViewById(R.id.sys_dev_add_gridview)).performItemClick(null, 4, 0);
		((EditText) nAdd.findViewById(R.id.viewDevAddEdit_editText)).setText("吊顶射灯一号二号三号");
		nAdd.findViewById(R.id.dev_add_set_ok_btn).performClick();
		PanelFixture.waitUntil(() -> nAdd.findViewById(R.id.dev_add_main).getVisibility() == View.VISIBLE);
		// The device form is given no area, and the device lands in 门厅, as the final area page
		// shows.
		assertEquals("吊顶射灯一号二", name(panelDevices().get(2), 3));
		nAdd.findViewById(R.id.dev_add_back_btn).performClick();
		back(nMain, nAdd);
		DeviceEditActivity nEdit = openFromPopup(nMain, 2, DeviceEditActivity.class);
		PagedDragDropGrid nGrid = (PagedDragDropGrid) nEdit.findViewById(R.id.dev_edit_gridview);
		swipe(nGrid, nGrid.getWidth() - 5, 5);
		tap(nGrid, 0);
		((EditText) nEdit.findViewById(R.id.viewDevEditEdit_name)).setText("客厅的落地灯客厅的落地灯");
		nEdit.findViewById(R.id.dev_edit_set_save_btn).performClick();
		PanelFixture.waitUntil(() -> nEdit.isFinishing());
		assertEquals("客厅的落地灯客", name(panelDevices().get(0), 3));
		back(nMain, nEdit);
		// Menu entry 6 reloads the panel's data, and the wait ends when its dialog closes. Only
		// then does the area page show the cut names.
		PanelFixture.menu(nMain, 6);
		PanelFixture.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("门厅:吊顶射灯一号二, 客厅:客厅的落地灯客,门铃, 主卧主卧主卧主: 一二三四五六七:", shown(nMain));
	}

	/** Deleting a sensor clears its area's high/low rules only: a rule of another area stays as it was. */
	@Test
	public void deletingASensorKeepsTheRulesOfOtherAreas() {
		// Only 门厅 and 客厅 exist, and the type 20 sensor sits in 门厅, so the device editor's first
		// page holds it and no swipe is needed.
		PanelFixture.startPanel();
		addArea(0, "门厅");
		addArea(1, "客厅");
		addDevice(20, 0, "温湿度", 0);
		// area 1 (stored as 2): temperature above 30 runs mode 1
		SmartSocket.SetHightLowModeData(null, 0, new byte[] { 2, 0, 10, 30, 0, 1, 1, 0, 0, 0, 0 });
		PanelFixture.saveAccount("家");
		FragmentChangeActivity nMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD), FragmentChangeActivity.class);
		DeviceEditActivity nEdit = openFromPopup(nMain, 2, DeviceEditActivity.class);
		tap((PagedDragDropGrid) nEdit.findViewById(R.id.dev_edit_gridview), 0);
		nEdit.findViewById(R.id.dev_edit_set_delete_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PanelFixture.waitUntil(() -> nEdit.isFinishing());
		assertEquals(0, panelDevices().size());
		// The data read back has one leading byte before the rule as written, so its bytes 1 to 7
		// are compared with the first seven bytes set.
		assertEquals("[2, 0, 10, 30, 0, 1, 1]", Arrays.toString(Arrays.copyOfRange(SmartSocket.GetHightLowModeData(null, 0), 1, 8)));
	}

	/** A lamp that is on, moved to another area in the device editor, is shown on there. */
	@Test
	public void movedDeviceKeepsItsState() {
		// The command sent before the editor opens is what the final check rests on. After the
		// lamp moves to 卧室, its row there must show the open text, where deleteEmptyArea's
		// untouched lamp shows the closed one.
		FragmentChangeActivity nMain = login();
		SmartSocket.SendElectric(null, 0, new byte[] { 0, 0, 0, 1, 0, 0, 0, 0 }, 8);
		DeviceEditActivity nEdit = openFromPopup(nMain, 2, DeviceEditActivity.class);
		PagedDragDropGrid nGrid = (PagedDragDropGrid) nEdit.findViewById(R.id.dev_edit_gridview);
		swipe(nGrid, nGrid.getWidth() - 5, 5);
		tap(nGrid, 0);
		((Spinner) nEdit.findViewById(R.id.viewDevEditEdit_area)).setSelection(2);
		nEdit.findViewById(R.id.dev_edit_set_save_btn).performClick();
		PanelFixture.waitUntil(() -> nEdit.isFinishing());
		back(nMain, nEdit);
		ListView nList = choose(nMain, 2);
		View nLamp = nList.getAdapter().getView(0, null, nList);
		assertEquals(nMain.getString(R.string.text_open_status), ((TextView) nLamp.findViewById(R.id.ItemState)).getText());
	}

	@Test
	public void anAlarmZoneDeviceIsKeptWithItsZoneInTheTypeListAsOnThePanel() {
		// The sensor saved here is the third device, index 2, and the form's main view showing
		// again marks the save as done.
		FragmentChangeActivity nMain = login();
		DeviceAddActivity nAdd = openFromPopup(nMain, 3, DeviceAddActivity.class);
		GridView nTypes = (GridView) nAdd.findViewById(R.id.sys_dev_add_gridview);
		// a factory chosen for a lamp first, then a door sensor (its factory spinner hidden)
		nTypes.performItemClick(null, 4, 0);
		((Spinner) nAdd.findViewById(R.id.viewDevAddEdit_spFactory)).setSelection(4);
		nTypes.performItemClick(null, 21, 0);
		((EditText) nAdd.findViewById(R.id.viewDevAddEdit_CodeEditText)).setText("001002003");
		nAdd.findViewById(R.id.dev_add_set_ok_btn).performClick();
		PanelFixture.waitUntil(() -> nAdd.findViewById(R.id.dev_add_main).getVisibility() == View.VISIBLE);
		// the sensors' type (3) lists the doorbell, then the door sensor with alarm zone 0, as the panel's record has it
		assertEquals(panelDevices().get(2)[2], DataControl.getInstance().getTypeData().getElectricFactory(3, 1));
	}
}
