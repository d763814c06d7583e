package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

// NLS_ENCODE_UNNECESSARY
public class ICH9R_RAIDLevel implements RAIDLevel {
	/**
	 * The order sets which target sourceTo tries first. Level 8 is listed here and has its own
	 * branch in sourceToTarget.
	 */
	public static final int[] DEFAULT_RAID_LEVEL = {0, 1, 16, 5, 10, 8};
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
		// True as soon as any listed target level accepts the migration.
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
		// Parity of the source drive count, used only for the migration to level 16 from level 0.
		boolean isEvenDrive = (sourceNumber % 2 == 0);

		switch (sourceLevelID) {
		case 0:
			switch (targetLevelID) {
			case 0:
				if (freeDriverCount >= 1) { return true; }
			break;
			case 1:
				if (freeDriverCount >= 1 && sourceNumber == 1) { return true; }
			break;
			case 5:
				if (freeDriverCount >= 1 && (sourceNumber + freeDriverCount) >= 3) { return true; }
			break;
			case 16:
				// Level 0 to level 16 needs at least as many free drives as source drives, rounded
				// up to even, and 4 drives in total. For example, 3 source drives need 4 free
				// drives.
				if (((isEvenDrive) ? (freeDriverCount >= sourceNumber) : (freeDriverCount >= sourceNumber + 1)) && (sourceNumber + freeDriverCount >= 4)) { return true; }
			break;
			}
		break;
		case 1:
			switch (targetLevelID) {
			case 5:
				if (freeDriverCount >= 1) { return true; }
			break;
			case 16:
				if ((sourceNumber + freeDriverCount) >= 4) { return true; }
			break;
			}
		break;
		case 5:
			switch (targetLevelID) {
			case 5:
				if (freeDriverCount >= 1) { return true; }
			break;
			}
		break;
		case 16:
			switch (targetLevelID) {
			case 5:
				// From level 16 to level 5, the move is allowed whatever the drive counts.
				return true;
			case 16:
				if (freeDriverCount >= 2) { return true; }
			break;
			}
		break;
		case 8:
			switch (targetLevelID) {
			case 8:
				if (freeDriverCount >= 1) { return true; }
			}
		break;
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
	 * @return int The value of maximal number
	 */
	public int maxDrivePreLogicalDrive() {
		// This implementation caps a logical drive at 6 drives; the others return 255.
		return 6;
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
