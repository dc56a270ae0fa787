/*
 * Builds a camera player panel. It shows a grid of saved cameras, a form for adding, editing and
 * deleting camera entries, and a video view that plays the selected camera. The constructor builds
 * the two popups first. initCameraView must run next, because it inflates the player layout and
 * sets the form and grid fields that the popup and button listeners use. mCurrentSelect, the last
 * grid position tapped, is the index that edit, delete and play all read from mCameraData.
 * Playback goes through close(), a progress dialog and a one-second delayed playVideo, which is
 * skipped if the user cancels first. The owner is told about toolbar toggles and closing through
 * empty messages on the handler it passed in.
 */
package com.welvara.main.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.Constant;
import com.welvara.main.R;
import com.welvara.main.activity.MyCamera;
import com.bratetor.data.CameraData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * playVideo registers this object as the listener for each camera it creates; the listener
 * callbacks below have empty bodies.
 */
public class ViewCamera implements IRegisterIOTCListener 
{	
	private Context context;
	private View mVideoLayout;
	/**
	 * The owner's handler; it receives ConstData.CAMERA_SHOW_SET when the bottom bar toggles and
	 * ConstData.CAMERA_CLOSE when the view closes.
	 */
	private Handler mAreaViewHandler;
	/**
	 * Screen width, used only to push the camera list below a 16:9 video area.
	 */
	private int mWidth = 0;
	private int mHight = 0;
	
	/**
	 * Sends add, edit and delete requests; each returns -1 on failure, and only then does the
	 * local list stay unchanged.
	 */
	private DataControl mDataControl;
	/**
	 * The local camera list, indexed by grid position.
	 */
	private CameraData mCameraData;
	
	private RelativeLayout mVideoMainLayout;
	private LinearLayout mTopLayout;
	private LinearLayout mCameraListLayout;
	private TextView mCameraPlayerName;
	private RelativeLayout mBtnVideoClose;
	private RelativeLayout mBtnVideoShowSet;
	
	private LinearLayout mBottomLayout;
	private LinearLayout mBtnSet;
	private LinearLayout mBtnFullScreen;
	private LinearLayout mBtnSnap;
	private LinearLayout mBtnControl;
	
	private LinearLayout mFullScreenControlView;
	private Button mFullScreenControlUp;
	private Button mFullScreenControlDown;
	private Button mFullScreenControlLeft;
	private Button mFullScreenControlRight;
	
	private LinearLayout mVideoEditEditLayout;
	private Button mBtnEditOk;
	private Button mBtnEditCancel;
	private Button mBtnEditDelete;
	private Button mBtnEditReturn;
	
	private Spinner mSpChannel;
	private Spinner mSpType;
	private TextView mTvName;
	private TextView mTvIp;
	private TextView mTvPort;
	private TextView mTvPassword;
	private TextView mTvUID;
	
	private GridView mCameraGridView;
	
	
	//弹出框视频修改播放控件
	private LinearLayout mCameraEditLayout;
	private LinearLayout mCameraPlayLayout;
	private PopupWindow mPopupWindow;
	//弹出框遥控控件
	private LinearLayout mCameraFocusAdd;
	private LinearLayout mCameraFocusMinus;
	private LinearLayout mCameraApertureAdd;
	private LinearLayout mCameraApertureMinus;
	private LinearLayout mCameraLightAdd;
	private LinearLayout mCameraLightMinus;
	
	private PopupWindow mPopupWindowControl;
	private TextView mTvTitle;
	
	/**
	 * Mirrors the bottom bar's visibility; flipped by the show-set button and reset to false in
	 * closeCameraView.
	 */
	private boolean mVideoShowSetSatue = false;
	/**
	 * True after the add button and false after the edit popup; it picks the add or edit branch
	 * when OK is pressed.
	 */
	private boolean mAddState=false;
	
	/**
	 * Grid position of the selected camera, set by a grid tap or by updateDefaultCurrentCamera.
	 */
	private int mCurrentSelect=0;
	/**
	 * False while a delayed play is pending; set true by the Close button or when playVideo
	 * finishes, so the delayed runnable plays only if it is still false.
	 */
	private boolean mCancelPlayStatus=false;
	
	/**
	 * Video surface; hidden by close() and shown again by playVideo.
	 */
	Monitor monitor;
	/**
	 * One dialog reused for every play attempt; it is created in initCameraView.
	 */
	public ProgressDialog pDialog;
	
