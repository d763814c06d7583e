/*
 * Decides whether a RAID array can be changed from one level code to another, given the disks it
 * already uses and the free disks available. sourceToTarget holds the rules as nested switches on
 * the source and target codes. sourceTo walks the current list in RAID_LEVEL, asks sourceToTarget
 * about each entry and stops at the first yes. setRAIDLevel replaces that list, which changes both
 * sourceTo and supportedRAIDLevel, while getDefaultRAIDLevel keeps reporting DEFAULT_RAID_LEVEL.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

public class Dell_ZIDANE_SoftSB700RAIDLevel implements RAIDLevel {
    /**
     * Returned unchanged by getMaxDisksPreArray; the transition rules in this class never compare
     * disk counts against it.
     */
    public static final int MAX_DISKS_PRE_ARRAY = 6;
    
    /**
     * Holds only 0x0001, so with the defaults sourceTo asks only about target 0x0001. The table
     * accepts that target only from source 0x1005 with at least one free disk.
     */
    public static final int[] DEFAULT_RAID_LEVEL = new int[] {
        0x0001
    };
    
    /**
     * Starts as the same array object as DEFAULT_RAID_LEVEL, not a copy; setRAIDLevel only swaps
     * the reference.
     */
    private int[] RAID_LEVEL = DEFAULT_RAID_LEVEL;
    
    public void addRAIDLevel(int raidLevel) {
        
    }

    /**
     * this function will try all the possible raid level
     */
    public boolean sourceTo(int sourceLevel, int sourceNumber, int freeNumber,
            int parityNumber) {
        // The first accepted target ends the loop. A null list stored by setRAIDLevel makes this
        // line throw NullPointerException.
        for (int i = 0; i < RAID_LEVEL.length; i++) {
            boolean canTo = sourceToTarget(sourceLevel, RAID_LEVEL[i],
                            sourceNumber, freeNumber, parityNumber);
            if (canTo)
                return true;
        }
        return false;
    }

    /**
     * this function will consider all disk available ("free" + "source") and
     * size modification
     */
    public boolean sourceToTarget(int sourceLevel, int targetLevel,
            int sourceNumber, int freeNumber, int parityNumber) {
        // Every inner switch returns from all its branches, including default, so no outer case
        // falls through. Example: source 0x0000, target 0x0005, 2 source disks and 1 free gives 1
        // >= 1 and 3 >= 3, so true.
        switch (sourceLevel) {
        case 0x0000:
            switch (targetLevel) {
            case 0x0000:
                return freeNumber >= 1;

            case 0x0005:
                return (freeNumber >= 1 && (sourceNumber + freeNumber) >= 3);

            case 0x0010:
                // Only a source of exactly 2 disks passes, and it needs at least 2 free; 3 source
                // disks give false whatever the free count.
                return (sourceNumber == 2 ? (freeNumber >= 2) : false);

            default:
                return false;
            }

        case 0x0001:// RAID1
            switch (targetLevel) {
            case 0x0000:
                return true;

            case 0x0005:// RAID1 -> RAID5
                return freeNumber >= 1;

            case 0x0010:// RAID1 -> RAID10
                return freeNumber >= 2;

            default:
                return false;
            }

        case 0x0005:// RAID5 -> RAID5
            switch (targetLevel) {
            case 0x0005:// RAID5 -> RAID5
                return freeNumber >= 1;

            default:
                return false;
            }

        case 0x0010:// RAID10
            switch (targetLevel) {
            case 0x0000:
                return true;

            case 0x0005:// RAID10 -> RAID5
                return true;

            default:
                return false;
            }

        case 0x0008:// jbod
            switch (targetLevel) {
            case 0x0008:
                return freeNumber >= 1;

            default:
                return false;
            }
            
        case 0x1005:// mirror + striping
        	switch (targetLevel) {
        	case 0x0000:
        		return (freeNumber >= 1);
        		
        	case 0x0001:
        		return (freeNumber >= 1);
        		
        	case 0x0005:
        		
        		// Counts source and free disks together with no free-disk minimum, so 3 source
        		// disks and 0 free pass.
        		return ((sourceNumber + freeNumber) >= 3);
        		
        	case 0x0008:
                return (freeNumber >= 1);
        		
        	case 0x0010:
        		return ((sourceNumber + freeNumber) >= 4);
        		
        	default:
        		return false;
        	}

        default:
            return false;
        }
    }

    /**
     * this function can determine whethere the given raid level if suppported
     */
    public boolean supportedRAIDLevel(int level) {
        for (int i = 0; i < RAID_LEVEL.length; i++)
            if (level == RAID_LEVEL[i])
                return true;
        return false;
    }

    /**
     * this function can get the max disks allowed by this chip
     */
    public int getMaxDisksPreArray() {
        return MAX_DISKS_PRE_ARRAY;
    }

    /**
     * customize supported raid level
     * 
     * @param customizedRAIDLevel
     */
    public void setRAIDLevel(int[] customizedRAIDLevel){
        RAID_LEVEL = customizedRAIDLevel;
    }
    
    public List getDefaultRAIDLevel(){
        List ret = new ArrayList();
        for(int i=0;i < DEFAULT_RAID_LEVEL.length;i++)
            ret.add( new Integer(DEFAULT_RAID_LEVEL[i]));
        return ret;
    }
}
