/*
 * Declares a contract over SystemIdInfo records keyed by String id, plus a no-argument method
 * returning a list of strings.
 */
package androidx.work.impl.model;

import java.util.List;

public interface c {
    List<String> a();

    void b(SystemIdInfo systemIdInfo);

    SystemIdInfo c(String id);

    void d(String id);
}
