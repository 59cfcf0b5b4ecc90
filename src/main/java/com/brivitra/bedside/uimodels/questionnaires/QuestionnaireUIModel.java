/*
 * Presents one questionnaire to the UI: its pages, its progress through them and any earlier filed
 * responses, mostly as bindable getters read by layouts. Most state decisions read the Progress
 * object (filed, in review, jumped back, in progress, ownable by the current user). Progress must
 * therefore be set, by deserialization or setProgress, before those getters run. Pages are located
 * by an ID plus a 1-based occurrence count, which findPage and getPageNumber compute the same way.
 * The displayed pages feed the validity, change and answer checks, and popups for ownership
 * conflicts and unavailability are shown from here too.
 */
package com.brivitra.bedside.uimodels.questionnaires;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.popups.SimplePopupFragment;
import com.brivitra.bedside.uimodels.SimplePopupUIModel;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;

@KeepForBindingOrReflection
public class QuestionnaireUIModel
{
    @Expose
    private String RootInstKey;

    /**
     * Identifies the questionnaire for equals and hashCode, and marks the root page ID that
     * getCanGoBack compares against.
     */
    @Expose
    private String RootLqfID;

    @Expose
    private String RootTitle;

    @Expose
    private QuestionnaireProgressUIModel Progress;

    /**
     * The same page ID can appear more than once; repeats are told apart by their order among
     * pages with that ID, counted from 1.
     */
    @Expose
    private ArrayList<QuestionnairePageUIModel> Pages;

    @Expose
    private boolean IsMultiFile;

    @Expose
    private boolean IsAlwaysAvailable;

    /**
     * Together with IsMultiFile and an unfiled state, makes the questionnaire unavailable through
     * isUnavailable.
     */
    @Expose
    private boolean MaxEncReached;

    /**
     * Earlier filed responses; element 0 is the one read by getLastUpdatedDate, getLatestResponse
     * and getDetailsMessage.
     */
    @Expose
    private ArrayList<QuestionnaireUIModel> PastResponses;

    /**
     * Read through getVisibility; changed by setShouldBeHidden or directly, since it is public.
     */
    public boolean shouldBeHidden = false;

    private boolean isExpanded = false;

    /**
     * Read by the binding layer and changed only through setShowBranchChangedWarning.
     */
    private boolean showBranchChangedWarning = false;

    /**
     * Counts only pages whose ID matches and returns the one whose count reaches page. IDs [A, B,
     * A] with ("A", 2) give the third element. A page of 0 or below, a count beyond the last
     * match, or null Pages all give null.
     */
    private QuestionnairePageUIModel findPage(String pageLqfId, int page)
    {
        if(Pages == null) { return null; }

        int currentPage = 0;

        for(QuestionnairePageUIModel p : Pages)
        {
            if(StringUtils.equalsNullSafe(p.getId(), pageLqfId))
            {
                if(++currentPage == page) {
                    return p;
                }
            }
        }

        return null;
    }

