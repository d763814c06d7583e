package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

// NLS_ENCODE_UNNECESSARY
public class Soft2PortRAIDLevel implements RAIDLevel{
	/**
	 * Only two migrations from level 0 are accepted: to level 0 and to level 1.
	 */
	public static final int[] DEFAULT_RAID_LEVEL = {0, 1, 10};
	private int[] RAID_LEVEL = DEFAULT_RAID_LEVEL;
	
	/**
	 * Whether a RAID array could be remigrated.
	 * @param sourceLevelID The RAID level of source array.
	 * @param sourceNumber The number of current device in source array.
	 * @param freeDriverCount The count of free driver participated in migrate.
	 * @param parityDrivePerSet The parity drive number per sub-set in the source array
	 * @return boolean Return true, if the source array can be migrate to another array, otherwise is false.
	 * 
	 */
	public boolean sourceTo(int sourceLevelID, int sourceNumber, int freeDriverCount, int parityDrivePerSet) {
		// Returns true when migration to level 0 or level 1 is accepted from level 0.
		boolean isOk = false;

		for (int i = 0; i < RAID_LEVEL.length; i++) {
			isOk = sourceToTarget(sourceLevelID, RAID_LEVEL[i], sourceNumber, freeDriverCount, parityDrivePerSet);
			if (isOk) { return true; }
		}

		return false;
	}
	
	/**
	 * Whether a RAID array could be migrated to another level setting.
	 * @param sourceLevelID The RAID level of source array.
	 * @param targetLevelID The RAID level of target array.
	 * @param sourceNumber The number of current device in source array.
	 * @param freeDriverCount The count of free driver participated in migrate.
	 * @param parityDrivePerSet The parity drive number per sub-set in the target array
	 * @return boolean Return true, if the source array can be migrate to another array, otherwise is false.
	 */
	public boolean sourceToTarget(int sourceLevelID, int targetLevelID, int sourceNumber, int freeDriverCount, int parityDrivePerSet) {
		// Every source level other than 0 falls through to false.
		switch (sourceLevelID) {
			case 0:
				switch (targetLevelID) {
					case 0:
						if (freeDriverCount >= 1) { return true; }
					break;
					
					case 1:
						// Level 0 to level 1 is allowed only from a single source drive with at
						// least one free drive.
						if (freeDriverCount >= 1 && sourceNumber == 1) { return true; }
					break;
				}
			}
		return false;
	}

	/**
	 * Tell the caller whether the given logical drive level is supported.
	 * @param levelID 
	 * @return boolean Return true, if the given logical drive level is supported in WebPAM application.
	 */
	public boolean supportedRAIDLevel(int levelID) {
		for (int i = 0; i < RAID_LEVEL.length; i++) {
			if (levelID == RAID_LEVEL[i]) { return true; }
		}

		return false;
	}

	/**
	 * Get the maximal driver number per logical drive
	 * @return int The value of maximal number (Indefinite Number as default)
	 */
	public int maxDrivePreLogicalDrive() {
		// 255 stands for no fixed drive limit.
		return 255;
	}

	public void addRAIDLevel(int raidLevel) {
	}

	public int getMaxDisksPreArray() {
		return maxDrivePreLogicalDrive();
	}

	public List getDefaultRAIDLevel() {
		List ret = new ArrayList();
		for (int i = 0; i < DEFAULT_RAID_LEVEL.length; i++) {
			ret.add(Integer.valueOf(DEFAULT_RAID_LEVEL[i]));
		}
		return ret;
	}

	/**
	 * Replaces the levels that sourceTo and supportedRAIDLevel check.
	 */
	public void setRAIDLevel(int[] customizedRAIDLevel) {
		RAID_LEVEL = customizedRAIDLevel;
	}
}
