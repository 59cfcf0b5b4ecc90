package com.brivitra.bedside.uimodels.questionnaires;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.popups.SimplePopupFragment;
import com.brivitra.bedside.interfaces.listeners.StartListener;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Data class for progress of questionnaire
 */
public class QuestionnaireProgressUIModel
{
    // region Public Methods

    /**
     * Returns the audit log
     *
     * @return Returns a copy of the audit log
     */
    public Iterable<QuestionnaireProgressLogEntryUIModel> getAuditLog()
    {
        // Each entry is copied and the list is wrapped read-only, so callers cannot change the
        // stored log. AuditLog must be non-null, or the loop throws.
        ArrayList<QuestionnaireProgressLogEntryUIModel> tempList = new ArrayList<>();
        for (QuestionnaireProgressLogEntryUIModel logEntry : AuditLog)
        {
            tempList.add(new QuestionnaireProgressLogEntryUIModel(logEntry));
        }

        return Collections.unmodifiableList(tempList);
    }

    /**
     * Returns a copy of the date this was last filed at
     *
     * @return Date of last filing, which may be null
     */
    public Date getFiledAt()
    {
        // Date is mutable, so a copy is returned to keep FiledAt unchanged. A null value stays
        // null.
        return FiledAt != null ? new Date(FiledAt.getTime()) : null;
    }

    /**
     * Checks if questionnaire current has a lock and if user should be able to take lock.
     *
     * @return true lock is held or can be acquired
     */
    public boolean canTakeOwnership()
    {
        // Checks run in order and the first true one returns. A held lock, not being in progress,
        // or having no named owner each allow ownership. Only an in-progress questionnaire with a
        // named owner needs the owner match.
        if (HasLockObtained)
        {
            // Lock already obtained
            return true;
        }
        if (!isInProgress())
        {
            // Is not started
            return true;
        }
        if (StringUtils.isBlank(OwnerWprID))
        {
            // Owner not specified
            return true;
        }
        return isOwnedByCurrentUser();
    }

    /**
     * Returns an bool indicating if the questionnaire is assigned
     *
     * @return true if assigned, false otherwise
     */
    public boolean isAssigned()
    {
        return IsAssigned;
    }

    /**
     * Returns an bool indicating if the questionnaire should hide the cancel button
     *
     * @return true if hidden, false otherwise
     */
    public boolean isCancelButtonHidden()
    {
        return IsCancelButtonHidden;
    }

    /**
     * Returns an bool indicating if the questionnaire has been submitted.
     *
     * @return true if filed, false otherwise
     */
    public boolean isFiled()
    {
        return IsFiled;
    }

    /**
     * Returns a bool indicating if no page is left to answer (no next LQF is given).
     *
     * @return true if complete, false otherwise
     */
    public boolean isComplete()
    {
        return StringUtils.isBlank(NextLqfID);
    }

    /**
     * Returns an bool indicating if the questionnaire is in progress.
     *
     * @return true if in-progress, false otherwise
     */
    public boolean isInProgress()
    {
        return IsInProgress;
    }

    /**
     * Returns a bool indicating if the questionnaire is in review mode
     *
     * @return true if in review mode
     */
    public boolean isInReviewMode()
    {
        return IsInReviewMode;
    }

    /**
     * Returns an bool indicating if we have jumped back in the questionnaire
     *
     * @return true if we have jumped back, false otherwise
     */
    public boolean isJumpedBack()
    {
        return IsJumpedBack;
    }

    public void setIsJumpedBack(boolean isJumpedBack)
    {
        IsJumpedBack = isJumpedBack;
    }

    /**
     * Returns a bool indicating whether the current user owns the questionnaire content
     *
     * @return true if the current user owns the questionnaire content
     */
    public boolean isOwnedByCurrentUser()
    {
        // Compare by community identifier when one is available, else by user ID
        String currentCommunityId = BedsideApplication.instance.getCurrentUser().getCommunityIdentifier();

        // When a community identifier exists, only OwnerWprCID is compared, even if OwnerWprID
        // would match. Without one, OwnerWprID is compared with the user ID.
        if (!StringUtils.isBlank(currentCommunityId))
        {
            return StringUtils.equalsNullSafe(OwnerWprCID, currentCommunityId);
        }
        else
        {
            return StringUtils.equalsNullSafe(OwnerWprID, BedsideApplication.instance.getCurrentUserId());
        }
    }

    /**
     * Returns a copy of the date this was last touched at
     *
     * @return Date of last touch, which may be null
     */
    public Date getLastTouchedAt()
    {
        return LastTouchedAt != null ? new Date(LastTouchedAt.getTime()) : null;
    }

    /**
     * Returns a copy of the next LqfId
     *
     * @return Copy of next LqfId, which may be null
     */
    public String getNextLqfID()
    {
        // A copy of the string, or null when the payload had no next LQF.
        return NextLqfID != null ? new String(NextLqfID) : null;
    }

    /**
     * Returns supplied next page of LQF
     *
     * @return next page of LQF
     */
    public int getNextPage()
    {
        // Stays 0 when the payload has no NextPage.
        return NextPage;
    }

    /**
     * Returns the name of the current owner
     *
     * @return Name of owner
     */
    public String getOwnerName()
    {
        return OwnerName != null ? new String(OwnerName) : null;
    }

    /**
     * Returns the WPRID of the current owner
     *
     * @return Copy of owner WPRID
     */
    public String getOwnerWprID()
    {
        // A copy, or null when there is no owner. canTakeOwnership treats a blank value the same
        // as no owner.
        return OwnerWprID != null ? new String(OwnerWprID) : null;
    }

    /**
     * Shows the owner conflict popup and optionally adds a listener
     *
     * @param activity Activity to show popup in
     * @param listener optional listener
     */
    public void showOwnerConflictPopup(FragmentActivity activity, StartListener listener)
    {
        String title = StringUtils.formatResourceForUser(R.string.questionnaire_ownerconflict_title);
        // OwnerName and LastTouchedAt fill the message placeholders in that order. LastTouchedAt
        // is passed as is, so formatRelativeTime decides what a null value shows.
        String message = StringUtils.formatResourceForUser(R.string.questionnaire_ownerconflict_message, OwnerName, DateUtils.formatRelativeTime(LastTouchedAt));

        SimplePopupFragment popup = new SimplePopupFragment(title, message, R.drawable.icon_questionnaire_edit);
        popup.setKeepFocus(false);
        popup.setAnimated(true);
        // Without a listener, the popup is shown with no dismiss listener set.
        if (listener != null)
        {
            popup.setDismissListener(listener);
        }
        popup.show(activity);
    }

    // endregion Public Methods

    // region Fields

    @Expose
    private ArrayList<QuestionnaireProgressLogEntryUIModel> AuditLog;

    @Expose
    private Date FiledAt;

    @Expose
    private boolean IsAssigned;

    @Expose
    private boolean IsCancelButtonHidden;

    @Expose
    private boolean IsFiled;

    @Expose
    private boolean IsHidden;

    @Expose
    private boolean IsInProgress;

    @Expose
    private boolean IsInReviewMode;

    @Expose
    private boolean IsJumpedBack;

    @Expose
    private Date LastTouchedAt;

    @Expose
    private String NextLqfID;

    @Expose
    private int NextPage;

    @Expose
    private String OwnerName;

    @Expose
    private String OwnerWprID;

    @Expose
    private boolean HasLockObtained;

    @Expose
    private String OwnerWprCID;

    // endregion Fields
}
