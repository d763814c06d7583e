/*
 * Decides whether an array at one RAID level may be migrated to another, given its source disk
 * count and the number of free disks, over a replaceable list of levels (0, 1, 10 and 16 by
 * default). sourceTo tries each listed level in order through sourceToTarget and stops at the
 * first one that is allowed. supportedRAIDLevel and getDefaultRAIDLevel read the same list, and
 * setRAIDLevel swaps it for all later calls.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

public class T3R1RAIDLevel implements RAIDLevel {
	public static final int[] DEFAULT_RAID_LEVEL = { 0, 1, 10, 16 };
	public static final int MAX_DISKS_PRE_ARRAY = 255;
	/**
	 * Starts out as the very array referenced by DEFAULT_RAID_LEVEL.
	 */
	private int[] RAID_LEVEL = DEFAULT_RAID_LEVEL;

	public boolean sourceTo(int sourceLevel, int sourceNumber, int freeNumber,
			int parityNumber) {
		boolean canTo = false;
		for (int i = 0; i < RAID_LEVEL.length; i++) {
			canTo = sourceToTarget(sourceLevel, RAID_LEVEL[i], sourceNumber, freeNumber,
					parityNumber);
			if (canTo) {
				break;
			}
		}
		return canTo;
	}

	/**
	 * Any source/target pair without a case below returns false, so levels 10 and 1-to-1 never
	 * qualify here.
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
					} case 16: {
						// An even count needs as many free disks as source disks, and an odd count
						// needs one more, with at least four disks in total: 2 source plus 2 free
						// passes, while 3 source needs 4 free.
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
					case 16: {
						// For example, 2 source disks plus 2 free disks reach the four disks this
						// rule requires.
						canTo = ((sourceNumber + freeNumber) >= 4);
						break;
					} default: {
						break;
					}
				}
				break;
			} case 16: {
				switch(targetLevel) {
					case 16: {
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
	
	public int maxDrivePreLogicalDrive() {
		return T3R1RAIDLevel.MAX_DISKS_PRE_ARRAY;
	}
	
	public void addRAIDLevel(int raidLevel) {

	}
	
	public int getMaxDisksPreArray() {
		return T3R1RAIDLevel.MAX_DISKS_PRE_ARRAY;
	}
	
	public List getDefaultRAIDLevel() {
		List ret = new ArrayList();
		for (int i = 0; i < RAID_LEVEL.length; i++) {
			ret.add(new Integer(RAID_LEVEL[i]));
		}
		return ret;
	}

	public void setRAIDLevel(int[] customizedRAIDLevel) {
		// Stores the caller's array by reference, so later edits to that array change every
		// answer.
		this.RAID_LEVEL = customizedRAIDLevel;
	}
}
