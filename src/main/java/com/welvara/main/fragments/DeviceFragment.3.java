package com.welvara.main.fragments;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.welvara.main.activity.AreaAddActivity;
import com.welvara.main.activity.AreaEditActivity;
import com.welvara.main.activity.DeviceAddActivity;
import com.welvara.main.activity.DeviceEditActivity;
import com.welvara.main.activity.MyCamera;
import com.bratetor.data.CameraData;
import com.bratetor.data.DataControl;
import com.bratetor.data.DeviceData;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DeviceFragment extends Fragment implements IRegisterIOTCListener
{
	public DataControl mDataControl;
	public DeviceData mAreaData;
	private ListView mPopupListView;
	private PopupWindow mPopupWindow;
	private Button[] mAirBtn;
	private int mAirEditBtnCount;
	private ImageView mAirImage;
	private EditText mAirNameEdit;
	private LinearLayout mCameraEditLayout;
	private LinearLayout mCameraListeningLayout;
	private LinearLayout mCameraSpeakingLayout;
	private LinearLayout mCameraPlayLayout;
	private LinearLayout mVideoEditEditLayout;
	private RelativeLayout mVideoMainLayout;
	private Spinner mSpType;
	private Spinner mSpChannel;
	private TextView mTextTitle;
	private TextView mTvName;
	private TextView mTvIp;
	private TextView mTvUID;
	private TextView mTvPassword;
	private TextView mCameraPlayerName;
	private TextView mTvPort;

	private TextView mRibbonText;
	private TextView mRibbonLightText;
	private TextView mRibbonSpeedText;
	private SeekBar mRibbonSpeedBar;
	private SeekBar mRibbonLightBar;
	private ImageView mRibbonImage;

	private Button mProjectorBtnBack;
	private Button mProjectorBtnMainPage;
	private Button mProjectorBtnMenu;

	private Button mMusicBtnFastForword;
	private Button mMusicBtnFastBackword;
	private Button mMusicBtnSoundMinus;
	private Button mMusicBtnSoundPlus;
	private Button mMusicBtnInOut;
	private Button mMusicBtnMenu;
	private Button mMusicBtnShow;
	private Button mMusicBtnBack;
	private Button mMusicBtnWord;
	private Button mMusicBtnLanguage;

	private CameraData mCameraData;
	private GridView mCameraGridView;
	private PopupWindow mPopupWindowListening;// camera play listening or speaking.
	private PopupWindow mPopupWindowVoide;// camera play or device edit.
	private PopupWindow mPopupWindowAirEdit;// aircontrol air name edit.
	private LinearLayout mProjectorControlView;
	private LinearLayout mRibbonControlView;
	private LinearLayout mMusicControlView;

	private int mRibbonLightCount;
	private int mRibbonSpeedCount;
	private Button mBtnEditDelete;
	private int mCurrentSelect;
	private TextView mTvTitle;
	Monitor monitor;
	MyCamera camera;
	public ProgressDialog pDialog;
	
	private boolean mCanclelPlaySizeStatus;
	private boolean mCancelPlayStatus;
	private boolean mAirCodeState;
	private boolean mAddState;
	private Handler mVoideHandler;
	private String[] mRibbonMode;
	private final Bitmap.CompressFormat FORMAT;
	private void updateCameraData() {

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mCameraData.getCameraSize(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.camera_normal);
			map.put("ItemText", mCameraData.getCameraName(i));
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
				lstImageItem, // 数据
				R.layout.root_camera_gridview,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.root_camera_ItemImage, R.id.root_camera_ItemText });
		mCameraGridView.setAdapter(saImageItems);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////Camera
	// Function///////////////////Begin.
	/**
	 * Area camera play stop.
	 */
	public void playClose() {
		if (mCameraData.getCameraSize() > 0) {
			monitor.deattachCamera();
			camera.unregisterIOTCListener(this);
			camera.stopListening(0);
			camera.stopShow(0);
			camera.stop(0);
			camera.disconnect();
			camera = null;
			Camera.uninit();
		}
	}

	/**
	 * Area camera play function.
	 * 
	 * @param name
	 *            Camera name.
	 * @param uid
	 *            Camera UID
	 * @param password
	 *            Camera password
	 */
	public void playVoide(String name, String uid, String password) {
		camera = new MyCamera(name, uid, "admin", password);
		camera.registerIOTCListener(this);
		monitor.attachCamera(camera, 0);
		Camera.init();
		camera.connect(camera.getUID());
		camera.start(0, "admin", camera.getPassword());
		camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, 
				AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		camera.startShow(0, true);
	}

	/**
	 * Popup window camera speaking or listeing.
	 */
	public void initPopupWindowListening() {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_window_camera_listening, null);
		mCameraListeningLayout = (LinearLayout) contentView
				.findViewById(R.id.popup_window_camera_lin);
		mCameraSpeakingLayout = (LinearLayout) contentView
				.findViewById(R.id.popup_window_camera_speaking);
		mCameraListeningLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindowListening.dismiss();
				camera.stopSpeaking(0);
				camera.startListening(0);
				camera.mEnableDither = true;
			}
		});
		mCameraSpeakingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindowListening.dismiss();
				camera.stopListening(0);
				camera.startSpeaking(0);
				camera.mEnableDither = true;
			}
		});
		mPopupWindowListening = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindowListening.setBackgroundDrawable(getActivity()
				.getResources().getDrawable(
						R.drawable.list_blockbg_normal));
		mPopupWindowListening.setOutsideTouchable(true);
		mPopupWindowListening.setAnimationStyle(R.style.PopupCameraAnimation);
		mPopupWindowListening.update();
		mPopupWindowListening.setTouchable(true);
		mPopupWindowListening.setFocusable(true);
	}

	/**
	 * Popup window for camera start play or edit camera data.
	 */
	public void initPopupWindowPlay() {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_window_camera_item, null);
		mCameraEditLayout = (LinearLayout) contentView
				.findViewById(R.id.popup_window_camera_edit);
		mCameraPlayLayout = (LinearLayout) contentView
				.findViewById(R.id.popup_window_camera_play);
		mCameraEditLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindowVoide.dismiss();
				if (mDataControl.getRemoteLoginState()) {
					Toast.makeText(getActivity(), "远程不能使用编辑功能", Toast.LENGTH_SHORT)
							.show();
				} else {
					mTvTitle.setText(getActivity().getString(R.string.text_video_edit));
					mTextTitle.setText(getActivity().getString(
							R.string.video_player_edit_video));
					mVideoEditEditLayout.setVisibility(View.VISIBLE);
					mBtnEditDelete.setVisibility(View.VISIBLE);
					mVideoMainLayout.setVisibility(View.GONE);
					mSpChannel.setSelection(mCameraData.getCameraChannel(mCurrentSelect));
					mSpType.setSelection(mCameraData.getCameraType(mCurrentSelect));
					mTvName.setText(mCameraData.getCameraName(mCurrentSelect));
					mTvIp.setText(mCameraData.getCameraIp(mCurrentSelect));
					mTvUID.setText(mCameraData.getCameraUid(mCurrentSelect));
					mTvPort.setText(String.format("%d",mCameraData.getCameraPort(mCurrentSelect)));
					mTvPassword.setText(mCameraData.getCameraPassword(mCurrentSelect));
					mAddState = false;
				}
			}
		});
		mCameraPlayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindowVoide.dismiss();
				if (!mCanclelPlaySizeStatus) {
					playClose();
				}
				mCanclelPlaySizeStatus = false;
				mCancelPlayStatus = false;
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setTitle(mCameraData.getCameraName(mCurrentSelect));
				pDialog.setMessage(getString(R.string.text_downloading)+mCameraData.getCameraName(mCurrentSelect) + getString(R.string.text_waiting));
				pDialog.setIcon(R.drawable.camera_normal);
				pDialog.setButton(getString(R.string.text_close_connected),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// user clicked cancal button
								mCancelPlayStatus = true;
								pDialog.dismiss();
							}
						});
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
				mCameraPlayerName.setText(getString(R.string.text_current_video)+mCameraData.getCameraName(mCurrentSelect));
				playVoide(mCameraData.getCameraName(mCurrentSelect),
						mCameraData.getCameraUid(mCurrentSelect),
						mCameraData.getCameraPassword(mCurrentSelect));
				// Poll until the channel is connected or the user cancels.
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (!mCancelPlayStatus) {
							if (camera != null) {
								if (camera.isChannelConnected(0)) {
									mVoideHandler
											.sendMessage(mVoideHandler
													.obtainMessage(1));
								}
							}

						}
					}

				}).start();
			}
		});
		mPopupWindowVoide = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindowVoide.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.list_blockbg_normal));
		mPopupWindowVoide.setOutsideTouchable(true);
		mPopupWindowVoide.setAnimationStyle(R.style.PopupCameraAnimation);
		mPopupWindowVoide.update();
		mPopupWindowVoide.setTouchable(true);
		mPopupWindowVoide.setFocusable(true);
	}
	private void doCapture() {
		if (Environment.getExternalStorageState().equals(  
	            Environment.MEDIA_MOUNTED)) {  
	              
	        String Path = Environment.getExternalStorageDirectory().getPath();  
			if (mCameraData.getCameraSize() > 0) {
				Bitmap weiboImage = camera.Snapshot(0);
				captureScreen(weiboImage, Path);
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.text_play_voide_null),
						Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(
					getActivity(),
					getString(R.string.text_sd_cark_cannot_connected),
					Toast.LENGTH_SHORT).show();
		}
	}
	private void captureScreen(Bitmap mBitmap,String path){
		if(null!=mBitmap&&!mBitmap.isRecycled()){
	        File path1 = new File(path + "/smartHomeV2/pic");
	        if (!path1.exists()) {
	            path1.mkdirs();
	        }
	        FileOutputStream fos = null;
	        Calendar localDate = Calendar.getInstance();
	        CharSequence inFormat = "yyyy-MM-dd-hh-mm-ss";
	        CharSequence filename = DateFormat.format(inFormat, localDate);
	        try {
	            fos = new FileOutputStream(path1.getPath() + "/"
	                    + filename + ".jpg");
	            if (null != fos) {
	                mBitmap.compress(FORMAT, 60, fos);
	                fos.close();
		            Toast.makeText(
							getActivity(),"抓图成功",
							Toast.LENGTH_SHORT).show();
	            }
	        } catch (FileNotFoundException e) {
	        } catch (IOException e) {
	        }
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////AirControl
	// Function//////////////////Begin.
	private void onLongClickAirBtn(int nbtnCount) {
		mAirEditBtnCount = nbtnCount;
		mAirNameEdit.setText(mAirBtn[mAirEditBtnCount].getText().toString());
		if (!mPopupWindowAirEdit.isShowing() && !mAirCodeState)
			mPopupWindowAirEdit.showAsDropDown(mAirImage, 0, 0);
	}

	/**
	 * Popup window for add new infomation.
	 */
	public void initPopupWindow() {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_window, null);
		SimpleAdapter mPopupAdapter = new SimpleAdapter(getActivity(),
				getPopupWindowData(), R.layout.popup_item,
				new String[] { "text" }, new int[] { R.id.popup_item });
		mPopupListView = (ListView) contentView
				.findViewById(R.id.popup_listview);
		mPopupListView.setAdapter(mPopupAdapter);
		mPopupListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						switch (arg2) {
						case 0: {
							if (mAreaData.getAreaSize() == 0) {
								Toast.makeText(
										getActivity(),
										getString(R.string.text_add_area_data),
										Toast.LENGTH_SHORT).show();
							} else {
								startActivityForResult(new Intent(
										getActivity(), AreaEditActivity.class),
										101);
								mPopupWindow.dismiss();
							}
						}
							break;
						case 1: {
							startActivityForResult(new Intent(getActivity(),
									AreaAddActivity.class), 102);
							mPopupWindow.dismiss();
						}
							break;
						case 2: {
							if (mAreaData.getAreaSize() == 0) {
								Toast.makeText(
										getActivity(),
										getString(R.string.text_add_area_data),
										Toast.LENGTH_SHORT).show();
							} else {
								startActivityForResult(new Intent(
										getActivity(), DeviceEditActivity.class),
										103);
								mPopupWindow.dismiss();
							}
						}
							break;
						case 3: {
							if (mAreaData.getAreaSize() == 0) {
								Toast.makeText(
										getActivity(),
										getString(R.string.text_add_area_data),
										Toast.LENGTH_SHORT).show();
							} else {
								startActivityForResult(new Intent(
										getActivity(), DeviceAddActivity.class),
										103);
								mPopupWindow.dismiss();
							}
						}
							break;
						default:
							break;
						}
					}
				});
		
		mPopupWindow = new PopupWindow(contentView, 400,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_blockbg_normal_selectlist));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
	}

	private void initProjectorViewItem() {
		mProjectorBtnBack = (Button) mProjectorControlView
				.findViewById(R.id.projector_back);
		mProjectorBtnMainPage = (Button) mProjectorControlView
				.findViewById(R.id.projector_mainpage);
		mProjectorBtnMenu = (Button) mProjectorControlView
				.findViewById(R.id.projector_menu);
	}

	private void initMusicViewItem() {
		mMusicBtnFastForword = (Button) mMusicControlView
				.findViewById(R.id.music_fast_forward);
		mMusicBtnFastBackword = (Button) mMusicControlView
				.findViewById(R.id.music_fast_backward);
		mMusicBtnSoundMinus = (Button) mMusicControlView
				.findViewById(R.id.music_sound_minue);
		mMusicBtnSoundPlus = (Button) mMusicControlView
				.findViewById(R.id.music_sound_add);
		mMusicBtnInOut = (Button) mMusicControlView
				.findViewById(R.id.music_in_out);
		mMusicBtnMenu = (Button) mMusicControlView
				.findViewById(R.id.music_menu);
		mMusicBtnShow = (Button) mMusicControlView.findViewById(R.id.music_show);
		mMusicBtnBack = (Button) mMusicControlView.findViewById(R.id.music_back);
		mMusicBtnWord = (Button) mMusicControlView.findViewById(R.id.music_word);
		mMusicBtnLanguage = (Button) mMusicControlView
				.findViewById(R.id.music_language);

	}

	private void initRibbonViewItem() {
		mRibbonImage = (ImageView) mRibbonControlView
				.findViewById(R.id.ribbon_image);
		mRibbonImage.setImageResource(R.drawable.ribbon_image);
		mRibbonText = (TextView) mRibbonControlView
				.findViewById(R.id.ribbon_control_text);
		mRibbonSpeedBar = (SeekBar) mRibbonControlView
				.findViewById(R.id.ribbon_speed_seekbar);
		mRibbonLightBar = (SeekBar) mRibbonControlView
				.findViewById(R.id.ribbon_light_seekbar);
		mRibbonLightText = (TextView) mRibbonControlView
				.findViewById(R.id.ribbon_light_text);
		mRibbonSpeedText = (TextView) mRibbonControlView
				.findViewById(R.id.ribbon_speed_text);
		mRibbonMode = getResources().getStringArray(R.array.ribbon_mode);
		mRibbonSpeedBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						ElectricSendCmd((byte) 0xF2, (byte) mRibbonSpeedCount);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mRibbonSpeedText.setText(getString(R.string.text_speed)
								+ progress + "%");
						mRibbonSpeedCount = 100 - progress;
					}
				});
		mRibbonLightBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						ElectricSendCmd((byte) 0xF3, (byte) mRibbonLightCount);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mRibbonLightText.setText(getString(R.string.ribbon_control_light)
								+ progress + "%");
						mRibbonLightCount = progress;
					}
				});
	}
}
