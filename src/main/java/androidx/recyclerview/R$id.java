/*
 * Holds the resource ID constant named item_touch_helper_previous_elevation.
 */
package androidx.recyclerview;

public final class R$id {
    public static int item_touch_helper_previous_elevation = 2131362371;

    private R$id() {
    }
}