    public boolean areAllQuestionsValid()
    {
        // Only displayed pages are checked, so when none is displayed the result is true.
        for(QuestionnairePageUIModel page : getDisplayedPages())
        {
            for(QuestionnaireQuestionAbstractBase question : page.getQuestions())
            {
                if(!question.isAnswerable()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Whether a displayed question was visited since the questionnaire was loaded.
     */
    public boolean hasUnsavedChanges()
    {
        for(QuestionnairePageUIModel page : getDisplayedPages())
        {
            for(QuestionnaireQuestionAbstractBase question : page.getQuestions())
            {
                if(question.touched) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A jump back is an edit under way, which closing would leave unfinished.
     */
    public boolean canCloseWithoutPrompt()
    {
        return !getIsJumpedBack();
    }

    /**
     * Carries a jump back over from the page before; a page that the server loaded as jumped back stays so.
     */
    public void setIsJumpedBack(boolean isJumpedBack)
    {
        Progress.setIsJumpedBack(isJumpedBack || Progress.isJumpedBack());
    }

    public boolean noQuestionsAnswered()
    {
        // Only displayed pages are checked, so it is also true when no page is displayed.
        for(QuestionnairePageUIModel page : getDisplayedPages())
        {
            for(QuestionnaireQuestionAbstractBase question : page.getQuestions())
            {
                if(question.hasAnswer()) {
                    return false;
                }
            }
        }

        return true;
    }

    public QuestionnairePageUIModel getPageForQuestion(QuestionnaireQuestionAbstractBase question)
    {
        // Searches every page, not just the displayed ones, and returns the first in list order
        // that holds the question.
        for(QuestionnairePageUIModel page : Pages)
        {
            if(page.hasMatchingQuestion(question)) {
                return page;
            }
        }

        return null;
    }

    // 1-based position of the page among the pages sharing its ID, or -1 if not found
    public int getPageNumber(QuestionnairePageUIModel page)
    {
        if(page == null) { return -1; }

        int pageNumber = 0;

        for(QuestionnairePageUIModel p : Pages)
        {
            if(!StringUtils.equalsNullSafe(p.getId(), page.getId())) {
                continue;
            }

            pageNumber++;

            // The match is by reference, so an equal but distinct page object is not found and
            // yields -1. With pages [A, B, A], passing the second A object gives 2.
            if(p == page) {
                return pageNumber;
            }
        }

        return -1;
    }

    @Override
    public boolean equals(Object otherQuestionnaire)
    {
        if(otherQuestionnaire instanceof QuestionnaireUIModel)
        {
            QuestionnaireUIModel otherLink = (QuestionnaireUIModel) otherQuestionnaire;

            // Two models for the same root ID compare equal even when their progress differs;
            // hashCode uses the same field, so equal models hash alike.
            return StringUtils.equalsNullSafe(this.RootLqfID, otherLink.RootLqfID);
        }

        // Any other type falls back to Object identity.
        return super.equals(otherQuestionnaire);
    }

    @Override
    public int hashCode()
    {
        return (RootLqfID != null) ? RootLqfID.hashCode() : 0;
    }

    public boolean isActionable()
    {
        // Actionable means the current user may take ownership, as Progress decides.
        return Progress.canTakeOwnership();
    }

    public boolean isInProgress()
    {
        return Progress.isInProgress();
    }

    //region Bindable Properties

    @KeepForBindingOrReflection
    public ArrayList<QuestionnaireUIModel> getAllResponses()
    {
        // getPastResponses returns a fresh list, so inserting this model at index 0 leaves
        // PastResponses unchanged. A filed model with two past responses yields three entries,
        // itself first.
        ArrayList<QuestionnaireUIModel> allResponses = getPastResponses();

        if(getIsFiled())
        {
            allResponses.add(0, this);
        }
        return allResponses;
    }

    @KeepForBindingOrReflection
    public int getBackgroundColorId()
    {
        // Gray when filed or held by an owner the user cannot take over; white only while the user
        // can still work on it.
        return (Progress.isFiled() || !Progress.canTakeOwnership()
                ? R.color.gray_300
                : R.color.white);
    }

    @KeepForBindingOrReflection
    public boolean getCanGoBack()
    {
        // The order matters: filed blocks going back even in review, review allows it even when
        // jumped back, and a jumped-back edit blocks it otherwise.
        if(getIsFiled()) { return false; }
        if(getIsInReviewMode()) { return true; }
        if(getIsJumpedBack()) { return false; }

        // Past the first occurrence of the current page, going back is possible. On occurrence 1
        // it is possible only when the current page is not the root, so next page 1 of RootLqfID
        // gives false.
        if(Progress.getNextPage() > 1) { return true; }

        return !StringUtils.equalsNullSafe(Progress.getNextLqfID(), RootLqfID);
    }

    @KeepForBindingOrReflection
    public boolean getCanGoForward()
    {
        // Forward and submit exclude each other: forward outside review, submit only in review,
        // and both are off when filed or jumped back.
        return (!getIsFiled() && !getIsInReviewMode() && !getIsJumpedBack());
    }

    @KeepForBindingOrReflection
    public boolean getCanJumpBackCancel()
    {
        // Progress can hide cancel even while jumped back, whereas the jump to review stays
        // available.
        return (Progress.isJumpedBack() && !Progress.isCancelButtonHidden());
    }

    @KeepForBindingOrReflection
    public boolean getCanJumpBackJumpToReview()
    {
        return Progress.isJumpedBack();
    }

    @KeepForBindingOrReflection
    public boolean getCanSubmit()
    {
        return (!getIsFiled() && getIsInReviewMode() && !getIsJumpedBack());
    }

    @KeepForBindingOrReflection
    public int getDetailsColorId()
    {
        // Same conditions as the background color, with darker text for the editable case.
        return (Progress.isFiled() || !Progress.canTakeOwnership()
                ? R.color.gray_500
                : R.color.gray_700);
    }

    @KeepForBindingOrReflection
    public String getDetailsMessage()
    {
        // All three progress values are read up front because several branches below share them.
        Date lastTouchedAt = Progress.getLastTouchedAt();
        String owner = Progress.getOwnerName();
        String ownerWPRID = Progress.getOwnerWprID();
        // Branch order decides the message: unavailability wins over the lock, which wins over in
        // progress, filed and assigned. Any other state gives null.
        if(isUnavailable())
        {
            return StringUtils.formatResourceForUser(R.string.questionnaire_unavailable);
        }
        else if(!Progress.canTakeOwnership())
        {
            // A locked questionnaire names its owner when known, with a time only if lastTouchedAt
            // is present; with no owner name it shows the plain in-progress text.
            if(!StringUtils.isBlank(owner))
            {
                return (lastTouchedAt != null)
                    ? StringUtils.formatResourceForUser(R.string.questionnaire_locked_time_known, owner, DateUtils.formatRelativeTime(lastTouchedAt))
                    : StringUtils.formatResourceForUser(R.string.questionnaire_locked_time_unknown, owner);
            }

            return StringUtils.formatResourceForUser(R.string.questionnaire_in_progress, DateUtils.formatRelativeTime(lastTouchedAt));
        }
        else if(Progress.isInProgress())
        {
            // The owner is named only when it is someone else and the name is known.
            if(Progress.isOwnedByCurrentUser() || StringUtils.isBlank(owner))
            {
                return StringUtils.formatResourceForUser(R.string.questionnaire_in_progress, DateUtils.formatRelativeTime(lastTouchedAt));
            }
            else
            {
                return StringUtils.formatResourceForUser(R.string.questionnaire_in_progress_other, DateUtils.formatRelativeTime(lastTouchedAt), owner);
            }
        }
        else if(Progress.isFiled())
        {
            // A blank owner ID is treated as the current user's own filing.
            if(StringUtils.isBlank(ownerWPRID) || StringUtils.equalsNullSafe(ownerWPRID, BedsideApplication.instance.getCurrentUserId())) {
                return StringUtils.formatResourceForUser(R.string.questionnaire_completed_at_time, DateUtils.formatRelativeTime(lastTouchedAt));
            }
            else {
                return StringUtils.formatResourceForUser(R.string.questionnaire_completed_at_time_by_other, DateUtils.formatRelativeTime(lastTouchedAt), owner);
            }
        }
        else if(Progress.isAssigned())
        {
            // The questionnaire is not filed here, so a non-null last updated date can only come
            // from PastResponses element 0, which therefore exists for get(0) below.
            if(getIsMultiFile() && getLastUpdatedDate() != null)
            {
                QuestionnaireUIModel lastResponse = getPastResponses().get(0);
                String lastOwner = lastResponse.getProgress().getOwnerName();
                String lastOwnerWprId = lastResponse.getProgress().getOwnerWprID();

                // The previous filer is named only when both ID and name are known and the ID is
                // not the current user's.
                if(StringUtils.isBlank(lastOwnerWprId) || StringUtils.isBlank(lastOwner)
                        || StringUtils.equalsNullSafe(lastOwnerWprId, BedsideApplication.instance.getCurrentUserId()))
                {
                    return StringUtils.formatResourceForUser(R.string.questionnaire_available, DateUtils.formatRelativeTime(getLastUpdatedDate()));
                }
                else
                {
                    return StringUtils.formatResourceForUser(R.string.questionnaire_available_other, DateUtils.formatRelativeTime(getLastUpdatedDate()), lastOwner);
                }
            }
            else
            {
                return StringUtils.formatResourceForUser(R.string.questionnaire_available_not_started);
            }
        }

        return null;
    }

    @KeepForBindingOrReflection
    public ArrayList<QuestionnairePageUIModel> getDisplayedPages()
    {
        ArrayList<QuestionnairePageUIModel> displayedPages = new ArrayList<>();

        // Filed or reviewed questionnaires show every page in audit-log order; otherwise only the
        // page Progress points to next is shown. Log entries whose page cannot be found are
        // skipped, so the list can be shorter than the log or empty.
        if (getIsFiled() || getIsInReviewMode())
        {
            for(QuestionnaireProgressLogEntryUIModel e : Progress.getAuditLog())
            {
                QuestionnairePageUIModel page = findPage(e.getLqfID(), e.getPage());
                if(page != null) {
                    displayedPages.add(page);
                }
            }
        }
        else
        {
            QuestionnairePageUIModel page = findPage(Progress.getNextLqfID(), Progress.getNextPage());
            if(page != null) {
                displayedPages.add(page);
            }
        }

        return displayedPages;
    }

    @KeepForBindingOrReflection
    public boolean getIsAlwaysAvailable()
    {
        return IsAlwaysAvailable;
    }

    @KeepForBindingOrReflection
    public boolean getIsExpanded() {
        return isExpanded;
    }

    @KeepForBindingOrReflection
    public boolean getIsFiled()
    {
        return Progress.isFiled();
    }

    @KeepForBindingOrReflection
    public boolean getIsInReviewMode()
    {
        return Progress.isInReviewMode();
    }

    @KeepForBindingOrReflection
    public boolean getIsJumpedBack()
    {
        return Progress.isJumpedBack();
    }

    @KeepForBindingOrReflection
    public boolean getIsMultiFile()
    {
        return IsMultiFile;
    }

    @KeepForBindingOrReflection
    public int getPastResponseButtonBackgroundImage()
    {
        return R.drawable.action_bar_button_normal;
    }

    @KeepForBindingOrReflection
    public String getPastResponseButtonText()
    {
        // Combines the filing date and time texts, both of which are empty when not filed.
        String message = StringUtils.formatResourceForUser(R.string.questionnaire_past_response_button_text, getSubmittedDateText(), getSubmittedTimeText());

        return message;
    }

    @KeepForBindingOrReflection
    public ArrayList<QuestionnaireUIModel> getPastResponses()
    {
        // Always a new list, never null, so callers may add to it without touching PastResponses.
        if(this.PastResponses == null) {
            return new ArrayList<>();
        }

        return new ArrayList<>(this.PastResponses);
    }

    @KeepForBindingOrReflection
    public String getQuestionnaireIsSubmittedText()
    {
        String ownerWprId = getProgress().getOwnerWprID();
        String ownerName = getProgress().getOwnerName();

        if(getIsMultiFile())
        {
            String notificationTime = getSubmittedDateText();
            String notificationTimeMFQ = getSubmittedTimeText();

            // The owner ID is matched to the current user ignoring case. The current user's own
            // filing gets the plain text; otherwise the owner is named when known, else an
            // unknown-owner text is used.
            if (BedsideApplication.instance.getCurrentUser().getId().equalsIgnoreCase(ownerWprId)) {
                return StringUtils.formatResourceForUser(R.string.questionnaire_readonly, notificationTime, notificationTimeMFQ);
            } else if (!StringUtils.isBlank(ownerName)) {
                return StringUtils.formatResourceForUser(R.string.questionnaire_readonly_other, ownerName, notificationTime, notificationTimeMFQ);
            } else {
                return StringUtils.formatResourceForUser(R.string.questionnaire_readonly_unknown, notificationTime, notificationTimeMFQ);
            }
        }
        else
        {
            Progress.getLastTouchedAt();
            String notificationTime = getSubmittedDateText();
            String notificationTimeMFQ = getSubmittedTimeText();
            if (BedsideApplication.instance.getCurrentUser().getId().equalsIgnoreCase(ownerWprId)) {
                return StringUtils.formatResourceForUser(R.string.questionnaire_readonly, notificationTime, notificationTimeMFQ);
            } else if (!StringUtils.isBlank(ownerName)) {
                return StringUtils.formatResourceForUser(R.string.questionnaire_readonly_other, ownerName, notificationTime, notificationTimeMFQ);
            } else {
                return StringUtils.formatResourceForUser(R.string.questionnaire_readonly_unknown, notificationTime, notificationTimeMFQ);
            }
        }
    }

    @KeepForBindingOrReflection
    public String getRootTitle()
    {
        return this.RootTitle;
    }

    @KeepForBindingOrReflection
    public boolean getShowBranchChangedWarning()
    {
        return this.showBranchChangedWarning;
    }

    @KeepForBindingOrReflection
    public String getShowPastResponsesText()
    {
        // A single-response view offers to review it. With more than one response in total the
        // text toggles with isExpanded. An unfiled questionnaire with no past responses gets an
        // empty string.
        if (isSingleResponseView())
        {
            return StringUtils.formatResourceForUser(R.string.questionnaire_review_past_response_button);
        }
        else if (getAllResponses().size() > 1)
        {
            return !isExpanded
                ? StringUtils.formatResourceForUser(R.string.questionnaire_show_past_responses_button)
                : StringUtils.formatResourceForUser(R.string.questionnaire_hide_past_responses_button);
        }
        return "";
    }

    @KeepForBindingOrReflection
    public int getStatusColorId()
    {
        // Gray covers filed, locked and unavailable; otherwise orange while in progress and teal
        // when not yet started.
        if(Progress.isFiled() || !Progress.canTakeOwnership() || isUnavailable())
        {
            return R.color.gray_500;
        }
        else
        {
            return Progress.isInProgress()
                ? R.color.orange_500
                : R.color.teal_500;
        }
    }

    @KeepForBindingOrReflection
    public int getStatusIcon()
    {
        // Unavailable is checked first, so it overrides every other state; one that is neither in
        // progress, filed nor ownable falls back to the same unavailable icon.
        if (isUnavailable())
        {
            return R.drawable.icon_questionnaire_unavailable;
        }
        else if(Progress.isInProgress())
        {
            if(Progress.canTakeOwnership()) {
                return R.drawable.icon_questionnaire_in_progress;
            } else {
                return R.drawable.icon_questionnaire_in_progress_gray;
            }
        }
        else if(Progress.isFiled()) {
            return R.drawable.icon_questionnaire_complete;
        }
        else if(Progress.canTakeOwnership()) {
            return R.drawable.icon_questionnaire_available;
        }

        return R.drawable.icon_questionnaire_unavailable;
    }

    @KeepForBindingOrReflection
    public Drawable getStatusStripImage()
    {
        // A new drawable is built on each call, tinted with the current status color.
        GradientDrawable stripDrawable = new GradientDrawable();

        stripDrawable.setColor(ContextCompat.getColor(BedsideApplication.instance.getApplicationContext(), getStatusColorId()));
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the left corners are rounded, by 4 pixels.
        stripDrawable.setCornerRadii(new float[]{4,4, 0,0, 0,0, 4,4});
        stripDrawable.setShape(GradientDrawable.RECTANGLE);

        return stripDrawable;
    }

    @KeepForBindingOrReflection
    public boolean getVisibility()
    {
        return !shouldBeHidden;
    }

    //endregion

    public boolean isUnavailable()
    {
        // Only multi-file questionnaires can become unavailable, and a filed one never is,
        // whatever MaxEncReached says.
        return (!getIsFiled() && getIsMultiFile() && MaxEncReached);
    }

    @KeepForBindingOrReflection
    public boolean hasPastResponses()
    {
        // Also true when filed with no past responses, because the current filing counts as a
        // response.
        return (getPastResponses().size() > 0 || getProgress().isFiled());
    }

    public Date getLastUpdatedDate()
    {
        // A filed questionnaire reports its own filing time; otherwise the filing time of
        // PastResponses element 0, or null when there are none.
        if(getIsFiled())
        {
            return Progress.getFiledAt();
        }
        else if((PastResponses != null) && (!PastResponses.isEmpty()))
        {
            return PastResponses.get(0).getProgress().getFiledAt();
        }

        return null;
    }

    public QuestionnaireUIModel getLatestResponse()
    {
        // Same precedence as getLastUpdatedDate but returns a model: itself when filed, else
        // element 0 of the past responses, else null.
        return getIsFiled() ? this : PastResponses.size() > 0 ? PastResponses.get(0) : null;
    }

    public String getSubmittedDateText()
    {
        // Multi-file questionnaires use the filing time, others the last-touched time; an unfiled
        // questionnaire gives "".
        if(getIsFiled())
        {
            if(getIsMultiFile())
            {
                return DateUtils.formatDaysAgo(Progress.getFiledAt());
            }
            else
            {
                return DateUtils.formatDaysAgo(Progress.getLastTouchedAt());
            }
        }

        return "";
    }

    public String getSubmittedTimeText()
    {
        // Same choice of time source as getSubmittedDateText, formatted as short hours and
        // minutes.
        if(Progress.isFiled())
        {
            if(getIsMultiFile())
            {
                return DateUtil.formatDate(Progress.getFiledAt(), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
            }
            else
            {
                return DateUtil.formatDate(Progress.getLastTouchedAt(), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
            }
        }
        return "";
    }

    public QuestionnaireProgressUIModel getProgress() {
        return Progress;
    }

    public String getRootInstanceKey() {
        // Blank keys come back as "", so callers never get null.
        return  (!StringUtils.isBlank(this.RootInstKey) ? new String(this.RootInstKey) : "");
    }

    public String getRootLqfId() {
        return (!StringUtils.isBlank(this.RootLqfID) ? new String(this.RootLqfID) : "");
    }

    public String getSubmissionMessage()
    {
        // Always-available is checked before multi-file, so a questionnaire with both flags gets
        // the always-available message.
        if(IsAlwaysAvailable)
        {
            return StringUtils.formatResourceForUser(R.string.questionnaire_submission_message_mfq_always_available);
        }
        else if(IsMultiFile)
        {
            return StringUtils.formatResourceForUser(R.string.questionnaire_submission_message_mfq);
        }
        else
        {
            return StringUtils.formatResourceForUser(R.string.questionnaire_submission_message);
        }
    }

    public boolean isSingleResponseView()
    {
        ArrayList<QuestionnaireUIModel> pastResponses = getPastResponses();

        // Both cases mean exactly one response in total: the filed questionnaire itself with no
        // past ones, or one past response while the current one is unfiled. An unfiled
        // questionnaire with two past responses gives false.
        if(getIsFiled() && pastResponses.size() < 1)
        {
            return true;
        }
        else if(!getIsFiled() && pastResponses.size() == 1)
        {
            return true;
        }

        return false;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setShouldBeHidden(boolean shouldBeHidden)
    {
        this.shouldBeHidden = shouldBeHidden;
    }

    @KeepForBindingOrReflection
    public boolean shouldShowExpandIcon()
    {
        // A filed questionnaire with no past responses passes hasPastResponses but still gets no
        // icon, since only past responses are expanded.
        if (hasPastResponses())
        {
            return getPastResponses().size() >= 1;
        }

        return false;
    }

    public void setShowBranchChangedWarning(boolean showBranchChangedWarning)
    {
        this.showBranchChangedWarning = showBranchChangedWarning;
    }

    public void showProgress(FragmentActivity parent)
    {
        // No change listener is passed, so nothing is called back from this popup.
        Progress.showOwnerConflictPopup(parent, null);
    }

    public void showUnavailablePopup(FragmentActivity parent)
    {
        final String title = StringUtils.formatResourceForUser(R.string.questionnaire_unavailable_popup_title);
        final String message = StringUtils.formatResourceForUser(R.string.questionnaire_unavailable_popup_message);
        final int icon = R.drawable.icon_interruption_stop;

        ModalContentFragment<SimplePopupUIModel> popup = new SimplePopupFragment(title, message, icon);
        // The popup is animated and does not keep focus.
        popup.setKeepFocus(false);
        popup.setAnimated(true);
        popup.show(parent);
    }

    public void setProgress(QuestionnaireProgressUIModel progress) {
        this.Progress = progress;
    }
}
