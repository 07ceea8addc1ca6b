/*
 * Constant int arrays of attribute ids, one to three ids per array. The array references are
 * final, but their elements can still be written.
 */
package app.config;

public final class AttrIds {
    public static final int[] singleAttr = {2130969501};
    public static final int[] secondAttr = {2130968915};
    public static final int[] thirdAttr = {2130968808};
    public static final int[] pairAttrs = {2130969337, 2130969341};
    public static final int[] tripleAttrs = {2130969338, 2130969339, 2130969340};
}
