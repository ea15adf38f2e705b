/*
 * Holds index constants and matching id arrays. Each xAttrIndexN constant equals N, its position
 * in the matching xAttrIds array. Together, the constants of each group cover every position of
 * their array. panelAttrIds and formattedTextAttrs hold the same seventeen ids in the same order.
 */
package com.prirevik.pm.client;

public final class StyleAttrs {

    
    /**
     * Slider indexes 0 to 4 address the five entries of sliderAttrIds. They are declared out of
     * numeric order, so look them up by name and not by where they appear.
     */
    public static final int sliderAttrIndex1 = 1;
    
    public static final int sliderAttrIndex2 = 2;
    
    public static final int sliderAttrIndex3 = 3;
    
    public static final int sliderAttrIndex4 = 4;
    
    public static final int sliderAttrIndex0 = 0;
    
    /**
     * Grid indexes 0 to 3 address the four entries of gridAttrIds.
     */
    public static final int gridAttrIndex2 = 2;
    
    public static final int gridAttrIndex0 = 0;
    
    public static final int gridAttrIndex3 = 3;
    
    public static final int gridAttrIndex1 = 1;
    
    /**
     * Tab indexes 0 to 2 address the three entries of tabAttrIds.
     */
    public static final int tabAttrIndex0 = 0;
    
    public static final int tabAttrIndex1 = 1;
    
    public static final int tabAttrIndex2 = 2;
    
    /**
     * Toggle indexes 0 and 1 address the two entries of toggleAttrIds.
     */
    public static final int toggleAttrIndex0 = 0;
    
    public static final int toggleAttrIndex1 = 1;
    
    /**
     * Panel indexes run from 0 to 16, one per entry of panelAttrIds. formattedTextAttrs shares
     * that order, so these indexes address it too.
     */
    public static final int panelAttrIndex13 = 13;
    
    public static final int panelAttrIndex11 = 11;
    
    public static final int panelAttrIndex12 = 12;
    
    public static final int panelAttrIndex7 = 7;
    
    public static final int panelAttrIndex5 = 5;
    
    public static final int panelAttrIndex1 = 1;
    
    public static final int panelAttrIndex6 = 6;
    
    public static final int panelAttrIndex2 = 2;
    
    public static final int panelAttrIndex4 = 4;
    
    public static final int panelAttrIndex3 = 3;
    
    public static final int panelAttrIndex0 = 0;
    
    public static final int panelAttrIndex9 = 9;
    
    public static final int panelAttrIndex8 = 8;
    
    public static final int panelAttrIndex15 = 15;
    
    public static final int panelAttrIndex10 = 10;
    
    public static final int panelAttrIndex16 = 16;
    
    public static final int panelAttrIndex14 = 14;
    
    /**
     * Button indexes 0 to 3 address the four entries of buttonAttrIds.
     */
    public static final int buttonAttrIndex3 = 3;
    
    public static final int buttonAttrIndex1 = 1;
    
    public static final int buttonAttrIndex0 = 0;
    
    public static final int buttonAttrIndex2 = 2;

    /**
     * The index constants rely on this order, so reordering or inserting an entry changes which
     * value each index reads.
     */
    public static final int[] sliderAttrIds = {
        2130771991,
        2130771992,
        2130771993,
        2130771994,
        2130771995
    };
    public static final int[] gridAttrIds = {2130771987, 2130771988, 2130771989, 2130771990};
    public static final int[] tabAttrIds = {2130772000, 2130772001, 2130772002};
    public static final int[] toggleAttrIds = {2130771985, 2130771986};
    /**
     * This array must stay identical in order and length to formattedTextAttrs, because the same
     * index constants are used against both.
     */
    public static final int[] panelAttrIds = {2130771968,
        2130771969,
        2130771970,
        2130771971,
        2130771972,
        2130771973,
        2130771974,
        2130771975,
        2130771976,
        2130771977,
        2130771978,
        2130771979,
        2130771980,
        2130771981,
        2130771982,
        2130771983,
        2130771984};

    /**
     * Read by FormattedTextView and FormattedTextButton at indexes 12 (font asset path), 13 (bold)
     * and 14 (all caps), the same positions and ids as in panelAttrIds.
     */
    public static final int[] formattedTextAttrs = {2130771968,
        2130771969,
        2130771970,
        2130771971,
        2130771972,
        2130771973,
        2130771974,
        2130771975,
        2130771976,
        2130771977,
        2130771978,
        2130771979,
        2130771980,
        2130771981,
        2130771982,
        2130771983,
        2130771984};
    
    /**
     * Read through buttonAttrIndex0 to buttonAttrIndex3, one index per entry.
     */
    public static final int[] buttonAttrIds = {2130771996, 2130771997, 2130771998, 2130771999};

}
