/*
 * Runs the system setup screen (menu row 5) through the app's UI: database backup, restore and
 * delete, cloud registration, password change and reset, and upload of panel data. Failure cases
 * are covered too: empty fields, mismatched or wrong passwords, no network, and a backup file that
 * can't be written. Each check reads the result back from SmartSocket or the app's files.
 * waitForToast waits for a string resource to appear as a toast, then clears it so the next wait
 * can't match a stale toast. cloudPassword reads the password from bytes 32–63 of the cloud user
 * record.
 */
package com.welvara.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratetor.data.DataControl;
import com.lorrenex.net.ShadowSmartSocket;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.DatabaseBackupManageActivity;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.LoginActivity;
import com.welvara.main.activity.ReSetRegisterPwd;
import com.welvara.main.activity.RegisterActivity;
import com.welvara.main.activity.SystemSetupActivity;

@RunWith(RobolectricTestRunner.class)
public class SystemSetupTest {
	/**
	 * A 28-byte area record. Restore must bring back exactly these bytes.
	 */
	private static final byte[] AREA = { 0, 'A', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 1 };
	/**
	 * A device record with code 7, the code that DelElectricInfo removes and that the mode control
	 * file lists.
	 */
	private static final byte[] DEVICE = { 1, 7, 0, 'L', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, -1, 0 };

