/*
 * Shows the side menu as a plain text list. The last two items open the scale and physiology
 * screens directly, and every other position is passed to the host's switchContent. The host must
 * be a FragmentChangeActivity, since clicks cast getActivity() to it.
 */
package com.welvara.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvara.main.R;
import com.welvara.main.activity.FatBalanceAccountManageActivity;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.PhysiologyActivity;

/**
 * 左侧滑动菜单
 */
public class LeftMenuFragment extends Fragment
{
	/**
	 * 菜单项，0-7 的位置与 FragmentChangeActivity.switchContent 对应
	 */
	private static final String[] mMenuNames = {
		"情景模式",
		"区域控制",
		"安防报警",
		"环境监测",
		"账号管理",
		"系统设置",
		"刷新数据",
		"退出程序",
		"脂肪秤",
		"生理参数"
	};

	private ListView mMenuListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View nMenuView = inflater.inflate(R.layout.left_menu, container, false);
		mMenuListView = (ListView) nMenuView.findViewById(R.id.left_menu_listview);
		mMenuListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, mMenuNames));
		mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions follow the array order, so 8 and 9 are the scale and physiology
				// entries.
				switch (position)
				{
				// 脂肪秤
				case 8:
					startActivity(new Intent(getActivity(), FatBalanceAccountManageActivity.class));
					break;
				// 生理参数
				case 9:
					startActivity(new Intent(getActivity(), PhysiologyActivity.class));
					break;
				// Positions 0 to 7 go to the host unchanged.
				default:
					((FragmentChangeActivity) getActivity()).switchContent(position);
					break;
				}
			}
		});
		return nMenuView;
	}
}
