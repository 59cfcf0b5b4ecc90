/*
 * A static helper that builds a platform BlendModeColorFilter from a color int and a blend mode.
 */
package androidx.compose.ui.graphics;

public final class V {
    public static android.graphics.BlendModeColorFilter a(int i, android.graphics.BlendMode blendMode) {
        return new android.graphics.BlendModeColorFilter(i, blendMode);
    }
}
