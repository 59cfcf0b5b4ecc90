/*
 * Shows one education item in a popup whose content is fetched when the popup is ready. onReady
 * puts the overlay into its loading state, then asks EducationDefinitionUtils for the content.
 * Either callback returns the overlay to DONE. On success the loaded model is bound to the view;
 * when content is unavailable, a long toast shows the feedback text instead. The loading and error
 * messages name the item when it has a non-blank display name and fall back to generic resource
 * strings otherwise.
 */
package com.brivitra.bedside.content.popups;

import android.view.View;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.enums.LoadingStateEnum;
import com.brivitra.bedside.interfaces.listeners.StringListener;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.utilities.EducationDefinitionUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.widgets.OverlayView;

/**
 * Popup fragment for displaying inline education content
 */
public class InlineEducationPopupFragment extends PopupFragment<EducationItem> {

    /**
     * Constructor
     *
     * @param model       education content
     * @param anchorView  Popup anchor view
     */
    public InlineEducationPopupFragment(EducationItem model, View anchorView) {
        super(anchorView, model, true);
    }

    @Override
    protected void initializeContent() {

    }

    @Override
    protected void bindViewModel(EducationItem webModel) {
        // Binds the given model, not the stored view model, so the callback can pass in the
        // freshly loaded content.
        ViewBinder.bindView(getContentView(), webModel, this, getBedsideActivity());
    }

    @Override
    public int getContentId() {
        return R.layout.education_popup;
    }

    @Override
    public CharSequence getErrorMessage() {
        EducationItem model = getViewModel();
        // With no model or a blank display name, the generic message is used, so the text never
        // shows an empty name.
        if (model != null && !StringUtils.isBlank(model.getDisplayName())) {
            return StringUtils.formatResourceForUser(R.string.inlineeducation_content_loading_error_message, getViewModel().getDisplayName());
        } else {
            return StringUtils.formatResourceForUser(R.string.inlineeducation_generic_error);
        }
    }

    @Override
    public CharSequence getLoadingMessage() {
        EducationItem model = getViewModel();
        if (model != null && !StringUtils.isBlank(model.getDisplayName())) {
            return StringUtils.formatResourceForUser(R.string.inlineeducation_content_loading_message, getViewModel().getDisplayName());
        } else {
            return StringUtils.formatResourceForUser(R.string.inlineeducation_content_loading_message_default);
        }
    }

    @Override
    public void onPopupClosing() {

    }

    @Override
    public void onReady() {
        EducationItem model = getViewModel();
        OverlayView overlay = this.getOverlay();
        // The overlay can be null, so each state change is guarded.
        if (overlay != null) {
            overlay.setState(LoadingStateEnum.LOADING);
        }

        // Both callbacks read the overlay again through getOverlay() rather than reusing the local
        // above.
        EducationDefinitionUtils.fetchEducationContent(model, new StringListener() {
            @Override
            public void onContentUnavailable(String feedbackString) {
                OverlayView overlay = getOverlay();
                if (overlay != null) {
                    overlay.setState(LoadingStateEnum.DONE);
                }
                // The popup stays open on failure; only the toast tells the user the content is
                // unavailable.
                ViewUtils.showLongToast(InlineEducationPopupFragment.this, feedbackString);
            }

            @Override
            public void onContentLoaded(EducationItem webModel) {
                OverlayView overlay = getOverlay();
                if (overlay != null) {
                    overlay.setState(LoadingStateEnum.DONE);
                }
                bindViewModel(webModel);
            }
        });
    }

    @Override
    protected void clearContent() {

    }
}
