/*
 * Contract for a controller's RAID rules: which level changes a disk count allows, which levels
 * are supported, the per-array disk limit and a replaceable level list.
 */
package com.alderia.raid.util;

import java.util.List;

public interface RAIDLevel{
    
    public void addRAIDLevel(int raidLevel);
    public boolean sourceToTarget(int sourceLevel,int targetLevel,int sourceNumber,int freeNumber,int parityNumber);
	public boolean sourceTo(int sourceLevel,int sourceNumber,int freeNumber,int parityNumber);
    public boolean supportedRAIDLevel(int level);
    public int getMaxDisksPreArray();
    
    public void setRAIDLevel(int[] customizedRAIDLevel);
    
    public List getDefaultRAIDLevel();

}
