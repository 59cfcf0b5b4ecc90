package com.brivitra.bedside.interfaces.listeners;

/**
 * Carries no result or error, so callers learn only that the task finished.
 */
public interface CompletionListener2
{
    /**
     * Occurs when a task is complete.
     */
    void onComplete();
}
