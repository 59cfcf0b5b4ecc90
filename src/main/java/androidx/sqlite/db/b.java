/*
 * Declares a closeable contract of index-based setters for a double, a long, bytes or a String,
 * plus one method that takes only an index.
 */
package androidx.sqlite.db;

import java.io.Closeable;

public interface b extends Closeable {
    void A(int index, double value);

    void M(int index, long value);

    void R(int index, byte[] value);

    void l0(int index);

    void p(int index, String value);
}
