/*
 * A static helper that creates a platform RenderNode with the given name.
 */
package androidx.compose.foundation;

import android.graphics.RenderNode;

public final class d {
    public static RenderNode a(String str) {
        return new RenderNode(str);
    }
}
