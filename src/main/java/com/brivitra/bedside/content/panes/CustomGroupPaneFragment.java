/*
 * Shows a group of custom menu items bound from a MenuUIModel and launches the one the user
 * clicks. An app starts from its intent, or a CustomAppPopupFragment is shown when it cannot. An
 * integration is handed to its definition's launch with this pane as listener, and
 * onDefinitionSelected expects the same menu item back as payload. Media either opens a cached PDF
 * in the launchpad activity or shows a media popup. A successful launch is audited at once, except
 * for a PDF, which is audited when OnGroupItemLaunchApplicationListener reports a stop.
 */
package com.brivitra.bedside.content.panes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.LaunchpadActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.CustomAppPopupFragment;
import com.brivitra.bedside.content.popups.CustomMediaPopupFragment;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.LaunchTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DismissListener;
import com.brivitra.bedside.interfaces.listeners.IntegrationDefinitionListener;
import com.brivitra.bedside.uimodels.menu.IntegrationDefinitionUIModel;
import com.brivitra.bedside.uimodels.menu.MenuItemUIModel;
import com.brivitra.bedside.uimodels.menu.MenuUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.file.FileManager;

public class CustomGroupPaneFragment extends PaneFragment<MenuUIModel> implements IntegrationDefinitionListener {
    @Override
    protected void refreshContent() {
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
    public void onMessage(String message) {
        // Also used by onDefinitionSelected to report that an external media launch failed.
        ViewUtils.showLongToast(this, message);
    }

    @Override
    protected void onInitContent() {
    }

    @Override
    protected void bindViewModel(MenuUIModel viewModel) {
        ViewBinder.bindView(getContentView(), viewModel, this, getBedsideActivity());
        showContent();
    }

    @Override
    public int getContentId() {
        return R.layout.custom_group_pane_fragment;
    }

    @KeepForBindingOrReflection
    public void onCustomGroupItemClick(View view, MenuItemUIModel menuModel) {
        // The item's Feature picks the launch path; features other than these three do nothing.
        if (menuModel.Feature == BedsideFeatureEnum.CUSTOMAPP) {
            Intent intent = menuModel.AppDef.toIntent();
            // When the definition gives no intent, the popup is shown instead of starting an
            // activity.
            if(intent == null) {
                new CustomAppPopupFragment(view, menuModel.AppDef).show(getActivity());
            } else {
                try {
                    BedsideApplication.startNewTaskActivity(getContext(), intent);
                    // The audit runs only after startNewTaskActivity returns without throwing, so
                    // a launch with no handling app goes to the popup and is not audited.
                    AuditManager.auditMenuItem(menuModel);
                } catch (ActivityNotFoundException ex) {
                    new CustomAppPopupFragment(view, menuModel.AppDef).show(getActivity());
                }
            }
        } else if (menuModel.Feature == BedsideFeatureEnum.CUSTOMINTEGRATION) {
            if (menuModel.IntegrationDef != null) {
                menuModel.IntegrationDef.launch(this, menuModel);
            }
        } else if (menuModel.Feature == BedsideFeatureEnum.CUSTOMMEDIA) {
            if (menuModel.isPdfAvailable()) {
                // The cast requires the host to be a LaunchpadActivity. The stop listener is set
                // before the PDF opens, so the audit happens when the activity reports a stop.
                LaunchpadActivity activity = (LaunchpadActivity)getBedsideActivity();
                activity.setStopListener(new OnGroupItemLaunchApplicationListener(menuModel));
                // Opens the locally cached copy for the media URL, whose availability
                // isPdfAvailable checked above.
                activity.openPdfFile(FileManager.getCachedFile(menuModel.MediaDef.URL));
            }else {
                CustomMediaPopupFragment popup = new CustomMediaPopupFragment(view, menuModel.MediaDef, true);
                popup.setMenuItemModel(menuModel);
                popup.show(getActivity());
            }
        }
    }

    @Override
    public void onDefinitionSelected(IntegrationDefinitionUIModel model, Object payload) {
        // instanceof also rejects a null payload, so only a menu item handed back from an
        // integration launch continues.
        if (!(payload instanceof MenuItemUIModel)) return;
        MenuItemUIModel menuItem = (MenuItemUIModel)payload;
        if (model == null || menuItem == null) return;
        if (getView() == null) return;
        // The clicked item's view is found by its unique tag and used as the popup anchor. If it
        // is not in the current view, nothing is launched.
        View relativeView = getView().findViewWithTag(menuItem.getUniqueMenuItemTag());
        if (relativeView == null) return;
        // A definition with a package is launched like a custom app, with the same popup fallback
        // and the same audit after success.
        if (model.hasPackage() ) {
            Intent intent = model.toIntent();
            if(intent == null) {
                new CustomAppPopupFragment(relativeView, model).show(getActivity());
            } else {
                try {
                    BedsideApplication.startNewTaskActivity(getContext(), intent);
                    AuditManager.auditMenuItem(menuItem);
                } catch (ActivityNotFoundException ex) {
                    new CustomAppPopupFragment(relativeView, model).show(getActivity());
                }
            }
        } else {
            // Here the audit happens before any launch attempt, so it is recorded even when only
            // the popup ends up showing.
            AuditManager.auditMenuItem(menuItem);
            // An external launch is tried only when the launch type is not INTERNAL and a media
            // descriptor exists. For example, an INTERNAL definition skips straight to the popup,
            // and an external one that no app handles shows the error toast and then the popup.
            if(model.getLaunchType() != LaunchTypeEnum.INTERNAL && model.getMediaDescriptor() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    model.getMediaDescriptor().getUri());
                try {
                    BedsideApplication.startNewTaskActivity(getContext(), intent);
                    return;
                } catch (ActivityNotFoundException ex) {
                    this.onMessage(StringUtils.formatResourceForUser(R.string.customIntegrationErrorMessage));
                }
            }
            new CustomMediaPopupFragment(relativeView, model, true).show(getActivity());
        }
    }

    /**
     * Used as the launchpad activity's stop listener while a PDF is open; it holds the menu item
     * so the audit can run after the viewer closes.
     */
    public class OnGroupItemLaunchApplicationListener implements DismissListener {
        private MenuItemUIModel menuItem;

        OnGroupItemLaunchApplicationListener(MenuItemUIModel menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void onStopped() {
            // Only CUSTOMAPP and CUSTOMMEDIA items are audited here; a null item or any other
            // feature is ignored.
            if (menuItem != null && (menuItem.Feature == BedsideFeatureEnum.CUSTOMAPP || menuItem.Feature == BedsideFeatureEnum.CUSTOMMEDIA)) {
                AuditManager.auditMenuItem(menuItem);
            }
        }
    }
}
