/*
 * Answers RAID migration questions against a level list that defaults to 0 and 1, and
 * getMaxDisksPreArray reports 6. sourceTo tries each listed level as a target through
 * sourceToTarget and returns true at the first one allowed. Table entries for other targets are
 * reached only after setRAIDLevel supplies a list containing them, since addRAIDLevel changes
 * nothing.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

public class Dell_GENEVA_SoftSB700RAIDLevel implements RAIDLevel {
		
  // Supported RAID levels: 0, 1
  public static final int MAX_DISKS_PRE_ARRAY = 6;
  public static final int DEFAULT_RAID_LEVEL[]= { 0, 1 };
  private int RAID_LEVEL[]= DEFAULT_RAID_LEVEL;
  
  
  public void addRAIDLevel( int raidLevel ) {    	
	
  }
	
  /**
   * For example, a level-5 source gives false with the default list. Targets 0 and 1 both fall to
   * its default branch, even though 5 to 5 is in the table.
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
	
    switch( sourceLevel ) {
      case 0:
        switch( targetLevel ) {
          case 0:  return freeNumber >= 1;
          // From level 0, target 5 needs a free drive and three drives overall, so two source
          // drives and one free drive pass.
          case 5:  return freeNumber >= 1 && sourceNumber + freeNumber >= 3;
          // Level 0 to 16 needs exactly two source drives and at least two free ones, so
          // sourceNumber 3 gives false whatever freeNumber is.
          case 16: return	sourceNumber == 2 ? freeNumber >= 2 : false;
          default: return false;
        }
      case 1:
        switch( targetLevel ) {
          case 0:   return true;
          case 5:   return freeNumber >= 1;
          case 16:  return freeNumber >= 2;
          default:  return false;
        }
      case 5:
        switch( targetLevel ) {
          case 5:
            return freeNumber >= 1;
          default:
            return false;
        }
      case 8:
        switch( targetLevel ) {
          case 8: return freeNumber >= 1;
          default: return false;
        }
      case 16:
        switch( targetLevel ) {
          case 0: return true;
          case 5: return true;
          default: return false;
        }
      case 4101:
        switch( targetLevel ) {
        	case 0: return freeNumber >= 1;
        	case 1: return freeNumber >= 1;
        	case 5: return sourceNumber + freeNumber >= 3;
	      	case 8: return freeNumber >= 1;
	      	case 16: return sourceNumber + freeNumber >= 4;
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
