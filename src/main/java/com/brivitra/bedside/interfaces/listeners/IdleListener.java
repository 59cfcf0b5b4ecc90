package com.brivitra.bedside.interfaces.listeners;

/**
 * Carries no result or error, so callers learn only that the task finished.
 */
public interface IdleListener
{
    /**
     * Occurs when the idle timeout has passed.
     */
    void onComplete();
}
