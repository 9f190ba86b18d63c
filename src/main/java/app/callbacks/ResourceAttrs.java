/*
 * Holds arrays of attribute ids for reading the styled attributes of custom views. Each array is
 * named after its first id, and three aliases give names to the two-entry arrays.
 */
package app.callbacks;

public abstract class ResourceAttrs {
    /**
     * Each array's order is its index contract: readers fetch entries by position, so reordering
     * or inserting ids changes which attribute a reader gets.
     */
    public static final int[] attrs2130968924 = {
            2130968924,
            2130968925,
            2130969110,
            2130969112,
            2130969426,
            2130969427
    };
    public static final int[] attrs2130968671 = {
            2130968671,
            2130968674,
            2130968681,
            2130968682,
            2130969083,
            2130969119,
            2130969339,
            2130969340,
            2130969360,
            2130969450
    };
    public static final int[] attrs2130968917 = {
            2130968917,
            2130968918
    };
    public static final int[] attrs2130968672 = {
            2130968672,
            2130969049,
            2130969050
    };
    public static final int[] attrs2130968936 = {
            2130968936,
            2130968946,
            2130968947,
            2130968949,
            2130969321,
            2130969481
    };
    public static final int[] attrs2130968937 = {
            2130968937,
            2130969062,
            2130969113,
            2130969282,
            2130969286,
            2130969386
    };
    public static final int[] attrs2130968776 = {
            2130968776,
            2130968777
    };
    public static final int[] attrs2130968916 = {
            2130968916,
            2130969120
    };
    // The custom views read their two attributes (0 text, 1 checked) under these names.
    public static final int[] attrsGroupC = attrs2130968917;
    /**
     * The aliases point at the same array objects, so an element changed through one name shows
     * through the other.
     */
    public static final int[] attrsGroupG = attrs2130968776;
    public static final int[] attrsGroupH = attrs2130968916;
}