	/**
	 * The popups built here have listeners that touch form fields, which stay null until
	 * initCameraView runs; they can only fire once the grid, which that method creates, opens a
	 * popup.
	 */
	public ViewCamera(Context context, Handler nHandler, int nWidth, int nHight) 
	{
		this.context = context;
		this.mAreaViewHandler=nHandler;
		this.mWidth=nWidth;
		this.mHight=nHight;
		
		mDataControl=new DataControl();
		mCameraData=mDataControl.getCameraData();
		
		initPopupWindowPlay();
		initPopupWindowControl();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	public void initCameraView()
	{
		// A new dialog is made on each initCameraView call, so a repeated call replaces the old
		// one.
		pDialog = new ProgressDialog(context); 
		//加载播放窗口layout
		mVideoLayout =LayoutInflater.from(context).inflate(R.layout.player_main, null);
		monitor = (Monitor) mVideoLayout.findViewById(R.id.monitor_play);
		mVideoMainLayout=(RelativeLayout) mVideoLayout.findViewById(R.id.playMain_player);
		
		//视频播放主界面
		mTopLayout=(LinearLayout) mVideoLayout.findViewById(R.id.root_top_btn);
		mCameraListLayout=(LinearLayout) mVideoLayout.findViewById(R.id.root_list);
		// The integer division runs first: a width of 1080 gives 1080/16 = 67, and 67*9 = 603 px
		// of top padding rather than 607.5.
		mCameraListLayout.setPadding(0, mWidth/16*9, 0, 0);
		mCameraPlayerName=(TextView) mVideoLayout.findViewById(R.id.text_video_list);
		mBtnVideoClose=(RelativeLayout) mVideoLayout.findViewById(R.id.btn_video_list);
		mBtnVideoShowSet=(RelativeLayout) mVideoLayout.findViewById(R.id.btn_video_set);
		
		mBtnVideoClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeCameraView();
			}
		});
		mBtnVideoShowSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideoShowSetSatue=!mVideoShowSetSatue;
				if(mVideoShowSetSatue)
				{
					mBottomLayout.setVisibility(View.VISIBLE);
				}else {
					mBottomLayout.setVisibility(View.GONE);
				}
				//通知区域视图更新
				mAreaViewHandler.sendEmptyMessage(ConstData.CAMERA_SHOW_SET);
			}
		});
		
		mBottomLayout=(LinearLayout) mVideoLayout.findViewById(R.id.root_bottom);
		// Starts hidden to match mVideoShowSetSatue being false.
		mBottomLayout.setVisibility(View.GONE);
		mBtnSet=(LinearLayout) mVideoLayout.findViewById(R.id.set_screen_btn);
		mBtnFullScreen=(LinearLayout) mVideoLayout.findViewById(R.id.full_screen_btn);
		mBtnSnap=(LinearLayout) mVideoLayout.findViewById(R.id.capture_screen_btn);
		mBtnControl=(LinearLayout) mVideoLayout.findViewById(R.id.control_screen_btn);
		
		mBtnControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check keeps a second tap from showing the control popup again while it is
				// already open.
				if(!mPopupWindowControl.isShowing()) {
					mPopupWindowControl.showAsDropDown(v,0,10);
            	}
			}
		});
		
		mBtnSnap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		
		mBtnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While logged in remotely, adding is refused with a toast and the form is not
				// opened.
				if(mDataControl.getRemoteLoginState())
				{
					Toast.makeText(context.getApplicationContext(),"远程不能使用编辑功能", Toast.LENGTH_SHORT).show();
				}
				else{
					// Add mode clears every field, resets both spinners to their first item and
					// hides Delete, since there is no entry yet to delete.
					mTvTitle.setText("添加视频");
					mVideoEditEditLayout.setVisibility(View.VISIBLE);
					mVideoMainLayout.setVisibility(View.GONE);
					mBtnEditDelete.setVisibility(View.GONE);
					mSpChannel.setSelection(0);
					mSpType.setSelection(0);
					mTvName.setText("");
					mTvIp.setText("");
					mTvPort.setText("");
					mTvPassword.setText("");
					
					mTvUID.setText("");
					mAddState=true;
				}
			}
		});
		mBtnFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		mFullScreenControlView=(LinearLayout) mVideoLayout.findViewById(R.id.play_main_fullscreen_control);
		mFullScreenControlUp=(Button) mVideoLayout.findViewById(R.id.play_main_fullscreen_control_up);
		mFullScreenControlDown=(Button) mVideoLayout.findViewById(R.id.play_main_fullscreen_control_down);
		mFullScreenControlLeft=(Button) mVideoLayout.findViewById(R.id.play_main_fullscreen_control_left);
		mFullScreenControlRight=(Button) mVideoLayout.findViewById(R.id.play_main_fullscreen_control_right);
		
		//视频播放中，修改视频界面
		mVideoEditEditLayout=(LinearLayout) mVideoLayout.findViewById(R.id.playMain_edit_edit);
		mBtnEditOk=(Button) mVideoLayout.findViewById(R.id.playMain_edit_edit_ok);
		mBtnEditCancel=(Button) mVideoLayout.findViewById(R.id.playMain_edit_edit_cancel);
		mBtnEditDelete=(Button) mVideoLayout.findViewById(R.id.playMain_edit_edit_delete);
		mBtnEditReturn=(Button) mVideoLayout.findViewById(R.id.play_main_title_return);
		
		mSpChannel=(Spinner) mVideoLayout.findViewById(R.id.play_main_camera_edit_channel);
		mSpType=(Spinner) mVideoLayout.findViewById(R.id.play_main_camera_edit_type);
		mTvName=(TextView) mVideoLayout.findViewById(R.id.play_main_camera_edit_name);
		mTvIp=(TextView) mVideoLayout.findViewById(R.id.play_main_camera_edit_ip);
		mTvPort=(TextView) mVideoLayout.findViewById(R.id.play_main_camera_edit_port);
		mTvPassword=(TextView) mVideoLayout.findViewById(R.id.play_main_camera_edit_password);
		mTvUID=(TextView) mVideoLayout.findViewById(R.id.play_main_camera_edit_uid);
		mTvTitle=(TextView) mVideoLayout.findViewById(R.id.play_main_title_text);
		
		
		
		//确认添加或修改视频
		mBtnEditOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in this order: IP, port, password, name. The first empty one
				// shows a toast and stops; UID may be empty.
				String nIp=mTvIp.getText().toString();
				if(nIp.equals(""))
				{
					Toast.makeText(context.getApplicationContext(),context.getString(R.string.text_ip_cannot_null), Toast.LENGTH_SHORT).show();
				}
				else{
					
					String nStrPort=mTvPort.getText().toString();
					if(nStrPort.equals(""))
					{
						Toast.makeText(context.getApplicationContext(), context.getString(R.string.text_port_cannot_null), Toast.LENGTH_SHORT).show();
					}
					else{
						// parseInt throws on non-digit text. The later (short) cast keeps only the
						// low 16 bits, so port 40000 becomes -25536.
						int nPort=Integer.parseInt(nStrPort);
						// Channel and type are stored as spinner positions, not as spinner text.
						int nChannel=mSpChannel.getSelectedItemPosition();
						int nType=mSpType.getSelectedItemPosition();
						String nPwd=mTvPassword.getText().toString();
						String nUid=mTvUID.getText().toString();
						if(nPwd.equals(""))
						{
							Toast.makeText(context.getApplicationContext(), context.getString(R.string.text_pwd_cannot_null), Toast.LENGTH_SHORT).show();
						}
						else{
							String nName=mTvName.getText().toString();
							if(nName.equals(""))
							{
								Toast.makeText(context.getApplicationContext(), context.getString(R.string.text_name_cannot_null), Toast.LENGTH_SHORT).show();
							}
							else if(mAddState){
								//add
								byte[] mAddCameraParam=mCameraData.getAddCameraParam(nIp, (short)nPort, nName, nPwd, nChannel, nType, nUid);
								// The request is sent first; only a non -1 result leads to the
								// local insert, the grid rebuild and the return to the player.
								int nError=mDataControl.AddVideoInfo(mAddCameraParam);
								if(nError==-1)
								{
									Toast.makeText(context.getApplicationContext(), context.getString(R.string.text_video_add_upload_failed), Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context.getApplicationContext(), context.getString(R.string.text_video_add_successed), Toast.LENGTH_SHORT).show();
									mCameraData.insertCameraInfo(nIp, (short)nPort, nName, nPwd, nChannel, nType, nUid);
									updateCameraData();
									mVideoEditEditLayout.setVisibility(View.GONE);
									mVideoMainLayout.setVisibility(View.VISIBLE);
								}
							}
							else{
								// Fields are built from the grid position, but the request
								// addresses the entry by getCameraIndex, which maps that position
								// to the stored camera index.
								byte[] mEditCameraParam=mCameraData.getEditCameraParam(mCurrentSelect,nIp, (short)nPort, nName, nPwd, nChannel, nType, nUid);
								int nError=mDataControl.EditVideoInfo(mEditCameraParam,mCameraData.getCameraIndex(mCurrentSelect));
								if(nError==-1)
								{
									Toast.makeText(context.getApplicationContext(), "视频编辑数据上传失败", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context.getApplicationContext(), context.getString(R.string.text_video_edit_successed), Toast.LENGTH_SHORT).show();
									mCameraData.updateCameraInfo(mCurrentSelect,nIp, (short)nPort, nName, nPwd, nChannel, nType, nUid);
									updateCameraData();
									mVideoEditEditLayout.setVisibility(View.GONE);
									mVideoMainLayout.setVisibility(View.VISIBLE);
								}
							}
						}
						
					}
				}
			}
		});
		
		//退出修改
		mBtnEditCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the form without saving; the typed values stay in the fields until the
				// next add or edit fills them again.
				mVideoEditEditLayout.setVisibility(View.GONE);
				mVideoMainLayout.setVisibility(View.VISIBLE);
			}
		});
		//删除当前视频
		mBtnEditDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion needs confirmation; the negative button has no listener, so it only
				// closes the dialog.
				new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.text_video_delete))
					.setMessage(context.getString(R.string.text_video_sure_delete))
					.setPositiveButton(context.getString(R.string.text_video_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//发送删除命令，
							int nError=mDataControl.DelVideoInfo(mCameraData.getCameraIndex(mCurrentSelect));
							if(nError==-1)
							{
								Toast.makeText(context.getApplicationContext(), context.getString(R.string.text_video_delete_upload_failed), Toast.LENGTH_SHORT).show();
							}else{
								mCameraData.deleteCameraInfo(mCurrentSelect);
								updateCameraData();
								mVideoEditEditLayout.setVisibility(View.GONE);
								mVideoMainLayout.setVisibility(View.VISIBLE);
							}
						}
					})
					.setNegativeButton(context.getString(R.string.text_video_no),null)
					.show();
			}
		});
		//退出修改界面
		mBtnEditReturn.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideoEditEditLayout.setVisibility(View.GONE);
				mVideoMainLayout.setVisibility(View.VISIBLE);
			}
		});
		
		
		//gridview中选中popupwindow
		mCameraGridView=(GridView) mVideoLayout.findViewById(R.id.root_camera_gridview);
		// A tap records the position, stores it as the default camera and opens the play/edit
		// popup anchored to the tapped cell.
		mCameraGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mCurrentSelect=position;
				//设置默认摄像头
				setDefaultCurrentCamera();
				
				if(!mPopupWindow.isShowing()) {
					mPopupWindow.showAsDropDown(v,0,0);
            	}
            }
		});
		//动态显示
		updateCameraData();
	}
	
	
	
	/**
	 * Stops playback, tells the owner, then hides the bottom bar and resets its toggle, so the
	 * next show-set tap shows the bar again.
	 */
	public void closeCameraView()
	{
		close();
		//通知区域视图关闭视频
		mAreaViewHandler.sendEmptyMessage(ConstData.CAMERA_CLOSE);
		mVideoShowSetSatue=false;
		mBottomLayout.setVisibility(View.GONE);
	}
	
	
	/*视频播放操作*/
	public void initPopupWindowPlay() 
	{
		// Inflated once here; the popup below wraps this view and is reused on each grid tap.
		final View view = LayoutInflater.from(context).inflate(R.layout.popup_window_camera_item, null);
		mCameraEditLayout=(LinearLayout)view.findViewById(R.id.popup_window_camera_edit);
		mCameraPlayLayout=(LinearLayout)view.findViewById(R.id.popup_window_camera_play);
		
		//视频修改内容信息
		mCameraEditLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first so the popup does not stay over the editor or over the toast.
				mPopupWindow.dismiss();
				if(mDataControl.getRemoteLoginState())
				{
					Toast.makeText(context.getApplicationContext(),"远程不能使用编辑功能", Toast.LENGTH_SHORT).show();
				}
				else{
					// Edit mode fills the form from the selected entry, shows Delete and clears
					// mAddState so OK updates this entry.
					mTvTitle.setText(context.getString(R.string.text_video_edit));
					mVideoEditEditLayout.setVisibility(View.VISIBLE);
					mBtnEditDelete.setVisibility(View.VISIBLE);
					mVideoMainLayout.setVisibility(View.GONE);
					mSpChannel.setSelection(mCameraData.getCameraChannel(mCurrentSelect));
					mSpType.setSelection(mCameraData.getCameraType(mCurrentSelect));
					mTvName.setText(mCameraData.getCameraName(mCurrentSelect));
					mTvIp.setText(mCameraData.getCameraIp(mCurrentSelect));
					mTvUID.setText(mCameraData.getCameraUid(mCurrentSelect));
					// The port is turned into text with %d so the form shows it as a plain number.
					mTvPort.setText(String.format("%d", mCameraData.getCameraPort(mCurrentSelect)));
					mTvPassword.setText(mCameraData.getCameraPassword(mCurrentSelect));
					mAddState=false;
				}
			}
		});
		
		//视频播放模式
		mCameraPlayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//先断开当前视频，然后sleep1s播放新视频
				close();
				mPopupWindow.dismiss();
				// Cleared before the dialog opens, so the delayed play goes ahead unless Close is
				// pressed within the second.
				mCancelPlayStatus=false;
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
				pDialog.setTitle(mCameraData.getCameraName(mCurrentSelect)); 
				pDialog.setMessage(context.getString(R.string.text_downloading)+mCameraData.getCameraName(mCurrentSelect)+ context.getString(R.string.text_waiting));
				pDialog.setIcon(R.drawable.camera_normal);
				// Close sets the cancel flag before calling close(), so a runnable that has not
				// run yet will skip playVideo.
				pDialog.setButton(context.getString(R.string.text_close_connected), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mCancelPlayStatus=true;
						close();
						pDialog.dismiss();
					}
				});
				pDialog.setIndeterminate(false); 
				// Not cancelable, so only the Close button or playVideo can dismiss it.
				pDialog.setCancelable(false);
				pDialog.show();
				System.out.println(pDialog.toString());
				
				// The Handler is made on the thread handling the click, so playVideo later runs on
				// that same thread, 1000 ms after the click.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!mCancelPlayStatus)
						{
							playVideo();
						}
					}
				}, 1000);
			}
		});
		
        //创建window
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set here along with outside-touch dismissal, so a tap outside
        // the popup closes it.
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_blockbg_normal));
      //点击空白处时，隐藏掉pop窗口 ，不然长按后，背景阴暗，然后点击空白处，仍然阴暗
        mPopupWindow.setOutsideTouchable(true);
        //void SetAnimationStyle(int animationStyle) 指定由退出或进入产生的动画。
        mPopupWindow.setAnimationStyle(R.style.PopupCameraAnimation);
        // Applies the settings so far; touchable and focusable are set after this call.
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
	}
	
	/*视频操作控制项*/
	public void initPopupWindowControl()
	{
		final View view = LayoutInflater.from(context).inflate(R.layout.popup_window_camera_control, null);
		//摄像头遥控操作
		mCameraFocusAdd=(LinearLayout)view.findViewById(R.id.popup_window_camera_control_focus_add);
		mCameraFocusMinus=(LinearLayout)view.findViewById(R.id.popup_window_camera_control_focus_minus);
		mCameraApertureAdd=(LinearLayout)view.findViewById(R.id.popup_window_camera_control_aperture_add);
		mCameraApertureMinus=(LinearLayout)view.findViewById(R.id.popup_window_camera_control_aperture_minus);
		mCameraLightAdd=(LinearLayout)view.findViewById(R.id.popup_window_camera_control_light_add);
		mCameraLightMinus=(LinearLayout)view.findViewById(R.id.popup_window_camera_control_light_minus);
		
        // Matches the parent's width, unlike the play popup, which wraps its content.
        mPopupWindowControl = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindowControl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_blockbg_normal));
        //点击空白处时，隐藏掉pop窗口 ，不然长按后，背景阴暗，然后点击空白处，仍然阴暗
        mPopupWindowControl.setOutsideTouchable(true);
        //void SetAnimationStyle(int animationStyle) 指定由退出或进入产生的动画。
        mPopupWindowControl.setAnimationStyle(R.style.PopupCameraControlAnimation);
        mPopupWindowControl.update();
        
        mPopupWindowControl.setTouchable(true);
        mPopupWindowControl.setFocusable(true);
	}
		
	/**
	 * Uninitialises the Camera library and hides the video view; it runs before every play, on the
	 * close button and on a cancelled play.
	 */
	private void close() 
    {
		Camera.uninit();
		
        toggleNoVideoView(true);		
	}
	
	/**
	 * Passing true hides the video view and passing false shows it.
	 */
	private void toggleNoVideoView(final boolean isShowNoVideo) 
	{
		if (isShowNoVideo) 
		{
			monitor.setVisibility(View.GONE);
		} 
		else 
		{
			monitor.setVisibility(View.VISIBLE);
		}
	}
	
    
	public void playVideo()
	{
		// The camera is built from the selected entry's name, UID and password, always with the
		// user name "admin".
		camera = new MyCamera(mCameraData.getCameraName(mCurrentSelect), mCameraData.getCameraUid(mCurrentSelect), "admin", mCameraData.getCameraPassword(mCurrentSelect));
		camera.registerIOTCListener(this);
		// The monitor is attached and made visible before the library is initialised and the
		// connection starts.
		monitor.attachCamera(camera, Camera.DEFAULT_AV_CHANNEL);
		toggleNoVideoView(false);
    	// Pairs with the Camera.uninit in close(), which always runs before this method on the
    	// play path.
    	Camera.init();
    	
		camera.connect(camera.getUID());		
		camera.start(Camera.DEFAULT_AV_CHANNEL, "admin", camera.getPassword());
		// Asks the device for its audio output format on the default channel before the display
		// starts.
		camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		camera.startShow(Camera.DEFAULT_AV_CHANNEL, true);
		// The dialog closes and the cancel flag is set as soon as these calls return, so a later
		// Close press does nothing to this camera.
		pDialog.dismiss();
		mCancelPlayStatus=true;
	}
	
	/*播放器操作*/
	
	MyCamera camera;
	
	public final Handler handler = new Handler() 
	{

		@Override
		public void handleMessage(final Message msg) 
		{
			int what = msg.what;
		}
	};

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int status) 
	{
	}

	@Override
	public void receiveSessionInfo(Camera camera, int sessionState) 
	{
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) 
	{
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) 
	{
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) 
	{
	}
	
	/**
	 * Restores the selection from the stored default, the value setDefaultCurrentCamera saves on
	 * each grid tap.
	 */
	public void updateDefaultCurrentCamera()
	{
		mCurrentSelect=mCameraData.getDefaultSelectCamera();
	}
	private void setDefaultCurrentCamera()
	{
		mCameraData.setDefaultSelectCamera(mCurrentSelect);
	}
	/**
	 * Rebuilds the whole adapter on every call. Each camera gives one cell with a fixed icon and
	 * its name, and the map keys match the from-array below; an empty list gives an empty grid.
	 */
	private void updateCameraData() {
		//gridview显示组件
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for(int i=0;i<mCameraData.getCameraSize();i++)
        {
        	HashMap<String, Object> map = new HashMap<String, Object>();
   		 	map.put("ItemImage", R.drawable.camera_normal);
   		 	map.put("ItemText",mCameraData.getCameraName(i));
   		 	lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(context, 
                lstImageItem,
                R.layout.root_camera_gridview,

                new String[] {"ItemImage", "ItemText"}, 

                new int[] { R.id.root_camera_ItemImage, R.id.root_camera_ItemText});   
        mCameraGridView.setAdapter(saImageItems);
	}

	
	/**
	 * Returns null until initCameraView has inflated the layout.
	 */
	public View getSlidingView() 
	{
		return mVideoLayout;
	}
	/**
	 * Fades from 0.2 to full opacity over 500 ms; visibility is set right after the animation
	 * starts.
	 */
	public final void showAnimation(View v) 
	{
		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(500);
		animSet.addAnimation(aa);
		v.startAnimation(animSet);
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades from full opacity to 0 over 300 ms, and sets GONE right after starting the animation.
	 */
	public final void hideAnimation(View v) 
	{
		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(300);
		animSet.addAnimation(aa);
		v.startAnimation(animSet);
		v.setVisibility(View.GONE);
	}
	/**
	 * Reads the shared full-screen flag in Constant.Video rather than any state kept in this
	 * object.
	 */
	public boolean isCameraFullshow()
	{
		return Constant.Video.isFullScreen;
	}
}
