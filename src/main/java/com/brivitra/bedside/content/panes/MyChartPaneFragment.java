/*
 * Runs the MyChart account sign-up form in a pane: it binds the form to a MyChartUIModel, checks
 * the typed values locally, then chains background web requests. The chain is login check (only
 * when the model has no login ID), then password check, then either a hint check before creation
 * or creation straight away with a question and answer. Each listener's success calls the next
 * fragment method, and every failure goes through reportError. The paused flag stops the chain
 * when a response arrives after onPause. Overlay id 1 shows progress from submit until success or
 * error.
 */
package com.brivitra.bedside.content.panes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.MyChartLoginValidationInfo;
import com.brivitra.bedside.data.objects.MyChartPasswordHintValidationInfo;
import com.brivitra.bedside.data.objects.MyChartPasswordValidationInfo;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.LoadingStateEnum;
import com.brivitra.bedside.enums.MyChartPasswordRecoveryMethodEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.uimodels.mychart.MyChartUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.IntentUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.OverlayView;
import com.brivitra.bedside.widgets.SpinnerView;
import com.brivitra.bedside.widgets.VoiceEditTextView;

import java.util.ArrayList;

/**
 * The pane's view model is a MyChartUIModel, read through getViewModel for the account name, login
 * ID, recovery method and link URLs used below.
 */
public class MyChartPaneFragment extends PaneFragment<MyChartUIModel>
{
    /**
     * Set in onPause and cleared in onStart and onResume. While it is set, every step of the account-creation
     * chain returns early. A response that arrives in the background then starts no further
     * request and changes no view.
     */
    private boolean paused = false;
    /**
     * The eight view references are set by onInitContent and nulled by onUnloadContent. Each step
     * of the request chain rereads their current text rather than keeping what was typed at
     * submit, so an edit made while a request is running is what the next request sends.
     */
    private VoiceEditTextView emailField;
    private VoiceEditTextView usernameField;
    private VoiceEditTextView passwordField;
    private VoiceEditTextView confirmField;
    /**
     * Both question views may be present; getSelectedQuestion takes the typed question field over
     * the spinner's choice.
     */
    private SpinnerView questionListSpinner;
    private VoiceEditTextView questionField;
    private VoiceEditTextView answerField;
    private VoiceEditTextView hintField;

    @Override
    protected void refreshContent()
    {
        MyChartUIModel.load(this, getOverlay());
    }

    @Override
    public void onPaneClosing()
    {
    }

