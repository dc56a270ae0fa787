/*
 * Robolectric tests that drive the DataControl singleton against a shadowed SmartSocket panel.
 * setUp resets the fake panel, routes DataControl's messages into mMessages, and stores one
 * account that points at the fake panel with password 1234. Each test starts a request, waits for
 * one of its expected message codes, then checks the data held by DataControl or the fake panel.
 */
package com.bratetor.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrenex.net.ShadowSmartSocket;
import com.lorrenex.net.SmartSocket;

@RunWith(RobolectricTestRunner.class)
public class DataControlTest {
	/**
	 * Message codes received from DataControl in arrival order, cleared before each action under
	 * test.
	 */
	private final ArrayList<Integer> mMessages = new ArrayList<Integer>();
	private DataControl mDataControl;

	@Before
	public void setUp() {
		ShadowSmartSocket.reset();
		Context nContext = RuntimeEnvironment.getApplication();
		// The same instance is used across tests, so setUp re-runs initDataControl and
		// InitSQLHelper on it every time.
		mDataControl = DataControl.getInstance();
		mDataControl.setControlHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mMessages.add(msg.what);
			}
		}, nContext);
		mDataControl.initDataControl();
		mDataControl.InitSQLHelper(nContext);
		mDataControl.getAccountData().insertAccount("家", "", "", ShadowSmartSocket.panelIp(), "9000");
		mDataControl.setAccountIndex(0);
		mDataControl.SetUserIpAndPort(ShadowSmartSocket.panelIp(), ShadowSmartSocket.panelPort(), "家");
		SmartSocket.SetLocalPWD(null, 0, "1234".getBytes());
	}

	/**
	 * Polls for up to 20 seconds, idling the main looper so posted messages reach the handler.
	 * Returns the first listed code present, checked in argument order, or -1 on timeout.
	 */
	private int waitForMessage(int... nWhats) {
		long nEnd = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < nEnd) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int nWhat : nWhats) {
				if (mMessages.contains(nWhat)) {
					return nWhat;
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return -1;
	}

	/**
	 * Clearing first keeps a reply from an earlier login from satisfying the next wait.
	 */
	private void login(String nPassword) {
		mMessages.clear();
		mDataControl.SetUserNameAndPassword("", nPassword);
		mDataControl.getLoginData();
	}

	@Test
	public void localLoginChecksThePanelPasswordAndLoadsItsData() {
		SmartSocket.AddZoneInfo(null, 0, mDataControl.getAreaData().getAddAreaInfo("客厅", 1));
		login("9999");
		// A wrong password must end in 16, and the right one in 2.
		assertEquals(16, waitForMessage(2, 16));
		login("1234");
		assertEquals(2, waitForMessage(2, 16));
		assertEquals(1, mDataControl.getAreaData().getAreaSize());
		assertEquals("客厅", mDataControl.getAreaData().getAreaName(0));
	}

	@Test
	public void addedDeviceShowsInItsAreaAfterTheNextFetch() {
		AreaData nAreaData = mDataControl.getAreaData();
		SmartSocket.AddZoneInfo(null, 0, nAreaData.getAddAreaInfo("客厅", 1));
		SmartSocket.AddZoneInfo(null, 0, nAreaData.getAddAreaInfo("卧室", 2));
		login("1234");
		assertEquals(2, waitForMessage(2, 16));
		mMessages.clear();
		mDataControl.AddElectric(nAreaData.getAddElectricInfo(1, 0, "台灯", 1, -1));
		// After the add reply, only a fresh login refetches the areas, so the device shows in area
		// 1 and not in area 0.
		assertEquals(5012, waitForMessage(5012, 5013));
		login("1234");
		assertEquals(2, waitForMessage(2, 16));
		nAreaData = mDataControl.getAreaData();
		assertEquals(0, nAreaData.getAreaElecSize(0));
		assertEquals(1, nAreaData.getAreaElecSize(1));
		assertEquals("台灯", nAreaData.getElectricName(1, 0));
		assertEquals(1, nAreaData.getElectricType(1, 0));
		StyleData nTypeData = mDataControl.getTypeData();
		assertEquals(1, nTypeData.getAreaElecSize(1));
		// Only the end of the name is compared, since the type view's name may carry a prefix.
		assertTrue(nTypeData.getElectricName(1, 0).endsWith("台灯"));
	}

	@Test
	public void aPasswordIsComparedByItsBytesWhateverItsLength() {
		// The stored password is multi-byte text and the first try is 21 characters long, so the
		// check can't rely on a fixed length or on single-byte characters.
		SmartSocket.SetLocalPWD(null, 0, "密码".getBytes());
		login("123456789012345678901");
		assertEquals(16, waitForMessage(2, 16));
		login("密码");
		assertEquals(2, waitForMessage(2, 16));
	}

	@Test
	public void writesQueuedOneAfterAnotherEachSendTheirOwnData() {
		// 29 bytes: a count byte of 1 followed by one 28-byte record.
		byte[] nDevices = new byte[29];
		nDevices[0] = 1;
		System.arraycopy(mDataControl.getAreaData().getAddElectricInfo(1, 0, "台灯", 0, -1), 0, nDevices, 1, 28);
		byte[] nAreas = new byte[29];
		nAreas[0] = 1;
		System.arraycopy(mDataControl.getAreaData().getAddAreaInfo("客厅", 1), 0, nAreas, 1, 28);
		mMessages.clear();
		// Both downloads are queued behind this request and must run in turn.
		mDataControl.GetUserPhone();	// keeps the queue busy for a while
		mDataControl.DownElectricFile(nDevices);
		mDataControl.DownArea(nAreas);
		assertEquals(5024, waitForMessage(5024, 5025));
		assertTrue(mMessages.contains(5022));
		// The fake panel must hold each write's own bytes, not one payload stored twice.
		assertArrayEquals(nDevices, Arrays.copyOf(SmartSocket.GetElectricFile(null, 0), 29));
		assertArrayEquals(nAreas, Arrays.copyOf(SmartSocket.GetZoneInfo(null, 0), 29));
	}

	@Test
	public void aTriggerSavedWithNoNetworkAnswersWithItsOwnFailure() {
		ConnectivityManager nManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the save must report 5017 rather than 5015.
		shadowOf(nManager).setActiveNetworkInfo(null);
		mMessages.clear();
		mDataControl.saveTiggerInfo(new byte[33], 2);
		assertEquals(5017, waitForMessage(5015, 5017));
	}

	@Test
	public void aFreshInstallTakesACameraBeforeAnyCameraQuery() {
		// Inserts through a newly built helper with no camera query made beforehand, then expects
		// exactly that one row back.
		AreaSequenceDBHelper nHelper = new AreaSequenceDBHelper(RuntimeEnvironment.getApplication());
		ContentValues nValues = new ContentValues();
		nValues.put("sequence_id", 0);
		nValues.put("key", "UIDDOOR01");
		nValues.put("password", "123456");
		nHelper.cameraInsert(new ArrayList<ContentValues>(Arrays.asList(nValues)));
		assertEquals(1, nHelper.cameraQuery().getCount());
	}
}
