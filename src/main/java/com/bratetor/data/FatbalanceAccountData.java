/*
 * Keeps an in-memory list of user accounts (name, password, sex, height, weight and date) in step
 * with a database table reached through AreaSequenceDBHelper. refreshFatbalanceAccountData reloads
 * the list from a query. Insert, update and delete each write the database first and then change
 * the list the same way, so list positions serve as indexes for the getters. User names act as
 * keys: insert and update refuse a name held by another account, and delete removes rows by name.
 */
package com.bratetor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class FatbalanceAccountData{
	/**
	 * Shared by all instances and set only by InitSQLHelper, which must run before the refresh,
	 * update, insert and delete methods.
	 */
	private static AreaSequenceDBHelper mAreaSequenceDBHelper;
	/**
	 * Chosen by setEditFatbalanceAccountIndex; read by the current-user getters and by
	 * updateFatbalanceAccount.
	 */
	private int mEditAccountIndex = 0;		// 当前编辑的账户索引
	private ArrayList<FatbalanceAccountDataInfo> mFatbalanceAccountData = new ArrayList<FatbalanceAccountDataInfo>();
	
	// 账户数据实体类
	public class FatbalanceAccountDataInfo
	{
		String mUserName = "";
		String mPassWord = "";
		int mSex = 0;
		int mHeight = 0;
		int mWeight = 0;
		String mShowDate = "";
	}
	
	//初始化数据库
	public void InitSQLHelper(Context nContext) {
		mAreaSequenceDBHelper = new AreaSequenceDBHelper(nContext);
	}
	
	//从数据库中读取数据，并刷新到LIST中
	public void refreshFatbalanceAccountData()
	{
		// Rebuilds the list from scratch in cursor order, reading columns 0 to 5 as name,
		// password, sex, height, weight and date.
		mFatbalanceAccountData.clear();
		Cursor nCursor = mAreaSequenceDBHelper.fatbalanceAccountQuery();
		int nSize = nCursor.getCount();
		for (int i =0;i <nSize; i ++)
		{
			nCursor.moveToPosition(i);
			FatbalanceAccountDataInfo nAccountDataInfo = new FatbalanceAccountDataInfo();
			nAccountDataInfo.mUserName = nCursor.getString(0).toString();
			nAccountDataInfo.mPassWord = nCursor.getString(1).toString();
			nAccountDataInfo.mSex = nCursor.getInt(2);
			nAccountDataInfo.mHeight = nCursor.getInt(3);
			nAccountDataInfo.mWeight = nCursor.getInt(4);
			nAccountDataInfo.mShowDate = nCursor.getString(5).toString();
			
			mFatbalanceAccountData.add(nAccountDataInfo);
		}
	}
	
	public void setEditFatbalanceAccountIndex(int nIndex)
	{
		mEditAccountIndex = nIndex;
	}
	
	// 返回LIST集合长度
	public int getFatbalanceAccountSize()
	{
		return mFatbalanceAccountData.size();
	}
	
	public String getFatbalanceAccountCurrentUserName()
	{
		// ArrayList.get throws when the edit index lies outside the list; the same holds for the
		// index-based getters below.
		return mFatbalanceAccountData.get(mEditAccountIndex).mUserName;
	}
	
	public String getFatbalanceAccountCurrentUserPwd()
	{
		return mFatbalanceAccountData.get(mEditAccountIndex).mPassWord;
	}
	
	public String getFatbalanceAccountUserName(int nIndex)
	{
		return mFatbalanceAccountData.get(nIndex).mUserName;
		
	}
	
	public String getFatbalanceAccountUserPassword(int nIndex)
	{
		return mFatbalanceAccountData.get(nIndex).mPassWord;
	}
	
	public int getFatbalanceAccountUserSex(int nIndex)
	{
		return mFatbalanceAccountData.get(nIndex).mSex;
	}
	
	public int getFatbalanceAccountUserHeight(int nIndex)
	{
		return mFatbalanceAccountData.get(nIndex).mHeight;
	}
	
	public int getFatbalanceAccountUserWeight(int nIndex)
	{
		return mFatbalanceAccountData.get(nIndex).mWeight;
	}
	
	public String getFatbalanceAccountUserDate(int nIndex)
	{
		return mFatbalanceAccountData.get(nIndex).mShowDate;
	}
	
	//更新当前编辑的账户到数据库和LIST，用户名重复返回-2，索引无效返回-1
	public int  updateFatbalanceAccount(String nFatbalanceAccountName,String nFatbalanceAccountPassword,int nFatbalanceAccountSex,int nFatbalanceAccountHeight,int nFatbalanceAccountWeight,String nFatbalanceAccountDate)
	{
		int nSize = mFatbalanceAccountData.size();
		// An edit index at or past the end of the list returns -1 before anything is written.
		if (nSize > mEditAccountIndex)
		{
			for (int i = 0;i < nSize;i ++)
			{
				// Another account with the same name returns -2. Keeping the edited account's own
				// name passes this check.
				if ((mFatbalanceAccountData.get(i).mUserName.equals(nFatbalanceAccountName))&&(i!=mEditAccountIndex))
				{
					return -2;
				}
			}
			
			// Deletes the row by its old name and inserts a new row, so a rename works as a
			// replace. The list entry is then updated in place at the same index.
			mAreaSequenceDBHelper.deleteFatbalanceAccount(mFatbalanceAccountData.get(mEditAccountIndex).mUserName);
			ArrayList<ContentValues>  nCursorList = new ArrayList<ContentValues>();
			
			ContentValues values = new ContentValues();
			values.put("fatbalance_account_user_name", nFatbalanceAccountName);
			values.put("fatbalance_account_user_password", nFatbalanceAccountPassword);
			values.put("fatbalance_account_user_sex", nFatbalanceAccountSex);
			values.put("fatbalance_account_user_height", nFatbalanceAccountHeight);
			values.put("fatbalance_account_user_weight", nFatbalanceAccountWeight);
			values.put("fatbalance_account_user_date", nFatbalanceAccountDate);
			
			nCursorList.add(values);
			
			mAreaSequenceDBHelper.fatbalanceAccountInsert(nCursorList);
			
			mFatbalanceAccountData.get(mEditAccountIndex).mUserName = nFatbalanceAccountName;
			mFatbalanceAccountData.get(mEditAccountIndex).mPassWord = nFatbalanceAccountPassword;
			mFatbalanceAccountData.get(mEditAccountIndex).mSex = nFatbalanceAccountSex;
			mFatbalanceAccountData.get(mEditAccountIndex).mHeight = nFatbalanceAccountHeight;
			mFatbalanceAccountData.get(mEditAccountIndex).mWeight = nFatbalanceAccountWeight;
			mFatbalanceAccountData.get(mEditAccountIndex).mShowDate = nFatbalanceAccountDate;
			
			return 0;
		}	
		else
		{
			return -1;
		}
	}
	
	//添加单个账户到数据库和LIST，用户名重复返回-2
	public int insertFatbalanceAccount(String nFatbalanceAccountName,String nFatbalanceAccountPassword,int nFatbalanceAccountSex,int nFatbalanceAccountHeight,int nFatbalanceAccountWeight,String nFatbalanceAccountDate)
	{
		int nSize = mFatbalanceAccountData.size();
		for (int i = 0;i < nSize;i ++)
		{
			// Names are compared with equals, so the check is case-sensitive. A duplicate returns
			// -2 and nothing is written.
			if (mFatbalanceAccountData.get(i).mUserName.equals(nFatbalanceAccountName))
			{
				return -2;
			}
		}
		
		ArrayList<ContentValues>  nCursorList = new ArrayList<ContentValues>();
		
		ContentValues values = new ContentValues();
		values.put("fatbalance_account_user_name", nFatbalanceAccountName);
		values.put("fatbalance_account_user_password", nFatbalanceAccountPassword);
		values.put("fatbalance_account_user_sex", nFatbalanceAccountSex);
		values.put("fatbalance_account_user_height", nFatbalanceAccountHeight);
		values.put("fatbalance_account_user_weight", nFatbalanceAccountWeight);
		values.put("fatbalance_account_user_date", nFatbalanceAccountDate);
		
		nCursorList.add(values);
		
		mAreaSequenceDBHelper.fatbalanceAccountInsert(nCursorList);
		
		FatbalanceAccountDataInfo nAccountDataInfo = new FatbalanceAccountDataInfo();
		nAccountDataInfo.mUserName = nFatbalanceAccountName;
		nAccountDataInfo.mPassWord = nFatbalanceAccountPassword;
		nAccountDataInfo.mSex = nFatbalanceAccountSex;
		nAccountDataInfo.mHeight = nFatbalanceAccountHeight;
		nAccountDataInfo.mWeight = nFatbalanceAccountWeight;
		nAccountDataInfo.mShowDate = nFatbalanceAccountDate;
	
		// Appends the new account, so its index equals the list size before the call.
		mFatbalanceAccountData.add(nAccountDataInfo);

		return 0;
	}
	
	//从数据库和LIST中删除数据
	public void deleteAccount(int nIndex)
	{
		// Removes the database row by name before removing the list entry. mEditAccountIndex is
		// left unchanged, so entries after nIndex shift down beneath it.
		String nAccountNameString = mFatbalanceAccountData.get(nIndex).mUserName;
		mAreaSequenceDBHelper.deleteFatbalanceAccount(nAccountNameString);
		mFatbalanceAccountData.remove(nIndex);
	}
}
