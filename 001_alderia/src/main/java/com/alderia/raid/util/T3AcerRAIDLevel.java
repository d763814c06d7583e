/*
 * Decides whether an array at one RAID level can move to any level in a replaceable target list,
 * using the source drive count and the free drive count. It also reports which levels are
 * supported and a fixed drive limit. sourceTo hands each entry of RAID_LEVEL to sourceToTarget,
 * and supportedRAIDLevel reads that same array, so setRAIDLevel changes both. getDefaultRAIDLevel
 * always reads the static default.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

public class T3AcerRAIDLevel  implements RAIDLevel{

    public static final int[] DEFAULT_RAID_LEVEL = new int[]{0, 1, 10, 16};
    private int[] RAID_LEVEL = DEFAULT_RAID_LEVEL;

    /**
     * Returns true at the first listed target that sourceToTarget accepts, so list order only
     * changes how soon it stops; an empty list yields false. Level 10 is listed, but
     * sourceToTarget has no case for it, so 10 never makes this true.
     */
    public boolean sourceTo(int sRaidLevel, int numSDrives, int freeD, int numPDrives) {
        for (int i = 0; i < RAID_LEVEL.length; i++) {
            boolean b = sourceToTarget(sRaidLevel, RAID_LEVEL[i], numSDrives, freeD, numPDrives);
            if (b) {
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
                    case 16:
                        // An odd source count needs one more free drive than there are source
                        // drives. For example, 3 source drives with 4 free passes (4 >= 4, total
                        // 7), but 3 free fails. With 2 source drives, 2 free is enough and also
                        // meets the total of 4.
                        return (bEven ? freeD >= numSDrives : freeD >= numSDrives + 1) && (numSDrives + freeD >= 4);
                    default:
                        return false;
                }
            }
            case 1: {
                switch (targetLevel) {
                    case 16:
                        return (numSDrives + freeD >= 4);
                    default:
                        return false;
                }
            }
            case 16: {
                switch (targetLevel) {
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
		for(int i =0; i < RAID_LEVEL.length; i++){
        	if(level == RAID_LEVEL[i]){
        		return true;
        	}
        }
        return false;
    }
    
    public int maxDrivePreLogicalDrive(){
        return 255;
    }

    public void addRAIDLevel(int raidLevel) {
    }

    public int getMaxDisksPreArray() {
        // Gives the same value as maxDrivePreLogicalDrive, which is 255.
        return maxDrivePreLogicalDrive();
    }

    public List getDefaultRAIDLevel() {
        // Built fresh from DEFAULT_RAID_LEVEL on each call, so it ignores any list passed to
        // setRAIDLevel.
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
