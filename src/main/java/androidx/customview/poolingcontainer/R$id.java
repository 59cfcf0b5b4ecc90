/*
 * Holds the resource ID constants for the pooling-container flag tag and the listener holder tag.
 */
package androidx.customview.poolingcontainer;

public final class R$id {
    public static int is_pooling_container_tag = 2131362363;
    public static int pooling_container_listener_holder_tag = 2131362657;

    private R$id() {
    }
}
