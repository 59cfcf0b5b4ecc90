/*
 * Holds the generated resource ID constants for the two tooltip strings.
 */
package androidx.compose.foundation;

public final class R$string {
    public static int tooltip_description = 2131952753;
    public static int tooltip_label = 2131952754;

    private R$string() {
    }
}
