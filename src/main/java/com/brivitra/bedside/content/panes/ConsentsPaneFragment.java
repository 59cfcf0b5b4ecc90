/*
 * Lists the patient's consent forms and reloads them after a form is saved. refreshContent asks
 * ConsentsUIModel to load the consents using this pane and its overlay, and bindViewModel marks
 * the consents feature as selected, binds the layout to the model and shows the content. Clicking
 * a consent opens a popup for that form with this pane as its FormSavingListener. When the saving
 * status changes, a snackbar reports the result and the list is reloaded through refreshContent.
 */
package com.brivitra.bedside.content.panes;

import android.view.View;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.ConsentPopupFragment;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.FormSavingStatusTypeEnum;
import com.brivitra.bedside.interfaces.listeners.FormSavingListener;
import com.brivitra.bedside.uimodels.consents.ConsentUIModel;
import com.brivitra.bedside.uimodels.consents.ConsentsUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;

public class ConsentsPaneFragment extends PaneFragment<ConsentsUIModel> implements FormSavingListener {

    @Override
    protected void refreshContent() {
        ConsentsUIModel.loadConsents(this, getOverlay());
    }

    @Override
    public void onPaneClosing() {
    }

    @Override
    public void onLoadContent() {
    }

    @Override
    protected void onUnloadContent() {
    }

    @Override
    protected void onInitContent() {
    }

    /**
     * Lets callbacks that arrive after the fragment has left its activity return early.
     */
    public boolean hasNoActivity() {
        return getActivity() == null;
    }

    @Override
    protected void bindViewModel(ConsentsUIModel viewModel) {
        this.notifyFeatureSelected(BedsideFeatureEnum.CONSENTS);
        // Passing this pane lets the binder call back into it; onConsentClick is annotated so that
        // it is kept for binding or reflection.
        ViewBinder.bindView(getContentView(), viewModel, this, getBedsideActivity());
        showContent();
    }

    @Override
    public int getContentId() {
        return R.layout.consents_pane_fragment;
    }

    @KeepForBindingOrReflection
    public void onConsentClick(View selectedConsent, ConsentUIModel selectedModel) {
        // getViewModel() is dereferenced here, so a click relies on a model having been bound
        // first; the read-only flag comes from that model.
        ConsentPopupFragment popup = new ConsentPopupFragment(selectedModel, this, getViewModel().isReadOnlyFeatureEnabled());
        popup.show(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public CharSequence getErrorMessage() {
        return StringUtils.formatResourceForUser(R.string.consents_overlay_loadforms_error);
    }

    @Override
    public CharSequence getLoadingMessage() {
        return StringUtils.formatResourceForUser(R.string.consents_overlay_loadforms_message);
    }

    @Override
    public void onFormSavingStatusChanged(FormSavingStatusTypeEnum formSavingStatusTypeEnum) {
        if (hasNoActivity()) return;

        if (getContentView() != null) {
            // SUBMITTING and SUBMITTING_ONLY_SUPPORTED both show the signature message, and any
            // other status shows the save message.
            String message = ((formSavingStatusTypeEnum == FormSavingStatusTypeEnum.SUBMITTING_ONLY_SUPPORTED || formSavingStatusTypeEnum == FormSavingStatusTypeEnum.SUBMITTING)
                ? StringUtils.formatResourceForUser(R.string.consents_validSignature)
                : StringUtils.formatResourceForUser(R.string.consents_validSave));

            ViewUtils.makeSnackbar(getContentView(), message, 0, "").show();
            // Reloading makes the list show the new status of the form that was just saved.
            refreshConsents(getViewModel());
        }
    }

    /**
     * The argument is unused: the method always reloads through refreshContent. It is protected,
     * so a subclass can override it.
     */
    protected void refreshConsents(ConsentsUIModel consentsUIModel) {
        refreshContent();
    }


    @Override
    public int getTutorialId() {
        ConsentsUIModel model = getViewModel();
        int tutorialId = 0;

        if(model != null) {
            // A null model or an empty consent list gives 0. If some consents are signed, the
            // layout ID is reused as the tutorial ID; if none are signed, the no-signed-forms
            // tutorial ID is returned.
            if(model.getConsents().isEmpty()) {
                tutorialId = 0;
            } else if(model.hasSignedConsents()) {
                tutorialId = getContentId();
            } else {
               tutorialId = R.id.consents_pane_no_signed_forms_tutorial;
            }
        }

        return tutorialId;
    }
}
