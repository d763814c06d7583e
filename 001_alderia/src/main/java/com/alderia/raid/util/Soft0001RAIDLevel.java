package com.alderia.raid.util;

import java.util.List;

/**
 * Fixed level list with no customisation: setRAIDLevel does nothing and getDefaultRAIDLevel
 * returns null.
 */
public class Soft0001RAIDLevel implements RAIDLevel{

	public static final int[] RAID_LEVEL                = new int[] {
            0x0000,//RAID0
            0x0001,//RAID1
            0x0005,//RAID5
            0x000A,
            0x0010 //RAID10
    };

	/**
	 * Allows up to 255 disks in an array, far more than the other chips here.
	 */
	public static final int MAX_DISKS_PRE_ARRAY = 255;
	
	public void addRAIDLevel(int raidLevel) {
		
	}

	 /**
     * this function will try all the possible raid level
     */
	public boolean sourceTo(int sourceLevel, int sourceNumber, int freeNumber,
			                int parityNumber) {
		for(int i = 0;i < RAID_LEVEL.length;i++){
			boolean canTo = sourceToTarget(sourceLevel,RAID_LEVEL[i],sourceNumber,freeNumber,parityNumber);
			if(canTo)
				return true;
		}
		return false;
	}

    /**
     * this function will consider all disk available ("free" + "source") and
     * size modification
     */
	public boolean sourceToTarget(int sourceLevel, int targetLevel,
			                      int sourceNumber, int freeNumber,
			                      int parityNumber) {
		boolean isEvenSource = (sourceNumber % 2 == 0);

		switch (sourceLevel) {
			case 0x0000:
				switch (targetLevel) {
					case 0x0000:
						return freeNumber >= 1;
						
					case 0x0001:
						// A single source disk plus one free disk makes the mirror pair.
						return freeNumber >= 1 && sourceNumber == 1;
						
					case 0x0005:
					    return freeNumber >= 1 && (sourceNumber + freeNumber) >= 3;
				
					case 0x0010:
						// An even source needs as many free disks as source disks, an odd one a
						// disk more; 3 source needs 4 free, giving 7, and 2 source needs 2 free.
						return (isEvenSource ? (freeNumber >= sourceNumber) : (freeNumber >= (sourceNumber + 1)))
						                                                  && (sourceNumber + freeNumber) >= 4;

					default:
						return false;
				}
				
			case 0x0001:// RAID1
				switch (targetLevel) {
					case 0x0005:// RAID1 -> RAID5
						return freeNumber >= 1;
					
					case 0x0010:// RAID1 -> RAID10
						// No free disk is needed once four source disks exist.
						return ((sourceNumber + freeNumber) >= 4);
					
					default:
						return false;
				}
			
			case 0x0005:// RAID5 -> RAID5
				switch (targetLevel) {
					case 0x0005://RAID5 -> RAID5
						return freeNumber >= 1;

					default:
						return false;
				}
				
			case 0x0010:// RAID10
				switch (targetLevel) {
					case 0x0005://RAID10 -> RAID5
						// Always true; neither count is checked.
						return true;
				
					case 0x0010:
						// Grows the array by at least one more pair.
						return freeNumber >= 2;
				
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
		for( int i = 0; i < RAID_LEVEL.length; i++ )
			if( level == RAID_LEVEL[i] )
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
     * nothing to do here
     * @param customizedRAIDLevel
     */
	public void setRAIDLevel(int[] customizedRAIDLevel){}
	
	/**
     * nothing to do here
     */
    public List getDefaultRAIDLevel(){
        // Callers must be ready for null.
        return null;
    }
}
