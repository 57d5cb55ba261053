package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;

/**
 * A half day of week bitmap.
 */
public class HalfDayOfWeek implements Serializable
{
    private static final long serialVersionUID = 1L;

    // Bits 15 down to 0: Monday first/second half through Sunday, then Special Days
    private final int bitMap;

    /**
     * Any int is accepted without checks. The accessors read only bits 0 to 15, so higher bits
     * have no effect.
     */
    public HalfDayOfWeek(int bitMap)
    {
        this.bitMap = bitMap;
    }
    
    /**
     * Returns true if this object is valid for the first half of Sunday
     * 
     * @return true if this object is valid for the first half of Sunday
     */
    public boolean isSundayFirst()
    {
        // Sunday comes after Saturday in bit order, so its bits are 3 and 2 even though its
        // accessors come first in this class.
        return ByteUtils.isBitSet(bitMap, 3);
    }
    
    /**
     * Returns true if this object is valid for the second half of Sunday
     * 
     * @return true if this object is valid for the second half of Sunday
     */
    public boolean isSundaySecond()
    {
        return ByteUtils.isBitSet(bitMap, 2);
    }
    
    /**
     * Returns true if this object is valid for the first half of Monday
     * 
     * @return true if this object is valid for the first half of Monday
     */
    public boolean isMondayFirst()
    {
        // Day d, counting Monday as 0, uses bit 15 - 2d for its first half and 14 - 2d for its
        // second. Sunday (d = 6) gives 3 and 2, which leaves 1 and 0 for Special Days. Keep every
        // accessor on this formula when adding or moving days.
        return ByteUtils.isBitSet(bitMap, 15);
    }
    
    /**
     * Returns true if this object is valid for the second half of Monday
     * 
     * @return  true if this object is valid for the second half of Monday
     */
    public boolean isMondaySecond()
    {
        // The second half always sits one bit below the first half of the same day.
        return ByteUtils.isBitSet(bitMap, 14);
    }
    
    /**
     * Returns true if this object is valid for the first half of Tuesday
     * 
     * @return true if this object is valid for the first half of Tuesday
     */
    public boolean isTuesdayFirst()
    {
        return ByteUtils.isBitSet(bitMap, 13);
    }
    
    /**
     * Returns true if this object is valid for the second half of Tuesday
     * 
     * @return true if this object is valid for the second half of Tuesday
     */
    public boolean isTuesdaySecond()
    {
        return ByteUtils.isBitSet(bitMap, 12);
    }
    
    /**
     * Returns true if this object is valid for the first half of Wednesday
     * 
     * @return true if this object is valid for the first half of Wednesday
     */
    public boolean isWednesdayFirst()
    {
        return ByteUtils.isBitSet(bitMap, 11);
    }
    
    /**
     * Returns true if this object is valid for the second half of Wednesday
     * 
     * @return true if this object is valid for the second half of Wednesday
     */
    public boolean isWednesdaySecond()
    {
        return ByteUtils.isBitSet(bitMap, 10);
    }
    
    /**
     * Returns true if this object is valid for the first half of Thursday
     * 
     * @return true if this object is valid for the first half of Thursday
     */
    public boolean isThursdayFirst()
    {
        return ByteUtils.isBitSet(bitMap, 9);
    }
    
    /**
     * Returns true if this object is valid for the second half of Thursday
     * 
     * @return true if this object is valid for the second half of Thursday
     */
    public boolean isThursdaySecond()
    {
        return ByteUtils.isBitSet(bitMap, 8);
    }
    
    /**
     * Returns true if this object is valid for the first half of Friday
     * 
     * @return true if this object is valid for the first half of Friday
     */
    public boolean isFridayFirst()
    {
        return ByteUtils.isBitSet(bitMap, 7);
    }
    
    /**
     * Returns true if this object is valid for the second half of Friday
     * 
     * @return true if this object is valid for the second half of Friday
     */
    public boolean isFridaySecond()
    {
        return ByteUtils.isBitSet(bitMap, 6);
    }
    
    /**
     * Returns true if this object is valid for the first half of Saturday
     * 
     * @return true if this object is valid for the first half of Saturday
     */
    public boolean isSaturdayFirst()
    {
        return ByteUtils.isBitSet(bitMap, 5);
    }
    
    /**
     * Returns true if this object is valid for the second half of Saturday
     * 
     * @return true if this object is valid for the second half of Saturday
     */
    public boolean isSaturdaySecond()
    {
        return ByteUtils.isBitSet(bitMap, 4);
    }
    
    /**
     * Returns true if this object is valid for the first half of Special Days
     * 
     * @return true if this object is valid for the first half of Special Days
     */
    public boolean isSpecialDaysFirst()
    {
        // Special Days take the two lowest bits, after all seven weekdays.
        return ByteUtils.isBitSet(bitMap, 1);
    }
    
    /**
     * Returns true if this object is valid for the second half of Special Days
     * 
     * @return true if this object is valid for the second half of Special Days
     */
    public boolean isSpecialDaysSecond()
    {
        return ByteUtils.isBitSet(bitMap, 0);
    }
}
