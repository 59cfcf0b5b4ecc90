package com.brivitra.bedside.content.popups;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.PopupDismissListener;
import com.brivitra.bedside.interfaces.listeners.PopupActionListener;
import com.brivitra.bedside.interfaces.listeners.StartListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnairePageUIModel;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireProgressUIModel;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractBase;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireResponseUIModel;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.util.ArrayList;

/**
 * A popup that displays a questionnaire and handles paging, saving and submitting it
 */
public class QuestionnairePopupFragment extends PopupFragment<QuestionnaireUIModel>

{

	/** Overlay id to indicate loading a questionnaire page */
	private static final int OVERLAY_LOADNEWPAGE = 1;
	/** Overlay id to indicate loading the next page */
	private static final int OVERLAY_NEXTPAGE = 2;
	/** Overlay id to indicate loading the previous page */
	private static final int OVERLAY_BACKPAGE = 3;
	/** Overlay id to indicate save questionnaire */
	private static final int OVERLAY_SAVEQUESTIONNAIRE = 4;
	/** Overlay id to indicate submit questionnaire */
	private static final int OVERLAY_SUBMITQUESTIONNAIRE = 5;
	
	/**
	 * This listener is told only through closePopup(). The super.hide() close for a filed
	 * questionnaire does not reach it.
	 */
	private final PopupDismissListener closeListener;
	
	private String saveButtonLabel;
	private String cancelButtonLabel;
	private String abortButtonLabel;
	private String jumpConfirmButtonLabel;
	private String jumpCancelButtonLabel;

