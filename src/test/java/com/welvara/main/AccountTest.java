/*
 * Robolectric tests that drive the account screens from the login screen: adding, editing and
 * deleting saved panel accounts, finding a panel by shaking the phone, and rejecting a bad panel
 * id. Each test starts the fake panel through PanelFixture, builds LoginActivity, and moves from
 * one screen to the next with PanelFixture.next. All tests read the accounts through the
 * AccountData held by DataControl's singleton. Results between screens are not delivered by
 * Robolectric, so the tests pass the result codes back by hand with receiveResult before they
 * check the screen that waits for them.
 */
package com.welvara.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratetor.data.AccountData;
import com.bratetor.data.DataControl;
import com.lorrenex.net.ShadowSmartSocket;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.AccountManageActivity;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.LoginActivity;
import com.welvara.main.activity.LoginEditActivity;
import com.welvara.main.activity.RegisterActivity;
import com.welvara.main.activity.ShakeActivity;
import com.welvara.main.activity.SystemSetupActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The view with nId must be an EditText, or the cast throws ClassCastException.
	 */
	private static void type(Activity nActivity, int nId, String nText) {
		((EditText) nActivity.findViewById(nId)).setText(nText);
	}

	/**
	 * Asks the adapter for a new row with no view to reuse, so each call shows the adapter's
	 * current data even if the ListView was never laid out.
	 */
	private static View row(AccountManageActivity nManage, int nPosition, int nId) {
		ListView nList = (ListView) nManage.findViewById(R.id.account_manage_listview);
		return nList.getAdapter().getView(nPosition, null, nList).findViewById(nId);
	}

	private static String rowName(AccountManageActivity nManage, int nPosition) {
		return ((TextView) row(nManage, nPosition, R.id.list_item_account_name)).getText().toString();
	}

	/**
	 * Pressing login_set on the login screen opens the account list, which is returned.
	 */
	private static AccountManageActivity openManage(LoginActivity nLogin) {
		nLogin.findViewById(R.id.login_set).performClick();
		return PanelFixture.next(nLogin, AccountManageActivity.class);
	}

	@Test
	public void accountIsAddedEditedAndDeleted() {
		PanelFixture.startPanel();
		// The account saved here is row 0, so every account added later in this test is row 1.
		PanelFixture.saveAccount("家");
		LoginActivity nLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AccountManageActivity nManage = openManage(nLogin);
		AccountData nAccounts = DataControl.getInstance().getAccountData();

		// Called directly with a null view instead of clicking a button.
		nManage.onAccountManageAdd(null);
		LoginEditActivity nEdit = PanelFixture.next(nManage, LoginEditActivity.class);
		// The form is still empty, so save only shows the empty-account toast and the screen stays
		// open.
		nEdit.findViewById(R.id.LoginEdit_save_btn).performClick();
		assertEquals(nEdit.getString(R.string.toast_text_account_cannot_null), ShadowToast.getTextOfLatestToast());
		type(nEdit, R.id.LoginEdit_accountNameEdit, "办公室");
		type(nEdit, R.id.LoginEdit_homeIpEdit, "127.0.0.1");
		type(nEdit, R.id.LoginEdit_homePortEdit, "9000");
		nEdit.findViewById(R.id.LoginEdit_save_btn).performClick();
		assertEquals(105, shadowOf(nEdit).getResultCode());
		// The 105 that the edit screen set is handed to the list screen, which then shows the new
		// row.
		shadowOf(nManage).receiveResult(new Intent(nManage, LoginEditActivity.class), 105, null);
		assertEquals("办公室", rowName(nManage, 1));

		row(nManage, 1, R.id.list_item_account_relativelayout).performClick();
		nEdit = PanelFixture.next(nManage, LoginEditActivity.class);
		assertEquals("127.0.0.1", ((EditText) nEdit.findViewById(R.id.LoginEdit_homeIpEdit)).getText().toString());
		type(nEdit, R.id.LoginEdit_accountNameEdit, "书房");
		nEdit.findViewById(R.id.LoginEdit_save_btn).performClick();
		shadowOf(nManage).receiveResult(new Intent(nManage, LoginEditActivity.class), 105, null);
		// Editing a row replaces it: the count stays 2, with the old row renamed.
		assertEquals(2, nAccounts.getAccountSize());
		assertEquals("书房", rowName(nManage, 1));

		row(nManage, 1, R.id.list_item_account_delete).performClick();
		// The delete only takes effect after the dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PanelFixture.waitUntil(() -> nAccounts.getAccountSize() == 1);
		assertEquals("家", rowName(nManage, 0));
		// Leaving the list screen also sets result 105 for the login screen.
		nManage.onAccountManageFinish(null);
		assertEquals(105, shadowOf(nManage).getResultCode());
	}

	@Test
	public void deletingASavedPanelBeforeTheLoggedInOneKeepsRefreshAndAlarmsWorking() {
		PanelFixture.startPanel();
		AccountData nAccounts = DataControl.getInstance().getAccountData();
		nAccounts.InitSQLHelper(RuntimeEnvironment.getApplication());
		nAccounts.refreshAccountData();
		// 别墅 is inserted before 家 is saved, so 别墅 is row 0 and the account logged in below is row
		// 1.
		nAccounts.insertAccount("别墅", "1,2,3,4,5,6", "", "127.0.0.1", "9000");
		PanelFixture.saveAccount("家");
		LoginActivity nLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SmartSocket.GetPanlID();
		// The login waits until account 1 is no longer marked remote.
		PanelFixture.waitUntil(() -> !nAccounts.getAccountIsRemote(1));
		((Spinner) nLogin.findViewById(R.id.login_username)).setSelection(1);
		type(nLogin, R.id.login_password, PanelFixture.PASSWORD);
		nLogin.findViewById(R.id.login_button).performClick();
		FragmentChangeActivity nMain = PanelFixture.next(nLogin, FragmentChangeActivity.class);

		PanelFixture.menu(nMain, 4);
		AccountManageActivity nManage = PanelFixture.next(nMain, AccountManageActivity.class);
		// Deleting row 0 (别墅) moves the logged-in account from index 1 to index 0. The refresh on
		// menu row 6 and the alarm on menu row 2 afterwards check that the app still follows the
		// right account.
		row(nManage, 0, R.id.list_item_account_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PanelFixture.waitUntil(() -> nAccounts.getAccountSize() == 1);
		nManage.onAccountManageFinish(null);
		PanelFixture.menu(nMain, 6);
		String nRefreshed = nMain.getString(R.string.toast_text_refresh_data_successed);
		PanelFixture.waitUntil(() -> nRefreshed.equals(ShadowToast.getTextOfLatestToast()));
		PanelFixture.menu(nMain, 2);
		ListView nAlarms = (ListView) nMain.findViewById(R.id.alarm_frame_alarminfo_listview);
		ShadowSmartSocket.raiseAlarm(1, 130);
		PanelFixture.waitUntil(() -> nAlarms.getAdapter().getCount() == 1);
	}

	@Test
	public void panelFoundByShakingIsLoggedInFromTheEditScreen() {
		PanelFixture.startPanel();
		// A separate AccountData, not DataControl's, inserts 别墅 through its own SQL helper.
		AccountData nOther = new AccountData();
		nOther.InitSQLHelper(RuntimeEnvironment.getApplication());
		nOther.refreshAccountData();
		nOther.insertAccount("别墅", "1,2,3,4,5,6", "", "127.0.0.1", "9000");
		LoginActivity nLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		nLogin.findViewById(R.id.login_shake_btn).performClick();
		// The shake screen is only created here from the intent the login screen started. This
		// leaves room to add the accelerometer before the screen is started and resumed.
		ActivityController<ShakeActivity> nController = Robolectric
				.buildActivity(ShakeActivity.class, shadowOf(nLogin).getNextStartedActivity()).create();
		ShakeActivity nShake = nController.get();
		SensorManager nSensors = (SensorManager) nShake.getSystemService(Activity.SENSOR_SERVICE);
		Sensor nAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(nSensors).addSensor(nAccelerometer);
		nController.start().resume();
		// An x reading of 20 with 9.8 on z is sent to every listener as one shake.
		shadowOf(nSensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(nAccelerometer, new float[] { 20f, 0f, 9.8f }).build());
		// Finding the panel must both add a new account and print the panel's IP on the shake
		// screen.
		PanelFixture.waitUntil(() -> DataControl.getInstance().getAccountData().getAccountSizeNew() > 0);
		PanelFixture.waitUntil(() -> ((TextView) nShake.findViewById(R.id.shake_result_text)).getText().toString()
				.contains(ShadowSmartSocket.panelIp()));

		AccountManageActivity nManage = openManage(nLogin);
		// The found panel is listed as row 1 under the name 发现新主机.
		assertEquals("发现新主机", rowName(nManage, 1));
		row(nManage, 1, R.id.list_item_account_relativelayout).performClick();
		LoginEditActivity nEdit = PanelFixture.next(nManage, LoginEditActivity.class);
		type(nEdit, R.id.LoginEdit_accountNameEdit, "新家");
		type(nEdit, R.id.LoginEdit_remotePwdEdit, PanelFixture.PASSWORD);
		// Logging in from the edit screen finishes it with 106 and stores the panel's user name in
		// account 1.
		nEdit.findViewById(R.id.LoginEdit_login_btn).performClick();
		PanelFixture.waitUntil(() -> nEdit.isFinishing());
		assertEquals(106, shadowOf(nEdit).getResultCode());
		assertEquals(PanelFixture.panelUserName(), DataControl.getInstance().getAccountData().getAccountUserName(1));
		// The 106 is passed up by hand: the list screen also finishes with 106, and the login
		// screen then opens the main screen.
		shadowOf(nManage).receiveResult(new Intent(nManage, LoginEditActivity.class), 106, null);
		assertEquals(106, shadowOf(nManage).getResultCode());
		shadowOf(nLogin).receiveResult(new Intent(nLogin, AccountManageActivity.class), 106, null);
		FragmentChangeActivity nMain = PanelFixture.next(nLogin, FragmentChangeActivity.class);
		// Menu row 5 opens system setup, whose register button must open RegisterActivity.
		PanelFixture.menu(nMain, 5);
		SystemSetupActivity nSetup = PanelFixture.next(nMain, SystemSetupActivity.class);
		nSetup.findViewById(R.id.system_setup_register_btn).performClick();
		PanelFixture.next(nSetup, RegisterActivity.class);
	}

	@Test
	public void aShortOrNonHexPanelIdIsRefusedOnSaveAndLogin() {
		PanelFixture.startPanel();
		LoginActivity nLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AccountManageActivity nManage = openManage(nLogin);
		nManage.onAccountManageAdd(null);
		LoginEditActivity nEdit = PanelFixture.next(nManage, LoginEditActivity.class);
		type(nEdit, R.id.LoginEdit_accountNameEdit, "办公室");
		type(nEdit, R.id.LoginEdit_homeIpEdit, "127.0.0.1");
		type(nEdit, R.id.LoginEdit_homePortEdit, "9000");
		// A five-character id is too short, so save is refused.
		type(nEdit, R.id.LoginEdit_remoteUserNameEdit, "10203");
		nEdit.findViewById(R.id.LoginEdit_save_btn).performClick();
		assertEquals(nEdit.getString(R.string.toast_text_dev_id_error), ShadowToast.getTextOfLatestToast());
		// Twelve characters but with non-hex letters, so login is refused too. No account is
		// stored by either attempt.
		type(nEdit, R.id.LoginEdit_remoteUserNameEdit, "1020304050zz");
		nEdit.findViewById(R.id.LoginEdit_login_btn).performClick();
		assertEquals(nEdit.getString(R.string.toast_text_dev_id_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, DataControl.getInstance().getAccountData().getAccountSize());
	}
}
