package com.brivitra.bedside.interfaces.types;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.bedside.content.ContentFragment;
import com.brivitra.bedside.interfaces.listeners.PauseListener;
import com.brivitra.bedside.tutorial.TutorialController;

/**
 * Hosts a ContentFragment and exposes activity-level controls. setInteractive is the only
 * default method and does nothing, so hosts that do not override it ignore state changes.
 * setProgressVisible shows a full-screen dialog that blocks interaction, so each true call needs a
 * matching false or the user stays blocked.
 */
public interface ContentHost
{
    /**
     * Gets a value indicating whether the host is switching panes, while input is ignored.
     */
    boolean isTransitioning();

    /**
     * Gets the Content fragment hosted within the ContentHost.
     *
     * @return The {@link ContentFragment} that this object is hosting.
     */
    ContentFragment<?> getContentFragment();

    /**
     * Gets the {@link TutorialController} for this view's container.
     */
    TutorialController getTutorialController();

    /**
     * Sets whether the help button is shown, which it is when the content has a tutorial.
     *
     * @param value true if the help button should be shown.
     */
    void setHelpEnabled(boolean value);

    /**
     * Gets the {@link PauseListener} that a modal content fragment notifies when it is dismissed.
     *
     * @return The {@link PauseListener} to notify, such as the current pane.
     */
    PauseListener getModalDismissListener();

    /**
     * Sets whether or not the host is interactive; hosts that don't react to it keep this no-op.
     *
     * @param value the new state.
     */
    default void setInteractive(boolean value) {
        // Does nothing by default
    }

    /**
     * Gets the {@link AppCompatActivity} that contains the fragment.
     */
    AppCompatActivity getActivity();

    /**
     * Show or hide a full screen progress dialog. Useful for blocking the user from
     * interacting with the app for short times.
     *
     * @param value true if the progress bar should be shown.
     */
    void setProgressVisible(boolean value);
}
