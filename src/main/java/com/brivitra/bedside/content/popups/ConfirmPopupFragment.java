package com.brivitra.bedside.content.popups;

import android.view.View;

import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.PopupActionListener;
import com.brivitra.bedside.utilities.StringUtils;

/**
 * A simple 'are you sure' popup.
 */
public class ConfirmPopupFragment extends SimplePopupFragment {

    private DualActionListener confirmListener;

    /*
     *
     * The Constructors
     */

    /**
     * Create a new 'are you sure' popup with title, message and an action destination.
     * @param title String title of the confirmation popup
     * @param message String message of the confirmation popup
     * @param destination the listener notified when the YES button is pressed and when the popup is detached
     */
    public ConfirmPopupFragment(String title, String message, DualActionListener destination) {
        super();

        showConfirmText(title, message, destination);
    }

    /**
     * Create a new 'are you sure' popup with title, message and an action destination.
     * @param title the string resource for the title of the confirmation popup
     * @param message the string resource for the message of the confirmation popup
     * @param destination the listener notified when the YES button is pressed and when the popup is detached
     */
    public ConfirmPopupFragment(int title, int message, DualActionListener destination) {
        super();

        showConfirmResource(title, message, destination);
    }

    /**
     * Create a new 'are you sure' popup with title, message and an action destination.
     * @param title the string resource for the title of the confirmation popup
     * @param message the string resource for the message of the confirmation popup
     * @param yesButton the string resource for the 'yes' button
     * @param noButton the string resource for the 'no' button
     * @param destination the listener notified when the YES button is pressed and when the popup is detached
     */
    public ConfirmPopupFragment(int title, int message, int yesButton, int noButton, DualActionListener destination) {
        super();

        setYesButtonText(StringUtils.formatResourceForUser(yesButton));
        setNoButtonText(StringUtils.formatResourceForUser(noButton));

        // The labels must be rebuilt from the custom texts before showConfirmResource.
        // showConfirmText passes getButtonLabels() to showStringPopup, so labels set afterwards
        // would not be used.
        buttonLabels = SimplePopupFragment.createList(getYesButtonText(), getNoButtonText());
        showConfirmResource(title, message, destination);
    }

    private void showConfirmResource(int title, int message, DualActionListener confirmListener) {
        showConfirmText(StringUtils.formatResourceForUser(title), StringUtils.formatResourceForUser(message), confirmListener);
    }

    private void showConfirmText(String title, String message, DualActionListener confirmListener) {
        showStringPopup(title, message, 0, getButtonLabels());
        setButtonClickListener(new OnConfirmPopupButtonClickListener());

        // With a null listener, button clicks and detaching only close the popup.
        this.confirmListener = confirmListener;
    }

    /**
     * @return the listener notified by the given popup
     */
    static DualActionListener getConfirmListener(ConfirmPopupFragment self) {
        return self.confirmListener;
    }

    @Override
    public void onDetach() {
        // onPrimary runs on every detach whenever a listener is set, whichever button closed the
        // popup. That includes after YES, so the listener can receive onSecondary and then
        // onPrimary.
        if (this.confirmListener != null) {
            confirmListener.onPrimary();
        }
        super.onDetach();
    }

    /**
     * Handles the popup's button clicks
     */
    private class OnConfirmPopupButtonClickListener implements PopupActionListener {
        @Override
        public void onPopupAction(SimplePopupFragment popup, View clickedView, String buttonText) {
            DualActionListener confirmListener = getConfirmListener(ConfirmPopupFragment.this);
            // Only the YES button reaches onSecondary; every button closes the popup.
            if (confirmListener != null && buttonText == getYesButtonText()) {
                confirmListener.onSecondary();
            }

            ConfirmPopupFragment.this.hide();
        }
    }
}