    @Override
    public void onLoadContent()
    {
        // Making the layout focusable lets the fields lose focus; the keyboard is hidden when the layout takes focus.
        RelativeLayout chartLayout = getView().findViewById(R.id.chartLayout);
        chartLayout.setClickable(true);
        chartLayout.setFocusableInTouchMode(true);
        chartLayout.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    ViewUtils.hideKeyboard(MyChartPaneFragment.this.getView());
                }
            }
        });


    }

    @Override
    protected void onUnloadContent()
    {
        // Only the references are dropped here; onInitContent, called again from bindViewModel and
        // onCreateMyChartClick, looks them up afresh.
        this.emailField = null;
        this.usernameField = null;
        this.passwordField = null;
        this.confirmField = null;
        this.questionListSpinner = null;
        this.questionField = null;
        this.answerField = null;
        this.hintField = null;
    }

    @Override
    protected void onInitContent()
    {
        // Only looks up views in the content view, so calling it more than once just repeats the
        // lookups; a view missing from the bound layout leaves its field null.
        this.emailField = getContentView().findViewById((R.id.email));
        this.usernameField = getContentView().findViewById(R.id.username);
        this.passwordField = getContentView().findViewById(R.id.password);
        this.confirmField = getContentView().findViewById(R.id.confirm);
        this.questionListSpinner = getContentView().findViewById(R.id.questionList);
        this.questionField = getContentView().findViewById(R.id.question);
        this.answerField = getContentView().findViewById(R.id.answer);
        this.hintField = getContentView().findViewById(R.id.hint);
    }

    @Override
    protected void bindViewModel(MyChartUIModel model)
    {
        // The binder fills the content view from the model and wires handlers to this fragment and
        // the activity, so onCreateMyChartClick and the two jump methods can be reached from the
        // layout.
        ViewBinder.bindView(this.getContentView(), model, this, this.getBedsideActivity());

        // We had to wait until the ViewBinder was done binding before we grab these controls and update their states.
        this.onInitContent();   // Init content now that the view has been bound.
        // When the reset questions are hidden, the confirm field is the last input, so its
        // next-focus targets are set to 0 and the keyboard action becomes Done.
        if(model.ShouldHideResetQuestions)
        {
            if(this.confirmField != null)
            {
                this.confirmField.setNextFocusForwardId(0);
                this.confirmField.setNextFocusDownId(0);

                // Setting the confirm password field to send the "DONE" action instead of "NEXT".
                this.confirmField.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }

        // Show the content once the view has been bound.
        this.showContent();

    }

    @Override
    public int getContentId()
    {
        return R.layout.mychart_pane_fragment;
    }

    /**
     * Only rebinds; refreshAfterAccountCreated uses it after marking the model successful so the
     * binding reflects the new state.
     */
    protected void refreshView(MyChartUIModel model)
    {
        this.bindViewModel(model);
    }

    public void onCreateMyChartClick(View view)
    {
        // Views are looked up again before reading because onUnloadContent may have cleared them
        // or a rebind may have replaced them.
        onInitContent();
        String email = this.emailField.getText();
        String username = this.usernameField.getText();
        String password = this.passwordField.getText();
        String confirm = this.confirmField.getText();

        String question = null;
        String answer = null;
        String hint = null;

        // Only one recovery route is read. With hint recovery, question and answer stay null;
        // otherwise hint stays null. validateForm receives the nulls.
        if(this.getViewModel().usesHintRecovery())
        {
            hint = this.hintField.getText();
        }
        else
        {
            question = getSelectedQuestion();
            answer = this.answerField.getText();
        }

        // validateForm has already shown its own error list, so a failed check just stops here
        // with no overlay and no request.
        if(!this.validateForm(email, username, password, confirm, question, answer, hint))
        {
            return;
        }

        // Overlay 1 stays in the loading state until refreshAfterAccountCreated or reportError
        // sets it to DONE.
        this.setOverlayEnabled(true);
        OverlayView overlay = this.getOverlayWithId(1);

        if(overlay != null)
        {
            overlay.setState(LoadingStateEnum.LOADING);
        }

        // If the model has no login ID yet, the username's availability is checked first and a
        // success there goes on to password checking. If a login ID exists, that step is skipped.
        // For example, a blank getLoginID gives login check, then password check; a non-blank one
        // gives the password check only.
        if (StringUtils.isBlank(this.getViewModel().getLoginID()))
        {
            this.validateLogin(username);
        }
        else
        {
            this.validatePassword(username, password);
        }
    }

    public void onJumpToMyChartClick(View view)
    {
        // Both jump buttons open a URL from the model through an intent built by IntentUtils.
        Intent intent = IntentUtils.createIntentFromUrl(this.getViewModel().getLoginUrl());
        this.startActivity(intent);
    }

    public void onJumpToSSOPortalClick(View view)
    {
        Intent intent = IntentUtils.createIntentFromUrl(this.getViewModel().SSOSignupUrl);
        this.startActivity(intent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Set after super.onPause so any chain step that runs from now on returns early.
        this.paused = true;
    }

    @Override
    public void onResume()
    {
        MyChartUIModel model = this.getViewModel();
        if(model != null)
        {
            // The model is null until content has loaded. Its success mark is reset before
            // super.onResume, and paused is cleared only afterwards.
            model.resetSuccess();
        }
        super.onResume();
        this.paused = false;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        this.paused = false;
    }

    @Override
    public CharSequence getErrorMessage()
    {
        return StringUtils.formatResourceForUser(R.string.mychart_content_loading_error_message);
    }

    @Override
    public CharSequence getLoadingMessage()
    {
        return StringUtils.formatResourceForUser(R.string.mychart_content_loading_message);
    }

    @Override
    protected OverlayViewParams getOverlayParams(Integer id, Bundle bundle)
    {
        // if the id is null, we're talking about content loading/error, so fall back to that logic
        if(id == null)
        {
            // A null id means the base content loading and error overlay; any other id, such as
            // the 1 used for account creation, gets the parameters below.
            return super.getOverlayParams(id, bundle);
        }

        // otherwise, this is an Overlay for the screen
        OverlayViewParams params = new OverlayViewParams();
        // The message is formatted with the model's name. Errors for this overlay are set to show
        // in a dialog owned by this fragment.
        params.setMessage(StringUtils.formatResourceForUser(R.string.mychart_accountCreationMessage, this.getViewModel().getName()));
        params.setErrorInDialog(true, this);
        return params;
    }

    @Override
    public int getTutorialId()
    {
        // Returns 0 when the current user already has MyChart, otherwise this pane's layout id.
        return BedsideApplication.instance.getCurrentUser().hasMyChart() ?
                0 :
                R.layout.mychart_pane_fragment;
    }

    ///region Private Methods

    /**
     * Gets the question that is currently selected.
     * @return A String representing the selected question.
     */
    private String getSelectedQuestion()
    {
        // The spinner's selected text is the default, or null if there is no spinner.
        String questionToReturn = (this.questionListSpinner != null ? this.questionListSpinner.getSelectedText() : null);

        // Whenever the typed question view exists, its text replaces the spinner's, even if blank.
        // For example, spinner "A" with the field present and holding "B" gives "B"; with the
        // field present but empty, the empty text is returned and "A" is lost.
        if(this.questionField != null)
        {
            questionToReturn = this.questionField.getText();
        }
        return questionToReturn;
    }

    /**
     * Called when the patient MyChart account is created.
     */
    private void refreshAfterAccountCreated()
    {
        // Returns early if paused, so no overlay, model or view changes and no email request
        // happen while backgrounded.
        if (this.paused)
        {
            return;
        }

        // Account creation was successful, so mark the model as successful and refresh the pane.
        this.setOverlayEnabled(false);
        ViewUtils.hideKeyboard(this.getContentView());
        MyChartUIModel model = getViewModel();
        // The success mark is set before refreshView so the rebind sees it. The keyboard is hidden
        // and the input overlay is disabled first.
        model.markSuccess();
        this.refreshView(model);

        LinkedUser user = BedsideApplication.instance.getCurrentUser();

        // The enrollment email is only requested for a current user with a non-blank patient
        // identifier, matching the patient account endpoint chosen earlier.
        if (!StringUtils.isBlank(user.getPatientIdentifier()))
        {
            this.sendMyChartEmail(user.getPatientIdentifier());
        }

        OverlayView overlay = this.getOverlayWithId(1);

        if(overlay != null)
        {
            // Overlay 1 is finished last, after the email request has been queued; that request's
            // result is handled on its own by SendMyChartEmailWebServiceListener.
            overlay.setState(LoadingStateEnum.DONE);
        }
    }

    /**
     * Called when the user's login id is validated.
     */
    private void requestPasswordValidation()
    {
        if (this.paused)
        {
            return;
        }

        // Reached only after the login ID check reports the name available. Username and password
        // are reread from the fields rather than taken from the original submit.
        this.validatePassword(this.usernameField.getText(), this.passwordField.getText());
    }

    /**
     * Called when the user's password hint has been validated.
     */
    private void createAccount()
    {
        if (this.paused)
        {
            return;
        }

        // Reached only after the hint check passes, so this is the hint route: question and answer
        // are sent as empty strings and the hint field supplies the hint.
        String email = this.emailField.getText();
        String username = this.usernameField.getText();
        String password = this.passwordField.getText();
        String hint = this.hintField.getText();

        if (!StringUtils.isBlank(BedsideApplication.instance.getCurrentUser().getPatientIdentifier()))
        {
            this.createPatientMyChartAccount(email, username, password, "", "", hint);
        }
        else
        {
            this.createNonPatientMyChartAccount(email, username, password, "", "", hint);
        }
    }

    /**
     * Called when the user's new password has been validated.
     */
    private void continueAfterPasswordValidated()
    {
        if (this.paused)
        {
            return;
        }

        String email = this.emailField.getText();
        String username = this.usernameField.getText();
        String password = this.passwordField.getText();

        // The hint route makes one more request (validatePasswordHint, then createAccount). The
        // question route creates the account directly, sending an empty hint.
        if(this.getViewModel().usesHintRecovery())
        {
            String hint = this.hintField.getText();
            this.validatePasswordHint(username, password, hint);
        }
        else
        {
            String question = this.getSelectedQuestion();
            String answer = this.answerField.getText();

            // The endpoint depends on the current user: a non-blank patient identifier selects the
            // patient account request, otherwise the non-patient one.
            if (!StringUtils.isBlank(BedsideApplication.instance.getCurrentUser().getPatientIdentifier()))
            {
                this.createPatientMyChartAccount(email, username, password, question, answer, "");
            }
            else
            {
                this.createNonPatientMyChartAccount(email, username, password, question, answer, "");
            }
        }
    }

    /**
     * Creates the patient's MyChart account.
     * @param email The username's email.
     * @param username The desired username.
     * @param password The desired password.
     * @param question The password recover question.
     * @param answer The answer to the password recovery question.
     * @param hint The password hint.
     */
    private void createPatientMyChartAccount(String email, String username, String password, String question, String answer, String hint)
    {
        // Same fields as the non-patient request plus patientId, read again from the current user
        // rather than passed in.
        WebServiceParamsList webParams = new WebServiceParamsList();
        String patientId = BedsideApplication.instance.getCurrentUser().getPatientIdentifier();
        webParams.add(new BasicNameValuePair("patientId", patientId));
        webParams.add(new BasicNameValuePair("emailAddress", email));
        webParams.add(new BasicNameValuePair("loginId", username));
        webParams.add(new BasicNameValuePair("password", password));
        webParams.add(new BasicNameValuePair("question", question));
        webParams.add(new BasicNameValuePair("answer", answer));
        webParams.add(new BasicNameValuePair("hint", hint));

        UriTemplateEnum uri = UriTemplateEnum.MyChart_CreateMyChartAccount;
        AuthenticatedWebRequest webRequest =
                new AuthenticatedWebRequest(uri, webParams, Boolean.class);
        // The response is expected as a Boolean. The request runs in the background and
        // CreateMyChartWebServiceListener reports back to this fragment.
        ShieldedWebServiceListener webListener = new CreateMyChartWebServiceListener(this);

        // Fetch using a background thread.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, webListener), webRequest);
    }

    /**
     * Creates the non-patient's MyChart account.
     * @param email The username's email.
     * @param username The desired username.
     * @param password The desired password.
     * @param question The password recover question.
     * @param answer The answer to the password recovery question.
     * @param hint The password hint.
     */
    private void createNonPatientMyChartAccount(String email, String username, String password, String question, String answer, String hint)
    {
        // Carries no patient identifier; the rest matches createPatientMyChartAccount and the same
        // listener handles the reply.
        WebServiceParamsList webParams = new WebServiceParamsList();
        webParams.add(new BasicNameValuePair("emailAddress", email));
        webParams.add(new BasicNameValuePair("loginId", username));
        webParams.add(new BasicNameValuePair("password", password));
        webParams.add(new BasicNameValuePair("question", question));
        webParams.add(new BasicNameValuePair("answer", answer));
        webParams.add(new BasicNameValuePair("hint", hint));

        UriTemplateEnum uri = UriTemplateEnum.MyChart_CreateMyChartAccountNonPatient;
        AuthenticatedWebRequest webRequest =
                new AuthenticatedWebRequest(uri, webParams, Boolean.class);
        ShieldedWebServiceListener webListener = new CreateMyChartWebServiceListener(this);

        // Fetch using a background thread.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, webListener), webRequest);
    }

    /**
     * Finishes the loading overlay and shows the given error.
     * @param message The error message.
     */
    private void reportError(CharSequence message)
    {
        // Every failure path in the chain ends here. Overlay 1 is set to DONE, the message is
        // shown through ErrorUtils, and the overlay is disabled so the form can be used again.
        OverlayView overlay = this.getOverlayWithId(1);

        if(overlay != null)
        {
            overlay.setState(LoadingStateEnum.DONE);
        }

        ErrorUtils.showErrorText(this, message);
        this.setOverlayEnabled(false);
    }

    /**
     * Validates the text from the MyChart form.
     * @param email The email address. Must be a valid email address.
     * @param username The username. Must be non-blank and contain only allowed characters.
     * @param password The password. Must be non-blank.
     * @param confirm The confirmation password. Must equal password.
     * @param question The selected question.
     * @param answer The answer to the selected question.
     * @param hint The password hint.
     * @return True if form is valid and false otherwise.
     */
    private boolean validateForm(String email, String username, String password, String confirm, String question, String answer, String hint)
    {
        // Every failed rule adds a message instead of stopping at the first. For example, a blank
        // email plus a confirmation that differs from the password gives two bullets in one error.
        ArrayList<String> validationList = new ArrayList<String>();

        if(StringUtils.isBlank(email))
        {
            validationList.add(StringUtils.formatResourceForUser(R.string.mychart_provideEmail));
        }
        else if(!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))
        {
            validationList.add(StringUtils.formatResourceForUser(R.string.mychart_provideValidEmail));
        }

        // Usernames may only use letters, digits, @, dot, underscore and hyphen, so "john doe"
        // fails on the space.
        if(StringUtils.isBlank(username))
        {
            validationList.add(StringUtils.formatResourceForUser(R.string.mychart_provideUsername));
        }
        else if(!username.matches("^[A-Za-z0-9@._-]+$"))
        {
            validationList.add(StringUtils.formatResourceForUser(R.string.mychart_invalidUsername));
        }

        if(StringUtils.isBlank(password))
        {
            validationList.add(StringUtils.formatResourceForUser(R.string.mychart_providePassword));
        }

        // The match check runs only for a non-blank confirmation. A blank one reports only the
        // missing confirmation.
        if(StringUtils.isBlank(confirm))
        {
            validationList.add(StringUtils.formatResourceForUser(R.string.mychart_provideConfirmation));
        }
        else if(!StringUtils.equalsNullSafe(password, confirm))
        {
            validationList.add(StringUtils.formatResourceForUser(R.string.mychart_provideMatchingConfirmation));
        }

        // The hint route is chosen here from PasswordRecoveryMethod, while onCreateMyChartClick
        // chooses what to read with usesHintRecovery(). Question and answer are checked only on
        // the non-hint route and only when the reset questions are shown.
        if(this.getViewModel().PasswordRecoveryMethod == MyChartPasswordRecoveryMethodEnum.HINT)
        {
            if(StringUtils.isBlank(hint))
            {
                validationList.add(StringUtils.formatResourceForUser(R.string.mychart_provideHint));
            }
        }
        else
        {
            if( !this.getViewModel().ShouldHideResetQuestions)
            {
                // The containment checks are case-insensitive and skipped for a blank password,
                // which is already reported. For example, password "Blue" with answer "my blue
                // car" is rejected.
                if(StringUtils.isBlank(question))
                {
                    validationList.add(StringUtils.formatResourceForUser(R.string.mychart_provideQuestion));
                }
                else if(StringUtils.containsIgnoreCase(question, password) && !StringUtils.isBlank(password))
                {
                    validationList.add(StringUtils.formatResourceForUser(R.string.mychart_questionCannotContainPassword));
                }

                if(StringUtils.isBlank(answer))
                {
                    validationList.add(StringUtils.formatResourceForUser(R.string.mychart_provideAnswer));
                }
                else if(StringUtils.containsIgnoreCase(answer, password) && !StringUtils.isBlank(password))
                {
                    validationList.add(StringUtils.formatResourceForUser(R.string.mychart_answerCannotContainPassword));
                }
            }
        }

        // All messages are joined into a bulleted list after a prefix, shown as a single error.
        if (!validationList.isEmpty())
        {
            ErrorUtils.showErrorText(this, StringUtils.formatStyled(R.string.mychart_validationMessagePrefix, 0, StringUtils.makeBulletList(validationList)));
            return false;
        }

        return true;
    }

    /**
     * Validates the given login ID.
     * @param loginId The login ID.
     */
    private void validateLogin(String loginId)
    {
        // The reply is read as MyChartLoginValidationInfo; ValidateMyChartLoginWebServiceListener
        // continues to requestPasswordValidation when IsAvailable.
        WebServiceParamsList webParams = new WebServiceParamsList();
        webParams.add(new BasicNameValuePair("loginId", loginId));

        UriTemplateEnum uri = UriTemplateEnum.MyChart_ValidateLogin;
        AuthenticatedWebRequest webRequest =
                new AuthenticatedWebRequest(uri, webParams, MyChartLoginValidationInfo.class);
        ShieldedWebServiceListener webListener = new ValidateMyChartLoginWebServiceListener(this);

        // Fetch using a background thread.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, webListener), webRequest);
    }

    /**
     * Validates the given password.
     * @param loginId the login ID.
     * @param password the password.
     */
    private void validatePassword(String loginId, String password)
    {
        // The reply is read as MyChartPasswordValidationInfo; its listener continues to
        // continueAfterPasswordValidated when IsValid.
        WebServiceParamsList webParams = new WebServiceParamsList();
        webParams.add(new BasicNameValuePair("loginId", loginId));
        webParams.add(new BasicNameValuePair("password", password));

        UriTemplateEnum uri = UriTemplateEnum.MyChart_ValidatePassword;
        AuthenticatedWebRequest webRequest =
                new AuthenticatedWebRequest(uri, webParams, MyChartPasswordValidationInfo.class);
        ShieldedWebServiceListener webListener = new ValidateMyChartPasswordWebServiceListener(this);

        // Fetch using a background thread.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, webListener), webRequest);
    }

    /**
     * Validates the given password hint.
     * @param loginId the login ID.
     * @param password the password.
     * @param hint the hint.
     */
    private void validatePasswordHint(String loginId, String password, String hint)
    {
        // The reply is read as MyChartPasswordHintValidationInfo; its listener continues to
        // createAccount when IsValid.
        WebServiceParamsList webParams = new WebServiceParamsList();
        webParams.add(new BasicNameValuePair("loginId", loginId));
        webParams.add(new BasicNameValuePair("password", password));
        webParams.add(new BasicNameValuePair("hint", hint));

        UriTemplateEnum uri = UriTemplateEnum.MyChart_ValidatePasswordHint;
        AuthenticatedWebRequest webRequest =
                new AuthenticatedWebRequest(uri, webParams, MyChartPasswordHintValidationInfo.class);
        ShieldedWebServiceListener webListener = new ValidateMyChartPasswordHintWebServiceListener(this);

        // Fetch using a background thread.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, webListener), webRequest);
    }

    /**
     * Sends a MyChart email to the given patientId
     * @param patientId the patient ID.
     */
    private void sendMyChartEmail(String patientId)
    {
        // Queued after a successful patient account creation; its listener reports only a failed
        // send.
        WebServiceParamsList webParams = new WebServiceParamsList();
        webParams.add(new BasicNameValuePair("patientId", patientId));

        UriTemplateEnum uri = UriTemplateEnum.MyChart_SendEmail;
        AuthenticatedWebRequest webRequest =
                new AuthenticatedWebRequest(uri, webParams, Boolean.class);
        ShieldedWebServiceListener webListener = new SendMyChartEmailWebServiceListener(this);

        // Fetch using a background thread.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, webListener), webRequest);
    }

    /**
     * Handles the result of creating a MyChart account.
     */
    private class CreateMyChartWebServiceListener extends ShieldedWebServiceListener
    {
        public CreateMyChartWebServiceListener(Fragment containingFragment)
        {
            super(containingFragment);
        }

        /**
         * Refreshes the content if the account has been created.
         */
        @Override
        public void onResult(Object data, Object tag)
        {
            // The result is unboxed, so data must be a non-null Boolean here.
            boolean isAccountCreated = (Boolean)data;

            if (isAccountCreated)
            {
                MyChartPaneFragment.this.refreshAfterAccountCreated();
            }
            else
            {
                // A false result is routed through onMessage so it ends in reportError like any
                // other failure.
                this.onMessage(StringUtils.formatResourceForUser(R.string.mychart_creationError), tag);
            }
        }

        @Override
        public void onResultWithoutView(Object data, Object tag)
        {
            // A result that arrives without a view is handled the same way; the paused check in
            // each fragment step then decides whether anything happens.
            this.onResult(data, tag);
        }

        @Override
        public void onProgress(long currentProgress, long totalProgress, Object tag)
        {
        }

        @Override
        public void onMessage(String error, Object tag)
        {
            // A blank error from the service is replaced with the creation error resource so the
            // user always sees a message.
            if (StringUtils.isBlank(error))
            {
                error = StringUtils.formatResourceForUser(R.string.mychart_creationError);
            }

            MyChartPaneFragment.this.reportError(error);
        }

        @Override
        public void onRequestStarting(Object data)
        {
        }
    }

    /**
     * Handles the result of sending the MyChart enrollment email.
     */
    private class SendMyChartEmailWebServiceListener extends ShieldedWebServiceListener
    {
        public SendMyChartEmailWebServiceListener(Fragment containingFragment)
        {
            super(containingFragment);
        }

        /**
         * Determines if the MyChart enrollment email was sent.
         */
        @Override
        public void onResult(Object data, Object tag)
        {
            // A true result needs no action, since the pane was already refreshed and the overlay
            // finished before this request was made.
            boolean isEmailSent = (Boolean)data;

            if (!isEmailSent)
            {
                this.onMessage("MyChart enrollment email failed to send.", tag);
            }
        }

        @Override
        public void onResultWithoutView(Object data, Object tag)
        {
            this.onResult(data, tag);
        }

        @Override
        public void onProgress(long currentProgress, long totalProgress, Object tag)
        {
        }

        @Override
        public void onMessage(String error, Object tag)
        {
            // Unlike the other listeners, a blank error is passed through unchanged.
            MyChartPaneFragment.this.reportError(error);
        }

        @Override
        public void onRequestStarting(Object data)
        {
        }
    }

    /**
     * Validates the user's login ID.
     */
    private class ValidateMyChartLoginWebServiceListener extends ShieldedWebServiceListener
    {
        public ValidateMyChartLoginWebServiceListener(Fragment containingFragment)
        {
            super(containingFragment);
        }

        @Override
        public void onResult(Object data, Object tag)
        {
            MyChartLoginValidationInfo info = (MyChartLoginValidationInfo)data;

            // Only an available login ID moves on to the password check. Otherwise the info's
            // localized message is reported, falling back to the login validation resource when it
            // is blank.
            if (info.IsAvailable)
            {
                MyChartPaneFragment.this.requestPasswordValidation();
            }
            else
            {
                this.onMessage(info.getLocalizedMessage(), tag);
            }
        }

        @Override
        public void onResultWithoutView(Object data, Object tag)
        {
            this.onResult(data, tag);
        }

        @Override
        public void onProgress(long currentProgress, long totalProgress, Object tag)
        {
        }

        @Override
        public void onMessage(String error, Object tag)
        {
            if (StringUtils.isBlank(error))
            {
                error = StringUtils.formatResourceForUser(R.string.mychart_loginValidationError);
            }

            MyChartPaneFragment.this.reportError(error);
        }

        @Override
        public void onRequestStarting(Object data)
        {
        }
    }

    /**
     * Validates the user's login ID and password.
     */
    private class ValidateMyChartPasswordWebServiceListener extends ShieldedWebServiceListener
    {
        public ValidateMyChartPasswordWebServiceListener(Fragment containingFragment)
        {
            super(containingFragment);
        }

        @Override
        public void onResult(Object data, Object tag)
        {
            MyChartPasswordValidationInfo info = (MyChartPasswordValidationInfo)data;

            // A valid password moves on to the hint check or to account creation. Otherwise the
            // info's message is reported, with the password validation resource as the blank
            // fallback.
            if (info.IsValid)
            {
                MyChartPaneFragment.this.continueAfterPasswordValidated();
            }
            else
            {
                this.onMessage(info.getLocalizedMessage(), tag);
            }
        }

        @Override
        public void onResultWithoutView(Object data, Object tag)
        {
            this.onResult(data, tag);
        }

        @Override
        public void onProgress(long currentProgress, long totalProgress, Object tag)
        {
        }

        @Override
        public void onMessage(String error, Object tag)
        {
            if (StringUtils.isBlank(error))
            {
                error = StringUtils.formatResourceForUser(R.string.mychart_passwordValidationError);
            }

            MyChartPaneFragment.this.reportError(error);
        }

        @Override
        public void onRequestStarting(Object data)
        {
        }
    }

    /**
     * Validates the user's login ID, password, and hint.
     */
    private class ValidateMyChartPasswordHintWebServiceListener extends ShieldedWebServiceListener
    {
        public ValidateMyChartPasswordHintWebServiceListener(Fragment containingFragment)
        {
            super(containingFragment);
        }

        @Override
        public void onResult(Object data, Object tag)
        {
            MyChartPasswordHintValidationInfo info = (MyChartPasswordHintValidationInfo)data;

            // A valid hint triggers createAccount. Otherwise the info's message is reported, with
            // the hint validation resource as the blank fallback.
            if (info.IsValid)
            {
                MyChartPaneFragment.this.createAccount();
            }
            else
            {
                this.onMessage(info.getLocalizedMessage(), tag);
            }
        }

        @Override
        public void onResultWithoutView(Object data, Object tag)
        {
            this.onResult(data, tag);
        }

        @Override
        public void onProgress(long currentProgress, long totalProgress, Object tag)
        {
        }

        @Override
        public void onMessage(String error, Object tag)
        {
            if (StringUtils.isBlank(error))
            {
                error = StringUtils.formatResourceForUser(R.string.mychart_hintValidationError);
            }

            MyChartPaneFragment.this.reportError(error);
        }

        @Override
        public void onRequestStarting(Object data)
        {
        }
    }

    ///endregion

}
