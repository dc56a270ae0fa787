package com.welvara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bratetor.data.DataControl;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.FragmentChangeActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void localLoginReachesTheMainScreenWithThePanelData() {
		PanelFixture.startPanel();
		SmartSocket.AddZoneInfo(null, 0, new byte[] { 0, 'A', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 1 });
		PanelFixture.saveAccount("家");
		FragmentChangeActivity nMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD),
				FragmentChangeActivity.class);
		assertTrue(!DataControl.mRemoteLogin);
		assertEquals(1, DataControl.getInstance().getAreaData().getAreaSize());
		assertEquals("A", DataControl.getInstance().getAreaData().getAreaName(0));
		assertTrue(nMain.findViewById(R.id.content_frame) != null);
	}
}
