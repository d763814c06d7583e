/*
 * Holds the level-change rules for a controller whose default list adds levels 5 and 8 to 0, 1, 10
 * and 16. sourceTo tries each entry of RAID_LEVEL against sourceToTarget and stops at the first
 * allowed change. supportedRAIDLevel checks membership in the same array, so both follow
 * setRAIDLevel. getDefaultRAIDLevel always reports the static default.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

public class T8RAIDLevel implements RAIDLevel {
   
	public static final int[] DEFAULT_RAID_LEVEL = {0, 1, 5, 10, 16, 8};
	private int[] RAID_LEVEL = DEFAULT_RAID_LEVEL;
	
	public boolean sourceTo(int sRaidLevel, int numSDrives, int freeD, int numPDrivers) {
        for(int i = 0 ; i < RAID_LEVEL.length; i++){
        	boolean b = sourceToTarget(sRaidLevel, RAID_LEVEL[i], numSDrives, freeD, numPDrivers);
        	if(b){
        		return true;
        	}
        }
        return false;
    }

    /**
     * Each source level has its own inner switch of allowed targets. Any pair not listed returns
     * false, and so does every target of 10. bEven is used only by the 0-to-16 rule.
     */
    public boolean sourceToTarget(int sRaidLevel, int targetLevel, int numSDrives, int freeD, int numPDrivers) {
        boolean bEven = (numSDrives % 2 == 0);
        switch (sRaidLevel) {
            case 0: {
                switch (targetLevel) {
                    case 0:
                        return freeD >= 1 ;
                    case 1:
                        return freeD >= 1 && numSDrives == 1 ;
                    case 5:
                        // Needs at least one free drive and at least 3 drives in total: 2 source
                        // plus 1 free passes, while 1 source plus 1 free does not.
                        return freeD >= 1 && (numSDrives + freeD >= 3) ;
                    case 16:
                        // Example: 2 source drives need 2 free drives, which also reaches the
                        // total of 4; 3 source drives need 4 free.
                        return (bEven ? freeD >= numSDrives : freeD >= numSDrives + 1) && (numSDrives + freeD >= 4) ;
                    case 8:
                        // Depends only on the source having exactly one drive; free drives are not
                        // checked for this target.
                        return numSDrives == 1 ;
                    default:
                        return false ;
                }
            }
            case 1: {
                switch (targetLevel) {
                    case 5:
                        return freeD >= 1 ;
                    case 16:
                        return (numSDrives + freeD >= 4) ;
                    default:
                        return false ;
                }
            }
            case 5: {
                switch (targetLevel) {
                    case 5:
                        return freeD >= 1 ;
                    default:
                        return false ;
                }
            }
            case 16: {
                switch (targetLevel) {
                    case 5:
                        // Accepted whatever the drive counts are.
                        return true ;
                    case 16:
                        return freeD >= 2 ;
                    default:
                        return false ;
                }
            }
            case 8: {
                switch (targetLevel){
                    case 8:
                        return freeD >= 1;
                    case 0:
                        // The reverse of the 0-to-8 rule: again, only a single-drive source
                        // qualifies.
                        return numSDrives == 1;
                    default:
                        return false;
                }
            }
            default:
                return false ;
        }
    }

	public boolean supportedRAIDLevel(int level) {
		for(int i=0; i < RAID_LEVEL.length; i++){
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
		// Reads the static default, not RAID_LEVEL, and boxes each entry into a new list on every
		// call.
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
