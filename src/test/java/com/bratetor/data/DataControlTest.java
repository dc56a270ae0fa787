package com.bratetor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrenex.net.ShadowSmartSocket;
import com.lorrenex.net.SmartSocket;

@RunWith(RobolectricTestRunner.class)
public class DataControlTest {
	private final ArrayList<Integer> mMessages = new ArrayList<Integer>();
	private DataControl mDataControl;

	@Before
	public void setUp() {
		ShadowSmartSocket.reset();
		Context nContext = RuntimeEnvironment.getApplication();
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

	private void login(String nPassword) {
		mMessages.clear();
		mDataControl.SetUserNameAndPassword("", nPassword);
		mDataControl.getLoginData();
	}

	@Test
	public void localLoginChecksThePanelPasswordAndLoadsItsData() {
		SmartSocket.AddZoneInfo(null, 0, mDataControl.getAreaData().getAddAreaInfo("客厅", 1));
		login("9999");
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
		assertTrue(nTypeData.getElectricName(1, 0).endsWith("台灯"));
	}
}
