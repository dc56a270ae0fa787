package com.welvara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.bratetor.data.DataControl;
import com.lorrenex.net.ShadowSmartSocket;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final byte[] AREA = Arrays.copyOf(new byte[] { 0, 'A' }, 28);

	@Test
	public void localLoginReachesTheMainScreenWithThePanelData() {
		PanelFixture.startPanel();
		SmartSocket.AddZoneInfo(null, 0, AREA);
		PanelFixture.saveAccount("家");
		FragmentChangeActivity nMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD),
				FragmentChangeActivity.class);
		assertFalse(DataControl.mRemoteLogin);
		assertEquals("A", DataControl.getInstance().getAreaData().getAreaName(0));
		assertTrue(nMain.findViewById(R.id.content_frame) != null);
	}

	@Test
	public void remoteLoginGoesThroughTheCloud() {
		PanelFixture.startPanel();
		ShadowSmartSocket.setOnLan(false);
		SmartSocket.AddZoneInfo(null, 0, AREA);
		SmartSocket.DownDataToCMS(null, 0);
		byte[] nRecord = new byte[391];
		System.arraycopy("102030405060".getBytes(), 0, nRecord, 0, 12);
		System.arraycopy("cloud1".getBytes(), 0, nRecord, 32, 6);
		SmartSocket.EditUserInformation(nRecord);
		PanelFixture.saveAccount("家");
		LoginActivity nLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) nLogin.findViewById(R.id.login_password)).setText("cloud1");
		nLogin.findViewById(R.id.login_button).performClick();
		PanelFixture.next(nLogin, FragmentChangeActivity.class);
		assertTrue(DataControl.mRemoteLogin);
		assertEquals("A", DataControl.getInstance().getAreaData().getAreaName(0));
	}

	@Test
	public void emptyAndWrongPasswordsAreRefused() {
		PanelFixture.startPanel();
		PanelFixture.saveAccount("家");
		LoginActivity nLogin = PanelFixture.pressLogin("");
		assertEquals(nLogin.getString(R.string.login_activity_Please_enter_the_password),
				ShadowToast.getTextOfLatestToast());
		((EditText) nLogin.findViewById(R.id.login_password)).setText("admi");
		nLogin.findViewById(R.id.login_button).performClick();
		String nRefused = nLogin.getString(R.string.toast_text_login_failed_password);
		PanelFixture.waitUntil(() -> nRefused.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(nLogin.isFinishing());
	}
}
