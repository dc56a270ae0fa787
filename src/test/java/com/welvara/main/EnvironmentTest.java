package com.welvara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratetor.data.DataControl;
import com.lorrenex.net.ShadowSmartSocket;
import com.lorrenex.net.SmartSocket;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.RandomActivity;

/** Environment page (menu row 3): sensor values, high/low rules, triggers and RandomActivity. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {
	private FragmentChangeActivity mMain;

	/** Area 0 "客厅" with a type-20 sensor at 25℃ / 60%, modes "回家" and "离家"; logged in, environment page shown. */
	private void openPage(byte[] nRule, byte[] nTigger) throws Exception {
		PanelFixture.startPanel();
		byte[] nArea = new byte[28];
		nArea[27] = 1;
		System.arraycopy("客厅".getBytes("UTF-8"), 0, nArea, 1, 6);
		SmartSocket.AddZoneInfo(null, 0, nArea);
		byte[] nDevice = new byte[28];
		nDevice[0] = 20;
		nDevice[1] = 1;
		nDevice[3] = 'T';
		nDevice[26] = -1;
		SmartSocket.AddElectricInfo(null, 0, nDevice);
		SmartSocket.SendElectric(null, 0, new byte[] { 0, 0, 1, 0, 0, 0, 25, 60 }, 8);
		byte[] nModes = new byte[16 * 28];
		for (int i = 0; i < 16; i++) {
			nModes[i * 28] = (byte) (i < 2 ? i : 0xFF);
		}
		System.arraycopy("回家".getBytes("UTF-8"), 0, nModes, 6, 6);
		System.arraycopy("离家".getBytes("UTF-8"), 0, nModes, 28 + 6, 6);
		SmartSocket.DownElectricModeFile(null, 0, nModes, 448);
		SmartSocket.SetHightLowModeData(null, 0, nRule);
		SmartSocket.SetMoveModeData(null, 0, nTigger);
		PanelFixture.saveAccount("家");
		mMain = PanelFixture.next(PanelFixture.pressLogin(PanelFixture.PASSWORD), FragmentChangeActivity.class);
		PanelFixture.menu(mMain, 3);
	}

	private View row(int nList, int nPosition) {
		ListView nListView = (ListView) mMain.findViewById(nList);
		return nListView.getAdapter().getView(nPosition, null, nListView);
	}

	private String text(View nView, int nId) {
		return ((TextView) nView.findViewById(nId)).getText().toString();
	}

	private void tap(int nId) {
		mMain.findViewById(nId).performClick();
	}

	private boolean shown(int nId) {
		return mMain.findViewById(nId).getVisibility() == View.VISIBLE;
	}

	@Test
	public void sensorValuesShowPerArea() throws Exception {
		openPage(new byte[0], new byte[0]);
		assertEquals(2, ((ListView) mMain.findViewById(R.id.environment_frame_listview)).getCount());
		assertEquals("客厅\n温度：25℃", text(row(R.id.environment_frame_listview, 0), R.id.TempItemTitle));
		assertEquals("客厅\n湿度：60%", text(row(R.id.environment_frame_listview, 1), R.id.TempItemTitle));
	}

	@Test
	public void ruleIsSavedAndShown() throws Exception {
		openPage(new byte[0], new byte[0]);
		row(R.id.environment_frame_listview, 1).findViewById(R.id.TempItemDevImage).performClick();
		((EditText) mMain.findViewById(R.id.environ_low_value)).setText("30");
		((EditText) mMain.findViewById(R.id.environ_high_value)).setText("80");
		((Spinner) mMain.findViewById(R.id.control_environ_mode_spinner_high)).setSelection(1);
		((CheckBox) mMain.findViewById(R.id.control_environ_mode_checkbox_high)).setChecked(true);
		tap(R.id.environ_setalarm);
		PanelFixture.waitUntil(() -> shown(R.id.environment_frame_listview));
		byte[] nStored = SmartSocket.GetHightLowModeData(null, 0);
		assertEquals("[1, 1, 30, 80, 0, 1, 1, 0]", Arrays.toString(Arrays.copyOfRange(nStored, 1, 9)));
		row(R.id.environment_frame_listview, 1).findViewById(R.id.TempItemDevImage).performClick();
		assertEquals("80", ((EditText) mMain.findViewById(R.id.environ_high_value)).getText().toString());
		assertEquals(1, ((Spinner) mMain.findViewById(R.id.control_environ_mode_spinner_high)).getSelectedItemPosition());
		assertTrue(((CheckBox) mMain.findViewById(R.id.control_environ_mode_checkbox_high)).isChecked());
	}

	@Test
	public void triggerAddedWithLearnedCodeThenEnabledEditedDeleted() throws Exception {
		openPage(new byte[0], new byte[0]);
		tap(R.id.temp_login);
		tap(R.id.enivronment_frame_menu_add_btn);
		RandomActivity nRandom = PanelFixture.next(mMain, RandomActivity.class);
		ShadowSmartSocket.learnCode(new byte[] { (byte) 0xC0, 1, 2, 3 });
		PanelFixture.waitUntil(() -> DataControl.getInstance().getCode()[0] == (byte) 0xC0);
		((EditText) nRandom.findViewById(R.id.random_add_name)).setText("门磁");
		nRandom.findViewById(R.id.random_add_code_btn).performClick();
		assertEquals("192001002 003", ((EditText) nRandom.findViewById(R.id.random_add_number)).getText().toString());
		nRandom.findViewById(R.id.random_add_save_btn).performClick();
		PanelFixture.waitUntil(nRandom::isFinishing);
		shadowOf(mMain).receiveResult(nRandom.getIntent(), shadowOf(nRandom).getResultCode(), shadowOf(nRandom).getResultIntent());
		View nRow = row(R.id.environment_frame_listview_tow, 0);
		assertEquals("门磁", text(nRow, R.id.tiggerItemTitle));
		assertEquals("关联模式:回家", text(nRow, R.id.tigger_item_mode));
		byte[] nStored = SmartSocket.GetMoveModeData(null, 0);
		assertEquals("[-64, 1, 2, 3, 0, 0]", Arrays.toString(Arrays.copyOfRange(nStored, 1, 7)));
		// enable from the row
		nRow.findViewById(R.id.tiggerItemcheckbox).performClick();
		PanelFixture.waitUntil(() -> SmartSocket.GetMoveModeData(null, 0)[6] == 1);
		// edit the linked mode
		row(R.id.environment_frame_listview_tow, 0).findViewById(R.id.tiggerItemDevImage).performClick();
		assertEquals("触发码：192001002 003", text(mMain.getWindow().getDecorView(), R.id.control_tigger_text_code));
		((Spinner) mMain.findViewById(R.id.control_tigger_mode_spinner)).setSelection(1);
		tap(R.id.tigger_setalarm);
		PanelFixture.waitUntil(() -> shown(R.id.environment_frame_listview_tow));
		assertEquals("关联模式:离家", text(row(R.id.environment_frame_listview_tow, 0), R.id.tigger_item_mode));
		assertEquals("[1, 1]", Arrays.toString(Arrays.copyOfRange(SmartSocket.GetMoveModeData(null, 0), 5, 7)));
		// delete
		row(R.id.environment_frame_listview_tow, 0).findViewById(R.id.tiggerItemDevImage).performClick();
		tap(R.id.tigger_delete);
		PanelFixture.waitUntil(() -> shown(R.id.environment_frame_listview_tow));
		assertEquals(0, ((ListView) mMain.findViewById(R.id.environment_frame_listview_tow)).getCount());
		assertEquals(0, SmartSocket.GetMoveModeData(null, 0)[1]);
	}

	@Test
	public void refreshDoesNotDoubleTriggersOrRules() throws Exception {
		byte[] nRule = new byte[11];
		nRule[0] = 1;
		nRule[2] = 10;
		nRule[3] = 30;
		byte[] nTigger = new byte[32];
		nTigger[0] = 7;
		nTigger[6] = 'K';
		openPage(nRule, nTigger);
		// another phone changes the rule on the panel, then the data is refreshed
		nRule[2] = 15;
		SmartSocket.SetHightLowModeData(null, 0, nRule);
		PanelFixture.menu(mMain, 6);
		Dialog nProgress = ShadowDialog.getLatestDialog();
		PanelFixture.waitUntil(() -> !nProgress.isShowing());
		PanelFixture.menu(mMain, 3);
		assertEquals(1, ((ListView) mMain.findViewById(R.id.environment_frame_listview_tow)).getCount());
		row(R.id.environment_frame_listview, 0).findViewById(R.id.TempItemDevImage).performClick();
		assertEquals("15", ((EditText) mMain.findViewById(R.id.environ_low_value)).getText().toString());
	}

	/** A trigger code typed with its first nine digits only, and a name longer than its 22-byte field. */
	@Test
	public void triggerWithANineDigitCodeAndALongNameIsSaved() throws Exception {
		openPage(new byte[0], new byte[0]);
		tap(R.id.temp_login);
		tap(R.id.enivronment_frame_menu_add_btn);
		RandomActivity nRandom = PanelFixture.next(mMain, RandomActivity.class);
		((EditText) nRandom.findViewById(R.id.random_add_number)).setText("192001002");
		((EditText) nRandom.findViewById(R.id.random_add_name)).setText("客厅窗户的门磁感应器");
		nRandom.findViewById(R.id.random_add_save_btn).performClick();
		PanelFixture.waitUntil(nRandom::isFinishing);
		byte[] nStored = SmartSocket.GetMoveModeData(null, 0);
		assertEquals("客厅窗户的门磁", new String(nStored, 7, 21, "UTF-8"));
		assertEquals(0, nStored[28]);
	}

	@Test
	public void anEmptyThresholdIsRefused() throws Exception {
		openPage(new byte[0], new byte[0]);
		byte[] nBefore = SmartSocket.GetHightLowModeData(null, 0);
		row(R.id.environment_frame_listview, 0).findViewById(R.id.TempItemDevImage).performClick();
		((EditText) mMain.findViewById(R.id.environ_low_value)).setText("");
		tap(R.id.environ_setalarm);
		assertEquals("请输入阈值", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(R.id.environment_frame_listview));
		assertTrue(Arrays.equals(nBefore, SmartSocket.GetHightLowModeData(null, 0)));
	}
}
