/*
 * Popup with a single send button that posts the typed message text to the messaging service and
 * hands the saved message back to the caller. Pressing send runs submitMessage, which rejects
 * blank text with an error and otherwise sends the text with an empty attention list and a fixed
 * subject. The reply reaches CreateMessageWebServiceListener, which goes through
 * notifyMessageSaved to finishWithMessage: the popup hides and then messageListener receives the
 * new MessageUIModel.
 */
package com.brivitra.bedside.content.popups;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.MessageSelectionListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.careteam.CareTeamUIModel;
import com.brivitra.bedside.uimodels.messaging.MessageUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.PopupUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.VoiceEditTextView;

import java.util.ArrayList;

/**
 * Popup fragment for creating messages
 */
public class CreateMessagePopupFragment extends PopupFragment<CareTeamUIModel>
{
    // Listener to pass the saved message to
    private MessageSelectionListener messageListener;

    /**
     * Constructor
     */
    public CreateMessagePopupFragment(View createMessageView, MessageSelectionListener selectionListener)
    {
        super(createMessageView, null);

        PopupUtils.ButtonDescriptorSet buttonDescriptorSet = new PopupUtils.ButtonDescriptorSet();
        // Only an affirmative button is configured; its click arrives in OnPopupAcceptClick.
        buttonDescriptorSet.addButton(PopupUtils.ButtonTypeEnum.AFFIRMATIVE, R.string.button_sendMessage, 0);
        setButtonDescriptors(buttonDescriptorSet);
        messageListener = selectionListener;
    }

    static void notifyMessageSaved(CreateMessagePopupFragment parent, MessageUIModel newMessage)
    {
        // Static entry used by the listener; it only forwards to the instance.
        parent.finishWithMessage(newMessage);
    }

    private void finishWithMessage(MessageUIModel newMessage)
    {
        // Hides before notifying, so the listener runs after the hide request; with a null
        // listener the saved message goes nowhere.
        hide();

        if (messageListener != null)
            messageListener.onMessageSelected(newMessage);
    }

    @Override
    public void onReady()
    {

    }

    @Override
    protected void initializeContent()
    {

    }

    @Override
    protected void refreshContent()
    {
        CareTeamUIModel.refreshAll(true, this);
    }

    @Override
    protected void bindViewModel(CareTeamUIModel model)
    {
        ViewBinder.bindView(getContentView(), model, this, getBedsideActivity());
    }

    @Override
    public void onPopupClosing()
    {

    }

    @Override
    protected void clearContent()
    {
    }

    @Override
    public void OnPopupAcceptClick(View view)
    {
        submitMessage();
    }

    @Override
    public int getContentId()
    {
        return R.layout.messages_create_popup;
    }

    /**
     * Sends the entered message
     */
    private void submitMessage()
    {
        // The text is read from the txtMessage field at send time, not from the bound model.
        String messageText = ((VoiceEditTextView) getView().findViewById(R.id.txtMessage)).getText();

        // Blank text never reaches the service: an error is shown and the overlay is switched off.
        if (StringUtils.isBlank(messageText))
        {
            ErrorUtils.showErrorResource(this, R.string.messages_shouldEnterText);
            setOverlayEnabled(false);
        } else
        {
            // Empty attention list, sent as a JSON value next to the plain subject and text pairs.
            ArrayList attention = new ArrayList();

            // The popup's overlay is the second callback, so it follows the request, while the
            // listener handles the result.
            DataCallback[] callbacks = {
                    new CreateMessageWebServiceListener(this),
                    getOverlay()
            };

            HttpRequestTask submitMessageCommand = new HttpRequestTask(null, callbacks);

            WebServiceParamsList requestParams = new WebServiceParamsList();
            requestParams.add(new JsonNameValuePair("attention", attention));
            // The subject is a fixed string; only the text comes from the user.
            requestParams.add(new BasicNameValuePair("subject", "message subject"));
            requestParams.add(new BasicNameValuePair("text", messageText));

            AuthenticatedWebRequest request = new AuthenticatedWebRequest(
                    UriTemplateEnum.Messaging_SaveMessage,
                    requestParams,
                    MessageUIModel.class
            );

            AsyncTaskUtils.executeInBackground(submitMessageCommand, new BaseWebRequest[]{request});
        }
    }

    @Override
    public OverlayViewParams getOverlayParams(Integer overlayNumber, Bundle overlayArgs)
    {
        // Every overlay number gets the same sending message and error title.
        OverlayViewParams params = new OverlayViewParams();
        params.setMessage(R.string.messages_sending);
        params.setTitle(R.string.messages_sendingError);
        params.setErrorInDialog(true, this);

        return params;
    }

    /**
     * Web service listener for create message call
     */
    private class CreateMessageWebServiceListener extends ShieldedWebServiceListener
    {
        /**
         * Constructor
         *
         * @param caller Caller fragment
         */
        public CreateMessageWebServiceListener(Fragment caller)
        {
            super(caller);
        }

        @Override
        public void onResult(Object data, Object state)
        {
            // The cast relies on the request's declared MessageUIModel type; a null reply is
            // passed on as null.
            MessageUIModel result = (MessageUIModel) data;
            CreateMessagePopupFragment.notifyMessageSaved(CreateMessagePopupFragment.this, result);
        }

        @Override
        public void onProgress(long progress, long max, Object state)
        {

        }

        /**
         * A result that arrives without a view goes to the dismiss listener without notifying
         * messageListener.
         */
        @Override
        public void onResultWithoutView(Object data, Object state)
        {
            notifyDismissListener();
        }

        @Override
        public void onMessage(String errorReason, Object state)
        {
            // On a service error the overlay is switched off and the popup stays open with the
            // typed text.
            setOverlayEnabled(false);
        }

        @Override
        public void onRequestStarting(Object state)
        {

        }
    }
}
