/*
 * Collects the settings for an overlay: a title, a message, a fragment, a timeout listener and
 * flags for error display and the spinner. Setters take either a resource id, which is formatted
 * through StringUtils.formatResourceForUser and then stored, or ready text. Several setters write
 * the same field, so a later call overwrites an earlier one and the order of calls decides what
 * the getters return.
 */
package com.brivitra.bedside.data.objects;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.TimeoutListener;
import com.brivitra.bedside.utilities.StringUtils;

public class OverlayViewParams
{
    public CharSequence getTitle()
    {
        return title;
    }

    public Fragment getFragment()
    {
        return fragment;
    }

    public CharSequence getMessage()
    {
        return message;
    }

    public TimeoutListener getListener()
    {
        return listener;
    }

    public boolean isShowError()
    {
        return showError;
    }

    public boolean isShowSpinner()
    {
        return showSpinner;
    }

    public boolean isErrorInDialog()
    {
        return errorInDialog;
    }

    private CharSequence title;
    private Fragment fragment;
    private CharSequence message;
    private TimeoutListener listener;
    /**
     * By default the overlay shows errors, in itself rather than in a dialog, and shows no
     * spinner.
     */
    private boolean showError = true;
    private boolean showSpinner = false;
    private boolean errorInDialog = false;

    /**
     * Delegates to the CharSequence overload, so both forms end up in the same field.
     */
    public void setTitle(int resourceId)
    {
        setTitle(StringUtils.formatResourceForUser(resourceId));
    }

    public void setTitle(CharSequence title)
    {
        this.title = title;
    }

    public void setFragment(Fragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Writes both the message and the title from one text, each through its own format resource.
     * It therefore replaces any title set earlier, and a later setTitle or setMessage call
     * replaces its result.
     */
    public void setDefaultMessage(CharSequence message)
    {
        setMessage(StringUtils.formatResourceForUser(R.string.loadingDefaultMessageParam, message));
        setTitle(StringUtils.formatResourceForUser(R.string.errorDefaultMessageParam, message));
    }

    /**
     * Delegates to the CharSequence overload, so a later call of either form wins.
     */
    public void setMessage(int resourceId)
    {
        setMessage(StringUtils.formatResourceForUser(resourceId));
    }

    public void setMessage(CharSequence message)
    {
        this.message = message;
    }

    public void setListener(TimeoutListener listener)
    {
        this.listener = listener;
    }

    public void setShowError(boolean showError)
    {
        this.showError = showError;
    }

    public void setShowSpinner(boolean showSpinner)
    {
        this.showSpinner = showSpinner;
    }

    /**
     * Also sets the fragment, overwriting any value passed to setFragment, even when
     * errorInDialog is false.
     */
    public void setErrorInDialog(boolean errorInDialog, Fragment fragment)
    {
        this.errorInDialog = errorInDialog;
        setFragment(fragment);
    }
}
