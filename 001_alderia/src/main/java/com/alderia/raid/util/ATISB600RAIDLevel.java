/*
 * Answers RAID migration questions against a level list that starts empty and grows only through
 * addRAIDLevel, since setRAIDLevel leaves it unchanged. Until levels are added, sourceTo and
 * supportedRAIDLevel return false for every input. sourceTo tries the listed levels in insertion
 * order as targets for sourceToTarget and stops at the first one allowed.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ATISB600RAIDLevel implements RAIDLevel {

  // Supported RAID levels, filled through addRAIDLevel
  public List RAID_LEVEL= new ArrayList();

  public static final int MAX_DISKS_PRE_ARRAY = 4;

  public void addRAIDLevel( int raidLevel ) {
      RAID_LEVEL.add( new Integer( raidLevel ));
    }

  public boolean sourceTo ( int sourceLevel, int sourceNumber, int freeNumber, int parityNumber ) {

    //no target specified
    for ( Iterator itRaidLevel = RAID_LEVEL.iterator(); itRaidLevel.hasNext();  ) {
      Integer raidLevel = (Integer)itRaidLevel.next();
      boolean canTo = sourceToTarget( sourceLevel, raidLevel, sourceNumber, freeNumber, parityNumber );
      if( canTo )return true;
    }        
    return false;
  }

  /**
   * The table is keyed by source level, then target level. For example, source 1 with two drives
   * and one free may go to 5 because 2 + 1 >= 3, but not to 16, which needs four drives in total.
   */
  public boolean sourceToTarget ( int sourceLevel, int targetLevel, int sourceNumber, int freeNumber, int parityNumber ) {

    switch( sourceLevel ) {
      case 0:
        switch( targetLevel ) {
          case 0: return freeNumber >= 1;
          default: return false;
        }
      case 1:
        switch( targetLevel ) {
          case 0:   return true;
          case 5:   return sourceNumber + freeNumber >= 3;
          case 8:   return true;
          case 16:  return sourceNumber + freeNumber >= 4;
          default:  return false;
        }
      case 8:
        switch( targetLevel ) {
          case 8:
            return freeNumber >= 1;
          default:
            return false;
        }
      case 16:
        switch( targetLevel ) {
          case 0: return true;
          default: return false;
        }
      case 4101:
      	switch( targetLevel ) {
      	case 0: return true;
      	case 1: return freeNumber >= 1;
      	case 5: return sourceNumber + freeNumber >= 3;
      	case 8: return true;
      	case 16: return sourceNumber + freeNumber >= 4;    	  
      	default: return false;
      	}
      default:
        return false;
    }
  }

  /**
   * Levels are compared by int value, so adding the same level twice changes no answer.
   */
  public boolean supportedRAIDLevel( int level ) {
  	
	for ( Iterator itRaidLevel = RAID_LEVEL.iterator(); itRaidLevel.hasNext();  ) {
	      Integer raidLevel = (Integer)itRaidLevel.next();
	      if(level==raidLevel.intValue()) return true;
	}  
	
    return false;    
  } 	

  public int getMaxDisksPreArray() {
    return MAX_DISKS_PRE_ARRAY;
  } 

  /**
   * Returns the live list rather than a copy, so a caller's changes alter what sourceTo and
   * supportedRAIDLevel see.
   */
  public List getDefaultRAIDLevel() {

    return this.RAID_LEVEL;
  }

  public void setRAIDLevel(int[] raidLevel) {
    		
  }  
        
}
