package com.brivitra.bedside.uimodels.questionnaires;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.popups.SimplePopupFragment;
import com.brivitra.bedside.interfaces.listeners.StartListener;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.animations.AnimationUtils;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Data class for interruption
 */
public class QuestionnaireInterruptionUIModel
{
    // region Fields
    @Expose
    private boolean StopQuestionnaire;

    @Expose
    private int Rule;

    @Expose
    private String Message;

    @Expose
    private String NextLqfID;

    @Expose
    private String NextPage;

    @Expose
    private boolean IsBranchTreeChanged;

    // endregion Fields

    // region Internal Helper Methods

    /**
     * Gets the correct icon resource depending on whether we're blocking or warning
     *
     * @return ID of resource
     */
    private int getIconResId()
    {
        // StopQuestionnaire picks the stop variant of icon, title, message and dismiss listener.
        // Every other case is treated as a warning.
        if (StopQuestionnaire)
        {
            return R.drawable.icon_interruption_stop;
        }
        return R.drawable.icon_interruption_warning;
    }

    /**
     * Builds the text content
     *
     * @return Content of popup
     */
    private String buildMessage()
    {
        // The message is the server text (or the kind-specific default text when none is given), an empty entry, then the not-submitted
        // note. These three entries are joined by two separators, so the empty entry renders as a
        // blank line.
        ArrayList<String> lines = new ArrayList<>();

        if (!TextUtils.isEmpty(Message))
        {
            lines.add(Message);
        }
        else if (StopQuestionnaire)
        {
            lines.add(StringUtils.formatResourceForUser(R.string.questionnaire_interruption_stop_default_message));
        }
        else
        {
            lines.add(StringUtils.formatResourceForUser(R.string.questionnaire_interruption_warn_default_message));
        }

        lines.add("");
        lines.add(StringUtils.formatResourceForUser(R.string.questionnaire_interruption_not_submitted));

        // Joined with the platform line separator taken from system properties.
        return TextUtils.join(System.getProperty("line.separator"), lines);
    }

    /**
     * Builds the title, which is different depending on whether we're blocking or warning
     *
     * @return String of requested title
     */
    private String buildTitle()
    {
        if (StopQuestionnaire)
        {
            return StringUtils.formatResourceForUser(R.string.questionnaire_interruption_stop_title);
        }
        return StringUtils.formatResourceForUser(R.string.questionnaire_interruption_warn_title);
    }

    // endregion Internal Helper Methods

    // region Handlers

    /**
     * Show interruption popup. The listener matching the interruption kind is set as dismiss listener.
     *
     * @param activity activity to show popup in
     * @param warnListener listener when interruption is a warning
     * @param stopListener listener when interruption stops the questionnaire
     */
    public void show(FragmentActivity activity, StartListener warnListener, StartListener stopListener)
    {
        // Title, message and icon are all built before the popup exists, and all three depend on
        // StopQuestionnaire.
        SimplePopupFragment popup = new SimplePopupFragment(buildTitle(), buildMessage(), getIconResId());
        popup.setKeepFocus(false);
        popup.setAnimated(true);
        popup.setCustomShowAnimation(AnimationUtils.createSlideFadeAnimation(true, false));
        popup.setCustomCloseAnimation(AnimationUtils.createSlideFadeAnimation(false, true));

        // Only one listener is attached, chosen by kind. The other listener is never called from
        // this popup.
        if (StopQuestionnaire)
        {
            popup.setDismissListener(stopListener);
        }
        else
        {
            popup.setDismissListener(warnListener);
        }

        popup.show(activity);
    }

    // endregion Handlers
}
