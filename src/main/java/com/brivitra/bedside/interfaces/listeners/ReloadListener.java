/*
 * Callback invoked when a screen has been destroyed.
 */
package com.brivitra.bedside.interfaces.listeners;

public interface ReloadListener {
    public void onScreenDestroyed();
}
