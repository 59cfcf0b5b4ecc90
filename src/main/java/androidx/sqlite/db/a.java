/*
 * Declares a closeable database contract. It returns a Cursor for a text query or for a c object,
 * with optional cancellation, and t produces a d from text. The rest are void, boolean, String and
 * pair-list members.
 */
package androidx.sqlite.db;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface a extends Closeable {
    Cursor F(c query, CancellationSignal cancellationSignal);

    void N();

    void O(String text, Object[] args);

    Cursor X(String text);

    void b0();

    void i();

    boolean isOpen();

    Cursor j0(c query);

    List<Pair<String, String>> l();

    void o(String text);

    String p0();

    boolean r0();

    d t(String text);
}
