/*
 * Callback invoked when a refresh is triggered.
 */
package com.brivitra.bedside.interfaces.listeners;

public interface RefreshListener {
    public void onRefresh();
}
