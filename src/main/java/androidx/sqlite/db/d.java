/*
 * Extends b with one no-argument method returning a long and one returning an int.
 */
package androidx.sqlite.db;

public interface d extends b {
    long H0();

    int s();
}
