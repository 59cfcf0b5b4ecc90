package com.brivitra.bedside.uimodels;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.PopupActionListener;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

/**
 * User input info for a simple popup.
 */
public class SimplePopupUIModel {

    public String title;
    public String message;
    public int icon;
    public ArrayList<String> buttons;
    public PopupActionListener buttonClickListener;

    /**
     * Creates a new SimplePopupUIModel.
     * @param title The title for this popup as a static resource ID
     * @param message The message for this popup as a static resource ID.
     * @param icon The icon to show with this popup.
     * @param buttons The ArrayList of String presets for the buttons to show in this popup.
     */
    public SimplePopupUIModel(int title, int message, int icon, ArrayList<String> buttons) {
        // Both resource ids are turned into text once, here, so the popup holds plain strings from
        // then on.
        this(StringUtils.formatResourceForUser(title), StringUtils.formatResourceForUser(message), icon, buttons);
    }

    /**
     * Creates a new SimplePopupUIModel.
     * @param title The title for this popup, as a static resource ID
     * @param message The message for this popup, as a static resource ID.
     * @param icon The icon to show with this popup.
     * @param singleButton The single button to show in this popup.
     */
    public SimplePopupUIModel(int title, int message, int icon, String singleButton) {
        // A list of capacity 1 holds the single button. This list belongs to the popup, unlike the
        // lists passed to the other constructors.
        this(title, message, icon, new ArrayList<String>(1));
        this.buttons.add(singleButton);
    }

    /**
     * Creates a new SimplePopupUIModel.
     * @param title The title for this popup.
     * @param message The message for this popup.
     * @param icon The icon to display with the popup.
     * @param buttons The ArrayList of Strings that represent the buttons in this popup.
     */
    public SimplePopupUIModel(String title, String message, int icon, ArrayList<String> buttons) {
        this.title = title;
        this.message = message;
        this.icon = icon;
        // Keeps the caller's list itself, not a copy, so later changes to that list show in the
        // popup.
        this.buttons = buttons;
    }



    /**
     * Sets buttonClickListener.
     *
     * @param listener The listener for button clicks in this popup.
     */
    public void setButtonClickListener(PopupActionListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * Determines if the title bar should be visible, or left out.
     * @return True if the title bar should be visible; otherwise false.
     */
    @KeepForBindingOrReflection
    public boolean isTitleBarVisible() {
        // A null, empty or blank title hides the title bar.
        return !StringUtils.isBlank(title);
    }

}
