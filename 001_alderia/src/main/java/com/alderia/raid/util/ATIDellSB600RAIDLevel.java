/*
 * Answers RAID migration questions against a level list that defaults to 10, 0 and 1. sourceTo
 * tries each listed level as a target through sourceToTarget and returns true at the first one
 * allowed. setRAIDLevel replaces the list by reference, while addRAIDLevel changes nothing.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

public class ATIDellSB600RAIDLevel  implements RAIDLevel {

  // Supported RAID levels: 10, 0, 1
  public static final int MAX_DISKS_PRE_ARRAY = 4;
  public static final int DEFAULT_RAID_LEVEL[]= { 10, 0, 1 };
  private int RAID_LEVEL[]= DEFAULT_RAID_LEVEL;

  public void addRAIDLevel( int raidLevel ) {
    
    }

  /**
   * For example, sourceTo(0, 2, 1, 0) fails for target 10, then succeeds for target 0 because one
   * free drive exists.
   */
  public boolean sourceTo ( int sourceLevel, int sourceNumber, int freeNumber, int parityNumber ) {

    for( int i=0;i<RAID_LEVEL.length;i++){

      boolean canTo = sourceToTarget( sourceLevel, RAID_LEVEL[i], sourceNumber, freeNumber, parityNumber );
      if( canTo )return true;
    }        
    return false;
  }

  public boolean sourceToTarget ( int sourceLevel, int targetLevel, int sourceNumber, int freeNumber, int parityNumber ) {

    boolean isEvenSource = (sourceNumber%2==0);

    // Only sources 0, 1 and 4101 have an allowed target, and a level-1 source may go to 0 whatever
    // the drive counts are.
    switch( sourceLevel ) {
    case 0:
      switch( targetLevel ) {
      case 0: return freeNumber >= 1;
      default: return false;
      }
    case 1:
      switch( targetLevel ) {
      case 0: return true;
      default: return false;
      }
    case 4101:
    	switch( targetLevel ) {
    	case 0: return freeNumber >= 1;
    	case 1: return freeNumber >= 1;
    	default: return false;
    	}
    default:
      return false;
    }
  }

  public boolean supportedRAIDLevel( int level ) {
  	
    for( int i=0;i<RAID_LEVEL.length;i++ ) {
      		
      if(level==RAID_LEVEL[i]){
        return true;
      }		
    }
    return false;    
  } 	

  public int getMaxDisksPreArray() {
    return MAX_DISKS_PRE_ARRAY;
  } 
  
  public void setRAIDLevel( int[] customizedRAIDLevel ) {
    RAID_LEVEL = customizedRAIDLevel;
  }

  /**
   * Built from DEFAULT_RAID_LEVEL on each call, so a list given to setRAIDLevel is not reflected
   * here.
   */
  public List getDefaultRAIDLevel() {

	List ret = new ArrayList() ;
	  
	for (int i = 0 ; i < DEFAULT_RAID_LEVEL.length  ; i++) {
	      
  ret.add(new Integer(DEFAULT_RAID_LEVEL[i]) ) ;
	}  

    return ret;
  }  
}
