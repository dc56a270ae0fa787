/*
 * Reuses DeviceFragment's screen for type-based control. It sets a fixed title, and its updateData
 * loads type data in place of area data, along with style images, before refreshing.
 */
package com.welvara.main.fragments;

import com.welvara.main.R;

public class StyleFragment extends DeviceFragment {

	@Override
	public void changeFragmentViewInfo() {
		mTitleText.setText("类型控制");
	}

	@Override
	public void updateData()
	{
		mAreaData = mDataControl.getTypeData();
		mAlarmData = mDataControl.getAlarmData();
		mAreaTypeImages = getResources().obtainTypedArray(R.array.style_press_images);
		mModeData = mDataControl.getModeData();
		updateAlarmSpinner();
		updateAreaList();
		updateGallery();
	}
	
}
