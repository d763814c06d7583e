/*
 * Applies the same kind of level-change check with a default target list of 10, 0, 1 and 16, which
 * has no level 5. sourceTo asks sourceToTarget about each entry of RAID_LEVEL until one is
 * allowed. supportedRAIDLevel tests membership in that same array, so setRAIDLevel changes both.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

public class VSC7251RAIDLevel  implements RAIDLevel{
    
	public static final int[] DEFAULT_RAID_LEVEL = {10, 0, 1, 16};
	private int[] RAID_LEVEL = DEFAULT_RAID_LEVEL;
	public boolean sourceTo(int sRaidLevel, int numSDrives, int freeD, int numPDrives) {
		for(int i = 0; i < RAID_LEVEL.length; i++){
			boolean b = sourceToTarget(sRaidLevel, RAID_LEVEL[i], numSDrives, freeD, numPDrives);
			if(b){
				return true;
			}
		}
        return false;
    }

    /**
     * Only sources 0, 1 and 16 have rules. Every other source returns false, and so does target 10
     * from any source.
     */
    public boolean sourceToTarget(int sRaidLevel, int targetLevel, int numSDrives, int freeD, int numPDrives) {
        boolean bEven = (numSDrives % 2 == 0);
        switch (sRaidLevel) {
            case 0: {
                switch (targetLevel) {
                    case 0:
                        return freeD >= 1;
                    case 1:
                        // Moving from 0 to 1 needs a single-drive source and at least one free
                        // drive.
                        return freeD >= 1 && numSDrives == 1;
                    case 16:
                        // Odd source counts need one extra free drive: 3 source drives need 4
                        // free, and 2 need 2 free.
                        return (bEven ? freeD >= numSDrives : freeD >= numSDrives + 1) && (numSDrives + freeD >= 4);
                    default:
                        return false;
                }
            }
            case 1: {
                switch (targetLevel) {
                    case 16:
                        // Only the total counts here: 2 source plus 2 free passes, while 2 plus 1
                        // does not.
                        return (numSDrives + freeD >= 4);
                    default:
                        return false;
                }
            }
            case 16: {
                switch (targetLevel) {
                    case 16:
                        // Staying at 16 needs two free drives, where staying at 0 needs only one.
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
		// A fixed limit, which getMaxDisksPreArray also returns.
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
