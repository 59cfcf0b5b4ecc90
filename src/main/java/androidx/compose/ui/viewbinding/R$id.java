/*
 * Holds the resource ID constant for the binding_reference view tag.
 */
package androidx.compose.ui.viewbinding;

public final class R$id {
    public static int binding_reference = 2131361971;

    private R$id() {
    }
}
