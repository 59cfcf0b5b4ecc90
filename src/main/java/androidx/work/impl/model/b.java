/*
 * Declares a contract that looks up a Long by key and accepts a Preference.
 */
package androidx.work.impl.model;

public interface b {
    Long a(String key);

    void b(Preference preference);
}
