/*
 * Holds the resource ID constants for RecyclerView's XML attributes: the fast-scroll switch and
 * its four drawables, layout manager, default style, reverse layout, span count and
 * stack-from-end. Every value except recyclerViewStyle also appears as an entry of
 * R$styleable.RecyclerView.
 */
package androidx.recyclerview;

public final class R$attr {
    public static int fastScrollEnabled = 2130969155;
    public static int fastScrollHorizontalThumbDrawable = 2130969156;
    public static int fastScrollHorizontalTrackDrawable = 2130969157;
    public static int fastScrollVerticalThumbDrawable = 2130969158;
    public static int fastScrollVerticalTrackDrawable = 2130969159;
    public static int layoutManager = 2130969410;
    public static int recyclerViewStyle = 2130969825;
    public static int reverseLayout = 2130969839;
    public static int spanCount = 2130969935;
    public static int stackFromEnd = 2130969950;

    private R$attr() {
    }
}
