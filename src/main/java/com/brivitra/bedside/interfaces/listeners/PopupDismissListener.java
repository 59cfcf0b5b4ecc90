package com.brivitra.bedside.interfaces.listeners;

/**
 * Takes no arguments, so implementations cannot tell which alert or window was dismissed.
 */
public interface PopupDismissListener {
    /**
     * Occurs when an alert or window is dismissed by the user.
     */
    void onDismiss();
}
