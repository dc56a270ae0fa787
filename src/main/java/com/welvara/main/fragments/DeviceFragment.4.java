package com.welvara.main.fragments;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.galleryflow.GalleryFlow;
import com.welvara.main.galleryflow.ImageAdapter;
import com.bratetor.data.AlarmData;
import com.bratetor.data.DataControl;
import com.bratetor.data.DeviceData;
import com.bratetor.data.ModeData;
import com.lorrenex.net.SmartSocket;
import com.tutk.IOTC.IRegisterIOTCListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceFragment extends Fragment implements IRegisterIOTCListener {
	// 存放系统设备ID
	private byte[] mSystemDevId = new byte[6];

	// 当前在主界面上显示的区域
	private static int mCurrentArea = 0;

	public ModeData mModeData;
	public DeviceData mAreaData;
	public AlarmData mAlarmData;
	// 区域到条目显示ListView Adapter集合序列，根据序列索引快速提取指定整个集合.
	private ArrayList<lvButtonAdapter> mAreaListAdapter = null;

	private int mAirEditBtnCount;
	private int mCurrentElecIndex;
	private Button[] mAirBtn;
	private TextView mAreaText;

	private Button mAirNameSave;
	private EditText mAirNameEdit;
	private LinearLayout mAirControlView;
	private LinearLayout mControlView;
	private GalleryFlow mGalleryFlow;
	private ListView mListView;
	private PopupWindow mPopupWindowAirEdit;

	private RelativeLayout mAirTopView;

	// TV控制按键
	private Button mTvBtnVideoPlus;
	private Button mTvBtnVideoMinus;

	private Button mTvBtnSoundMinus;
	private Button mTvBtnSoundPlus;

	private Button mTvBtnBack;

	private Button mTvBtnMenu;
	private Button mTvBtnMainPage;

	private Button mTvBtnNoSound;
	private Button mTvBtnSetting;
	private Button mTvBtnStar;

	private Button mTvBtnDigtalChange;
	private Button mTvBtnMenuChange;

	private Button[] mTvBtnNum;

	private RelativeLayout mTvControlMenu;
	private RelativeLayout mTvControlDigtal;

	private LinearLayout mTvControlView;
	private Spinner mAlarmModeSp;
	private TextView mAirText;

	private ImageView mAirImage;
	// 设备类型图片资源
	private TypedArray mDevTypeImages;
	public TypedArray mAreaTypeImages;
	private TypedArray mModeImagesIdArray;
	public DataControl mDataControl;

	private static int rtp = Animation.RELATIVE_TO_PARENT; // 相对于父控件变化

	private void initAirEditPopupWindow() {

		LayoutInflater layoutInflater = LayoutInflater
				.from(DeviceFragment.this.getActivity());
		View popupWindow = layoutInflater.inflate(
				R.layout.popup_window_air_btn_edit, null);

		mAirNameSave = (Button) popupWindow.findViewById(R.id.air_btn_save);
		mAirNameSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] nBtnName = { mAirBtn[0].getText().toString(),
						mAirBtn[1].getText().toString(),
						mAirBtn[2].getText().toString(),
						mAirBtn[3].getText().toString(),
						mAirBtn[4].getText().toString(),
						mAirBtn[5].getText().toString(),
						mAirBtn[6].getText().toString(),
						mAirBtn[7].getText().toString(),
						mAirBtn[8].getText().toString() };
				nBtnName[mAirEditBtnCount] = mAirNameEdit.getText().toString();
				byte[] nAirBtnNameData = mAreaData.getEditAirBtnNameData(
						mCurrentArea, mCurrentElecIndex, nBtnName);
				boolean nIsAirBtnNameExist = mAreaData.isAirBtnNameExist(mCurrentArea,
						mCurrentElecIndex);
				int nError;
				if (nIsAirBtnNameExist) {
					nError = mDataControl.EditAirName(nAirBtnNameData, mAreaData
							.getElectricCode(mCurrentArea, mCurrentElecIndex));
				} else {
					nError = mDataControl.AddAirName(nAirBtnNameData);
				}

				if (-1 != nError) {
					mAirBtn[mAirEditBtnCount].setText(mAirNameEdit.getText()
							.toString());
					mAreaData.updateAirBtnName(mCurrentArea, mCurrentElecIndex, nBtnName);
					Toast.makeText(
							DeviceFragment.this.getActivity(),
							getString((R.string.text_change_air_btn_successed)),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							DeviceFragment.this.getActivity(),
							getString((R.string.text_change_air_btn_failed)),
							Toast.LENGTH_SHORT).show();
				}
				mPopupWindowAirEdit.dismiss();
			}
		});

		mAirNameEdit = (EditText) popupWindow.findViewById(R.id.air_btn_edit);

		// 创建新子窗口并设置大小
		mPopupWindowAirEdit = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mPopupWindowAirEdit.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_blockbg_normal));
		mPopupWindowAirEdit.setOutsideTouchable(true); // 设置窗口外可点击

		// 设置动画弹出框
		mPopupWindowAirEdit.setAnimationStyle(R.style.PopupAnimation);

		mPopupWindowAirEdit.update();
		mPopupWindowAirEdit.setTouchable(true);
		mPopupWindowAirEdit.setFocusable(true);
	}

	// TV控制按键
	private void initTvViewItem() {

		mTvBtnVideoPlus = (Button) mTvControlView.findViewById(R.id.tv_video_add);
		mTvBtnVideoMinus = (Button) mTvControlView
				.findViewById(R.id.tv_video_minue);

		mTvBtnSoundMinus = (Button) mTvControlView
				.findViewById(R.id.tv_sound_minue);
		mTvBtnSoundPlus = (Button) mTvControlView.findViewById(R.id.tv_sound_add);

		mTvBtnBack = (Button) mTvControlView.findViewById(R.id.tv_back);

		mTvBtnMenu = (Button) mTvControlView.findViewById(R.id.tv_menu);
		mTvBtnMainPage = (Button) mTvControlView.findViewById(R.id.tv_mainpage);

		mTvBtnNoSound = (Button) mTvControlView.findViewById(R.id.tv_no_sound);
		mTvBtnSetting = (Button) mTvControlView.findViewById(R.id.tv_set);
		mTvBtnStar = (Button) mTvControlView.findViewById(R.id.tv_xing);

		mTvBtnDigtalChange = (Button) mTvControlView
				.findViewById(R.id.tv_digtal_change);
		mTvBtnMenuChange = (Button) mTvControlView
				.findViewById(R.id.tv_menu_change);

		mTvControlMenu = (RelativeLayout) mTvControlView
				.findViewById(R.id.tv_control_menu);

		mTvControlDigtal = (RelativeLayout) mTvControlView
				.findViewById(R.id.tv_control_digtal);

		mTvControlDigtal.setVisibility(View.GONE);

		mTvBtnNum[0] = (Button) mTvControlView.findViewById(R.id.tv_zero);

		mTvBtnNum[1] = (Button) mTvControlView.findViewById(R.id.tv_one);
		mTvBtnNum[2] = (Button) mTvControlView.findViewById(R.id.tv_two);
		mTvBtnNum[3] = (Button) mTvControlView.findViewById(R.id.tv_three);
		mTvBtnNum[4] = (Button) mTvControlView.findViewById(R.id.tv_four);
		mTvBtnNum[5] = (Button) mTvControlView.findViewById(R.id.tv_five);
		mTvBtnNum[6] = (Button) mTvControlView.findViewById(R.id.tv_six);
		mTvBtnNum[7] = (Button) mTvControlView.findViewById(R.id.tv_seven);
		mTvBtnNum[8] = (Button) mTvControlView.findViewById(R.id.tv_eight);
		mTvBtnNum[9] = (Button) mTvControlView.findViewById(R.id.tv_nine);
	}

	private void initAirViewItem() {
		mAirText = (TextView) mAirControlView.findViewById(R.id.air_control_text);

		mAirTopView = (RelativeLayout) mAirControlView
				.findViewById(R.id.air_layout_top);
		mAirImage = (ImageView) mAirControlView.findViewById(R.id.air_image);

		mAirBtn[0] = (Button) mAirControlView.findViewById(R.id.air_btn_one);
		mAirBtn[1] = (Button) mAirControlView.findViewById(R.id.air_btn_two);
		mAirBtn[2] = (Button) mAirControlView.findViewById(R.id.air_btn_three);
		mAirBtn[3] = (Button) mAirControlView.findViewById(R.id.air_btn_four);
		mAirBtn[4] = (Button) mAirControlView.findViewById(R.id.air_btn_five);
		mAirBtn[5] = (Button) mAirControlView.findViewById(R.id.air_btn_six);
		mAirBtn[6] = (Button) mAirControlView.findViewById(R.id.air_btn_seven);
		mAirBtn[7] = (Button) mAirControlView.findViewById(R.id.air_btn_eight);
		mAirBtn[8] = (Button) mAirControlView.findViewById(R.id.air_btn_nine);

		mAirBtn[0].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(0);
				return false;
			}
		});

		mAirBtn[1].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(1);
				return false;
			}
		});

		mAirBtn[2].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(2);
				return false;
			}
		});

		mAirBtn[3].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(3);
				return false;
			}
		});

		mAirBtn[4].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(4);
				return false;
			}
		});

		mAirBtn[5].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(5);
				return false;
			}
		});

		mAirBtn[6].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(6);
				return false;
			}
		});

		mAirBtn[7].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(7);
				return false;
			}
		});

		mAirBtn[8].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(8);
				return false;
			}
		});

	}

	private List<Map<String, String>> getPopupWindowData() {
		List<Map<String, String>> adapterData = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getString(R.string.text_area_edit));
		adapterData.add(map);

		map = new HashMap<String, String>();
		map.put("text", getString(R.string.text_area_add));
		adapterData.add(map);

		map = new HashMap<String, String>();
		map.put("text", getString(R.string.text_dev_edit));
		adapterData.add(map);

		map = new HashMap<String, String>();
		map.put("text", getString(R.string.text_dev_add));
		adapterData.add(map);

		return adapterData;

	}

	public void updateData() {

		if (!mDataControl.getRemoteLoginState()) {
			mSystemDevId = mDataControl.GetSystemDevID(getCurrentTime());
		}

		mAreaData = mDataControl.getAreaData();
		mAlarmData = mDataControl.getAlarmData();
		mModeData = mDataControl.getModeData();
		// 当不存在区域信息时，请求服务器更新数据
		if (0 == mAreaData.getAreaSize()) {
			byte[] mAreaInfoParam;
			if (DataControl.mRemoteLogin) {

				mAreaInfoParam = SmartSocket.PToSGetElectricZone(DataControl.mUniqueId);
			} else {
				mAreaInfoParam = SmartSocket.GetZoneInfo(DataControl.mByteIp,
						DataControl.mPort.shortValue());
			}
			mAreaData.refreshAreaInfo(mAreaInfoParam);

			byte[] mElectricParam;
			if (DataControl.mRemoteLogin) {
				mElectricParam = SmartSocket.PToSGetElectric(DataControl.mUniqueId);
			} else {

				mElectricParam = SmartSocket.GetElectricFile(DataControl.mByteIp,
						DataControl.mPort.shortValue());
			}

			mAreaData.refreshAreaElectricInfo(mElectricParam);

			mAreaData.updateAreaSequence();
			mAreaData.updateElectricSequence();

		}
		updateAlarmSpinner();
		updateAreaList();

		updateGallery();

	}

	public void updateListViewData() {
		if (mAreaListAdapter.size() > mCurrentArea)
			mAreaListAdapter.get(mCurrentArea).notifyDataSetChanged();

	}
	public void restartDevEditView() {
		updateData();
	}

	public void changeAreaDataToStyleData() {

	}

	public void updateAlarmSpinner() {
		BaseAdapter ba = new BaseAdapter() {
			@Override
			public int getCount() {
				return mModeData.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout ll = new LinearLayout(getActivity());
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ImageView ii = new ImageView(getActivity());
				ii.setBackgroundResource(mModeImagesIdArray.getResourceId(
						mModeData.getModeImagesIndex(mModeData
								.getModeIndex(position)),0));
				ii.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
				ll.addView(ii);
				TextView tv = new TextView(getActivity());
				tv.setText(mModeData
						.getModeName(mModeData.getModeIndex(position)));
				tv.setTextColor(R.color.black);
				tv.setPadding(0, 35, 0, 0);
				tv.setTextSize(16);
				ll.addView(tv);
				return ll;
			}
		};
		mAlarmModeSp.setAdapter(ba);
	}

	public void updateAreaList() {
		mAreaListAdapter.clear();

		int nAreaSize = mAreaData.getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {


			int nAreaElecSize = mAreaData.getAreaElecSize(i);
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

			for (int j = 0; j < nAreaElecSize; j++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				int nDevType = mAreaData.getElectricType(i, j);

				if (nDevType >= mDevTypeImages.length() || nDevType < 0) {
					nDevType = 0;
				}

				map.put("AreaItemDevImage",
						mDevTypeImages.getResourceId(nDevType, 0));

				map.put("ItemTitle", mAreaData.getElectricName(i, j));
				map.put("ItemContent", "");
				map.put("ItemState", "状态：关");
				map.put("AreaCheckImage",
						R.drawable.btn_login_edit_remote_press);

				// 按设备类型选择条目中间图标
				if (0 == nDevType
						|| 1 == nDevType
						|| 2 == nDevType
						|| 15 == nDevType
						|| 27 == nDevType
						|| 31 == nDevType
						|| 32 == nDevType
						|| 28 == nDevType
						|| 29 == nDevType
						|| 30 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.btn_stop_press);
				} else if (5 == nDevType
						|| 4 == nDevType
						|| 16 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
				} else if (6 == nDevType
						|| 9 == nDevType
						|| 7 == nDevType
						|| 8 == nDevType
						|| 17 == nDevType
						|| 3 == nDevType
						|| 10 == nDevType
						|| 34 == nDevType
						|| 36 == nDevType
						|| 37 == nDevType
						|| 35 == nDevType
						|| 38 == nDevType
						|| 19 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
				} else if (18 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.btn_forward_press);
				} else if (14 == nDevType
						|| 13 == nDevType
						|| 12 == nDevType
						|| 11 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.btn_stop_press);
				} else if (19 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
					map.put("ItemContent", " ");
				} else if (20 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
					map.put("ItemContent", " ");
				} else if (33 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
					map.put("ItemContent", " ");
				} else if (26 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
					map.put("ItemContent", " ");
				} else {
					map.put("AreaItemMiddleImage", R.drawable.none);
					map.put("ItemContent", "");
					map.put("ItemState", " ");
					map.put("AreaCheckImage", R.drawable.none);
				}

				listItem.add(map);
			}

			lvButtonAdapter listItemAdapter = new lvButtonAdapter(getActivity(),
					listItem, R.layout.list_item_area, new String[] {
							"AreaItemDevImage", "ItemTitle", "ItemContent",
							"ItemState", "AreaItemMiddleImage", "AreaCheckImage" },
					new int[] { R.id.AreaItemDevImage, R.id.ItemTitle,
							R.id.ItemContent, R.id.ItemState,
							R.id.AreaItemMiddleImage, R.id.AreaItemcheckbox });

			mAreaListAdapter.add(listItemAdapter);

		}
	}

	public void updateGallery() {

		ArrayList<Integer> nIamge = new ArrayList<Integer>();
		int nAreaSize = mAreaData.getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {
			nIamge.add(mAreaTypeImages.getResourceId(
					mAreaData.getAreaImages(i), R.drawable.zone0));
		}

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int systemWidth = dm.widthPixels;
		ImageAdapter adapter = new ImageAdapter(getActivity(), nIamge);
		adapter.setSystemWidth(systemWidth);
		adapter.createReflectedImages();

		mGalleryFlow.setAdapter(adapter);

		mGalleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
			}
		});

		mGalleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				mCurrentArea = position;

				if (overTurnFlag == true) {
					changeControlView(-1);
				}
				showListView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		mGalleryFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

	private void showListView() {
		updateListViewData();

		// 创建动画集合
		AnimationSet set = new AnimationSet(true);

		// 动画效果：y轴方向上从-1.0f变为0
		TranslateAnimation ta = new TranslateAnimation(rtp, 0, rtp, 0, rtp,
				-1.0f, rtp, 0);

		// 透明度动画效果，从0变为1
		AlphaAnimation aa = new AlphaAnimation(0.f, 1.0f);

		// 添加动画效果到集合中
		set.addAnimation(ta);
		set.addAnimation(aa);

		// 动画的持续时间
		set.setDuration(400);

		// list添加动画.
		mListView.setAnimation(set);

		// 设置当前区域的列表适配器
		mListView.setAdapter(mAreaListAdapter.get(mCurrentArea));

		// 显示当前区域名称
		mAreaText.setText(mAreaData.getAreaName(mCurrentArea));

	}

	private boolean overTurnFlag = false;

	public void onKingTest(int position, String strBtn) {
		changeControlView(position);
	}

	/**
	 * 在列表视图与控制面板之间切换
	 *
	 * @param position 控制面板对应的条目位置，-1 表示由区域切换触发
	 */
	public void changeControlView(int position) {
		if (overTurnFlag) {
			overTurnFlag = false;
			hideAnimation(mControlView);
			showAnimation(mListView);
			((FragmentChangeActivity) getActivity()).setSlidingEnabled(true);
		} else {
			overTurnFlag = true;
			showControlView(position);

			((FragmentChangeActivity) getActivity()).setSlidingEnabled(false);
		}
	}

}
