/*
 * Encodes which RAID level changes this controller allows and checks them against a target list
 * that defaults to 10, 0, 1, 5 and 16. sourceTo hands each target to sourceToTarget and returns on
 * the first match. supportedRAIDLevel reads the same replaceable array, and the drive limit is a
 * fixed 255.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

public class VSC7250RAIDLevel  implements RAIDLevel{
    
	public static final int[] DEFAULT_RAID_LEVEL = {10, 0, 1, 5, 16};
	private int[] RAID_LEVEL = DEFAULT_RAID_LEVEL;
    
	/**
	 * Starts with 10, the first default entry, but sourceToTarget has no case for 10, so the
	 * answer always comes from the other entries.
	 */
	public boolean sourceTo(int sRaidLevel, int numSDrives, int freeD, int numPDrives) {
		for(int i =0; i < RAID_LEVEL.length; i++){
			boolean b = sourceToTarget(sRaidLevel, RAID_LEVEL[i], numSDrives, freeD, numPDrives);
			if(b){
				return true;
			}
		}
        return false;
    }

    public boolean sourceToTarget(int sRaidLevel, int targetLevel, int numSDrives, int freeD, int numPDrives) {
        boolean bEven = (numSDrives % 2 == 0);
        switch (sRaidLevel) {
            case 0: {
                switch (targetLevel) {
                    case 0:
                        return freeD >= 1;
                    case 1:
                        return freeD >= 1 && numSDrives == 1;
                    case 5:
                        // Needs a free drive and at least 3 drives in total: 2 source plus 1 free
                        // passes, while 1 source plus 1 free fails.
                        return freeD >= 1 && (numSDrives + freeD >= 3);
                    case 16:
                        // Example with an odd count: 1 source drive needs 2 free drives and a
                        // total of 4. So 1 plus 3 free passes, while 1 plus 2 free fails on the
                        // total.
                        return (bEven ? freeD >= numSDrives : freeD >= numSDrives + 1) && (numSDrives + freeD >= 4);
                    default:
                        return false;
                }
            }
            case 1: {
                switch (targetLevel) {
                    case 5:
                        // From level 1, moving to 5 needs only one free drive, while moving to 16
                        // needs 4 drives in total.
                        return freeD >= 1;
                    case 16:
                        return (numSDrives + freeD >= 4);
                    default:
                        return false;
                }
            }
            case 5: {
                switch (targetLevel) {
                    case 5:
                        return freeD >= 1;
                    default:
                        return false;
                }
            }
            case 16: {
                switch (targetLevel) {
                    case 5:
                        // Moving from 16 to 5 is allowed with no drive check at all.
                        return true;
                    case 16:
                        return freeD >= 2;
                    default:
                        return false;
                }
            }
            default:
                return false;
        }
    }

	public boolean supportedRAIDLevel(int level) {
		for(int i = 0; i < RAID_LEVEL.length; i++){
			if(level == RAID_LEVEL[i]){
				return true;
			}
		}
		return false;
	}
	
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
		// Copies the static default in its own order, 10 first, whatever setRAIDLevel was given.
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
