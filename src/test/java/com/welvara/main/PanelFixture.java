package com.welvara.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bratetor.data.AccountData;
import com.bratetor.data.DataControl;
import com.lorrenex.net.ShadowSmartSocket;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.LoginActivity;

/** Test helper: a new stand-in panel with the app's service running, and the app's own login to it. */
public class PanelFixture {
	public static final String PASSWORD = "admin";

	/** A new panel with PASSWORD as its local password, no panel id kept from an earlier login, and MainService started as SplashActivity starts it. */
	public static void startPanel() {
		// Static state lives on between tests in one run. The panel, the saved accounts and the
		// earlier panel id are cleared so each test logs in afresh.
		ShadowSmartSocket.reset();
		AccountData.accountNews.clear();
		DataControl.mUniqueId = null;
		DataControl.getInstance().setGetAlarmRefreshDataRunState(false);
		// The local password is set before the service starts.
		SmartSocket.SetLocalPWD(null, 0, PASSWORD.getBytes());
		Robolectric.buildService(MainService.class).create().startCommand(0, 0);
	}

	/** The panel's id as the app keeps it in an account: "a,b,c,d,e,f". */
	public static String panelUserName() {
		byte[] nId = ShadowSmartSocket.panelId();
		String nName = "";
		for (int i = 0; i < nId.length; i++) {
			// Each id byte is written unsigned, so bytes {1, -56, 3} give "1,200,3".
			nName += (i == 0 ? "" : ",") + (nId[i] & 0xFF);
		}
		return nName;
	}

	/** A saved account for the panel, as an earlier login left it. */
	public static void saveAccount(String nName) {
		AccountData nAccountData = new AccountData();
		nAccountData.InitSQLHelper(RuntimeEnvironment.getApplication());
		nAccountData.refreshAccountData();
		nAccountData.insertAccount(nName, panelUserName(), "", ShadowSmartSocket.panelIp(), "9000");
	}

	/** Runs the main looper, its clock going on with the real one, until the condition holds (work from background threads arrives there). */
	public static void waitUntil(BooleanSupplier nCondition) {
		// Twenty seconds of real time are allowed before the test fails.
		long nEnd = System.currentTimeMillis() + 20000;
		while (!nCondition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < nEnd);
			// The looper clock advances 20 ms while the thread sleeps 20 ms, so posted delays and
			// background threads both make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs whatever is still due even when the condition held at once; callers use
		// waitUntil(() -> true) for just this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity nFrom started, built and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity nFrom, Class<T> nClass) {
		waitUntil(() -> shadowOf(nFrom).peekNextStartedActivity() != null);
		// Removes the intent, so the next call sees the activity started after it.
		Intent nIntent = shadowOf(nFrom).getNextStartedActivity();
		assertTrue(nIntent.getComponent().getClassName(), nIntent.getComponent().getClassName().equals(nClass.getName()));
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(nClass, nIntent).setup().get();
	}

	/** Taps row nRow of the main screen's menu; the page it shows refreshes 500 ms later. */
	public static void menu(FragmentChangeActivity nMain, int nRow) {
		ListView nMenu = (ListView) nMain.findViewById(R.id.left_menu_listview);
		// A row built by the adapter is passed as the clicked view.
		nMenu.performItemClick(nMenu.getAdapter().getView(nRow, null, nMenu), nRow, nRow);
		// Covers the page refresh that runs 500 ms after the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitUntil(() -> true);
	}

	/** LoginActivity with the saved account found on the LAN, its password typed and login pressed. */
	public static LoginActivity pressLogin(String nPassword) {
		LoginActivity nLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Asks for the panel id on the LAN. The wait ends once account 0 is marked as found there
		// rather than remote.
		SmartSocket.GetPanlID();
		waitUntil(() -> !DataControl.getInstance().getAccountData().getAccountIsRemote(0));
		((EditText) nLogin.findViewById(R.id.login_password)).setText(nPassword);
		nLogin.findViewById(R.id.login_button).performClick();
		return nLogin;
	}

	/** A new panel, a saved account for it, and a local login: the main screen with the panel's data. */
	public static FragmentChangeActivity login() {
		startPanel();
		saveAccount("家");
		return next(pressLogin(PASSWORD), FragmentChangeActivity.class);
	}
}
