/*
 * Lists the stored scale accounts and lets the user add, delete or open one. updateListView builds
 * one map per account from FatbalanceAccountData and hands the list to lvButtonAdapter, whose rows
 * attach a listener per position. Tapping a row records that index as the edit account and shows a
 * password popup. Tapping a row's delete control asks for confirmation, then deletes the account
 * and rebuilds the list. A correct password starts FatBalanceRecord; results from it or from the
 * add screen either refresh the list or close this screen while passing the login result on.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bratetor.data.FatbalanceAccountData;

import java.util.ArrayList;
import java.util.HashMap;

public class FatBalanceAccountManageActivity extends Activity {
	private DataControl mDataControl;
	private FatbalanceAccountData mFatbalanceAccountData;
	private Button mPwdBtn;
	private ListView mListView;
	private TextView mPwdText;
	private EditText mPwdEdit;
	private RelativeLayout mTitleLayout;
	private PopupWindow mPopupWindowFatbalanceAccountPwdEdit;	
	/**
	 * Index of the account awaiting delete confirmation, kept in a field so the dialog's button
	 * listener can read it when pressed.
	 */
	private int mDeleteAccount;
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	//去除标题栏
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fatbalance_account_manage_activity);

        mDataControl = new DataControl();
        mFatbalanceAccountData = mDataControl.getFatbalanceAccountData();
        
        mListView = (ListView)findViewById(R.id.fatbalance_account_manage_listview);
        mTitleLayout = (RelativeLayout)findViewById(R.id.fatbalance_account_manage_title);
        
        // The popup must exist before rows are bound, since row click listeners show it.
        initPwdEditPopupWindow();
        updateListView();
    }

	public void onFatBalanceAccountAdd(View v){
		Intent mIntent = new Intent(this, FatBalanceAccountAddActivity.class);
		// Request code 105 is not checked on return; onActivityResult switches only on the result
		// code.
		startActivityForResult(mIntent, 105);
	}
	
	public void onFatBalanceAccountManageFinish(View v){
		finish();
	}

	
	/**
	 * 密码输入窗口
	 */
	private void initPwdEditPopupWindow() {
		// 获取自定义布局文件的视图	
		LayoutInflater inflatertemp = LayoutInflater.from(this);
		View popupWindow_view_temp = inflatertemp.inflate(R.layout.popup_window_air_btn_edit, null);
		//确定按钮
		mPwdBtn = (Button)popupWindow_view_temp.findViewById(R.id.air_btn_save);
		//提示文字
		mPwdText = (TextView)popupWindow_view_temp.findViewById(R.id.air_btn_name);		
			mPwdBtn.setText("确定");
			mPwdText.setText("请输入密码");

		mPwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("ShowToast")
			public void onClick(View v) {
				// mPwdEdit is read at click time, so assigning it after this listener is set still
				// works. Row taps call setEditFatbalanceAccountIndex before the popup appears.
				if(mPwdEdit.getText().toString().equals(mFatbalanceAccountData.getFatbalanceAccountCurrentUserPwd())){
					Intent intentActivity = new Intent(FatBalanceAccountManageActivity.this,FatBalanceRecord.class);
					startActivityForResult(intentActivity, 105);
					// The popup closes only on a match; a wrong password leaves it open and shows
					// a toast.
					mPopupWindowFatbalanceAccountPwdEdit.dismiss();
				}else{
					Toast.makeText(getApplicationContext(), "请输入正确密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
        mPwdEdit = (EditText) popupWindow_view_temp.findViewById(R.id.air_btn_edit);
		
		mPopupWindowFatbalanceAccountPwdEdit = new PopupWindow(popupWindow_view_temp,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindowFatbalanceAccountPwdEdit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.list_blockbg_normal));

		// 设置PopupWindow外部区域是否可触摸
		mPopupWindowFatbalanceAccountPwdEdit.setOutsideTouchable(true);
		// 设置PopupWindow的动画风格
		mPopupWindowFatbalanceAccountPwdEdit.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindowFatbalanceAccountPwdEdit.update();
		// 设置PopupWindow可触摸
		mPopupWindowFatbalanceAccountPwdEdit.setTouchable(true);
		// Making the popup focusable lets its EditText take keyboard input.
		mPopupWindowFatbalanceAccountPwdEdit.setFocusable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is examined; other codes, including a cancelled return, change nothing
		// here.
		switch (resultCode) {
		case ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_SAVE:
			updateListView();
			break;
		case ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_LOGIN:
			// Passes the login result up to whoever started this screen before closing it.
			setResult(ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_LOGIN);  
			finish();
			break;
		}
	}

	private void updateListView(){
		// The whole list and adapter are rebuilt on each call, so row positions match account
		// indexes as they stand at build time.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        String nAccountName; 
        int nSize = mFatbalanceAccountData.getFatbalanceAccountSize();
        for(int i = 0;i < nSize;i++){        	
        	nAccountName = mFatbalanceAccountData.getFatbalanceAccountUserName(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Only the name is stored per row; the other two keys passed below are never put in
            // the map and serve only to pair with view ids.
            map.put("account_name", nAccountName);            
            listItem.add(map);
        }
        
        lvButtonAdapter listItemAdapter = new lvButtonAdapter(this, 
                listItem,
                R.layout.list_item_account,
                new String[] { "account_name", "account_relativelayout", "account_delete" }, 
                new int[] { R.id.list_item_account_name, R.id.list_item_account_relativelayout, R.id.list_item_account_delete  }
        		);
        mListView.setAdapter(listItemAdapter);
	}
	
    public class lvButtonAdapter extends BaseAdapter{
        private Context mContext;
        private ArrayList<HashMap<String, Object>> mAppList;
        private LayoutInflater mInflater;
        private String[] keyString;
        private int[] valueViewID;
        private buttonViewHolder holder;
        /**
         * Copies the key and id arrays so later changes to the caller's arrays do not reach the
         * adapter; the item list itself is kept by reference.
         */
        public lvButtonAdapter(Context c, ArrayList<HashMap<String, Object>> appList, int resource,String[] from, int[] to) {
            mAppList = appList;
            mContext = c;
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

        /**
         * Removes the row from the adapter's list only; FatbalanceAccountData is not touched.
         */
        public void removeItem(int position) {
            mAppList.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView != null) {
                holder = (buttonViewHolder) convertView.getTag();
            } else {
                // Inflates R.layout.list_item_account directly, not the resource passed to the
                // constructor.
                convertView = mInflater.inflate(R.layout.list_item_account, null);
                //实例化一个ViewHolder对象
                holder = new buttonViewHolder();
                holder.accountName = (TextView) convertView.findViewById(valueViewID[0]);
                holder.listItem = (RelativeLayout) convertView.findViewById(valueViewID[1]);
                holder.deleteBtn = (RelativeLayout) convertView.findViewById(valueViewID[2]);
                convertView.setTag(holder);
            }

            HashMap<String, Object> appInfo = mAppList.get(position);
            if (appInfo != null) {
                String aname = (String) appInfo.get(keyString[0]);
                holder.accountName.setText(aname);

                // Listeners are replaced on each bind so that a recycled row reports its new
                // position, not the one it was first built for.
                holder.listItem.setOnClickListener(new devButtonListener(position));

                holder.deleteBtn.setOnClickListener(new deleteButtonListener(position));
            }

            return convertView;
        }
//此处把它们设置为类的内部类便于访问它们       
     class deleteButtonListener implements View.OnClickListener {
     private int position;

     deleteButtonListener(int pos) {
          position = pos;
     }
     @Override
     public void onClick(View v) {
    	 // The position is the row index, which equals the account index because the list is
    	 // rebuilt after every change.
    	 onDeleteAccount(position);
     }
     
 	}
     
    class devButtonListener implements View.OnClickListener {
    private int position;

    devButtonListener(int pos) {
         position = pos;
    }
    @Override
    public void onClick(View v) {	    	 
    	// Marks which account the password popup applies to before the popup is shown.
    	mFatbalanceAccountData.setEditFatbalanceAccountIndex(position);
	    	
		// 显示PopupWindow
 		if (!mPopupWindowFatbalanceAccountPwdEdit.isShowing()) {
 			// Anchored just below the title bar; the isShowing check keeps a second tap from
 			// showing it again.
 			mPopupWindowFatbalanceAccountPwdEdit.showAsDropDown(mTitleLayout, 0, 0);
 		}
    }
    
	}
    
    /**
     * Caches a row's child views; each inflated row gets one instance, stored as its tag.
     */
    private class buttonViewHolder {
         TextView accountName;
         RelativeLayout listItem;
         RelativeLayout deleteBtn;
      }
    }
    
  private void onDeleteAccount(int nIndex){
	  mDeleteAccount = nIndex;
	  // The title looks the account up by index before deletion, so the index must still be valid
	  // at this point.
	  new AlertDialog.Builder(this).setTitle("删除  "+mFatbalanceAccountData.getFatbalanceAccountUserName(nIndex)+"  脂肪称帐号")
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    @Override
		public void onClick(DialogInterface dialog, int which) {
		      //得到position后进行处理
		    	mFatbalanceAccountData.deleteAccount(mDeleteAccount);
		    	// Rebuilding re-reads the count and names, so row positions again match account
		    	// indexes after the delete.
		    	updateListView();
			}
		}).setNegativeButton("取消", null).show();
      }

 
}
