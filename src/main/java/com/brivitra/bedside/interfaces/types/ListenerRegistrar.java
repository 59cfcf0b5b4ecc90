/*
 * Declares how a DualActionListener is registered with the implementing object.
 */
package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.interfaces.listeners.DualActionListener;

public interface ListenerRegistrar
{
    void registerListener(DualActionListener listener);
}
