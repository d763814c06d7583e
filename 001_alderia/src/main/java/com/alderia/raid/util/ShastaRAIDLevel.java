package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

// NLS_ENCODE_UNNECESSARY
public class ShastaRAIDLevel implements RAIDLevel {
	/**
	 * The order sets which target sourceTo tries first.
	 */
	public static final int[] DEFAULT_RAID_LEVEL = { 10, 0, 1, 5, 6, 16, 80 };
	private int[] RAID_LEVEL = DEFAULT_RAID_LEVEL;

	/**
	 * Whether a RAID array could be remigrated.
	 * 
	 * @param sourceLevelID
	 *            The RAID level of source array.
	 * @param sourceNumber
	 *            The number of current device in source array.
	 * @param freeDriverCount
	 *            The count of free driver participated in migrate.
	 * @param parityDrivePerSet
	 *            The parity drive number per sub-set in the source array
	 * @return boolean Return true, if the source array can be migrate to
	 *         another array, otherwise is false.
	 * 
	 */
	public boolean sourceTo(int sourceLevelID, int sourceNumber, int freeDriverCount, int parityDrivePerSet) {
		boolean isOk = false;

		for (int i = 0; i < RAID_LEVEL.length; i++) {
			isOk = sourceToTarget(sourceLevelID, RAID_LEVEL[i], sourceNumber, freeDriverCount, parityDrivePerSet);
			if (isOk) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Whether a RAID array could be migrated to another level setting.
	 * 
	 * @param sourceLevelID
	 *            The RAID level of source array.
	 * @param targetLevelID
	 *            The RAID level of target array.
	 * @param sourceNumber
	 *            The number of current device in source array.
	 * @param freeDriverCount
	 *            The count of free driver participated in migrate.
	 * @param parityDrivePerSet
	 *            The parity drive number per sub-set in the target array
	 * @return boolean Return true, if the source array can be migrate to
	 *         another array, otherwise is false.
	 */
	public boolean sourceToTarget(int sourceLevelID, int targetLevelID, int sourceNumber, int freeDriverCount, int parityDrivePerSet) {
		// Used only for the migrations to levels 16 and 80 from level 0.
		boolean isEvenDrive = (sourceNumber % 2 == 0);

		switch (sourceLevelID) {
		case 0:
			switch (targetLevelID) {
			case 0:
				if (freeDriverCount >= 1) {
					return true;
				}
				break;
			case 1:
				if (freeDriverCount >= 1 && sourceNumber == 1) {
					return true;
				}
				break;
			case 5:
				if (freeDriverCount >= 1 && (sourceNumber + freeDriverCount) >= 3) {
					return true;
				}
				break;
			case 16:
				if (((isEvenDrive) ? (freeDriverCount >= sourceNumber) : (freeDriverCount >= sourceNumber + 1))
						&& (sourceNumber + freeDriverCount >= 4)) {
					return true;
				}
				break;
			case 80:
				// Level 0 to level 80 needs 2 free drives (3 when the source count is odd) and at
				// least 6 drives in total. For example, 4 source drives plus 2 free drives is
				// accepted.
				if (((isEvenDrive) ? (freeDriverCount >= 2) : (freeDriverCount >= 3))
						&& (sourceNumber + freeDriverCount >= 6)) {
					return true;
				}
				break;
			case 6:
				// parityDrivePerSet is the parity count per set of the target array.
				if (freeDriverCount >= parityDrivePerSet) {
					return true;
				}
				break;
			}
			break;
		case 1:
			switch (targetLevelID) {
			case 5:
				if (freeDriverCount >= 1) {
					return true;
				}
				break;
			case 16:
				if ((sourceNumber + freeDriverCount) >= 4) {
					return true;
				}
				break;
			case 80:
				if ((sourceNumber + freeDriverCount) >= 6) {
					return true;
				}
				break;
			case 6:
				// For example, with 2 source drives and parityDrivePerSet 2, one free drive is
				// enough.
				if ((sourceNumber + freeDriverCount) >= parityDrivePerSet + 1) {
					return true;
				}
				break;
			}
			break;
		case 5:
			switch (targetLevelID) {
			case 5:
				if (freeDriverCount >= 1) {
					return true;
				}
				break;
			case 6:
				// For example, with parityDrivePerSet 2, zero free drives is accepted.
				if (freeDriverCount >= (parityDrivePerSet - 1)) {
					return true;
				}
				break;
			case 80:
				// For example, 5 source drives need 3 free drives, and 8 drives in total passes
				// the limit of 6.
				if (freeDriverCount >= (sourceNumber - 2) && (sourceNumber + freeDriverCount) >= 6) {
					return true;
				}
				break;
			}
			break;
		case 6:
			switch (targetLevelID) {
			case 6:
				if (freeDriverCount >= 1) {
					return true;
				}
				break;
			}
			break;
		case 16:
			switch (targetLevelID) {
			case 5:
				return true;
			case 16:
				if (freeDriverCount >= 2) {
					return true;
				}
				break;
			case 80:
				if ((sourceNumber + freeDriverCount) >= 6) {
					return true;
				}
				break;
			case 6:
				// Integer division: half of the source drives count toward parity. For example,
				// with 4 source drives and parityDrivePerSet 2, zero free drives is accepted.
				if (freeDriverCount >= (parityDrivePerSet - sourceNumber / 2)) {
					return true;
				}
				break;
			}
			break;
		case 80:
			switch (targetLevelID) {
			case 80:
				if (freeDriverCount >= 2) {
					return true;
				}
				break;
			case 6:
				// Level 80 to level 6 needs free drives of at least parityDrivePerSet minus 2;
				// with parityDrivePerSet 2, zero free drives is accepted.
				if (freeDriverCount >= (parityDrivePerSet - 2)) {
					return true;
				}
				break;
			}
			break;
		}

		return false;
	}

	/**
	 * Tell the caller whether the given logical drive level is supported.
	 * 
	 * @param levelID
	 * @return boolean Return true, if the given logical drive level is
	 *         supported in WebPAM application.
	 */
	public boolean supportedRAIDLevel(int levelID) {
		for (int i = 0; i < RAID_LEVEL.length; i++) {
			if (levelID == RAID_LEVEL[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Get the maximal driver number per logical drive
	 * 
	 * @return int The value of maximal number (Indefinite Number as default)
	 */
	public int maxDrivePreLogicalDrive() {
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
