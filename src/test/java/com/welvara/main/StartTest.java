/*
 * Checks app start and restart: SplashActivity starts MainService and opens login when there's no
 * saved panel, a main screen rebuilt from saved state logs in again through SplashActivity, and a
 * second start of the service keeps loaded data and the number of reader threads. Readers are
 * counted as live MainService.mainThread instances.
 */
package com.welvara.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import com.bratetor.data.DataControl;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.LoginActivity;
import com.welvara.main.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartWithNoSavedPanelOpensLogin() {
		SplashActivity nSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent nService = shadowOf(nSplash).getNextStartedService();
		assertEquals(MainService.class.getName(), nService.getComponent().getClassName());
		Intent nNext = shadowOf(nSplash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), nNext.getComponent().getClassName());
		LoginActivity nLogin = Robolectric.buildActivity(LoginActivity.class, nNext).setup().get();
		// With no saved account, the account spinner is empty.
		assertEquals(0, ((Spinner) nLogin.findViewById(R.id.login_username)).getCount());
	}

	@Test
	public void recreatedMainScreenLogsInAgainThroughSplash() {
		FragmentChangeActivity nMain = PanelFixture.login();
		Bundle nState = new Bundle();
		nMain.onSaveInstanceState(nState);
		// A main screen rebuilt from its saved bundle sends the user to SplashActivity, which then
		// opens a new main screen.
		FragmentChangeActivity nRecreated = Robolectric.buildActivity(FragmentChangeActivity.class).create(nState).get();
		SplashActivity nSplash = PanelFixture.next(nRecreated, SplashActivity.class);
		PanelFixture.next(nSplash, FragmentChangeActivity.class);
	}

	@Test
	public void aSecondStartOfTheServiceKeepsTheLoadedDataAndOneReaderThatStopsAtDestroy() {
		PanelFixture.startPanel();
		// A second service instance, in addition to the one startPanel started. Its controller is
		// kept so the test can start it again and destroy it.
		ServiceController<MainService> nService = Robolectric.buildService(MainService.class).create().startCommand(0, 0);
		SmartSocket.AddZoneInfo(null, 0, Arrays.copyOf(new byte[] { 0, 'A' }, 28));
		PanelFixture.saveAccount("家");
		PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD), FragmentChangeActivity.class);
		// The reader count after login is the baseline.
		long nReaders = readers();
		// the screen goes off: the service's own receiver starts it again
		nService.startCommand(0, 0);
		assertEquals("A", DataControl.getInstance().getAreaData().getAreaName(0));
		// Restarting must not add a reader thread.
		assertEquals(nReaders, readers());
		nService.destroy();
		// The reader ends on its own thread, so the test waits until the count drops by one.
		PanelFixture.waitUntil(() -> readers() == nReaders - 1);
	}

	private static long readers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof MainService.mainThread).count();
	}
}