	@Test
	public void backupThenRestoreBringsBackTheOldDataAndDeleteRemovesTheBackup() {
		PanelFixture.startPanel();
		SmartSocket.AddZoneInfo(null, 0, AREA);
		SmartSocket.AddElectricInfo(null, 0, DEVICE);
		// Mode 3's control file lists device 7, ends the list with -1 and gives it command 1 at
		// byte 128.
		byte[] nModeCon = new byte[896];
		nModeCon[0] = 7;
		nModeCon[1] = -1;
		nModeCon[128] = 1;
		SmartSocket.DownElectricModeConFile(null, 0, nModeCon, 3);
		PanelFixture.saveAccount("家");
		FragmentChangeActivity nMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD),
				FragmentChangeActivity.class);
		DatabaseBackupManageActivity nBackup = open(openSetup(nMain), R.id.system_setup_backup_btn,
				DatabaseBackupManageActivity.class);

		nBackup.findViewById(R.id.database_backup_activity_add_btn).performClick();
		// The backup name is typed into the popup window opened by the add button.
		PopupWindow nPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) nPopup.getContentView().findViewById(R.id.backup_edit)).setText("周一");
		nPopup.getContentView().findViewById(R.id.backup_save).performClick();
		waitForToast(R.string.toast_text_backup_data_successed);
		assertEquals("周一", ((TextView) row(nBackup).findViewById(R.id.list_item_account_name)).getText().toString());

		// Wipes the panel data between backup and restore: area 0, device 7 and mode 3's control
		// file.
		SmartSocket.DelZoneInfo(null, 0, 0);
		SmartSocket.DelElectricInfo(null, 0, 7);
		SmartSocket.DownElectricModeConFile(null, 0, new byte[896], 3);
		row(nBackup).findViewById(R.id.list_item_account_relativelayout).performClick();
		confirm();
		waitForToast(R.string.toast_text_recover_data_successed);
		// The file read back has a leading 1 before the record, as join builds it.
		assertArrayEquals(join(AREA), SmartSocket.GetZoneInfo(null, 0));
		assertArrayEquals(join(DEVICE), SmartSocket.GetElectricFile(null, 0));
		assertArrayEquals(nModeCon, SmartSocket.GetElectricModeConFile(null, 0, 3));

		row(nBackup).findViewById(R.id.list_item_account_delete).performClick();
		confirm();
		assertEquals(0, ((ListView) nBackup.findViewById(R.id.database_backup_activity_listview)).getAdapter()
				.getCount());
		// Deleting must also remove the backup file from the app's files directory.
		assertEquals(0, nBackup.getFilesDir().list((nDir, nName) -> nName.contains("backup_byking_")).length);
	}

	@Test
	public void registrationSavesTheRecordAndARemoteLoginTakesItsPassword() {
		SystemSetupActivity nSetup = openSetup(PanelFixture.login());
		RegisterActivity nRegister = open(nSetup, R.id.system_setup_register_btn, RegisterActivity.class);
		fillRegister(nRegister, "secret9", "张三", "13800000000", "zs@example.cn", "北京路1号");
		nRegister.findViewById(R.id.register_activity_save_btn).performClick();
		waitForToast(R.string.text_register_successed);
		// A successful registration closes RegisterActivity.
		assertTrue(nRegister.isFinishing());

		nRegister = open(nSetup, R.id.system_setup_register_btn, RegisterActivity.class);
		// Reopening the screen shows the saved registration record.
		assertEquals("张三", text(nRegister, R.id.register_activity_username_edit));
		assertEquals("13800000000", text(nRegister, R.id.register_activity_tel_edit));
		assertEquals("zs@example.cn", text(nRegister, R.id.register_activity_email_edit));
		assertEquals("北京路1号", text(nRegister, R.id.register_activity_addr_edit));

		// A remote login with the registered password reaches the main screen.
		PanelFixture.next(pressRemoteLogin("secret9"), FragmentChangeActivity.class);
		assertTrue(DataControl.mRemoteLogin);
	}

	@Test
	public void aChangedPasswordIsTheOneTheNextLoginTakesAndResetMakesItAdmin() {
		SystemSetupActivity nSetup = openSetup(PanelFixture.login());
		// Registers with the current password "admin", so the old password given below matches.
		register(nSetup, PanelFixture.PASSWORD);
		ReSetRegisterPwd nPwd = open(nSetup, R.id.system_setup_reset_btn, ReSetRegisterPwd.class);
		fillPassword(nPwd, PanelFixture.PASSWORD, "secret9", "secret9");
		nPwd.findViewById(R.id.reset_register_pwd_activity_save_btn).performClick();
		waitForToast(R.string.text_change_pwd_successed);
		assertEquals("secret9", cloudPassword());

		// The old password is now refused at the local login.
		PanelFixture.pressLogin(PanelFixture.PASSWORD);
		waitForToast(R.string.toast_text_login_failed_password);
		FragmentChangeActivity nMain = PanelFixture.next(PanelFixture.pressLogin("secret9"),
				FragmentChangeActivity.class);

		nPwd = open(openSetup(nMain), R.id.system_setup_reset_btn, ReSetRegisterPwd.class);
		// Reset sets the cloud password back to "admin", and the login below accepts it.
		nPwd.findViewById(R.id.reset_register_pwd_activity_reset_btn).performClick();
		waitForToast(R.string.text_change_pwd_successed);
		assertEquals("admin", cloudPassword());
		PanelFixture.next(PanelFixture.pressLogin("admin"), FragmentChangeActivity.class);
	}

	@Test
	public void uploadCopiesThePanelDataToTheCloud() {
		PanelFixture.startPanel();
		SmartSocket.AddZoneInfo(null, 0, AREA);
		SmartSocket.AddElectricInfo(null, 0, DEVICE);
		PanelFixture.saveAccount("家");
		SystemSetupActivity nSetup = openSetup(PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD),
				FragmentChangeActivity.class));
		byte[] nId = ShadowSmartSocket.panelId();
		// Before upload, the cloud zone data is a single 0 byte.
		assertArrayEquals(new byte[] { 0 }, SmartSocket.PToSGetElectricZone(nId));

		nSetup.findViewById(R.id.system_setup_upload_btn).performClick();
		assertArrayEquals(join(AREA), SmartSocket.PToSGetElectricZone(nId));
		assertArrayEquals(join(DEVICE), SmartSocket.PToSGetElectric(nId));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The progress dialog closes once 5 s of looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void registrationWithAnEmptyFieldAndTwoDifferentNewPasswordsAreRefused() {
		SystemSetupActivity nSetup = openSetup(PanelFixture.login());
		RegisterActivity nRegister = open(nSetup, R.id.system_setup_register_btn, RegisterActivity.class);
		fillRegister(nRegister, "secret9", "张三", "13800000000", "zs@example.cn", "");
		nRegister.findViewById(R.id.register_activity_save_btn).performClick();
		waitForToast(R.string.text_register_account_addr_cannot_null);
		assertFalse(nRegister.isFinishing());
		// Byte 0 of the cloud user record staying -1 shows that nothing was registered.
		assertEquals(-1, SmartSocket.PToCMSGetUserInfor(ShadowSmartSocket.panelId())[0]);

		ReSetRegisterPwd nPwd = open(nSetup, R.id.system_setup_reset_btn, ReSetRegisterPwd.class);
		fillPassword(nPwd, PanelFixture.PASSWORD, "secret9", "secret8");
		nPwd.findViewById(R.id.reset_register_pwd_activity_save_btn).performClick();
		waitForToast(R.string.text_register_account__two_pwd_not_the_same);
		assertFalse(nPwd.isFinishing());
		// Mismatched new passwords leave the local password "admin" as it was.
		assertEquals("admin", new String(SmartSocket.GetLocalPWD(null, 0)).trim());
	}

	/** Menu row 5 of the main screen: the system setup screen. */
	private static SystemSetupActivity openSetup(FragmentChangeActivity nMain) {
		// The page is shown by the menu, and SystemSetupActivity is then started from it.
		PanelFixture.menu(nMain, 5);
		return PanelFixture.next(nMain, SystemSetupActivity.class);
	}

	/**
	 * Clicks the button and returns the activity it started, failing if it is another class.
	 */
	private static <T extends Activity> T open(Activity nFrom, int nButton, Class<T> nClass) {
		nFrom.findViewById(nButton).performClick();
		return PanelFixture.next(nFrom, nClass);
	}

	/**
	 * Requires the success toast, so later steps can rely on the record existing.
	 */
	private static void register(SystemSetupActivity nSetup, String nPassword) {
		RegisterActivity nRegister = open(nSetup, R.id.system_setup_register_btn, RegisterActivity.class);
		fillRegister(nRegister, nPassword, "张三", "13800000000", "zs@example.cn", "北京路1号");
		nRegister.findViewById(R.id.register_activity_save_btn).performClick();
		waitForToast(R.string.text_register_successed);
	}

	/**
	 * Both password fields get the same value, so only the other fields can fail.
	 */
	private static void fillRegister(RegisterActivity nRegister, String nPassword, String nName, String nTel,
			String nEmail, String nAddr) {
		((EditText) nRegister.findViewById(R.id.register_activity_registerPwd_edit)).setText(nPassword);
		((EditText) nRegister.findViewById(R.id.register_activity_registerPwd_reset_edit)).setText(nPassword);
		((EditText) nRegister.findViewById(R.id.register_activity_username_edit)).setText(nName);
		((EditText) nRegister.findViewById(R.id.register_activity_tel_edit)).setText(nTel);
		((EditText) nRegister.findViewById(R.id.register_activity_email_edit)).setText(nEmail);
		((EditText) nRegister.findViewById(R.id.register_activity_addr_edit)).setText(nAddr);
	}

	private static void fillPassword(ReSetRegisterPwd nPwd, String nOld, String nNew, String nRepeat) {
		((EditText) nPwd.findViewById(R.id.reset_register_pwd_activity_registerPwd_edit)).setText(nOld);
		((EditText) nPwd.findViewById(R.id.reset_register_pwd_activity_new_registerPwd_edit)).setText(nNew);
		((EditText) nPwd.findViewById(R.id.reset_register_pwd_activity_registerPwd_reset_edit)).setText(nRepeat);
	}

	/** LoginActivity with the panel off the phone's LAN (so the saved account stays remote), login pressed. */
	private static LoginActivity pressRemoteLogin(String nPassword) {
		// Off the LAN, the saved account stays remote, so login goes through the cloud password.
		// Unlike pressLogin, no panel id is requested.
		ShadowSmartSocket.setOnLan(false);
		LoginActivity nLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) nLogin.findViewById(R.id.login_password)).setText(nPassword);
		nLogin.findViewById(R.id.login_button).performClick();
		return nLogin;
	}

	private static String cloudPassword() {
		byte[] nRecord = SmartSocket.PToCMSGetUserInfor(ShadowSmartSocket.panelId());
		// trim strips the padding after the password. A 36-character password keeps its first 32,
		// up to 'v'.
		return new String(Arrays.copyOfRange(nRecord, 32, 64)).trim();
	}

	private static View row(DatabaseBackupManageActivity nBackup) {
		ListView nList = (ListView) nBackup.findViewById(R.id.database_backup_activity_listview);
		// Exactly one backup must be listed. Its row is built from the adapter, so its click
		// listeners can run without layout.
		assertEquals(1, nList.getAdapter().getCount());
		return nList.getAdapter().getView(0, null, nList);
	}

	private static void confirm() {
		AlertDialog nDialog = ShadowAlertDialog.getLatestAlertDialog();
		nDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm button posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForToast(int nText) {
		String nWanted = RuntimeEnvironment.getApplication().getString(nText);
		PanelFixture.waitUntil(() -> nWanted.equals(ShadowToast.getTextOfLatestToast()));
		// Clears toasts so the next waitForToast can't match this one.
		ShadowToast.reset();
	}

	private static String text(Activity nActivity, int nId) {
		return ((EditText) nActivity.findViewById(nId)).getText().toString();
	}

	private static byte[] join(byte[] nRecord) {
		// Puts a 1 ahead of the record, matching the form the panel returns.
		byte[] nAnswer = new byte[1 + nRecord.length];
		nAnswer[0] = 1;
		System.arraycopy(nRecord, 0, nAnswer, 1, nRecord.length);
		return nAnswer;
	}

	@Test
	public void aWrongOldPasswordOrAFailedChangeOrResetLeavesThePasswords() {
		PanelFixture.startPanel();
		// The local password is secret9, and there is no cloud record yet.
		SmartSocket.SetLocalPWD(null, 0, "secret9".getBytes());
		PanelFixture.saveAccount("家");
		SystemSetupActivity nSetup = openSetup(PanelFixture.next(PanelFixture.pressLogin("secret9"),
				FragmentChangeActivity.class));
		ReSetRegisterPwd nPwd = open(nSetup, R.id.system_setup_reset_btn, ReSetRegisterPwd.class);
		// Without a registration, reset fails and the local password stays.
		nPwd.findViewById(R.id.reset_register_pwd_activity_reset_btn).performClick();
		waitForToast(R.string.text_change_pwd_failed);
		assertEquals("secret9", localPassword());

		register(nSetup, "secret9");
		nPwd = open(nSetup, R.id.system_setup_reset_btn, ReSetRegisterPwd.class);
		// A wrong old password fails, and both the cloud and local passwords stay secret9.
		fillPassword(nPwd, "secret8", "secret7", "secret7");
		nPwd.findViewById(R.id.reset_register_pwd_activity_save_btn).performClick();
		waitForToast(R.string.text_change_pwd_failed);
		assertEquals("secret9", cloudPassword());
		assertEquals("secret9", localPassword());

		// With no active network, even the right old password fails.
		shadowOf((ConnectivityManager) nPwd.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fillPassword(nPwd, "secret9", "secret7", "secret7");
		nPwd.findViewById(R.id.reset_register_pwd_activity_save_btn).performClick();
		waitForToast(R.string.text_change_pwd_failed);
		assertEquals("secret9", localPassword());
	}

	@Test
	public void registrationRefusesAnEmptyOrUnconfirmedPasswordAndCutsALongOneToItsField() {
		SystemSetupActivity nSetup = openSetup(PanelFixture.login());
		RegisterActivity nRegister = open(nSetup, R.id.system_setup_register_btn, RegisterActivity.class);
		// An empty password is refused first.
		fillRegister(nRegister, "", "张三", "13800000000", "zs@example.cn", "北京路1号");
		nRegister.findViewById(R.id.register_activity_save_btn).performClick();
		waitForToast(R.string.text_pwd_cannot_null);
		((EditText) nRegister.findViewById(R.id.register_activity_registerPwd_edit)).setText("secret9");
		((EditText) nRegister.findViewById(R.id.register_activity_registerPwd_reset_edit)).setText("secret8");
		nRegister.findViewById(R.id.register_activity_save_btn).performClick();
		waitForToast(R.string.text_register_account__two_pwd_not_the_same);
		// Still nothing registered after the two refusals.
		assertEquals(-1, SmartSocket.PToCMSGetUserInfor(ShadowSmartSocket.panelId())[0]);

		String nLong = "0123456789abcdefghijklmnopqrstuvwxyz";
		fillRegister(nRegister, nLong, "张三", "13800000000", "zs@example.cn", "北京路1号");
		((EditText) nRegister.findViewById(R.id.register_activity_accountNameEdit)).setText(nLong);
		nRegister.findViewById(R.id.register_activity_save_btn).performClick();
		waitForToast(R.string.text_register_successed);
		// The 36-character password is cut to its 32-byte field.
		assertEquals(nLong.substring(0, 32), cloudPassword());
	}

	@Test
	public void leavingTheSetupScreenDuringAnUploadClosesItsDialog() {
		PanelFixture.login();
		// Builds the setup screen directly, so its lifecycle can be ended while the upload dialog
		// is open.
		ActivityController<SystemSetupActivity> nSetup = Robolectric.buildActivity(SystemSetupActivity.class).setup();
		nSetup.get().findViewById(R.id.system_setup_upload_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Destroying the screen must close its upload dialog.
		nSetup.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aBackupWhoseFileCannotBeWrittenIsReportedAsFailed() {
		DatabaseBackupManageActivity nBackup = open(openSetup(PanelFixture.login()), R.id.system_setup_backup_btn,
				DatabaseBackupManageActivity.class);
		nBackup.findViewById(R.id.database_backup_activity_add_btn).performClick();
		PopupWindow nPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) nPopup.getContentView().findViewById(R.id.backup_edit)).setText("周一/周二");
		nPopup.getContentView().findViewById(R.id.backup_save).performClick();
		waitForToast(R.string.toast_text_backup_data_failed);
	}

	private static String localPassword() {
		// trim removes the padding read with the password.
		return new String(SmartSocket.GetLocalPWD(null, 0)).trim();
	}
}
