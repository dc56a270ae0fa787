package com.welvara.main.fragments;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvara.main.R;
import com.bratetor.data.DeviceData;
import com.tutk.IOTC.IRegisterIOTCListener;

public class DeviceFragment extends Fragment implements
		IRegisterIOTCListener {

	private int mCurrentElecIndex;
	private int mCurrentDevType;
	public DeviceData mAreaData;

	private static int mCurrentArea = 0;



	public class lvButtonAdapter extends BaseAdapter {

		class devButtonListener implements View.OnClickListener {

			private int position;

			devButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				v.getId();
				mCurrentDevType = mAreaData.getElectricType(mCurrentArea,
						position);
				mCurrentElecIndex = position;

				// Type 26 has no test action
				if (26 != mCurrentDevType) {
					onKingTest(position, "devButton");
				}
			}
		}

		// Sends the open or close command for the electric at this position
		class checkboxListener implements View.OnClickListener {
			private int position;
			private TextView textView;
			private CheckBox checkBox;

			checkboxListener(int pos, View text, CheckBox nCheckBox) {
				position = pos;
				textView = (TextView) text;
				checkBox = nCheckBox;
			}

			@Override
			public void onClick(View v) {
				mCurrentDevType = mAreaData.getElectricType(mCurrentArea,
						position);
				mCurrentElecIndex = position;

				if (checkBox.isChecked()) {
					textView.setText(getString(R.string.text_open_status));

					byte nCmd = 0;
					byte[] nValue = new byte[3];
					if (5 == mCurrentDevType) {
						nCmd = -15;
						nValue[0] = 0x01;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (17 == mCurrentDevType) {
						nCmd = 22;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (14 == mCurrentDevType) {
						textView.setText(getString(R.string.text_up_status));
						nCmd = 5;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (16 == mCurrentDevType) {
						nCmd = -12;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((7 == mCurrentDevType)
							|| (8 == mCurrentDevType)
							|| (19 == mCurrentDevType)) {
						nCmd = 32;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (6 == mCurrentDevType) {
						nCmd = 61;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((4 == mCurrentDevType)
							|| (3 == mCurrentDevType)
							|| (10 == mCurrentDevType)
							|| (18 == mCurrentDevType)
							|| (33 == mCurrentDevType)
							|| (34 == mCurrentDevType)
							|| (36 == mCurrentDevType)
							|| (37 == mCurrentDevType)
							|| (20 == mCurrentDevType)) {
						nCmd = 1;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((12 == mCurrentDevType)
							|| (0 == mCurrentDevType)
							|| (11 == mCurrentDevType)
							|| (2 == mCurrentDevType)
							|| (1 == mCurrentDevType)
							|| (15 == mCurrentDevType)
							|| (13 == mCurrentDevType)
							|| (27 == mCurrentDevType)
							|| (31 == mCurrentDevType)
							|| (32 == mCurrentDevType)
							|| (28 == mCurrentDevType)
							|| (29 == mCurrentDevType)
							|| (30 == mCurrentDevType)) {
						nCmd = 2;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						if ((12 == mCurrentDevType)
								|| (13 == mCurrentDevType)
								|| (28 == mCurrentDevType)
								|| (29 == mCurrentDevType)
								|| (30 == mCurrentDevType)) {
							textView.setText(getString(R.string.text_up_status));
						}
					} else if ((9 == mCurrentDevType)
							|| (35 == mCurrentDevType)) {
						nCmd = 22;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else {
						textView.setText("");
					}

					ElectricSendCmd(nCmd, nValue);
				} else {
					textView.setText(getString(R.string.text_close_status));

					byte nCmd = 0;
					if (5 == mCurrentDevType) {
						nCmd = -16;
						byte[] nValue = new byte[3];

						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (17 == mCurrentDevType) {
						nCmd = 23;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (14 == mCurrentDevType) {
						nCmd = 4;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						textView.setText(getString(R.string.text_down_status));
					} else if (16 == mCurrentDevType) {
						nCmd = -16;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((7 == mCurrentDevType)
							|| (8 == mCurrentDevType)
							|| (19 == mCurrentDevType)) {
						nCmd = 33;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (6 == mCurrentDevType) {
						nCmd = 60;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((4 == mCurrentDevType)
							|| (18 == mCurrentDevType)
							|| (3 == mCurrentDevType)
							|| (33 == mCurrentDevType)
							|| (34 == mCurrentDevType)
							|| (36 == mCurrentDevType)
							|| (37 == mCurrentDevType)
							|| (20 == mCurrentDevType)) {
						nCmd = 0;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((12 == mCurrentDevType)
							|| (0 == mCurrentDevType)
							|| (11 == mCurrentDevType)
							|| (2 == mCurrentDevType)
							|| (1 == mCurrentDevType)
							|| (15 == mCurrentDevType)
							|| (13 == mCurrentDevType)
							|| (27 == mCurrentDevType)
							|| (31 == mCurrentDevType)
							|| (32 == mCurrentDevType)
							|| (28 == mCurrentDevType)
							|| (29 == mCurrentDevType)
							|| (30 == mCurrentDevType)) {
						nCmd = 1;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						textView.setText(getString(R.string.text_close_status));
						if ((12 == mCurrentDevType)
								|| (13 == mCurrentDevType)
								|| (28 == mCurrentDevType)
								|| (29 == mCurrentDevType)
								|| (30 == mCurrentDevType)) {
							textView.setText(getString(R.string.text_down_status));
						}
					} else if ((9 == mCurrentDevType)
							|| (35 == mCurrentDevType)) {
						nCmd = 23;
						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (10 == mCurrentDevType) {
						return;
					} else {
						textView.setText("");
					}

					ElectricSendCmd(nCmd);
				}
			}
		}

		class leftButtonListener implements View.OnClickListener {
			private int position;
			private TextView textView;

			leftButtonListener(int pos, View text) {
				position = pos;
				textView = (TextView) text;
			}

			@Override
			public void onClick(View v) {
				v.getId();
				mCurrentDevType = mAreaData.getElectricType(mCurrentArea,
						position);
				mCurrentElecIndex = position;

				if ((12 == mCurrentDevType)
						|| (0 == mCurrentDevType)
						|| (11 == mCurrentDevType)
						|| (2 == mCurrentDevType)
						|| (15 == mCurrentDevType)
						|| (1 == mCurrentDevType)
						|| (13 == mCurrentDevType)) {
					byte nCmd = 1;
					byte[] nValue = new byte[3];
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
					ElectricSendCmd(nCmd);
					textView.setText(getString(R.string.text_close_status));
				} else if (14 == mCurrentDevType) {
					byte nCmd = 4;
					byte[] nValue = new byte[3];
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
					ElectricSendCmd(nCmd);
					textView.setText(getString(R.string.text_down_status));
				}
			}
		}

		class middleButtonListener implements View.OnClickListener {
			private int position;
			private TextView textView;

			middleButtonListener(int pos, View text) {
				position = pos;
				textView = (TextView) text;
			}

			@Override
			public void onClick(View v) {
				v.getId();
				mCurrentDevType = mAreaData.getElectricType(mCurrentArea,
						position);
				mCurrentElecIndex = position;

				if ((12 == mCurrentDevType)
						|| (0 == mCurrentDevType)
						|| (11 == mCurrentDevType)
						|| (2 == mCurrentDevType)
						|| (15 == mCurrentDevType)
						|| (1 == mCurrentDevType)
						|| (13 == mCurrentDevType)
						|| (27 == mCurrentDevType)
						|| (31 == mCurrentDevType)
						|| (32 == mCurrentDevType)
						|| (28 == mCurrentDevType)
						|| (29 == mCurrentDevType)
						|| (30 == mCurrentDevType)) {
					byte nCmd = 0;
					byte[] nValue = new byte[3];
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
					ElectricSendCmd(nCmd);
					textView.setText(getString(R.string.text_stop_status));
				} else if (14 == mCurrentDevType) {
					byte nCmd = 3;
					byte[] nValue = new byte[3];
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
					ElectricSendCmd(nCmd);
					textView.setText(getString(R.string.text_stop_status));
				} else if (18 == mCurrentDevType) {
					byte nCmd = 23;
					byte[] nValue = new byte[3];
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
					ElectricSendCmd(nCmd);
					textView.setText(getString(R.string.text_auto_status));
				}
			}
		}

		class rightButtonListener implements View.OnClickListener {
			private int position;
			private TextView textView;

			rightButtonListener(int pos, View text) {
				position = pos;
				textView = (TextView) text;
			}

			@Override
			public void onClick(View v) {
				v.getId();
				mCurrentDevType = mAreaData.getElectricType(mCurrentArea,
						position);
				mCurrentElecIndex = position;

				textView.setText(getString(R.string.text_open_status));

				byte nCmd = 0;
				byte[] nValue = new byte[3];
				if (5 == mCurrentDevType) {
					nCmd = -15;
					nValue[0] = 0x01;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if (17 == mCurrentDevType) {
					nCmd = 22;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if (14 == mCurrentDevType) {
					textView.setText(getString(R.string.text_up_status));
					nCmd = 5;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if (16 == mCurrentDevType) {
					nCmd = -12;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if ((7 == mCurrentDevType)
						|| (8 == mCurrentDevType)) {
					nCmd = 32;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if (6 == mCurrentDevType) {
					nCmd = 61;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if ((4 == mCurrentDevType)
						|| (3 == mCurrentDevType)
						|| (10 == mCurrentDevType)
						|| (18 == mCurrentDevType)) {
					nCmd = 1;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if ((12 == mCurrentDevType)
						|| (0 == mCurrentDevType)
						|| (11 == mCurrentDevType)
						|| (2 == mCurrentDevType)
						|| (1 == mCurrentDevType)
						|| (15 == mCurrentDevType)
						|| (13 == mCurrentDevType)) {
					nCmd = 2;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if (9 == mCurrentDevType) {
					nCmd = 22;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				}

				ElectricSendCmd(nCmd, nValue);
			}
		}
	}
}
