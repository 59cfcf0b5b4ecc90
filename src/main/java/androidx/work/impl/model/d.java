/*
 * Declares a contract that accepts a WorkName and lists strings for a given id.
 */
package androidx.work.impl.model;

import java.util.List;

public interface d {
    void a(WorkName workName);

    List<String> b(String id);
}
