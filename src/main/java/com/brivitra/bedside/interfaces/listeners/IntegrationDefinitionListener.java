package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.uimodels.menu.IntegrationDefinitionUIModel;

/**
 * Reports either a message to show or a selection. The selected value arrives as Object, so
 * implementations cast it themselves.
 */
public interface IntegrationDefinitionListener
{
    /**
     * Occurs when a message should be displayed.
     *
     * @param message The message that should be displayed.
     */
    void onMessage(String message);

    /**
     * Occurs when an item is selected.
     *
     * @param definition The definition of the selected item.
     * @param value      The value of the selected item.
     */
    void onDefinitionSelected(IntegrationDefinitionUIModel definition, Object value);
}
