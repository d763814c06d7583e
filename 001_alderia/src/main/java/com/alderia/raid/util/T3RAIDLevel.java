/*
 * Decides whether an array at one RAID level may be migrated to another, given its source disk
 * count and free disk count, over a replaceable list of levels (0, 1, 5, 10 and 16 by default).
 * sourceTo returns true at the first listed target that sourceToTarget allows. supportedRAIDLevel
 * and getDefaultRAIDLevel read the same list, and setRAIDLevel replaces it.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

public class T3RAIDLevel implements RAIDLevel {
	public static final int[] DEFAULT_RAID_LEVEL = { 0, 1, 5, 10, 16 };
	public static final int MAX_DISKS_PRE_ARRAY = 255;
	
	private int[] RAID_LEVEL = DEFAULT_RAID_LEVEL;

	public boolean sourceTo(int sourceLevel, int sourceNumber, int freeNumber,
			int parityNumber) {
		boolean canTo = false;
		for (int i = 0; i < RAID_LEVEL.length; i++) {
			canTo = sourceToTarget(sourceLevel, RAID_LEVEL[i], sourceNumber, freeNumber, parityNumber);
			if (canTo) {
				break;
			}
		}
		return canTo;
	}

	/**
	 * Pairs without a case return false; level 10 has no case as either source or target.
	 */
	public boolean sourceToTarget(int sourceLevel, int targetLevel,
			int sourceNumber, int freeNumber, int parityNumber) {
		boolean canTo = false;
		boolean isEvenSource = (sourceNumber % 2) == 0 ? true : false;
		switch (sourceLevel) {
			case 0: {
				switch(targetLevel) {
					case 0: {
						canTo = (freeNumber >= 1);
						break;
					} case 1: {
						canTo = ((freeNumber >= 1) && (sourceNumber == 1));
						break;
					} case 5: {
						// Needs at least one new disk and three disks in total: 2 source plus 1
						// free passes, while 1 source plus 1 free fails.
						canTo = ((freeNumber >= 1) && ((sourceNumber + freeNumber) >= 3));
						break;
					} case 16: {
						// Both counts matter here: 3 source disks need 4 free (7 in total), and 2
						// source disks need 2 free (4 in total).
						canTo = ((isEvenSource ? (freeNumber >= sourceNumber)
								: (freeNumber >= sourceNumber + 1)) && ((sourceNumber + freeNumber) >= 4));
						break;
					} default: {
						break;
					}
				}
				break;
			} case 1: {
				switch(targetLevel) {
					case 1: break;
					case 5: {
						canTo = (freeNumber >= 1);
						break;
					}
					case 16: {
						canTo = ((sourceNumber + freeNumber) >= 4);
						break;
					} default: {
						break;
					}
				}
				break;
			} case 5: {
				switch(targetLevel) {
					case 5: {
						canTo = (freeNumber >= 1);
						break;
					} default: {
						break;
					}
				}
				break;
			} case 16: {
				switch(targetLevel) {
					case 5: {
						// Allowed whatever the disk counts are.
						canTo = true;
						break;
					} case 16: {
						canTo = (freeNumber >= 2);
						break;
					} default: {
						break;
					}
				}
				break;
			} default: {
				break;
			}
		}
		return canTo;
	}

	public boolean supportedRAIDLevel(int level) {
		boolean ret = false;
		for (int i = 0; i < RAID_LEVEL.length; i++) {
			if (level == RAID_LEVEL[i]) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	public void addRAIDLevel(int raidLevel) {
		
	}
	
	public int getMaxDisksPreArray() {
		return T3RAIDLevel.MAX_DISKS_PRE_ARRAY;
	}
	
	/**
	 * Builds a fresh boxed copy of the current list, so editing the returned list leaves the
	 * levels unchanged.
	 */
	public List getDefaultRAIDLevel() {
		List ret = new ArrayList();
		for (int i = 0; i < RAID_LEVEL.length; i++) {
			ret.add(new Integer(RAID_LEVEL[i]));
		}
		return ret;
	}

	public void setRAIDLevel(int[] customizedRAIDLevel) {
		this.RAID_LEVEL = customizedRAIDLevel;
	}
}
