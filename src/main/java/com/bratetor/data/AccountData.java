/*
 * Keeps the saved hosts in a static in-memory list mirrored to a database through
 * AreaSequenceDBHelper, plus a second static list of hosts found on the network that are not yet
 * saved. InitSQLHelper must run before refreshAccountData, updateAccount, insertAccount or
 * deleteAccount, since they all use the static helper it creates. refreshAccountData rebuilds the
 * list from the database, while insertAccount, updateAccount and deleteAccount change the database
 * and the list together, and the list index identifies a host. setAccountNews merges a discovered
 * device ID and IP into one of the two lists. The edit index and edit flag belong to each
 * instance, but both lists and the helper are shared by all instances.
 */
package com.bratetor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class AccountData {
	/**
	 * One host entry: isRemote is true for entries loaded by refreshAccountData and false for
	 * entries added by setAccountNews or insertAccount.
	 */
	public class AccountDataInfo {
		/// <summary>
		/// 主机名
		/// </summary>/
		String mAccountName;

		/// <summary>
		/// 用户信息
		/// </summary>/
		String mAccountUserName;

		/// <summary>
		/// 用户密码信息
		/// </summary>/
		String mAccountUserPassword;

		/// <summary>
		/// 主机Ip
		/// </summary>/
		String mAccountUserIp;

		/// <summary>
		/// 端口
		/// </summary>/
		String mAccountUserPort;
		/**
		 * 是否已经登录云
		 */
		boolean isRemote;
	}

	/// <summary>
	/// 数据集合
	/// </summary>/
	private static ArrayList<AccountDataInfo> mAccountData = new ArrayList<AccountDataInfo>();

	/// <summary>
	/// 编辑标志索引
	/// </summary>/
	private int mEditAccountIndex = 0;

	/// <summary>
	/// 是否为编辑主机状态
	/// </summary>/
	private boolean mIsEditAccount = false;

	/// <summary>
	/// 远程通讯库
	/// </summary>/
	private DataControl mDataControl = new DataControl();

	/**
	 * Set to true when setAccountNews sees a device ID that matches a saved host; nothing in this
	 * class sets it back to false.
	 */
	public static boolean isThereAre = false;

	/**
	 * 设置是否有新的主机发现
	 * 
	 * @param dev
	 *            主机ID
	 * @param ip
	 *            主机IP地址
	 */
	public void setAccountNews(String dev, String ip) {
		// Starts true and is cleared when dev is already pending in accountNews or already saved
		// in mAccountData, so a device ID is not queued twice while it stays in accountNews.
		boolean isNew = true;

		for (int i = 0; i < accountNews.size(); i++) {
			AccountDataInfo info = accountNews.get(i);
			if (info.mAccountUserName.equals(dev)) {
				isNew = false;
				break;
			}
		}

		// /< 检测当前连接的主机是否为该主机
		if (getAccountSize() > 0
				&& getAccountUserName(DataControl.accountIndex).equals(dev)) {
			// Runs when the host at DataControl.accountIndex has the same device ID; the size
			// check guards only against an empty list, so accountIndex must still be a valid index
			// here.
			mDataControl.setRemoteLoginState(false);
		}

		// A saved host with this device ID takes the new IP and needs a manual login again; its
		// name is recorded in isThereAreName and it is kept out of accountNews.
		for (int i = 0; i < mAccountData.size(); i++) {
			AccountDataInfo info = mAccountData.get(i);
			if (info.mAccountUserName.equals(dev)) {// 主机已存在
				info.mAccountUserIp = ip;
				info.isRemote = false;// 需要手动登录
				mAccountData.set(i, info);
				isNew = false;
				isThereAre = true;
				isThereAreName = info.mAccountName;
				break;
			}
		}
		// 存放新发现的主机
		if (isNew) {
			// Unsaved devices get a placeholder name, port and password and are held only in
			// memory; nothing here writes them to the database.
			AccountDataInfo an = new AccountDataInfo();
			an.mAccountUserName = dev;
			an.mAccountUserIp = ip;
			an.mAccountName = "发现新主机";
			an.mAccountUserPort = "9000";
			an.mAccountUserPassword = "admin";
			an.isRemote = false;// 需要手动登录
			accountNews.add(an);
		}
	}

	public static List<AccountDataInfo> accountNews = new ArrayList<AccountDataInfo>();

	/**
	 * Name of the saved host last matched by setAccountNews, meaningful only when isThereAre is
	 * true.
	 */
	public static String isThereAreName;

	/**
	 * 初始化SqlHelper
	 * 
	 * @param nContext
	 *            上下文对象
	 */
	public void InitSQLHelper(Context nContext) {
		// The helper is static, so the context passed last serves every instance.
		mAreaSequenceDBHelper = new AreaSequenceDBHelper(nContext);
	}

	/**
	 * 刷新主机数据
	 */
	public void refreshAccountData() {
		// Clears first so that the list mirrors the database exactly and cursor position i becomes
		// list index i.
		mAccountData.clear();

		// /< 从数据库中读取数据
		Cursor nCursor = mAreaSequenceDBHelper.accountQuery();
		int nSize = nCursor.getCount();
		for (int i = 0; i < nSize; i++) {
			nCursor.moveToPosition(i);

			AccountDataInfo nAccountDataInfo = new AccountDataInfo();
			// Columns are read by position, 0 to 4 as name, user name, password, IP and port, so
			// this order must match the column order returned by accountQuery.
			nAccountDataInfo.mAccountName = nCursor.getString(0).toString();
			nAccountDataInfo.mAccountUserName = nCursor.getString(1).toString();
			nAccountDataInfo.mAccountUserPassword = nCursor.getString(2)
					.toString();
			nAccountDataInfo.mAccountUserIp = nCursor.getString(3).toString();
			nAccountDataInfo.mAccountUserPort = nCursor.getString(4).toString();
			// Loaded entries count as logged in; setAccountNews clears this when the same device
			// is seen again.
			nAccountDataInfo.isRemote = true;
			mAccountData.add(nAccountDataInfo);
		}
		nCursor.close();
	}

	/**
	 * 设置编辑的主机索引
	 * 
	 * @param nIndex
	 *            索引
	 */
	public void setEditAccountIndex(int nIndex) {
		// Selects which list index updateAccount will rewrite and switches this instance into edit
		// mode.
		mEditAccountIndex = nIndex;
		mIsEditAccount = true;
	}

	/**
	 * 设置为添加主机状态
	 */
	public void setAddAccountState() {
		// Only clears the flag; the old index stays, and insertAccount does not use it.
		mIsEditAccount = false;
	}

	/**
	 * 获得是否为编辑主机状态
	 * 
	 * @return 是否为编辑主机状态
	 */
	public boolean getEditAccountState() {
		return mIsEditAccount;
	}

	/**
	 * 获得编辑主机索引
	 * 
	 * @return 编辑主机索引
	 */
	public int getEditAccountIndex() {
		return mEditAccountIndex;
	}

	/**
	 * 获得主机数量
	 * 
	 * @return 主机数量
	 */
	public int getAccountSize() {
		return mAccountData.size();
	}

	/**
	 * 获得主机名称
	 * 
	 * @param nIndex
	 *            索引
	 * @return 主机所在索引的名称
	 */
	public String getAccountName(int nIndex) {
		return mAccountData.get(nIndex).mAccountName;
	}

	/**
	 * 获得用户名称
	 * 
	 * @param nIndex
	 *            索引
	 * @return 主机所在索引的用户名称
	 */
	public String getAccountUserName(int nIndex) {
		return mAccountData.get(nIndex).mAccountUserName;
	}

	/**
	 * 获得用户密码
	 * 
	 * @param nIndex
	 *            索引
	 * @return 主机所在索引的密码
	 */
	public String getAccountUserPassword(int nIndex) {
		return mAccountData.get(nIndex).mAccountUserPassword;
	}

	/**
	 * 获得主机IP
	 * 
	 * @param nIndex
	 *            索引
	 * @return 主机IP
	 */
	public String getAccountUserIp(int nIndex) {
		return mAccountData.get(nIndex).mAccountUserIp;
	}

	/**
	 * 获得主机的端口
	 * 
	 * @param nIndex
	 *            索引
	 * @return 主机端口
	 */
	public String getAccountUserPort(int nIndex) {
		return mAccountData.get(nIndex).mAccountUserPort;
	}

	/**
	 * 针对云主机的接口，获得是否已经远程登录
	 * 
	 * @param nIndex
	 *            索引
	 * @return 是否以登录
	 */
	public boolean getAccountIsRemote(int nIndex) {
		return mAccountData.get(nIndex).isRemote;
	}

	/**
	 * Removes by position in accountNews, so later entries shift down by one.
	 */
	public void removenNew(int i) {
		accountNews.remove(i);
	}

	public int getAccountSizeNew() {
		return accountNews.size();
	}

	public String getAccountNameNew(int nIndex) {
		return accountNews.get(nIndex).mAccountName;
	}

	public String getAccountUserNameNew(int nIndex) {
		return accountNews.get(nIndex).mAccountUserName;
	}

	public String getAccountUserPasswordNew(int nIndex) {
		return accountNews.get(nIndex).mAccountUserPassword;
	}

	public String getAccountUserIpNew(int nIndex) {
		return accountNews.get(nIndex).mAccountUserIp;
	}

	public String getAccountUserPortNew(int nIndex) {
		return accountNews.get(nIndex).mAccountUserPort;
	}

	/**
	 * 获得是否存在相同的主机名称
	 * 
	 * @param nName
	 *            名称
	 * @param nIndex
	 *            索引
	 * @return 是否存在
	 */
	public boolean findAccountName(String nName, int nIndex) {
		// A match at nIndex itself does not count, so a host being edited may keep its own name.
		// Example: names A, B, A with nIndex 0 give true from index 2; names A, B give false.
		int nSize = mAccountData.size();
		for (int i = 0; i < nSize; i++) {
			if (mAccountData.get(i).mAccountName.equals(nName)) {
				if (i != nIndex) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 更新主机数据
	 * 
	 * @param nAccountName
	 *            主机名
	 * @param nAccountUserName
	 *            主机用户名
	 * @param nAccountUserPassword
	 *            主机密码
	 * @param nAccountIp
	 *            主机IP
	 * @param nPort
	 *            端口号
	 * @return 0：编辑成功，-1：索引出错，-2：重复主机名称
	 */
	public int updateAccount(String nAccountName, String nAccountUserName,
			String nAccountUserPassword, String nAccountIp, String nPort) {
		// /< 检测有无重复主机名称

		int nSize = mAccountData.size();
		// Fails with the size error code when the edit index is not below the list size, for
		// example after the list shrank since setEditAccountIndex.
		if (nSize > mEditAccountIndex) {
			for (int i = 0; i < nSize; i++) {
				// Same duplicate-name rule as findAccountName, with mEditAccountIndex as the
				// excluded index.
				if (mAccountData.get(i).mAccountName.equals(nAccountName)) {
					if (i != mEditAccountIndex) {
						return ConstData.ACCOUNTDATA_RETURN_ACCOUNT_NAME_ERROR;
					}
				}
			}

			// /< 修改数据库
			mAreaSequenceDBHelper.deleteAccount(mAccountData
					.get(mEditAccountIndex).mAccountName);
			// The row is replaced rather than updated: the old row was deleted by its previous
			// name and a new row is inserted, so the name acts as the row key.
			ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();
			ContentValues nValues = new ContentValues();
			nValues.put("account_name", nAccountName);
			nValues.put("account_user_name",
					nAccountUserName);
			nValues.put("account_user_password",
					nAccountUserPassword);
			nValues.put("account_user_ip", nAccountIp);
			nValues.put("account_user_port", nPort);
			nCursorList.add(nValues);
			mAreaSequenceDBHelper.accountInsert(nCursorList);

			// /< 修改数组保存的数据
			mAccountData.get(mEditAccountIndex).mAccountName = nAccountName;
			// Together with the name set just above, the entry is changed in place, so its index
			// and isRemote flag stay the same.
			mAccountData.get(mEditAccountIndex).mAccountUserName = nAccountUserName;
			mAccountData.get(mEditAccountIndex).mAccountUserPassword = nAccountUserPassword;
			mAccountData.get(mEditAccountIndex).mAccountUserIp = nAccountIp;
			mAccountData.get(mEditAccountIndex).mAccountUserPort = nPort;

			return ConstData.ACCOUNTDATA_RETURN_SUCCESS;
		} else {
			return ConstData.ACCOUNTDATA_RETURN_SIZE_ERROR;
		}
	}

	/**
	 * 插入主机数据
	 * 
	 * @param nAccountName
	 *            主机名
	 * @param nAccountUserName
	 *            主机用户名
	 * @param nAccountUserPassword
	 *            主机密码
	 * @param nAccountIp
	 *            主机IP
	 * @param nPort
	 *            端口号
	 * @return 0：添加成功，-2：重复主机名称
	 */
	public int insertAccount(String nAccountName, String nAccountUserName,
			String nAccountUserPassword, String nAccountIp, String nPort) {
		// Any existing name blocks the insert, with no index excluded, unlike updateAccount.
		int nSize = mAccountData.size();
		for (int i = 0; i < nSize; i++) {
			if (mAccountData.get(i).mAccountName.equals(nAccountName)) {
				return ConstData.ACCOUNTDATA_RETURN_ACCOUNT_NAME_ERROR;
			}
		}

		ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();
		ContentValues nValues = new ContentValues();
		nValues.put("account_name", nAccountName);
		nValues.put("account_user_name", nAccountUserName);
		nValues.put("account_user_password",
				nAccountUserPassword);
		nValues.put("account_user_ip", nAccountIp);
		nValues.put("account_user_port", nPort);
		nCursorList.add(nValues);
		mAreaSequenceDBHelper.accountInsert(nCursorList);

		// Appended, so the new index equals the old list size; isRemote keeps its default false.
		AccountDataInfo nAccountDataInfo = new AccountDataInfo();
		nAccountDataInfo.mAccountName = nAccountName;
		nAccountDataInfo.mAccountUserName = nAccountUserName;
		nAccountDataInfo.mAccountUserPassword = nAccountUserPassword;
		nAccountDataInfo.mAccountUserIp = nAccountIp;
		nAccountDataInfo.mAccountUserPort = nPort;
		mAccountData.add(nAccountDataInfo);
		return ConstData.ACCOUNTDATA_RETURN_SUCCESS;
	}

	/**
	 * 根据主机的用户信息、主机的IP地址信息，判断是否已经存在
	 * 
	 * @param unique
	 *            用户名
	 * @param ip
	 *            主机ip
	 * @return 不存在时返回true，已存在时返回false
	 */
	public boolean getAccountByIpAndUnique(String unique, String ip) {
		// The result is inverted: true means no saved host has both this user name and this IP,
		// and a match on only one of them still gives true.
		boolean flag = true;// 默认当前的数据库中没有相似的
		for (int i = 0; i < mAccountData.size(); i++) {
			if (mAccountData.get(i).mAccountUserName.equals(unique)
					&& mAccountData.get(i).mAccountUserIp.equals(ip)) {
				return false;
			}
		}
		return flag;
	}

	/**
	 * 删除主机
	 * 
	 * @param nIndex
	 *            主机所在索引
	 */
	public void deleteAccount(int nIndex) {
		// The name is read before removal because the database row is deleted by name; later list
		// indexes then shift down by one.
		String nAccountNameString = mAccountData.get(nIndex).mAccountName;

		// /< 删除数据库数据
		mAreaSequenceDBHelper.deleteAccount(nAccountNameString);

		// /< 删除内存保存数据
		mAccountData.remove(nIndex);
	}

	/// <summary>
	/// 数据管理模块
	/// </summary>/
	private static AreaSequenceDBHelper mAreaSequenceDBHelper;
}
