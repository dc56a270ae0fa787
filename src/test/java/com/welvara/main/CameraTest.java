/*
 * Checks the camera player on the area page: adding, editing and deleting cameras through its form
 * and grid, playing one, and its snapshot, pan/tilt and audio controls. Cameras are stored in
 * SmartSocket's video list as 72-byte records after a count byte, and text() reads their fields at
 * offsets 1, 39 and 50. Playing goes through a waiting dialog and is taken as done when the
 * monitor draws its frame. The test then inspects the MyCamera the monitor holds through its
 * fields, and close() checks that the channel is disconnected and the player hidden. NATIVE
 * graphics mode gives real pixels to pixel() and to the decoded snapshot.
 */
package com.welvara.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bratetor.data.CameraData;
import com.bratetor.data.DataControl;
import com.lorrenex.net.SmartSocket;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.MyCamera;

/** Cameras on the area page (issue 6): the player, its controls and the camera form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	/**
	 * Offsets in the stored record, each after the list's count byte: the name at 1 with room for
	 * 22 bytes, the password at 39 for 6, and the UID at 50 for 20.
	 */
	@Test
	public void aCameraAddedFromTheFormPlaysWithFramesSnapshotPanTiltAudioAndCloses() throws IOException {
		View nPage = openCameraForm(PanelFixture.login());
		submit(nPage, "门口", "UIDDOOR01", "123456");
		assertEquals("添加视频成功", ShadowToast.getTextOfLatestToast());
		byte[] nStored = SmartSocket.GetVideoInfo(null, 0);
		assertEquals(1, nStored[0]);
		assertEquals("门口", text(nStored, 1 + 1, 22));
		assertEquals("123456", text(nStored, 1 + 39, 6));
		assertEquals("UIDDOOR01", text(nStored, 1 + 50, 20));

		MyCamera nCamera = play(nPage, 0);
		assertEquals("当前视频：门口", ((TextView) nPage.findViewById(R.id.text_video_list)).getText().toString());
		assertEquals("UIDDOOR01", nCamera.getUID());

		// The snapshot needs external storage mounted. The app then writes exactly one JPEG under
		// smartHomeV2/pic, which decodes to 640 pixels wide.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		nPage.findViewById(R.id.capture_screen_btn).performClick();
		assertEquals("抓图成功", ShadowToast.getTextOfLatestToast());
		File[] nPictures = new File(Environment.getExternalStorageDirectory(), "smartHomeV2/pic").listFiles();
		assertEquals(1, nPictures.length);
		assertTrue(nPictures[0].getName().endsWith(".jpg"));
		byte[] nJpeg = Files.readAllBytes(nPictures[0].toPath());
		assertEquals(640, BitmapFactory.decodeByteArray(nJpeg, 0, nJpeg.length).getWidth());

		// The top button sends control 1 and, 1500 ms later, control 0, while the right button
		// sends 6. Each is compared as the whole parsed command.
		nPage.findViewById(R.id.voide_top_btn).performClick();
		assertEquals(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, (int) ReflectionHelpers.getField(nCamera, "mIOCtrlType"));
		assertArrayEquals(ptz(1), sent(nCamera));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertArrayEquals(ptz(0), sent(nCamera));
		nPage.findViewById(R.id.voide_right_btn).performClick();
		assertArrayEquals(ptz(6), sent(nCamera));

		// Listening is switched on from the control popup, and switching speaking on leaves
		// listening off.
		nPage.findViewById(R.id.control_screen_btn).performClick();
		popup(R.id.popup_window_camera_lin).performClick();
		assertTrue(ReflectionHelpers.getField(nCamera, "mListening"));
		nPage.findViewById(R.id.control_screen_btn).performClick();
		popup(R.id.popup_window_camera_speaking).performClick();
		assertTrue(ReflectionHelpers.getField(nCamera, "mSpeaking"));
		assertFalse(ReflectionHelpers.getField(nCamera, "mListening"));

		close(nPage, nCamera);
	}

	@Test
	public void theCameraButtonPlaysTheFirstCameraAndTheGridPlaysEditsAndDeletesAnother() {
		PanelFixture.startPanel();
		// Two cameras are seeded before login, and the camera button plays record 0 with its own
		// password.
		SmartSocket.AddVideoInfo(null, 0, record(0, "门口", "UIDDOOR01", "1111"));
		SmartSocket.AddVideoInfo(null, 0, record(1, "车库", "UIDGARAGE02", "2222"));
		PanelFixture.saveAccount("家");
		FragmentChangeActivity nMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD),
				FragmentChangeActivity.class);
		View nPage = areaPage(nMain);
		nPage.findViewById(R.id.area_frame_camera_btn).performClick();
		MyCamera nFirst = playing(nPage);
		assertEquals("当前视频：门口", ((TextView) nPage.findViewById(R.id.text_video_list)).getText().toString());
		assertEquals("UIDDOOR01", nFirst.getUID());
		assertEquals("1111", nFirst.getPassword());

		// The set button brings up the grid. Playing item 1 disconnects the first camera's channel
		// 0.
		nPage.findViewById(R.id.btn_video_set).performClick();
		MyCamera nSecond = play(nPage, 1);
		assertFalse(nFirst.isChannelConnected(0));
		assertEquals("当前视频：车库", ((TextView) nPage.findViewById(R.id.text_video_list)).getText().toString());
		assertEquals("UIDGARAGE02", nSecond.getUID());

		// The edit form opens filled with the camera's UID. The stored second record, at 1 plus
		// 72, keeps its index 1 after the save.
		gridPopup(nPage, 1, R.id.popup_window_camera_edit);
		assertEquals("UIDGARAGE02", ((TextView) nPage.findViewById(R.id.play_main_camera_edit_uid)).getText().toString());
		submit(nPage, "后门", "UIDGARAGE02", "3333");
		assertEquals("编辑视频成功", ShadowToast.getTextOfLatestToast());
		assertEquals("后门", gridText(nPage, 1));
		byte[] nStored = SmartSocket.GetVideoInfo(null, 0);
		assertEquals(1, nStored[1 + 72]);
		assertEquals("后门", text(nStored, 1 + 72 + 1, 22));
		assertEquals("3333", text(nStored, 1 + 72 + 39, 6));

		gridPopup(nPage, 1, R.id.popup_window_camera_edit);
		nPage.findViewById(R.id.playMain_edit_edit_delete).performClick();
		// The delete goes through the confirm dialog, after which the grid and the panel each hold
		// one camera.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((GridView) nPage.findViewById(R.id.root_camera_gridview)).getAdapter().getCount());
		assertEquals(1, SmartSocket.GetVideoInfo(null, 0)[0]);

		// the next fetch (menu: refresh data) gives the app the panel's list
		nMain.findViewById(R.id.area_frame_menu_btn).performClick();
		PanelFixture.menu(nMain, 6);
		PanelFixture.waitUntil(() -> "刷新数据成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the refresh, DataControl's camera data holds only 门口.
		CameraData nCameras = DataControl.getInstance().getCameraData();
		assertEquals(1, nCameras.getCameraSize());
		assertEquals("门口", nCameras.getCameraName(0));
		close(nPage, nSecond);
	}

	@Test
	public void theFormRefusesAnEmptyOrLongPasswordOrUidAndAnEmptyName() {
		View nPage = openCameraForm(PanelFixture.login());
		submit(nPage, "门口", "UIDDOOR01", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(nPage, "门口", "UIDDOOR01", "1234567");
		assertEquals("密码长度不能大于6位!", ShadowToast.getTextOfLatestToast());
		submit(nPage, "门口", "", "123456");
		assertEquals("UID不能为空", ShadowToast.getTextOfLatestToast());
		submit(nPage, "门口", "UID456789012345678901", "123456");
		assertEquals("UUID长度不能大于20!", ShadowToast.getTextOfLatestToast());
		submit(nPage, "", "UIDDOOR01", "123456");
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SmartSocket.GetVideoInfo(null, 0)[0]);
		assertEquals(View.VISIBLE, nPage.findViewById(R.id.playMain_edit_edit).getVisibility());

		submit(nPage, "门口", "UID45678901234567890", "123456");
		assertEquals("添加视频成功", ShadowToast.getTextOfLatestToast());
		assertEquals("UID45678901234567890", text(SmartSocket.GetVideoInfo(null, 0), 1 + 50, 20));
		assertEquals(View.GONE, nPage.findViewById(R.id.playMain_edit_edit).getVisibility());
	}

	/** The area page: the shown page of the main screen. */
	private static View areaPage(FragmentChangeActivity nMain) {
		// Takes the first visible child of content_frame and fails the test if none is visible.
		ViewGroup nFrame = (ViewGroup) nMain.findViewById(R.id.content_frame);
		for (int i = 0; i < nFrame.getChildCount(); i++) {
			if (nFrame.getChildAt(i).getVisibility() == View.VISIBLE) {
				return nFrame.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** No camera yet: the camera button opens the player, its set button the tool bar, "添加" the form. */
	private static View openCameraForm(FragmentChangeActivity nMain) {
		// With no camera, the camera button only shows a toast. The set button then shows the tool
		// bar, and set_screen_btn opens the form.
		View nPage = areaPage(nMain);
		nPage.findViewById(R.id.area_frame_camera_btn).performClick();
		assertEquals("当前没有播放的视频", ShadowToast.getTextOfLatestToast());
		nPage.findViewById(R.id.btn_video_set).performClick();
		nPage.findViewById(R.id.set_screen_btn).performClick();
		return nPage;
	}

	private static void submit(View nPage, String nName, String nUid, String nPassword) {
		((TextView) nPage.findViewById(R.id.play_main_camera_edit_name)).setText(nName);
		((TextView) nPage.findViewById(R.id.play_main_camera_edit_uid)).setText(nUid);
		((TextView) nPage.findViewById(R.id.play_main_camera_edit_password)).setText(nPassword);
		nPage.findViewById(R.id.playMain_edit_edit_ok).performClick();
	}

	private static View popup(int nId) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(nId);
	}

	/** A tap on the camera grid's item, then on its popup's play or edit. */
	private static void gridPopup(View nPage, int nPosition, int nId) {
		GridView nGrid = (GridView) nPage.findViewById(R.id.root_camera_gridview);
		// Idling 100 ms lets the grid lay out its children before getChildAt. The click passes the
		// child, its position, and the position again as the id.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		nGrid.performItemClick(nGrid.getChildAt(nPosition), nPosition, nPosition);
		popup(nId).performClick();
	}

	private static String gridText(View nPage, int nPosition) {
		GridView nGrid = (GridView) nPage.findViewById(R.id.root_camera_gridview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((TextView) nGrid.getChildAt(nPosition).findViewById(R.id.root_camera_ItemText)).getText().toString();
	}

	private static MyCamera play(View nPage, int nPosition) {
		gridPopup(nPage, nPosition, R.id.popup_window_camera_play);
		return playing(nPage);
	}

	/** Waits for the waiting dialog to close and a frame to show on the Monitor; the camera it shows. */
	private static MyCamera playing(View nPage) {
		// The waiting dialog must be up when this starts. The monitor counts as showing a frame
		// once pixel (2, 2) is dark gray.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		PanelFixture.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		View nMonitor = nPage.findViewById(R.id.monitor);
		PanelFixture.waitUntil(() -> pixel(nMonitor) == Color.DKGRAY);
		return ReflectionHelpers.getField(nMonitor, "mCamera");
	}

	private static void close(View nPage, Camera nCamera) {
		// The list button closes the player, and idling lets the close run before the checks.
		nPage.findViewById(R.id.btn_video_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(nCamera.isChannelConnected(0));
		assertEquals(View.GONE, nPage.findViewById(R.id.area_frame_camera_view).getVisibility());
		assertEquals(View.VISIBLE, nPage.findViewById(R.id.area_frame_camera_btn).getVisibility());
	}

	private static int pixel(View nView) {
		// The view needs a nonzero width and height for createBitmap.
		Bitmap nBitmap = Bitmap.createBitmap(nView.getWidth(), nView.getHeight(), Bitmap.Config.ARGB_8888);
		nView.draw(new Canvas(nBitmap));
		return nBitmap.getPixel(2, 2);
	}

	/** The last IO control the camera stand-in was sent. */
	private static byte[] sent(Camera nCamera) {
		return ReflectionHelpers.getField(nCamera, "mIOCtrlData");
	}

	private static byte[] ptz(int nControl) {
		// The control value is the only argument that varies between expected commands, so the
		// other arguments stay fixed.
		return AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) nControl, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
	}

	/** A camera record as PANEL.md lays it out. */
	private static byte[] record(int nIndex, String nName, String nUid, String nPassword) {
		// Uses the same offsets as text(): index at 0, name at 1, password at 39 and UID at 50.
		byte[] nRecord = new byte[72];
		nRecord[0] = (byte) nIndex;
		System.arraycopy(nName.getBytes(), 0, nRecord, 1, nName.getBytes().length);
		System.arraycopy(nPassword.getBytes(), 0, nRecord, 39, nPassword.length());
		System.arraycopy(nUid.getBytes(), 0, nRecord, 50, nUid.length());
		return nRecord;
	}

	private static String text(byte[] nData, int nFrom, int nMax) {
		// Stops at a zero byte or after nMax bytes, so a field filled to its full size still ends
		// at its limit.
		int nEnd = nFrom;
		while (nEnd < nFrom + nMax && nData[nEnd] != 0) {
			nEnd++;
		}
		return new String(nData, nFrom, nEnd - nFrom);
	}

	@Test
	public void aLongNameOrPasswordIsCutToItsFieldOnAddAndEdit() {
		View nPage = openCameraForm(PanelFixture.login());
		submit(nPage, "客厅摄像头门口左侧", "UIDDOOR01", "密码1");
		assertEquals("添加视频成功", ShadowToast.getTextOfLatestToast());
		CameraData nRead = new CameraData();
		nRead.refreshCameraData(SmartSocket.GetVideoInfo(null, 0));
		assertEquals("客厅摄像头门口", nRead.getCameraName(0));
		assertEquals("密码", nRead.getCameraPassword(0));
		assertEquals("UIDDOOR01", nRead.getCameraUid(0));

		gridPopup(nPage, 0, R.id.popup_window_camera_edit);
		submit(nPage, "车库摄像头后门右侧", "UIDDOOR01", "密码2");
		assertEquals("编辑视频成功", ShadowToast.getTextOfLatestToast());
		nRead.refreshCameraData(SmartSocket.GetVideoInfo(null, 0));
		assertEquals("车库摄像头后门", nRead.getCameraName(0));
		assertEquals("密码", nRead.getCameraPassword(0));
		assertEquals(0, nRead.getCameraChannel(0));
	}

	@Test
	public void theFirstCameraAddedClosesThenPlaysAndEachPanStops() {
		View nPage = openCameraForm(PanelFixture.login());
		submit(nPage, "门口", "UIDDOOR01", "123456");
		// no camera plays yet
		nPage.findViewById(R.id.btn_video_list).performClick();
		assertEquals(View.GONE, nPage.findViewById(R.id.area_frame_camera_view).getVisibility());
		nPage.findViewById(R.id.area_frame_camera_btn).performClick();
		MyCamera nCamera = playing(nPage);
		// Down, left and right each send control 0 1500 ms after the press.
		for (int nButton : new int[] { R.id.voide_down_btn, R.id.voide_left_btn, R.id.voide_right_btn }) {
			nPage.findViewById(nButton).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			assertArrayEquals(ptz(0), sent(nCamera));
		}
		close(nPage, nCamera);
	}
}