	private class CloseKeyboardListener implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View view, boolean hasFocus)
		{

			// This acts only when a layout gains focus, not when it loses it.
			if (hasFocus)
				ViewUtils.hideKeyboard(getView());
		}

	}

	/**
	 * Button click listener for the close view
	 */
	private class CloseConfirmationClickListener implements PopupActionListener
	{
		@Override
		public void onPopupAction(SimplePopupFragment fragment, View clickedView, String buttonText)
		{
			handleCloseDialogChoice(fragment, buttonText);
		}

	}
	
	private class JumpEditListener implements PopupActionListener
	{
		private QuestionnaireQuestionAbstractBase base;
		
		public JumpEditListener(QuestionnaireQuestionAbstractBase base)
		{
			this.base = base;
		}
	
		@Override
		public void onPopupAction(SimplePopupFragment fragment, View clickedView, String buttonText)
		{
			handleJumpEditDialogChoice(fragment, buttonText, base);
		}
	
	}
	

	/** Implementation of shielding class to take proper action once the questionnaire has been submitted */
	private class ClosePopupAfterHavingSubmitted extends ShieldedWebServiceListener
	{
		/**
		 * Constructor
		 * @param attachedFragment
		 */
		public ClosePopupAfterHavingSubmitted(Fragment attachedFragment)
		{
			super(attachedFragment);
		}

		@Override
		public void onResult(Object data, Object sender)
		{
			// The overlay is cleared even when the host is gone; only the response handling is
			// skipped.
			if (!isHostDetached())
				handleSubmitResponse((QuestionnaireResponseUIModel) data);
			setOverlayEnabled(false);
		}

		@Override
		public void onResultWithoutView(Object data, Object sender)
		{
		}

		@Override
		public void onMessage(String errMsg, Object sender)
		{
			// A failed submit closes the popup rather than leaving it open for a retry.
			ErrorUtils.logAndShowError(QuestionnairePopupFragment.this, getClass(), "onWebServiceError", new Exception(errMsg), errMsg);
			closePopup();
		}

		@Override
		public void onProgress(long current, long total, Object sender)
		{
		}

		@Override
		public void onRequestStarting(Object sender)
		{
		}
	}

	/** Implementation of shielding class to take proper action once the questionnaire has been saved */
	private class ClosePopupAfterHavingSaved extends ShieldedWebServiceListener
	{
		/**
		 * Constructor
		 * @param attachedFragment
		 */
		public ClosePopupAfterHavingSaved(Fragment attachedFragment)
		{
			super(attachedFragment);
		}

		@Override
		public void onResult(Object data, Object sender)
		{
			if (!isHostDetached())
				handleSaveResponse((QuestionnaireResponseUIModel) data);
			setOverlayEnabled(false);
		}

		@Override
		public void onResultWithoutView(Object data, Object sender)
		{
		}

		@Override
		public void onMessage(String errMsg, Object sender)
		{
			// A failed save closes the popup, so unsaved answers are not kept on screen.
			ErrorUtils.logAndShowError(QuestionnairePopupFragment.this, getClass(), "onWebServiceError", new Exception(errMsg), errMsg);
			closePopup();
		}

		@Override
		public void onProgress(long current, long total, Object sender)
		{
		}

		@Override
		public void onRequestStarting(Object sender)
		{
		}
	}

	/**
	 * Implementation of shielding class to take proper action once the questionnaire has been advanced to the next
	 * page
	 */
	private class UpdateViewModelAfterHavingAdvanced extends ShieldedWebServiceListener
	{
		/**
		 * Constructor
		 * @param attachedFragment
		 */
		public UpdateViewModelAfterHavingAdvanced(Fragment attachedFragment)
		{
			super(attachedFragment);
		}

		@Override
		public void onResult(Object data, Object sender)
		{
			QuestionnaireResponseUIModel response = (QuestionnaireResponseUIModel) data;
			// The overlay is cleared even when the host is gone; only the response handling is
			// skipped.
			if (!isHostDetached())
			{
				// handleAdvanceResponse is reached here only when a questionnaire came back, even
				// for a completed one. Otherwise the current page stays and the step can be
				// retried.
				if (response.getQuestionnaire() != null)
				{
					handleAdvanceResponse(response);
				}
				else
				{
					ErrorUtils.showErrorOrDefault(QuestionnairePopupFragment.this, StringUtils.formatResourceForUser(R.string.questionnaire_load_error));
				}
			}
			setOverlayEnabled(false);
		}

		@Override
		public void onResultWithoutView(Object data, Object sender)
		{
		}

		@Override
		public void onMessage(String errMsg, Object sender)
		{
			ErrorUtils.logAndShowError(QuestionnairePopupFragment.this, getClass(), "onWebServiceError", new Exception(errMsg), errMsg);
			// Unlike a save or submit error, a failed page load leaves the popup open and clears
			// the guard so the step can be retried.
			setOverlayEnabled(false);
		}

		@Override
		public void onProgress(long current, long total, Object sender)
		{
		}

		@Override
		public void onRequestStarting(Object sender)
		{
		}

	}
	
	/**
	 * Implementation of listener allowing the questionnaire to show a popup and after having shown the popup, continue
	 * with the response (eg. show the next page)
	 */
	private class ContinueAfterShowingPopup implements StartListener
	{
		private final QuestionnaireResponseUIModel response;
	
		public ContinueAfterShowingPopup(QuestionnaireResponseUIModel response)
		{
			this.response = response;
		}
	
		@Override
		public void onPopupDismissed()
		{
			// The follow-up is skipped when the popup lost its host while the response popup was
			// showing.
			if (isHostDetached())
				return;
			handleAdvanceResponse(response);
		}
	}
	
	/**
	 * Implementation of listener allowing the questionnaire to show a popup and after having shown the popup, close
	 * the questionnaire popup
	 */
	private class CloseAfterShowingPopup implements StartListener
	{
		@Override
		public void onPopupDismissed()
		{
			if (isHostDetached())
				return;
			closePopup();
		}
	}
	
	/**
	 * Implementation of listener allowing the questionnaire to save and close the questionnaire after having
	 * confirmed to do so.
	 */
	private class SaveAndCloseAfterHavingConfirmed implements StartListener
	{
	
		@Override
		public void onPopupDismissed()
		{
			requestSaveQuestionnaire();
		}
	}
	
	
	
	/**
	 * Implementation of listener allowing the questionnaire to make a request for going back to a page after having
	 * confirmed to do so
	 */
	private class JumpEditAfterShowingPopup implements StartListener
	{
		private QuestionnaireQuestionAbstractBase base;
	
		public JumpEditAfterShowingPopup(QuestionnaireQuestionAbstractBase base)
		{
			this.base = base;
		}
	
		@Override
		public void onPopupDismissed()
		{
			requestJumpBack(base);
		}
	}

	/**
	 * Constructor
	 * @param triggerView the {@link View} this {@link QuestionnairePopupFragment} was triggered on
	 * @param viewModel the view model for this popup
	 * @param closeListener notified when the questionnaire popup is closed
	 */
	public QuestionnairePopupFragment(View triggerView, QuestionnaireUIModel viewModel, PopupDismissListener closeListener)
	{
		super(triggerView, viewModel, true, false);
		this.closeListener = closeListener;
		
		// The labels are resolved once so that the same strings fill the dialog buttons and are
		// compared in the click handlers.
		saveButtonLabel = StringUtils.formatResourceForUser(R.string.questionnaire_close_button_save);
		cancelButtonLabel = StringUtils.formatResourceForUser(R.string.questionnaire_close_button_cancel);
		abortButtonLabel = StringUtils.formatResourceForUser(R.string.questionnaire_close_button_abort);
		jumpConfirmButtonLabel = StringUtils.formatResourceForUser(R.string.questionnaire_jumpedit_button_confirm);
		jumpCancelButtonLabel = StringUtils.formatResourceForUser(R.string.questionnaire_jumpedit_button_cancel);
		
	}

	/**
	 * Sets up pages for display within this popup
	 * @param viewModel
	 */
	private void prepareAndBindPages(QuestionnaireUIModel viewModel)
	{
		ArrayList<QuestionnairePageUIModel> displayPages = viewModel.getDisplayedPages();
		boolean isFiled = viewModel.getIsFiled();
		boolean isInReviewMode = viewModel.getIsInReviewMode();

		// question labels/display is actually generated within the page objects.
		for (int i = 0; i < displayPages.size(); i++)
		{
			QuestionnairePageUIModel suqPage = displayPages.get(i);
			// Only the first displayed page is told it is first (i == 0).
			suqPage.setPageFlags(isFiled, i == 0, isInReviewMode);
			boolean isInstructionsOnScreen = false;
			for (QuestionnaireQuestionAbstractBase q : suqPage.getQuestions())
			{
				// The first question on each page that is not a Spirit question is marked as the
				// page's first question. For example, a page holding [Spirit, A, B] flags A. The
				// flag is only ever set to true here, never cleared.
				if (!isInstructionsOnScreen && !q.getIsSpiritQuestion())
				{
					q.setFirstQuestion(true);
					isInstructionsOnScreen = true;
				}
				q.setReadOnly(isFiled, isInReviewMode);
			}
		}
		// Binding comes after preparation so the bound views pick up the display state set above.
		ViewBinder.bindView(getContentView(), viewModel, this, getBedsideActivity());
		updateTutorial(false);
	}

	@Override
	public boolean consumesBackPress()
	{
		// Just immediately close this popup
		hide();
		// hide() runs handleCloseRequest, so with unsaved changes a prompt is shown and the popup
		// stays open. True is returned either way.
		return true;
	}
	
	@Override
	public void onPopupClosing()
	{
		Activity activity = getBedsideActivity();

		if(activity == null)
		{
			return;
		}

		//Resize the window when the soft keyboard is shown.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	}

	@Override
	public void onReady()
	{
		//Resize the window when the soft keyboard is shown.
		getBedsideActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		//Set OnFocusChangeListener to close the keyboard when you are not in a focusible item like EditText.
		LinearLayout outerPopUpLayout = getView().findViewById(R.id.QuestionnaireLayout);
		LinearLayout innerPopUpLayout = getView().findViewById(R.id.QuestionnaireContent);

		// Making both layouts clickable and focusable in touch mode lets a tap outside an input
		// take focus. That fires CloseKeyboardListener and hides the keyboard.
		innerPopUpLayout.setClickable(true);
		outerPopUpLayout.setClickable(true);
		innerPopUpLayout.setFocusableInTouchMode(true);
		outerPopUpLayout.setFocusableInTouchMode(true);

		innerPopUpLayout.setOnFocusChangeListener(new CloseKeyboardListener());
		outerPopUpLayout.setOnFocusChangeListener(new CloseKeyboardListener());
	}

	@Override
	protected void clearContent()
	{

	}

	@Override
	protected void initializeContent()
	{

	}

	/**
	 * Checks what should be done with the questionnaire, when the close button is clicked, and pre-pares the parts
	 * necessary to get the final close action in place
	 * @param submit
	 */
	private void handleCloseRequest(boolean submit)
	{
		// Branch order matters. A submit request always shows the submission dialog, and a filed
		// questionnaire closes at once. Only after those two checks are unsaved changes and
		// canCloseWithoutPrompt() considered. The prompting branches clear the overlay so the user
		// can act on the dialog.
		QuestionnaireUIModel questionnaire = getViewModel();

		if (submit)
		{
			showSubmissionDialog();
			setOverlayEnabled(false);
		}
		else if (questionnaire.getIsFiled())
		{
			// This uses super.hide() rather than closePopup(), so closeListener is not told when a
			// filed questionnaire closes.
			super.hide();
		}
		else if (!questionnaire.hasUnsavedChanges() && questionnaire.canCloseWithoutPrompt())
		{
			closePopup();
		}
		else if (!questionnaire.getIsFiled())
		{
			if (!questionnaire.areAllQuestionsValid())
				showCloseUnsupportedDialog();
			else
				showCloseValidDialog();
			setOverlayEnabled(false);
		}
		else closePopup();
	}

	/**
	 * Notifies the close listener and hides this popup
	 */
	public void closePopup()
	{
		// The listener is skipped when no view model is set; the popup is hidden either way.
		if ((closeListener != null) && (getViewModel() != null))
			closeListener.onDismiss();
		// This calls super.hide() because this class's hide() runs handleCloseRequest, which could
		// show a prompt again instead of closing.
		super.hide();

	}

	/**
	 * Handles advancing to the next page, by showing the response dialog if flagged, or showing the submission
	 * dialog once the questionnaire is complete
	 * @param response
	 */
	private void handleAdvanceResponse(QuestionnaireResponseUIModel response)
	{
		// If a response popup is shown, work stops here. It resumes in ContinueAfterShowingPopup,
		// which re-enters this method with the same response, or ends in CloseAfterShowingPopup.
		if (response.handleInterruption(getActivity(), new ContinueAfterShowingPopup(response), new CloseAfterShowingPopup()))
			return;

		// A completed questionnaire gets its final progress applied and then the submission
		// dialog. Any other response loads the returned questionnaire as the next page.
		if ((response.getProgress() != null) && (response.getProgress().isComplete()))
		{
			applyProgressModel(response.getProgress());
			handleCloseRequest(true);
		}
		else loadQuestionnaire(response.getQuestionnaire());
	}

	/**
	 * Handles the save response by showing the response dialog if flagged and otherwise closing the popup.
	 * @param response
	 */
	private void handleSaveResponse(QuestionnaireResponseUIModel response)
	{

		// After a response popup, the continue path closes the popup rather than coming back here,
		// so the save toast and progress update are not done on that path.
		if (response.handleInterruption(getActivity(), new CloseAfterShowingPopup(), new CloseAfterShowingPopup()))
			return;

		ViewUtils.showLongToast(this, StringUtils.formatResourceForUser(R.string.questionnaire_close_and_save_place));
		applyProgressModel(response.getProgress());
		closePopup();
	}

	/**
	 * Handles the submit response by showing the response dialog if flagged and otherwise showing the submission
	 * dialog, or an error if no progress came back.
	 * @param response
	 */
	private void handleSubmitResponse(QuestionnaireResponseUIModel response)
	{

		// The continue path after a response popup goes to handleAdvanceResponse.
		if (response.handleInterruption(getActivity(), new ContinueAfterShowingPopup(response), new CloseAfterShowingPopup()))
			return;

		// A submit response without progress is treated as a load error, and the popup closes.
		if (response.getProgress() != null)
		{
			applyProgressModel(response.getProgress());
			handleCloseRequest(true);
		}
		else
		{
			ErrorUtils.showErrorOrDefault(QuestionnairePopupFragment.this, StringUtils.formatResourceForUser(R.string.questionnaire_load_error));
			closePopup();
		}
	}
	
	/**
	 * Requests going back to a prior questionnaire page.
	 * @param base
	 */
	private void requestJumpBack(QuestionnaireQuestionAbstractBase base)
	{
		// This guards against overlapping requests. The flag is cleared by
		// UpdateViewModelAfterHavingAdvanced on both success and error.
		if (isOverlayEnabled())
			return;
		setOverlayEnabled(true);
		
		QuestionnaireUIModel questionnaire = getViewModel();
		
		QuestionnairePageUIModel page = questionnaire.getPageForQuestion(base);
		int pageIndex = questionnaire.getPageNumber(page);
		
		WebServiceParamsList params = new WebServiceParamsList();
		params.add(new JsonNameValuePair("questionnaire", questionnaire));
		// The target is sent both as the page's LqfId and as its index within the questionnaire.
		params.add(new JsonNameValuePair("targetLqfID", page.getId()));
		params.add(new JsonNameValuePair("targetPage", pageIndex));
		
		AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.JumpBackQuestionnaire);
		auditEntry
				.Mnemonics = new BasicNameValuePair[] { new BasicNameValuePair(AuditEntry.MNEMONIC_QNR_ID, questionnaire.getRootLqfId()) };
		
		AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Questionnaires_JumpBackQuestionnaire,
				params, QuestionnaireResponseUIModel.class, auditEntry);
		
		HttpRequestTask loadTask = new HttpRequestTask(questionnaire, new DataCallback[] { new UpdateViewModelAfterHavingAdvanced(this),
				getOverlayWithId(OVERLAY_LOADNEWPAGE) });
		AsyncTaskUtils.executeInBackground(loadTask, new BaseWebRequest[] { request });
	}
	
	/**
	 * Request that this questionnaire be saved.
	 */
	private void requestSaveQuestionnaire()
	{
		QuestionnaireUIModel questionnaire = getViewModel();
		
		WebServiceParamsList params = new WebServiceParamsList();
		params.add(new JsonNameValuePair("questionnaire", questionnaire));

		AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.SaveQuestionnaire);
		auditEntry
				.Mnemonics = new BasicNameValuePair[] { new BasicNameValuePair(AuditEntry.MNEMONIC_QNR_ID, questionnaire.getRootLqfId()) };
		
		AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Questionnaires_SaveQuestionnaire,
				params, QuestionnaireResponseUIModel.class, auditEntry);
		
		HttpRequestTask loadTask = new HttpRequestTask(questionnaire, new DataCallback[] { new ClosePopupAfterHavingSaved(this),
				getOverlayWithId(OVERLAY_SAVEQUESTIONNAIRE) });
		AsyncTaskUtils.executeInBackground(loadTask, new BaseWebRequest[] { request });
	}
	
	/**
	 * Process the questionnaire data to load from the given questionnaire
	 * @param questionnaire
	 */
	private void loadQuestionnaire(QuestionnaireUIModel questionnaire)
	{
		// Carry the jumped-back state of the current questionnaire over to the loaded one.
		if (!questionnaire.getIsInReviewMode())
		{
			QuestionnaireUIModel currentQuestionnaire = getViewModel();
			if (currentQuestionnaire != null)
				questionnaire.setIsJumpedBack(currentQuestionnaire.getIsJumpedBack());
		}		
		// The new model is set before binding so later getViewModel() calls see the loaded
		// questionnaire, including the jumped-back flag carried over above.
		setViewModel(questionnaire);
		prepareAndBindPages(questionnaire);
		// This scrolls back to the top so a newly loaded page starts at its top.
		ScrollView theScroll = ((ScrollView) getView().findViewById(R.id.innerScroll));
		theScroll.setScrollY(0);
	}
	
	/**
	 * Handles the button click for the close dialog
	 * @param buttonText
	 */
	private void handleCloseDialogChoice(SimplePopupFragment dialog, String buttonText)
	{
		// Buttons are matched by their label text, which is why the labels are resolved once in
		// the constructor. If two labels had the same text, the first matching branch would win.
		if (StringUtils.equalsNullSafe(buttonText, saveButtonLabel))
		{
			// The save starts from the dialog's dismiss listener, so it runs once the dialog has
			// gone rather than while it is still shown.
			dialog.setDismissListener(new SaveAndCloseAfterHavingConfirmed());
			dialog.hide();
		}
		else if (StringUtils.equalsNullSafe(buttonText, cancelButtonLabel))
		{
			// Cancel only closes the dialog; the questionnaire stays open as it was.
			dialog.hide();
		}
		else if (StringUtils.equalsNullSafe(buttonText, abortButtonLabel))
		{
			// Abort closes without saving and does notify closeListener.
			dialog.hide();
			closePopup();
		}
	}
	
	/**
	 * Handles the button click for the jumpEdit dialog
	 * @param buttonText
	 */
	private void handleJumpEditDialogChoice(SimplePopupFragment dialog, String buttonText, QuestionnaireQuestionAbstractBase question)
	{
		if (StringUtils.equalsNullSafe(buttonText, jumpConfirmButtonLabel))
		{
			// The jump-back request is deferred the same way as save: it starts from the dismiss
			// listener after the dialog hides.
			dialog.setDismissListener(new JumpEditAfterShowingPopup(question));
			dialog.hide();
		}
		else if (StringUtils.equalsNullSafe(buttonText, jumpCancelButtonLabel))
		{
			dialog.hide();
		}
	}
	
	/**
	 * Shows the SimpleDialogFragment which tells the user the questionnaire cannot be saved.
	 * This dialog will show a title, message, configurable buttons, and button flags.
	 */
	private void showCloseUnsupportedDialog()
	{
		String title = StringUtils.formatResourceForUser(R.string.questionnaire_close_unsupported_title);
		String message = StringUtils.formatResourceForUser(R.string.questionnaire_close_unsupported_message);
		int iconId = R.drawable.icon_interruption_stop;
		ArrayList<String> buttons = new ArrayList<String>();
		// canSave() is false on this path, so no save button is offered. The user can only abort
		// or keep editing.
		buttons.add(abortButtonLabel);
		buttons.add(cancelButtonLabel);

		showSimpleDialog(title, message, iconId, buttons, new CloseConfirmationClickListener(), null);
	}
	
	/**
	 * Shows the SimpleDialogFragment which allows the user to confirm that a back action will occur
	 * This dialog will show a title, message, configurable buttons, and button flags.
	 */
	private void showJumpEditDialog(QuestionnaireQuestionAbstractBase question)
	{
		String title = StringUtils.formatResourceForUser(R.string.questionnaire_jumpedit_title);
		String message = StringUtils.formatResourceForUser(R.string.questionnaire_jumpedit_message);
		int iconId = R.drawable.icon_questionnaire_edit;
		ArrayList<String> buttons = new ArrayList<String>();
		buttons.add(jumpConfirmButtonLabel);
		buttons.add(jumpCancelButtonLabel);
		
		showSimpleDialog(title, message, iconId, buttons, new JumpEditListener(question), null);
	}
	
	/**
	 * Shows the SimpleDialogFragment which prompts the user to save the questionnaire
	 * This dialog will show a title, message, configurable buttons, and button flags.
	 */
	private void showCloseValidDialog()
	{
		String title = StringUtils.formatResourceForUser(R.string.questionnaire_close_valid_title);
		String message = StringUtils.formatResourceForUser(R.string.questionnaire_close_valid_message);
		int iconId = R.drawable.icon_questionnaire_edit;
		ArrayList<String> buttons = new ArrayList<String>();
		buttons.add(saveButtonLabel);
		buttons.add(cancelButtonLabel);
		
		showSimpleDialog(title, message, iconId, buttons, new CloseConfirmationClickListener(), null);
	}

	private void showSimpleDialog(String title, String message, int iconId, ArrayList<String> buttons, PopupActionListener listener,
			StartListener dismissListener)
	{
		SimplePopupFragment dialog = new SimplePopupFragment(title, message, iconId, buttons);
		// This shared helper is used for every prompt here. Both listeners are optional and are
		// attached only when given.
		dialog.setKeepFocus(false);
		dialog.setAnimated(true);
		if (listener != null)
			dialog.setButtonClickListener(listener);
		if (dismissListener != null)
			dialog.setDismissListener(dismissListener);
		dialog.show(getActivity());
	}

	/**
	 * Shows the SimpleDialogFragment which shows instructions regarding submitting a recently completed questionnaire.
	 */
	private void showSubmissionDialog()
	{
		String title = StringUtils.formatResourceForUser(R.string.questionnaire_submission_title);
		String message = getViewModel().getSubmissionMessage();
		ArrayList<String> buttons = new ArrayList<String>();
		buttons.add(StringUtils.formatResourceForUser(R.string.questionnaire_instructions_button_dismiss));

		// This dialog has no button listener; dismissing it closes the questionnaire popup.
		showSimpleDialog(title, message, 0, buttons, null, new CloseAfterShowingPopup());
	}
	
	/**
	 * Request that this questionnaire be submitted.
	 */
	private void requestSubmitQuestionnaire()
	{
		QuestionnaireUIModel questionnaire = getViewModel();
		
		WebServiceParamsList params = new WebServiceParamsList();
		params.add(new JsonNameValuePair("questionnaire", questionnaire));
		
		AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.SubmitQuestionnaire);
		auditEntry
				.Mnemonics = new BasicNameValuePair[] { new BasicNameValuePair(AuditEntry.MNEMONIC_QNR_ID, questionnaire.getRootLqfId()) };
		
		AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Questionnaires_SubmitQuestionnaire,
				params, QuestionnaireResponseUIModel.class, auditEntry);
		
		HttpRequestTask loadTask = new HttpRequestTask(questionnaire, new DataCallback[] { new ClosePopupAfterHavingSubmitted(this),
				getOverlayWithId(OVERLAY_SUBMITQUESTIONNAIRE) });
		AsyncTaskUtils.executeInBackground(loadTask, new BaseWebRequest[] { request });
	}

	/** Applies the progress model to the questionnaire */
	private void applyProgressModel(QuestionnaireProgressUIModel progressModel)
	{
		// Set the view model again so the updated progress model applies
		QuestionnaireUIModel currentViewModel = getViewModel();
		currentViewModel.setProgress(progressModel);
		setViewModel(currentViewModel);
	}

	/**
	 * Returns whether this popup no longer has a host
	 */
	public boolean isHostDetached()
	{
		return getActivity() == null;
	}

	/**
	 * Binds changes to the UI
	 * @param viewModel The View Model for this {@link QuestionnairePopupFragment}
	 */
	@Override
	protected void bindViewModel(QuestionnaireUIModel viewModel)
	{
		prepareAndBindPages(viewModel);
	}

	/**
	 * Gets the Layout Id that is bound for this {@link QuestionnairePopupFragment}
	 * @return The layout id of the view associated with this {@link QuestionnairePopupFragment}
	 */
	@Override
	public int getContentId()
	{
		return R.layout.questionnaire_popup;
	}

	@Override
	public void hide()
	{
		// Every close goes through the save and submit checks in handleCloseRequest, including the
		// close button and consumesBackPress. Code that must close without those checks calls
		// closePopup() or super.hide() instead.
		handleCloseRequest(false);
	}

	/**
	 * This method handles the back action for Questionnaires
	 * @param source The {@link View} clicked to trigger this
	 * @param viewModel The View Model for this {@link QuestionnairePopupFragment}
	 */
	@KeepForBindingOrReflection
	public void onBackClick(View source, QuestionnaireUIModel viewModel)
	{
		if (isOverlayEnabled())
			return;

		setOverlayEnabled(true);

		WebServiceParamsList params = new WebServiceParamsList();
		params.add(new JsonNameValuePair("questionnaire", viewModel));
		
		AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.BackQuestionnaire);
		auditEntry
				.Mnemonics = new BasicNameValuePair[] { new BasicNameValuePair(AuditEntry.MNEMONIC_QNR_ID, viewModel.getRootLqfId()) };
		
		AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Questionnaires_BackQuestionnaire,
				params, QuestionnaireResponseUIModel.class, auditEntry);
		HttpRequestTask loadTask = new HttpRequestTask(viewModel, new DataCallback[] { new UpdateViewModelAfterHavingAdvanced(this),
				getOverlayWithId(OVERLAY_BACKPAGE) });
		AsyncTaskUtils.executeInBackground(loadTask, new BaseWebRequest[] { request });

	}

	/**
	 * This method handles the cancel action for Questionnaires
	 * @param source The {@link View} clicked to trigger this
	 * @param viewModel The View Model for this {@link QuestionnairePopupFragment}
	 */
	@KeepForBindingOrReflection
	public void onCancelClick(View source, QuestionnaireUIModel viewModel)
	{
		// Cancel behaves exactly like back, including the overlay guard and the back request.
		onBackClick(source, viewModel);
	}

	/**
	 * This method handles the close action for Questionnaires
	 * @param source The {@link View} clicked to trigger this
	 */
	@KeepForBindingOrReflection
	public void onCloseClick(View source)
	{
		hide();
	}

	/**
	 * This method handles the "Has Instructions" action for Questionnaire Questions
	 * @param source The {@link View} clicked to trigger this
	 * @param question The View Model for this question
	 */
	@KeepForBindingOrReflection
	public void onHasInstructionsClick(View source, QuestionnaireQuestionAbstractBase question)
	{
		String message = question.getInstructions();
		ArrayList<String> buttons = new ArrayList<String>();
		buttons.add(StringUtils.formatResourceForUser(R.string.questionnaire_instructions_button_dismiss));
		showSimpleDialog(null, message, 0, buttons, null, null);
	}

	/**
	 * This method handles the "Is Required" action for Questionnaire Questions
	 * @param source The {@link View} clicked to trigger this
	 */
	@KeepForBindingOrReflection
	public void onIsRequiredClick(View source)
	{
		String message = StringUtils.formatResourceForUser(R.string.questionnaire_instructions_required);
		ArrayList<String> buttons = new ArrayList<String>();
		buttons.add(StringUtils.formatResourceForUser(R.string.questionnaire_instructions_button_dismiss));
		showSimpleDialog(null, message, 0, buttons, null, null);
	}
	
	/**
	 * This method handles the "Jump Edit" action for Questionnaire Questions
	 * @param source The {@link View} clicked to trigger this
	 * @param question The View Model for this question
	 */
	@KeepForBindingOrReflection
	public void onJumpEditClick(View source, QuestionnaireQuestionAbstractBase question)
	{
		showJumpEditDialog(question);
	}
	
	/**
	 * This method handles the jump to review action by advancing the questionnaire like the next action.
	 * 
	 * @param source The {@link View} clicked to trigger this
	 * @param viewModel ViewModel associated with this questionnaire
	 */
	@KeepForBindingOrReflection
	public void onJumpToReviewClick(View source, QuestionnaireUIModel viewModel)
	{
		// Jump to review is sent as a normal advance, with the same validation.
		onNextClick(source, viewModel);
	}

	/**
	 * This method handles the next action for Questionnaires
	 * @param source The {@link View} clicked to trigger this
	 * @param viewModel The View Model for this {@link QuestionnairePopupFragment}
	 */
	@KeepForBindingOrReflection
	public void onNextClick(View source, QuestionnaireUIModel viewModel)
	{
		// The overlay flag also guards against starting a second request while one is in flight.
		// The same check comes first in back, jump-back and submit.
		if (isOverlayEnabled())
			return;
		setOverlayEnabled(true);

		// Every question on every displayed page is validated, with no early exit, so each
		// question gets its own error state.
		boolean anyUnresolvedErrors = false;
		for (QuestionnairePageUIModel page : viewModel.getDisplayedPages())
		{
			for (QuestionnaireQuestionAbstractBase question : page.getQuestions())
			{
				question.markTouched();
				if (!question.hasValidResponse())
					anyUnresolvedErrors = true;
			}
		}

		if (anyUnresolvedErrors)
		{
			// This clears the guard so the user can correct answers and press next again. Nothing
			// has been applied or sent at this point.
			setOverlayEnabled(false);
			ViewUtils.showLongToast(this, StringUtils.formatResourceForUser(R.string.questionnaire_unresolved_errors));
			return;
		}

		// ensureAnswer is reached only when every question is valid.
		for (QuestionnairePageUIModel page : viewModel.getDisplayedPages())
		{
			for (QuestionnaireQuestionAbstractBase question : page.getQuestions())
			{
				question.ensureAnswer();
			}
		}
		
		WebServiceParamsList params = new WebServiceParamsList();
		params.add(new JsonNameValuePair("questionnaire", viewModel));
		
		AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.AdvanceQuestionnaire);
		auditEntry
				.Mnemonics = new BasicNameValuePair[] { new BasicNameValuePair(AuditEntry.MNEMONIC_QNR_ID, viewModel.getRootLqfId()) };
		
		AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Questionnaires_AdvanceQuestionnaire,
				params, QuestionnaireResponseUIModel.class, auditEntry);
		HttpRequestTask loadTask = new HttpRequestTask(viewModel, new DataCallback[] { new UpdateViewModelAfterHavingAdvanced(this),
				getOverlayWithId(OVERLAY_NEXTPAGE) });
		AsyncTaskUtils.executeInBackground(loadTask, new BaseWebRequest[] { request });

	}

	/**
	 * This method handles the submit action for Questionnaires
	 * @param source The {@link View} clicked to trigger this
	 * @param viewModel The View Model for this {@link QuestionnairePopupFragment}
	 */
	@KeepForBindingOrReflection
	public void onSubmitClick(View source, QuestionnaireUIModel viewModel)
	{
		// This is the same guard as next. A successful submit clears the flag, while an error
		// closes the popup.
		if (isOverlayEnabled())
			return;

		setOverlayEnabled(true);

		requestSubmitQuestionnaire();
	}

	@Override
	protected OverlayViewParams getOverlayParams(Integer overlayId, Bundle args)
	{
		// All ids share the same error message; ids not listed here are handled by the parent
		// class.
		OverlayViewParams params = new OverlayViewParams();
		params.setErrorInDialog(true, this);

		switch (overlayId)
		{
			case OVERLAY_LOADNEWPAGE:
				params.setMessage(R.string.questionnaire_overlay_loadquestionnaire_message);
				params.setTitle(R.string.questionnaire_overlay_loadquestionnaire_error);
				return params;
				
			case OVERLAY_NEXTPAGE:
				params.setMessage(R.string.questionnaire_overlay_loadnextpage_message);
				params.setTitle(R.string.questionnaire_overlay_loadquestionnaire_error);
				return params;

			case OVERLAY_BACKPAGE:
				params.setMessage(R.string.questionnaire_overlay_loadpreviouspage_message);
				params.setTitle(R.string.questionnaire_overlay_loadquestionnaire_error);
				return params;
				
				
			case OVERLAY_SAVEQUESTIONNAIRE:
				params.setMessage(R.string.questionnaire_overlay_savequestionnaire_message);
				params.setTitle(R.string.questionnaire_overlay_loadquestionnaire_error);
				return params;

			case OVERLAY_SUBMITQUESTIONNAIRE:
				params.setMessage(R.string.questionnaire_overlay_submitquestionnaire_message);
				params.setTitle(R.string.questionnaire_overlay_loadquestionnaire_error);
				return params;

			default:
				return super.getOverlayParams(overlayId, args);
		}

	}

	@Override
	public int getTutorialId()
	{
		// The checks run in this order, so a filed questionnaire returns 0 even in review mode.
		// Otherwise the layout id serves as the tutorial id.
		if (getViewModel().getIsFiled())
			return 0;
		if (getViewModel().getIsInReviewMode())
			return R.id.questionnaire_review_tutorial;
		return getContentId();
	}

}
