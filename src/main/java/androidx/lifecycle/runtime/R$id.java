/*
 * Holds the resource ID constant for the view tree lifecycle owner tag.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static int view_tree_lifecycle_owner = 2131362985;

    private R$id() {
    }
}
