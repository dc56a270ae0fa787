/*
 * Stores the devices of one mode, each with the state it is set to, as two parallel lists. Index i
 * of `mModeDevList` pairs with index i of `mModeDevStateList`. The methods here always add and
 * remove from both lists together and never add a device twice.
 */
package com.bratetor.data;

import java.util.ArrayList;

public class ModeUnitData {
	public ArrayList<Integer> mModeDevList = new ArrayList<Integer>();
	public ArrayList<Integer> mModeDevStateList = new ArrayList<Integer>();

	public ModeUnitData() {
	}

	/**
	 * If the device is already present its old state is kept. Use `UpDateStateToModeUnit` to
	 * overwrite it.
	 */
	public void AddDevToModeUnit(int nDev, int nState) {
		if (-1 == mModeDevList.indexOf(nDev)) {
			mModeDevList.add(nDev);
			mModeDevStateList.add(nState);
		}
	}

	public void DelDevFromModeUnitByDev(int nDev) {
		int nIndex = mModeDevList.indexOf(nDev);
		if (-1 != nIndex) {
			// `nIndex` is an int, so this calls `remove(int)` and removes by position, not by
			// value.
			mModeDevList.remove(nIndex);
			mModeDevStateList.remove(nIndex);
		}
	}

	/**
	 * A negative index passes the check and throws.
	 */
	public void DelDevFromModeUnitByIndex(int nIndex) {
		if (nIndex < mModeDevList.size()) {
			mModeDevList.remove(nIndex);
			mModeDevStateList.remove(nIndex);
		}
	}

	public int GetDevFromModeUnitByIndex(int nIndex) {
		return mModeDevList.get(nIndex);
	}

	public int GetStateFromModeUnitByIndex(int nIndex) {
		return mModeDevStateList.get(nIndex);
	}

	/**
	 * An unknown device gives `indexOf` -1, so `get(-1)` throws IndexOutOfBoundsException.
	 */
	public int GetStateFromModeUnitByDev(int nDev) {
		int nIndex = mModeDevList.indexOf(nDev);
		return mModeDevStateList.get(nIndex);
	}

	public int GetIndexFromModeUnitByDev(int nDev) {
		return mModeDevList.indexOf(nDev);
	}

	public int Size() {
		return mModeDevList.size();
	}

	public void UpDateStateToModeUnit(int nDev, int nState) {
		int nIndex = mModeDevList.indexOf(nDev);
		if (-1 == nIndex) {
			mModeDevList.add(nDev);
			mModeDevStateList.add(nState);
		} else {
			mModeDevStateList.set(nIndex, nState);
		}
	}
}
