/*
 * Lists saved panel accounts followed by panels found on the local network. The user can open one
 * for editing, add a new one, or delete one after confirming. Positions below getAccountSize() are
 * saved accounts; the rest index the found list after subtracting that size. Adding and editing
 * both open LoginEditActivity, and on return the list is rebuilt, or a login result is passed back
 * and this screen closes.
 */
package com.welvara.main.activity;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvara.main.R;
import com.bratetor.data.AccountData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主机账号管理：列出保存的主机和局域网中发现的新主机，添加，编辑，删除主机
 */
public class AccountManageActivity extends Activity {
	private DataControl mDataControl;
	private AccountData mAccountData;
	private ListView mListView;
	/**
	 * List position picked for deletion, read again when the user confirms in the dialog.
	 */
	private int mDeleteAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage_activity);

		mDataControl = new DataControl();
		mAccountData = mDataControl.getAccountData();

		mListView = (ListView) findViewById(R.id.account_manage_listview);
		updateListView();

		// 返回时登陆界面刷新账号列表
		setResult(ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_SAVE);
	}

	/**
	 * 结束该Activity
	 * @param v
	 */
	public void onAccountManageFinish(View v) {
		finish();
	}

	/**
	 * 添加主机
	 * @param v
	 */
	public void onAccountManageAdd(View v) {
		mAccountData.setAddAccountState();
		Intent mIntent = new Intent(this, LoginEditActivity.class);
		// Request code 105 is never checked in onActivityResult; only the result code decides what
		// happens.
		startActivityForResult(mIntent, 105);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, including a cancelled edit, leaves the list as it is.
		switch (resultCode) {
		case ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_SAVE:
			updateListView();
			break;
		case ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_LOGIN:
			// Passes the login result on to the screen that opened this one, then closes.
			setResult(ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_LOGIN);
			finish();
			break;
		}
	}

	/**
	 * 保存的主机在前，新发现的主机在后（索引为 保存的主机数 + j）
	 */
	private void updateListView() {
		// Example: 2 saved and 1 found give saved rows at positions 0 and 1, and found index 0 at
		// position 2.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		int nSize = mAccountData.getAccountSize();
		for (int i = 0; i < nSize; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("account_name", mAccountData.getAccountName(i));
			listItem.add(map);
		}
		int nSizeNew = mAccountData.getAccountSizeNew();
		for (int j = 0; j < nSizeNew; j++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("account_name", mAccountData.getAccountNameNew(j));
			listItem.add(map);
		}

		// Only the first key is read from each map. The other two keys only line up with the row
		// and delete-area view ids that the adapter looks up.
		lvButtonAdapter listItemAdapter = new lvButtonAdapter(this, listItem,
				R.layout.list_item_account,
				new String[] { "account_name", "account_relativelayout", "account_delete" },
				new int[] { R.id.list_item_account_name, R.id.list_item_account_relativelayout, R.id.list_item_account_delete });
		mListView.setAdapter(listItemAdapter);
	}

	/**
	 * Binds each row's name and gives the row and its delete area click listeners for that row's
	 * position. Views are reused through a holder kept in the view's tag.
	 */
	public class lvButtonAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, Object>> mAppList;
		private LayoutInflater mInflater;
		private String[] keyString;
		private int[] valueViewID;
		/**
		 * Holder of the row being bound; it is only meaningful inside getView.
		 */
		private buttonViewHolder holder;

		public lvButtonAdapter(Context c, ArrayList<HashMap<String, Object>> appList, int resource, String[] from, int[] to) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view already carries its holder, so findViewById runs only for newly
			// inflated rows.
			if (convertView != null) {
				holder = (buttonViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.list_item_account, null);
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
				// Listeners are set on every bind because a recycled view may have shown another
				// position.
				holder.listItem.setOnClickListener(new devButtonListener(position));
				holder.deleteBtn.setOnClickListener(new deleteButtonListener(position));
			}
			return convertView;
		}

		class devButtonListener implements View.OnClickListener {
			private int position;

			devButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				// The position goes to AccountData unchanged, so a found panel's position lies
				// beyond the saved count.
				mAccountData.setEditAccountIndex(position);
				Intent mIntent = new Intent(AccountManageActivity.this, LoginEditActivity.class);
				startActivityForResult(mIntent, 105);
			}
		}

		class deleteButtonListener implements View.OnClickListener {
			private int position;

			deleteButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				onDeleteAccount(position);
			}
		}

		private class buttonViewHolder {
			TextView accountName;
			RelativeLayout listItem;
			RelativeLayout deleteBtn;
		}
	}

	private void onDeleteAccount(int nIndex) {
		mDeleteAccount = nIndex;
		String nName;
		// Found panels are looked up by position minus the saved count.
		if (nIndex < mAccountData.getAccountSize()) {
			nName = mAccountData.getAccountName(nIndex);
		} else {
			nName = mAccountData.getAccountNameNew(nIndex - mAccountData.getAccountSize());
		}
		new AlertDialog.Builder(this).setTitle("删除  " + nName + "  主机")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mDeleteAccount < mAccountData.getAccountSize()) {
						mAccountData.deleteAccount(mDeleteAccount);
						if (mDeleteAccount < DataControl.accountIndex) {
							// 当前登录的主机在删除行之后，索引前移一位
							mDataControl.setAccountIndex(DataControl.accountIndex - 1);
						}
					} else {
						// 新发现的主机只从发现列表中移除
						mAccountData.removenNew(mDeleteAccount - mAccountData.getAccountSize());
					}
					// Rebuilding the list gives every row a listener with its new position after
					// the removal.
					updateListView();
				}
			}).setNegativeButton("取消", null).show();
	}
}
