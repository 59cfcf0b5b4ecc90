/*
 * Holds the resource ID constant for the hide_graphics_layer_in_inspector_tag view tag.
 */
package androidx.compose.ui.graphics;

public final class R$id {
    public static int hide_graphics_layer_in_inspector_tag = 2131362307;

    private R$id() {
    }
}
