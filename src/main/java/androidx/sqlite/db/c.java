/*
 * Declares a contract with a String getter and a method that takes a b target.
 */
package androidx.sqlite.db;

public interface c {
    String a();

    void c(b target);
}
