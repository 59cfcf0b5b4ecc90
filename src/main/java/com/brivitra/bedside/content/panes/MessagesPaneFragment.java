/*
 * Shows the patient's message list, loading it with MessagesUIModel.load into the overlay and
 * binding it in bindViewModel. A message chosen through MessageSelectionListener is stamped with
 * the current user, appended to the model, stored and reloaded. Each onStart also requests the
 * care team. When that result arrives it is kept, so a tap on a sender can show the matching care
 * team member, falling back to the provider data on the message while no team is loaded.
 */
package com.brivitra.bedside.content.panes;

import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.CreateMessagePopupFragment;
import com.brivitra.bedside.content.popups.ViewProviderPopupFragment;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.interfaces.listeners.MessageSelectionListener;
import com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel;
import com.brivitra.bedside.uimodels.careteam.CareTeamUIModel;
import com.brivitra.bedside.uimodels.messaging.MessageUIModel;
import com.brivitra.bedside.uimodels.messaging.MessagesUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;

public class MessagesPaneFragment extends PaneFragment<MessagesUIModel> implements MessageSelectionListener {

    /**
     * Null until CareTeamListener delivers a result; onProviderClick handles that case.
     */
    private CareTeamUIModel careTeam;
    /**
     * Replaced with a new listener on each onStart.
     */
    private CareTeamListener careTeamListener;

    private void scrollToTop() {
        // Returns early when no content view exists, such as when the care team result arrives
        // without a view.
        if (getContentView() == null) {
            return;
        }
        final ScrollView cdsFormScrollView = getContentView().findViewById(R.id.ctlScroll);
        ViewUtils.scrollToBottom(cdsFormScrollView);
    }

    @Override
    protected void refreshContent() {
        MessagesUIModel.load(this, getOverlay());
    }

    @Override
    public void onPaneClosing() {
    }

    @Override
    public void onMessageSelected(MessageUIModel message) {
        // Labels the message with the current user's id and name before it joins the list, so the
        // stored copy records who sent it.
        message.setLabel(BedsideApplication.instance.getCurrentUser().getId());
        message.FromUserName = BedsideApplication.instance.getCurrentUser().getFullName();
        MessagesUIModel messagesUIModel = getViewModel();
        // Without a loaded model the selection is dropped and nothing is stored.
        if (messagesUIModel != null) {
            messagesUIModel.add(message);
            saveAndReload(messagesUIModel);
        }
    }


    @Override
    public void onLoadContent() {

    }

    @Override
    protected void onSettingsChanged() {
        super.onSettingsChanged();
        // Reloads the messages whenever settings change, after the base handling has run.
        refreshContent();
    }

    @Override
    protected void onUnloadContent() {

    }

    @Override
    protected void onInitContent() {

    }

    @Override
    protected void bindViewModel(MessagesUIModel messages) {

        ViewBinder.bindView(getContentView(), messages, this, getBedsideActivity());
        notifyFeatureSelected(BedsideFeatureEnum.MESSAGES);
        // Called after binding so the scroll view already holds the new messages when it is moved.
        scrollToTop();
        showContent();
    }

    public void setCareTeam(CareTeamUIModel careTeamUiModel) {
        this.careTeam = careTeamUiModel;
    }

    protected void saveAndReload(MessagesUIModel messagesUIModel) {
        // Stores first so the load started by refreshContent reads the list with the new message
        // in it.
        MessagesUIModel.store(messagesUIModel);
        refreshContent();
    }

    @Override
    public int getContentId() {
        return R.layout.messages_pane_fragment;
    }

    /**
     * Show the provider information of the clicked message
     *
     * @param messageView The message view element that was tapped
     * @param message     The message
     */
    public void onProviderClick(View messageView, MessageUIModel message) {
        if (this.careTeam != null) {
            // A match in the care team gives the fuller member popup; otherwise, or while no team
            // is loaded, the popup shows the provider data carried on the message.
            CareTeamMemberUIModel careTeamMemberModel = this.careTeam.findProviderByModel(message.getFromProvider());
            if (careTeamMemberModel != null) {
                ViewProviderPopupFragment.newInstance(careTeamMemberModel).show(getActivity());
                return;
            }
        }

        ViewProviderPopupFragment.newInstance(message.getFromProvider()).show(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        this.careTeamListener = new CareTeamListener(this);
        // The result reaches setCareTeam through CareTeamListener, and messages can be bound
        // before it arrives.
        CareTeamUIModel.refreshAll(true, this.careTeamListener);
    }

    /**
     * Write a message to the caregiver
     *
     * @param messageView The message view element that was tapped
     */
    public void onWriteMessageClick(View messageView) {
        // Passes the tapped view and this fragment, which implements MessageSelectionListener.
        new CreateMessagePopupFragment(messageView, this).show(getActivity());
    }

    @Override
    public CharSequence getErrorMessage() {
        return StringUtils.formatResourceForUser(R.string.messages_content_loading_error_message);
    }

    @Override
    public CharSequence getLoadingMessage() {
        return StringUtils.formatResourceForUser(R.string.messages_content_loading_message);
    }

    /**
     * The basic webservice listener to receive the Patient Care Team data.
     */
    private class CareTeamListener extends ShieldedWebServiceListener {

        public CareTeamListener(Fragment view) {
            super(view);
        }

        @Override
        public void onResult(Object result, Object passObj) {
            setCareTeam((CareTeamUIModel) result);
        }

        @Override
        public void onMessage(String message, Object passObj) {

        }

        @Override
        public void onResultWithoutView(Object result, Object passObj) {
            // With no view to deliver to, the result is not stored; only the scroll step runs, and
            // it returns early without a content view.
            MessagesPaneFragment.this.scrollToTop();
        }

        @Override
        public void onProgress(long progress, long total, Object passObj) {
        }

        @Override
        public void onRequestStarting(Object passObj) {
        }
    }

}
