/*
 * Supplies the switch key LOCE's constructor uses: CASE_BY_ORDINAL[type.ordinal()]. There, only
 * keys 2 (SHORT_NLC) and 7 (FULL_NLC) have their own branch, and every other key falls to the
 * default. The table is filled once, in the static initializer, when the class is first used.
 */
package com.ixmeto.rtd.enabler.types.itso;

/**
 * Maps each LOCE.LocDefType ordinal to a fixed case number from 1 to 13, so dispatch on the type
 * does not depend on the order in which the constants are declared.
 */
class LocDefTypeCases {
    /**
     * The array is sized from the current enum, so every ordinal has a slot, and an entry left at
     * 0 matches no case.
     */
    static final int[] CASE_BY_ORDINAL = new int[LOCE.LocDefType.values().length];

    static {
        // Each assignment is guarded on its own, so if a constant no longer exists, the
        // NoSuchFieldError leaves its slot at 0 instead of failing class initialisation or the
        // remaining mappings.
        try {
            // For the first eleven types, the key equals the LOCE type code, which is one more
            // than the ordinal. E.g. SHORT_NLC has ordinal 1, code 2 and key 2.
            CASE_BY_ORDINAL[LOCE.LocDefType.BUS_FARE_STAGE_TYPE_1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.SHORT_NLC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.ZONAL_BITMAP_ANYWHERE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.ZONAL_BITMAP_ZONETOZONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.NAPTAN_CODE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.ZONE_NUMBER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.FULL_NLC.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.BUS_FARE_STAGE_TYPE_2.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.SERVICE_NUMBERS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.ATCO_CODE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.MULTIPLE_NAPTAN_CODES.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            // EMPTY and NULL get keys 12 and 13, which LOCE does not branch on, so both take its
            // default path and set no NLC.
            CASE_BY_ORDINAL[LOCE.LocDefType.EMPTY.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[LOCE.LocDefType.NULL.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
    }
}
