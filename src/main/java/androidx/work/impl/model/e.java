/*
 * Declares a contract with one method taking an id and one taking no arguments.
 */
package androidx.work.impl.model;

public interface e {
    void a(String id);

    void b();
}
