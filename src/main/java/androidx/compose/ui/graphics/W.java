/*
 * Holds a single static method that takes no arguments and does nothing.
 */
package androidx.compose.ui.graphics;

public final class W {
    public static void a() {
    }
}
