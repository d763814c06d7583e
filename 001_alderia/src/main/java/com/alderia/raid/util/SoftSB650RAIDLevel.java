/*
 * Decides whether a RAID array may move from one level code to another, based on how many disks it
 * uses and how many free disks exist. The allowed moves live in the nested switches of
 * sourceToTarget. sourceTo runs through RAID_LEVEL in order, returning true at the first target
 * that sourceToTarget accepts. supportedRAIDLevel checks membership in the same list. setRAIDLevel
 * swaps that list, while getDefaultRAIDLevel reports the fixed defaults.
 */
package com.alderia.raid.util;

import java.util.ArrayList;
import java.util.List;

public class SoftSB650RAIDLevel implements RAIDLevel {

    public static final int MAX_DISKS_PRE_ARRAY = 4;

    /**
     * sourceTo tries these six codes in this order. A 0x1005 source with one free disk fails on
     * 0x1005 itself, which has no rule, and is then accepted at 0x0008.
     */
    public static final int[] DEFAULT_RAID_LEVEL = new int[] {0x1005, // mirror + striping
            0x0008, // jbod
            0x0000, // raid 0
            0x0001, // raid 1
            0x0005, // raid 5
            0x0010, // raid 10
    };

    /**
     * Initially the same array object as DEFAULT_RAID_LEVEL; only the reference changes when
     * setRAIDLevel runs.
     */
    private int[] RAID_LEVEL = DEFAULT_RAID_LEVEL;

    public void addRAIDLevel(int raidLevel) {

    }

    /**
     * this function will try all the possible raid level
     */
    public boolean sourceTo(int sourceLevel, int sourceNumber, int freeNumber,
            int parityNumber) {
        // Example, source 0x0005 with 0 free disks: only target 0x0005 has a rule and it needs a
        // free disk, so all six tries fail and false is returned.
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
        // All inner switches return from every branch, so control never falls into the next outer
        // case, and unknown source codes give false.
        switch (sourceLevel) {
        case 0x0000:
            switch (targetLevel) {
            case 0x0000:
                return freeNumber >= 1;

            case 0x0005:
                return (freeNumber >= 1 && (sourceNumber + freeNumber) >= 3);

            case 0x0010:
                // Requires exactly 2 source disks plus at least 2 free; any other source count is
                // refused outright.
                return (sourceNumber == 2 ? (freeNumber >= 2) : false);

            default:
                return false;
            }

        case 0x0001:// RAID1
            switch (targetLevel) {
            case 0x0000:
                // Needs no disks at all, so sourceTo returns true for any 0x0001 source while
                // 0x0000 stays in RAID_LEVEL.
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
                return freeNumber >= 1;

            case 0x0001:
                // raid1
                return freeNumber >= 1;

            case 0x0005:
                // Counts source and free disks together without requiring a free disk, so 3 source
                // and 0 free pass; the 0x0010 target needs a total of 4.
                return ((sourceNumber + freeNumber) >= 3);

            case 0x0008:
                // jbod
                return freeNumber >= 1;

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
    public void setRAIDLevel(int[] customizedRAIDLevel) {
        // Stores the caller's array itself, so later edits by the caller change results. A null
        // makes sourceTo and supportedRAIDLevel throw NullPointerException.
        RAID_LEVEL = customizedRAIDLevel;
    }

    public List getDefaultRAIDLevel() {
        // Returns a new list of boxed codes on each call, built from DEFAULT_RAID_LEVEL and never
        // from RAID_LEVEL.
        List ret = new ArrayList();
        for (int i = 0; i < DEFAULT_RAID_LEVEL.length; i++) {
            ret.add(new Integer(DEFAULT_RAID_LEVEL[i]));
        }

        return ret;
    }
}
