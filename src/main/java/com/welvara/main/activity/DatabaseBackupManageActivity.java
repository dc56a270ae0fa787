/*
 * Manages backups of device configuration that DataControl provides, stored as files in the app's
 * private files directory. To back up, the user edits a name in a popup and the code asks
 * DataControl for the data. When mHandler gets message 2, saveBackupData writes every parameter
 * block as a 2-byte length followed by its bytes, into a file named "<index>backup_byking_<name>".
 * To restore, sureRecoveryDatabaseBackup reads a file back into mAllDataParam and sends the first
 * block. Each success message then sends the next block, so the download runs in a fixed order.
 * The list view, delete and restore all find a file by position in mNameList and mSaveIndexList,
 * which searchBackupFile fills side by side.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DatabaseBackupManageActivity extends Activity{
	
	private EditText mBackupAddEdit;
	private Button mAddBackupSave;
	private ListView mListView;
	private PopupWindow mPopupWindowBackupAdd;
	private View mTitleView;
	private DataControl mDataControl = new DataControl();
	private ProgressDialog mProgressDialog;
	
	private SharedPreferences mSharedPreferences;
	/**
	 * SharedPreferences key holding the next free numeric file prefix; it starts at 0 and grows by
	 * one after each file written.
	 */
	private static final String BACKUP_SAVE_KEY = "backup_save_index";
	/**
	 * Separator between the numeric prefix and the user-given name in every backup file name;
	 * files without it are ignored by the list.
	 */
	private static final String BACKUP_SELECT_KEY = "backup_byking_";
	/**
	 * Display names of the listed backups, in list-view order; position i here pairs with position
	 * i in mSaveIndexList.
	 */
	private ArrayList<String> mNameList = new ArrayList<String>();
	
	/**
	 * Numeric file prefixes of the listed backups, kept in step with mNameList so a file name can
	 * be rebuilt as prefix + key + name.
	 */
	private ArrayList<Integer> mSaveIndexList = new ArrayList<Integer>();
	
	/**
	 * 0-based number of the mode-control block being sent during a restore; that block sits at
	 * mAllDataParam position this value + 7.
	 */
	private int mCurrentDownModeConDatsIndex = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.database_backup_manage_activity);
		mDataControl = new DataControl();
		// Registers mHandler so DataControl's results for backup fetches and each download step
		// arrive as messages handled below.
		mDataControl.setControlHandler(mHandler, this);
		mSharedPreferences = getSharedPreferences("SP", MODE_PRIVATE);
		
        mTitleView = findViewById(R.id.database_backup_activity_title);
        mListView = (ListView)findViewById(R.id.database_backup_activity_listview);
        // The popup and its EditText must exist before any list or handler code reads
        // mBackupAddEdit.
        initBackupEditPopupWindow();
        updateListView();
    }
	
	private void initBackupEditPopupWindow()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.popup_window_backup_edit_layout, null);
		
		mAddBackupSave = (Button)view.findViewById(R.id.backup_save);
		mAddBackupSave.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v)
			{
				// Only starts the fetch; the file is written later, when mHandler receives message
				// 2, and the EditText text is read at that point.
				mDataControl.getBackupData();
				mProgressDialog = ProgressDialog.show(DatabaseBackupManageActivity.this, getResources().getString(R.string.alertdialog_text_backup), getResources().getString(R.string.alertdialog_text_getting_backup_data));
				mPopupWindowBackupAdd.dismiss();
			}
		});
		mBackupAddEdit = (EditText)view.findViewById(R.id.backup_edit);
		
		mPopupWindowBackupAdd = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindowBackupAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_blockbg_normal));
		mPopupWindowBackupAdd.setOutsideTouchable(true);
		mPopupWindowBackupAdd.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindowBackupAdd.update();
		mPopupWindowBackupAdd.setTouchable(true);
		mPopupWindowBackupAdd.setFocusable(true);
	}
	
	private void updateListView()
	{
		// Each row map holds only the display name under "account_name"; the other two keys only
		// pass view ids to the adapter.
		ArrayList<HashMap<String, Object>> ListItem = new ArrayList<HashMap<String, Object>>();
		
		// Rebuilds mNameList and mSaveIndexList together, so positions stay valid for delete and
		// restore until the next refresh.
		mNameList = searchBackupFile(this.getFilesDir(), BACKUP_SELECT_KEY);
		
		int nSize = mNameList.size();
		for(int i = 0; i < nSize; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("account_name", mNameList.get(i));
			
			ListItem.add(map);
		}
		
		lvButtonAdapter ListItemAdapter = new lvButtonAdapter(this, ListItem,
				  R.layout.list_item_account,
				  
				  new String[] {"account_name", "account_relativelayout", "account_delete"},
				  
				  new int[] {R.id.list_item_account_name, R.id.list_item_account_relativelayout, R.id.list_item_account_delete}
			  );
		mListView.setAdapter(ListItemAdapter);
	}
	
	/**
	 * Walks the directory and its subdirectories, collecting the names of files that contain
	 * key_search. The name part after the key goes into the returned list, and the integer before
	 * the key goes into mSaveIndexList. For example, "3backup_byking_home" gives prefix 3 and
	 * display name "home".
	 */
	private ArrayList<String> searchBackupFile(File file,String key_search)
	{
		ArrayList<String> list = new ArrayList<String>();
		mSaveIndexList.clear();
		if (file.isDirectory()) 
		{
			File[] all_file = file.listFiles();
			if (all_file != null)
			{
				for(File tempf : all_file)
				{
					if(tempf.isDirectory())
					{
						list.addAll(searchBackupFile(tempf,key_search));
					}
					else
					{
						// The match is made on the lower-cased name, but the positions below are
						// taken from the name as written.
						if (tempf.getName().toLowerCase().lastIndexOf(key_search) > -1)
						{
							String nName = tempf.getName().toString();
							// The text before the key must be a decimal integer, or parseInt
							// throws NumberFormatException and the listing fails.
							int nIndex = Integer.parseInt(nName.substring(0, nName.indexOf(key_search)));
							{
								// When the new prefix is at least as large as any stored one, it
								// is appended here. Otherwise it is still missing, and the branch
								// below appends it.
								int nSize = mSaveIndexList.size();
								for(int i = 0; i < nSize; i++)
								{
									if(nIndex >= mSaveIndexList.get(i))
									{
										mSaveIndexList.add(nIndex);
										break;
									}
								}
								
								// Example: files 0…A then 1…B give [0,1] and ["A","B"]; seen in
								// reverse order they give [1,0] and ["B","A"]. Either way the two
								// lists stay parallel in listing order.
								if(mSaveIndexList.indexOf(nIndex) == -1)
								{
									mSaveIndexList.add(nIndex);
									list.add(nName.substring(nName.indexOf(key_search) + key_search.length(), nName.length()));
								}
								else
								{
									// indexOf returns the first match, so a prefix that occurs
									// twice puts this name at the earlier position rather than at
									// the end.
									list.add(mSaveIndexList.indexOf(nIndex), nName.substring(nName.indexOf(key_search) + key_search.length(), nName.length()));
								}
							}
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Serialises the blocks now held by DataControl into a new backup file and returns false only
	 * when writing the file fails. The block order is electric, electric status, area, camera, air
	 * button name, mode, alarm zone, then each mode-control block. The restore code relies on
	 * these positions.
	 */
	private boolean saveBackupData()
	{
		int nSaveIndex = 0;
		// The prefix makes each file name unique even when two backups share a display name.
		nSaveIndex = mSharedPreferences.getInt(BACKUP_SAVE_KEY, 0);

		byte[] nElectricParam = null;
		byte[] nElectricStatusParam = null;
		byte[] nAreaParam = null;
		byte[] nCameraParam = null;
		byte[] nAirBtnParam = null;
		byte[] nModeParam = null;
		byte[] nAlarmZoneParam = null;
		ArrayList<byte[]> nModeControlParam = null;
		nElectricParam = mDataControl.getElectricDataParam();
		nElectricStatusParam = mDataControl.getElectricStatusDataParam();
		nAreaParam = mDataControl.getAreaDataParam();
		nCameraParam = mDataControl.getCameraDataParam();
		nAirBtnParam = mDataControl.getAirBtnNameDataParam();
		nModeParam = mDataControl.getModeDataParam();
		nAlarmZoneParam = mDataControl.getAlarmDataParam();
		nModeControlParam = mDataControl.getModeControlDataParam();
		
		ArrayList<byte[]> nAllDataParam = new ArrayList<byte[]>();
		nAllDataParam.add(nElectricParam);
		nAllDataParam.add(nElectricStatusParam);
		nAllDataParam.add(nAreaParam);
		nAllDataParam.add(nCameraParam);
		nAllDataParam.add(nAirBtnParam);
		nAllDataParam.add(nModeParam);
		nAllDataParam.add(nAlarmZoneParam);
		for(int i = 0; i < nModeControlParam.size(); i++)
		{
			nAllDataParam.add(nModeControlParam.get(i));
		}
		
		int nSize = 0;
		for(int i = 0; i < nAllDataParam.size(); i++)
		{
			nSize = nSize + nAllDataParam.get(i).length;
		}
		// Adds 2 bytes per block for its length header; for example, blocks of 3 and 5 bytes give
		// 3 + 5 + 2*2 = 12 bytes.
		nSize = nSize + nAllDataParam.size()*2;
		
		// Each block is written as a 2-byte little-endian length followed by its data
		int nCopyLength = 0;
		byte[] nAllDataByte = new byte[nSize];
		for(int i = 0; i < nAllDataParam.size(); i++)
		{
			// The length is cast to short, so a block can be read back correctly only if it is at
			// most 32767 bytes; byte2short sign-extends the high byte.
			System.arraycopy(shortToByteArray((short)nAllDataParam.get(i).length), 0, nAllDataByte, nCopyLength, 2);
			nCopyLength = nCopyLength + 2;
			System.arraycopy(nAllDataParam.get(i), 0, nAllDataByte, nCopyLength, nAllDataParam.get(i).length);
			nCopyLength = nCopyLength + nAllDataParam.get(i).length;
		}
		
		// Name layout "<prefix>backup_byking_<text>" is what searchBackupFile parses and what the
		// delete and restore code rebuild.
		final String FILENAME = new StringBuilder()
	    .append(nSaveIndex)
	    .append(BACKUP_SELECT_KEY)
	    .append(mBackupAddEdit.getText().toString())
	    .toString();
		
		File file = new File(this.getFilesDir(),FILENAME);
		{
		    try (FileOutputStream fos = new FileOutputStream(file)) {
		    	fos.write(nAllDataByte);
		    } 
		    catch (IOException e) {
		    	e.printStackTrace();
		    	return false;
		    }  
		}
		// The counter advances only after a successful write, so a failed save reuses the same
		// prefix next time.
		nSaveIndex++;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(BACKUP_SAVE_KEY, nSaveIndex);
		editor.commit();
		return true;
	}
	
	/**
	 * Created on the main thread, so DataControl results are handled on the UI thread, where the
	 * dialogs and list can be touched. Backup results use codes 2 and 1. Restore steps use the
	 * ConstData codes, and each success starts the next download.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
            	// Backup data is ready: the file is written, the list is refreshed and the
            	// progress dialog opened by the save button is closed.
            	case 2:
            		if (!saveBackupData()) {
            			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_text_backup_data_failed), Toast.LENGTH_SHORT).show();
            			mProgressDialog.cancel();
            			break;
            		}
            		updateListView();
            		Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_text_backup_data_successed), Toast.LENGTH_SHORT).show();
					mProgressDialog.cancel();
            		break;
            	// The backup fetch failed; only the dialog is closed and no file is written.
            	case 1:
            		Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_text_backup_data_failed), Toast.LENGTH_SHORT).show();
					mProgressDialog.cancel();
            		break;
            	// Each restore step copies its block into a buffer of the step's maximum length. A
            	// longer block is cut at that length, and a shorter one is padded with zeros. The
            	// electric block has been sent, so the area block (position 2) goes next.
            	case ConstData.DOWN_ALL_ELECTRIC_SUCCESSED:
            		{
            			byte[] nSendDataParam = new byte[ConstData.AREA_PARAM_MAX_LEN];
            			if(mAllDataParam.get(2).length > ConstData.AREA_PARAM_MAX_LEN)
            			{
            				System.arraycopy(mAllDataParam.get(2), 0, nSendDataParam, 0, ConstData.AREA_PARAM_MAX_LEN);
            			}
            			else
            			{
            				System.arraycopy(mAllDataParam.get(2), 0, nSendDataParam, 0, mAllDataParam.get(2).length);
            			}
            			
            			mDataControl.DownArea(nSendDataParam);
            			mProgressDialog.setMessage(getResources().getString(R.string.toast_text_backup_area_data));
            		}
            		break;
            	// Area done, so the camera/video block (position 3) is sent next.
            	case ConstData.DOWN_AREA_SUCCESSED:
            		{
            			byte[] nSendDataParam = new byte[ConstData.VIDEO_PARAM_MAX_LEN];
            			if(mAllDataParam.get(3).length > ConstData.VIDEO_PARAM_MAX_LEN)
            			{
            				System.arraycopy(mAllDataParam.get(3), 0, nSendDataParam, 0, ConstData.VIDEO_PARAM_MAX_LEN);
            			}
            			else
            			{
            				System.arraycopy(mAllDataParam.get(3), 0, nSendDataParam, 0, mAllDataParam.get(3).length);
            			}
            			
            			mDataControl.DownVideoInfo(nSendDataParam);
            			mProgressDialog.setMessage(getResources().getString(R.string.toast_text_backup_video_data));
            		}
            		break;
            	// Video done, so the air button name block (position 4) is sent next.
            	case ConstData.DOWN_VIDEO_SUCCESSED:
            		{
            			byte[] nSendDataParam = new byte[ConstData.AIR_BTN_NAME_PARAM_MAX_LEN];
            			if(mAllDataParam.get(4).length > ConstData.AIR_BTN_NAME_PARAM_MAX_LEN)
            			{
            				System.arraycopy(mAllDataParam.get(4), 0, nSendDataParam, 0, ConstData.AIR_BTN_NAME_PARAM_MAX_LEN);
            			}
            			else
            			{
            				System.arraycopy(mAllDataParam.get(4), 0, nSendDataParam, 0, mAllDataParam.get(4).length);
            			}
            			
            			mDataControl.DownAirName(nSendDataParam);
            			mProgressDialog.setMessage(getResources().getString(R.string.toast_text_backup_air_data));
            		}
            		break;
            	// Air button names done, so the mode block (position 5) is sent next.
            	case ConstData.DOWN_AIR_BTN_SUCCESSED:
            		{
            			byte[] nSendDataParam = new byte[ConstData.MODE_PARARM_MAX_LEN];
            			if(mAllDataParam.get(5).length > ConstData.MODE_PARARM_MAX_LEN)
            			{
            				System.arraycopy(mAllDataParam.get(5), 0, nSendDataParam, 0, ConstData.MODE_PARARM_MAX_LEN);
            			}
            			else
            			{
            				System.arraycopy(mAllDataParam.get(5), 0, nSendDataParam, 0, mAllDataParam.get(5).length);
            			}
            			
            			mDataControl.DownElectricModeFile(nSendDataParam);
            			mProgressDialog.setMessage(getResources().getString(R.string.toast_text_backup_mode_data));
            		}
            		break;
            	// Mode data done, so the mode-control sequence begins with block position 7 as
            	// unit 0. The progress text numbers units from 1.
            	case ConstData.DOWN_MODEDATA_SUCCESSED:
            		{
            			byte[] nSendDataParam = new byte[ConstData.MODE_CONTROL_UNIT_LEN];
            			if(mAllDataParam.get(7).length > ConstData.MODE_CONTROL_UNIT_LEN)
            			{
            				System.arraycopy(mAllDataParam.get(7), 0, nSendDataParam, 0, ConstData.MODE_CONTROL_UNIT_LEN);
            			}
            			else
            			{
            				System.arraycopy(mAllDataParam.get(7), 0, nSendDataParam, 0, mAllDataParam.get(7).length);
            			}
            			
            			mDataControl.DownElectricModeConFile(nSendDataParam, 0);
            			mProgressDialog.setMessage(getResources().getString(R.string.toast_text_backup_mode_control_data) + 1 + "........");
            			mCurrentDownModeConDatsIndex = 0;
            		}
            		break;
            	// One mode-control unit finished. The index advances, and when it reaches
            	// ConstData.MODE_MAX_SIZE the restore ends with a success toast. Otherwise unit n
            	// is sent from position n + 7.
            	case ConstData.DOWN_MODECONTROLDATA_SUCCESSED:
            		{
            			mCurrentDownModeConDatsIndex++;
            			if(mCurrentDownModeConDatsIndex >= ConstData.MODE_MAX_SIZE)
            			{
            				mProgressDialog.dismiss();
            				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_text_recover_data_successed), Toast.LENGTH_SHORT).show();
            				break;
            			}
            			byte[] nSendDataParam = new byte[ConstData.MODE_CONTROL_UNIT_LEN];
            			if(mAllDataParam.get(mCurrentDownModeConDatsIndex + 7).length > ConstData.MODE_CONTROL_UNIT_LEN)
            			{
            				System.arraycopy(mAllDataParam.get(mCurrentDownModeConDatsIndex + 7), 0, nSendDataParam, 0, ConstData.MODE_CONTROL_UNIT_LEN);
            			}
            			else
            			{
            				System.arraycopy(mAllDataParam.get(mCurrentDownModeConDatsIndex + 7), 0, nSendDataParam, 0, mAllDataParam.get(mCurrentDownModeConDatsIndex + 7).length);
            			}
            			
            			mDataControl.DownElectricModeConFile(nSendDataParam, mCurrentDownModeConDatsIndex);
            			mProgressDialog.setMessage(getResources().getString(R.string.toast_text_backup_mode_control_data) + (mCurrentDownModeConDatsIndex + 1) + "........");
            		}
            		break;
            	// Any failed download step ends the restore at once; the remaining steps are not
            	// sent.
            	case ConstData.DOWN_MODEDATA_ERROR:
            	case ConstData.DOWN_MODECONTROLDATA_ERROR:
            	case ConstData.DOWN_ALL_ELECTRIC_ERROR:
            	case ConstData.DOWN_AREA_ERROR:
            	case ConstData.DOWN_VIDEO_ERROR:
            	case ConstData.DOWN_AIR_BTN_ERROR:
            		{
            			mProgressDialog.dismiss();
            			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_text_recover_data_failed), Toast.LENGTH_SHORT).show();
            		}
            		break;
            }
        }
    };
    
    /**
     * Blocks parsed from the backup file being restored, in the order saveBackupData wrote them;
     * sureRecoveryDatabaseBackup fills it before the handler's download chain reads it.
     */
    private ArrayList<byte[]> mAllDataParam = new ArrayList<byte[]>();
	
	/**
	 * Remembers the row position in mDeleteBackup, because the dialog callback runs later, and
	 * asks the user to confirm with the backup name in the title.
	 */
	private void onDeleteDatabaseBackup(int nIndex)
	{
		mDeleteBackup = nIndex;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(new StringBuilder()
	    .append(getResources().getString(R.string.btn_delete))
	    .append("  ")
	    .append(mNameList.get(nIndex))
	    .append("  ")
	    .append(getResources().getString(R.string.alertdialog_text_data_backup))
	    .toString());
		alertDialog.setPositiveButton(getResources().getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			sureDeleteDatabaseBackup();
			updateListView();
		}
		});
		alertDialog.setNegativeButton(getResources().getString(R.string.btn_cancel), null).show();
	}
	
	public void onDatabaseBackupFinish(View v)
	{
		// Result code 105 is the same code onActivityResult treats as "refresh the list".
		setResult(105, null);
		finish();
	}
	
	@SuppressWarnings("deprecation")
	public void onDatabaseBackupAdd(View v)
	{
		// The check avoids showing the popup again, and overwriting the user's text, while it is
		// already open.
		if(!mPopupWindowBackupAdd.isShowing())
		{
			// The default name is the backup label and a timestamp on two lines; for example,
			// "…\n20240101-093000".
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd-HHmmss");
            Date curDate    =   new    Date(System.currentTimeMillis());
            String    str    =    new StringBuilder()
										    .append(getResources().getString(R.string.alertdialog_text_backup))
										    .append("\n")
										    .append(formatter.format(curDate))
										    .toString();
			mBackupAddEdit.setText(str);
			mPopupWindowBackupAdd.showAsDropDown(mTitleView, 50, 300);
		}
	}
	
	/**
	 * Binds each row's name and sets click handlers on the row (restore) and its delete area
	 * (delete), using the position the row is shown at.
	 */
	public class lvButtonAdapter extends BaseAdapter
	{
		private Context mContext;
		private String[] keyString;
		private int[] valueViewID;
		private buttonViewHolder holder;
		private LayoutInflater mInflater;
        private ArrayList<HashMap<String, Object>> mAppList;
       
        /**
         * The from and to arrays are copied. to[0], to[1] and to[2] must be the name, row and
         * delete view ids, in that order, as getView reads them.
         */
        public lvButtonAdapter(Context c,ArrayList<HashMap<String, Object>> appList,int resource,String[] from, int[] to){
        	mAppList = appList;
        	this.mContext = c;
           	mInflater = LayoutInflater.from(mContext);
           	
           	keyString = new String[from.length];
			valueViewID = new int[to.length];
			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, valueViewID, 0, to.length);
       }
		
		@Override
        public int getCount() {
			return mAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
        	return position;
        }
          
        public void removeItem(int position) {
        	mAppList.remove(position);
			this.notifyDataSetChanged();
		}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) 
        {
    		// Recycled rows keep their view holder in the tag, so the findViewById lookups run
    		// only once per inflated row.
    		if(convertView != null){
    			holder = (buttonViewHolder) convertView.getTag();
    		}else{
    			convertView = mInflater.inflate(R.layout.list_item_account, null);
    			holder = new buttonViewHolder();
    			holder.accountName = (TextView) convertView.findViewById(valueViewID[0]);
    			holder.listItem = (RelativeLayout)convertView.findViewById(valueViewID[1]);
    			holder.deleteBtn = (RelativeLayout)convertView.findViewById(valueViewID[2]);
    			convertView.setTag(holder);
    		}
   
    		HashMap<String, Object> appInfo = mAppList.get(position);
    		if (appInfo != null) {         		
    			String aname = (String) appInfo.get(keyString[0]);
    			holder.accountName.setText(aname);
    			
    			// The listeners are replaced on every bind, so a recycled row always acts on its
    			// current position rather than the one it was first made for.
    			holder.listItem.setOnClickListener(new devButtonListener(position));
    			holder.deleteBtn.setOnClickListener(new deleteButtonListener(position));
    		}    		
    		return convertView;
        }  
        
        private class buttonViewHolder 
    	{
    		TextView accountName;
    		RelativeLayout listItem;
    		RelativeLayout deleteBtn;
    	}
        
        /**
         * A click on the row body starts the restore confirmation for that position.
         */
        class devButtonListener implements View.OnClickListener {
        	
            private int position;
            
            devButtonListener(int pos) {
                position = pos;
            }   

			@Override
			public void onClick(View v)
			{
				recoveryBackupData(position);
			}
        }
        
        /**
         * A click on the delete area starts the delete confirmation for that position.
         */
        class deleteButtonListener implements View.OnClickListener {
        	
            private int position;

            deleteButtonListener(int pos) {
                position = pos;
            }   

			@Override
			public void onClick(View v)
			{
				onDeleteDatabaseBackup(position);
			}
        }
	}
	
	/**
	 * The row position chosen for deletion, read by sureDeleteDatabaseBackup after the user
	 * confirms; -1 until a row is picked.
	 */
	int mDeleteBackup = -1;
	
	/**
	 * Rebuilds the file name from the parallel lists at the stored position. It depends on the
	 * lists being unchanged since the dialog opened.
	 */
	private void sureDeleteDatabaseBackup()
	{
		int nBackupIndex = mSaveIndexList.get(mDeleteBackup);
		final String nName = new StringBuilder()
			    .append(nBackupIndex)
			    .append(BACKUP_SELECT_KEY)
			    .append(mNameList.get(mDeleteBackup))
			    .toString();
			
		// Context.deleteFile works on a name in the app's private files directory, so this removes
		// only files at its top level.
		deleteFile(nName);
	}
	
	/**
	 * The row position chosen for restore, read by sureRecoveryDatabaseBackup after the user
	 * confirms.
	 */
	int mRecovery = -1;
	private void recoveryBackupData(int nIndex)
	{
		mRecovery = nIndex;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(new StringBuilder()
	    .append(getResources().getString(R.string.alertdialog_text_recover))
	    .append("  ")
	    .append(mNameList.get(nIndex))
	    .append("  ")
	    .append(getResources().getString(R.string.alertdialog_text_data_backup))
	    .toString());
		alertDialog.setPositiveButton(getResources().getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				sureRecoveryDatabaseBackup();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		});
		alertDialog.setNegativeButton(getResources().getString(R.string.btn_cancel), null).show();
	}
	
	/**
	 * Loads the chosen backup file, splits it into blocks and starts the download chain by sending
	 * the electric block. A missing file throws FileNotFoundException, which the dialog callback
	 * only logs.
	 */
	private void sureRecoveryDatabaseBackup() throws IOException
	{
		mAllDataParam.clear();
		int nBackupIndex = mSaveIndexList.get(mRecovery);
		final String FILENAME = new StringBuilder()
			    .append(nBackupIndex)
			    .append(BACKUP_SELECT_KEY)
			    .append(mNameList.get(mRecovery))
			    .toString();
		
		File file = new File(this.getFilesDir(),FILENAME);
		
		FileInputStream fin = new FileInputStream(file);    
		// available() is used as the file length, and the whole file is read into one buffer.
		int length = fin.available();       
		byte [] buffer = new byte[length];  
		fin.read(buffer);
		fin.close();
		
		int nAllCopyIndex = 0;
		
		// Exactly 23 blocks are read: the 7 fixed blocks and 16 mode-control blocks after them. A
		// file with fewer bytes makes the array access throw.
		for(int i = 0; i < 23; i++)
		{
			int nSize = 0;
			byte[] nSizeByte = new byte[2];
			byte[] nParam = null;
			nSizeByte[0] = buffer[nAllCopyIndex]; nSizeByte[1] = buffer[nAllCopyIndex+1];
			// Example: header bytes {0x2C, 0x01} give a length of 300, and the next 300 bytes
			// become the block.
			nSize = byte2short(nSizeByte);
			nAllCopyIndex = nAllCopyIndex + 2;
			nParam = new byte[nSize];
	        System.arraycopy(buffer, nAllCopyIndex, nParam, 0, nSize);
	        nAllCopyIndex = nAllCopyIndex + nSize;
			mAllDataParam.add(nParam);
		}
		
		// Block 0 is sized to ELECTRIC_PARAM_MAX_LEN like the later steps; the reply,
		// DOWN_ALL_ELECTRIC_SUCCESSED or its error, drives the next step in mHandler.
		byte[] nSendDataParam = new byte[ConstData.ELECTRIC_PARAM_MAX_LEN];
		if(mAllDataParam.get(0).length > ConstData.ELECTRIC_PARAM_MAX_LEN)
		{
			System.arraycopy(mAllDataParam.get(0), 0, nSendDataParam, 0, ConstData.ELECTRIC_PARAM_MAX_LEN);
		}
		else
		{
			System.arraycopy(mAllDataParam.get(0), 0, nSendDataParam, 0, mAllDataParam.get(0).length);
		}
		
		mDataControl.DownElectricFile(nSendDataParam);
		
		// Not cancellable, so the user cannot leave the dialog while the chain runs; only the
		// final handler cases or an error dismiss it.
		mProgressDialog = new ProgressDialog(this);
       	mProgressDialog.setTitle(getResources().getString(R.string.alertdialog_text_data_recover));
       	mProgressDialog.setMessage(getResources().getString(R.string.alertdialog_text_recovering_data));
       	mProgressDialog.setCancelable(false);
       	mProgressDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The switch is on resultCode, not requestCode: 105 refreshes the list, and 106 passes the
		// same result on to this activity's caller and closes it.
		switch (resultCode)
		{
			case 105:
				updateListView();
				break;
			case 106:
				setResult(106, null);
				finish();
				break;
		}
	}
	
	/**
	 * Little-endian encoding: the low byte is at index 0 and the high byte at index 1. For
	 * example, 300 becomes {44, 1}.
	 */
	public static byte[] shortToByteArray(short s) 
	{
        byte[] targets = new byte[2];  
        
        targets[1] = (byte) (s >> 8);  
        targets[0] = (byte) (s >> 0);  
        
        return targets;
    }
	
	/**
	 * Decodes shortToByteArray's layout. The low byte is masked to 0..255, but the high byte keeps
	 * its sign, so values of 32768 and above come back negative.
	 */
	public static int byte2short(byte[] res) 
	{  
        return (res[1]<<8) | res[0] & 0xff; 
    }
}
