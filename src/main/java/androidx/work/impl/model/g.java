/*
 * Declares a contract that accepts a WorkTag and lists strings for a given id.
 */
package androidx.work.impl.model;

import java.util.List;

public interface g {
    void a(WorkTag workTag);

    List<String> b(String id);
}
