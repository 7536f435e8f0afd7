/*
 * Holds two constant arrays of consecutive attribute resource ids, ten in TOOLBAR_ATTRS and seven
 * in PROGRESS_ATTRS, for styled attribute lookups.
 */
package app.styleable;

/**
 * Arrays of attribute resource ids used for styled attribute lookups.
 */
public final class ResourceAttrs {

    /**
     * final fixes only the array reference; the elements stay as listed only while no code writes
     * into the array.
     */
    public static final int[] TOOLBAR_ATTRS = new int[] {
            2130969545,
            2130969546,
            2130969547,
            2130969548,
            2130969549,
            2130969550,
            2130969551,
            2130969552,
            2130969553,
            2130969554
    };

    public static final int[] PROGRESS_ATTRS = new int[] {
            2130969321,
            2130969322,
            2130969323,
            2130969324,
            2130969325,
            2130969326,
            2130969327
    };
}
