/*
 * Maps each RecyclerView styleable attribute name to its index in the RecyclerView attribute
 * array. For example, RecyclerView_fastScrollEnabled is 3, and entry 3 of the array is 2130969155,
 * the same value as R$attr.fastScrollEnabled. The three android-namespace attributes take indices
 * 0 to 2, and the array entries are in ascending order.
 */
package androidx.recyclerview;

public final class R$styleable {
    public static int RecyclerView_android_clipToPadding = 1;
    public static int RecyclerView_android_descendantFocusability = 2;
    public static int RecyclerView_android_orientation = 0;
    public static int RecyclerView_fastScrollEnabled = 3;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static int RecyclerView_layoutManager = 8;
    public static int RecyclerView_reverseLayout = 9;
    public static int RecyclerView_spanCount = 10;
    public static int RecyclerView_stackFromEnd = 11;
    public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969410, 2130969839, 2130969935, 2130969950};

    private R$styleable() {
    }
}
