/*
 * Hosts any Fragment inside a popup by storing the fragment's class and arguments in the host's
 * own arguments, then building a new instance of that class and placing it in the child container.
 * createHost fills the argument bundle, and onCreate reads the layout and padding flags from it.
 * getContentId and onViewCreated each rebuild the child from those arguments: one to pick the
 * layout, the other to adjust the chrome for MyChartWebViewFragment and commit the child. A child
 * that is a WebNavigationListener is registered with the activity when shown and removed on close.
 * Back, cancel and navigation requests go to the child when it implements IActionCallbackAPI, or
 * onto the child back stack.
 */
package com.brivitra.bedside.content.popups;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.interfaces.listeners.OnClickListener;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.component.IActionCallbackAPI;
import com.brivitra.patientengagement.core.component.IExtendedNavigationAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.WebNavigationListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("RedundantSuppression")
public class ComponentHostPopupFragment extends PopupFragment<Void> implements IExtendedNavigationAPI {

    /**
     * These keys are written only by createHost and read by onCreate and createContentFragment.
     */
    private static final String KEY_FRAGMENT_NAME = ".content.popups.ComponentHostPopupFragment.KEY_FRAGMENT_NAME";
    private static final String KEY_BUNDLE = ".content.popups.ComponentHostPopupFragment.KEY_BUNDLE";
    private static final String KEY_MATCH_PARENT = ".content.popups.ComponentHostPopupFragment.KEY_MATCH_PARENT";
    private static final String KEY_HIDE_BORDER = ".content.popups.ComponentHostPopupFragment.KEY_HIDE_BORDER";

    public ComponentHostPopupFragment() {
        super(null, true);
    }

    /**
     * Builds a fresh child on every call through its class's no-argument constructor and gives it
     * the original fragment's arguments, which may be null. It returns null when the host has no
     * arguments, when the stored value is not a Fragment subclass, or when instantiation throws.
     */
    @Nullable
    private Fragment createContentFragment() {
        Fragment fragment = null;
        Class<? extends Fragment> fragmentClass = null;
        Bundle fragBundle = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            fragBundle = getArguments().getBundle(KEY_BUNDLE);
            Serializable classNameSerializable = getArguments().getSerializable(KEY_FRAGMENT_NAME);
            // createHost stores the Class object itself, which is Serializable, so this check
            // guards against any other stored value.
            if (classNameSerializable instanceof Class<?>) {
                if (Fragment.class.isAssignableFrom((Class<?>) classNameSerializable)) {
                    //noinspection unchecked
                    fragmentClass = (Class<? extends Fragment>) classNameSerializable;
                }
            }
        }

        if (fragmentClass != null) {
            try {
                // This needs an accessible no-argument constructor; otherwise the exception is
                // printed and null is returned.
                fragment = fragmentClass.newInstance();
                fragment.setArguments(fragBundle);
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    @Override
    protected boolean canCancel() {
        // Cancelling is refused only when the current child implements IActionCallbackAPI and its
        // handleCancel() returns true.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragComponentContent);
        return !(fragment instanceof IActionCallbackAPI)
                || !((IActionCallbackAPI) fragment).handleCancel();
    }

    @Override
    public void showTitle(String title) {
        // Nothing to show at this level
    }

    /**
     * Undoes the registration done in showContentFragment for the child currently in the
     * container, but only while the activity is still available.
     */
    @Override
    public void onPopupClosing() {
        BedsideActivity activity = getBedsideActivity();
        if (activity != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragComponentContent);
            if (fragment != null) {
                if (fragment instanceof WebNavigationListener)
                    activity.removeMychartHandler((WebNavigationListener) fragment);
            }
        }
    }

    @Override
    protected void bindViewModel(Void model) {
        // Do nothing at this level
    }

    @Override
    protected void initializeContent() {
        // Do nothing at this level
    }

    @SuppressWarnings("unused")
    @Override
    protected void clearContent() {
        // Do nothing at this level
    }

    @Override
    public void hideCloseButton() {
        final ImageButton closeButton = getContentView().findViewById(R.id.closeButton);
        // Visibility changes are posted to the UI thread, so hideCloseButton and showCloseButton may be called from
        // other threads. INVISIBLE keeps the button's space, so the layout does not shift while it
        // is hidden.
        getActivity().runOnUiThread(() -> hideButton(closeButton));
    }

    @Override
    public void showCloseButton() {
        final ImageButton closeButton = getContentView().findViewById(R.id.closeButton);
        getActivity().runOnUiThread(() -> showButton(closeButton));
    }

    private static void hideButton(ImageButton closeButton) {
        closeButton.setVisibility(View.INVISIBLE);
    }

    private static void showButton(ImageButton closeButton) {
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * NEW_WORKFLOW and DRILLDOWN add the new fragment on top of the current child and push a
     * back-stack entry. findFragmentById then returns the newest fragment, so canCancel,
     * consumesBackPress and closeFragment consult that one. INFORMATION_POPOVER opens a separate
     * host popup instead, and any other type does nothing.
     */
    @Override
    public void navigateTo(Fragment fragmentToAdd, NavigationType navigationType) {
        switch (navigationType) {
            case NEW_WORKFLOW:
            case DRILLDOWN:
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.add(R.id.fragComponentContent, fragmentToAdd);
                transaction.commit();
                break;
            case INFORMATION_POPOVER:
                // createHostFor passes false for both flags, so the new host keeps its padding and
                // uses the standard layout unless the fragment is a MyChartWebViewFragment.
                ModalContentFragment popupFragment = createHostFor(fragmentToAdd);
                if (popupFragment != null) {
                    popupFragment.show(getActivity());
                }
                break;
        }
    }

    // We don't show a progress view in this subclass
    @Override
    public void setProgressVisible(boolean showProgress) {
        // Do nothing
    }

    /**
     * The match-height layout is chosen when createHost was given true, or when the stored class
     * is a MyChartWebViewFragment. For example, createHostFor(webFragment) still gets match height
     * through the instanceof test. matchParent is only set in onCreate, so before then it reads
     * false.
     */
    @Override
    public int getContentId() {
        Fragment fragment = createContentFragment();
        return (matchParent || (fragment != null && fragment instanceof MyChartWebViewFragment)) ?
                R.layout.component_host_popup_fragment_match_height :
                R.layout.component_host_popup_fragment;
    }

    private boolean matchParent;

    @Override
    public boolean handleFailure(WebServiceFailedException e) {
        return false;
    }

    /**
     * Without arguments, matchParent stays false and the content padding setting is left at its
     * default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        matchParent = getArguments().getBoolean(KEY_MATCH_PARENT, false);
        setNoContentPadding(getArguments().getBoolean(KEY_HIDE_BORDER, false));
    }

    /**
     * Asks the activity to rebuild its options menu once this popup is leaving it.
     */
    @Override
    public void onDetach() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This instance is used only for the type check; showContentFragment creates the instance
        // that is actually committed.
        Fragment contentFragment = createContentFragment();

        if (contentFragment instanceof MyChartWebViewFragment) {
            adjustForMyChartWeb((MyChartWebViewFragment) contentFragment);
        }
        getContentView().setBackgroundColor(Color.TRANSPARENT);
        showContentFragment();
    }

    @Override
    public boolean shouldRetry(WebServiceFailedException e) {
        return false;
    }

    /**
     * Replaces the popup's button row and close button with the navigation bar, its own close
     * button and an optional title, and removes the padding so the web content fills the popup.
     * navBarCloseButton is the only view used without a null check, so the layout in use must
     * contain it.
     */
    private void adjustForMyChartWeb(MyChartWebViewFragment contentFragment) {
        View contentView = getContentView();
        if (contentView == null) {
            return;
        }
        RelativeLayout buttons = contentView.findViewById(R.id.buttons);
        if (buttons != null) {
            buttons.setVisibility(View.GONE);
        }

        ImageButton closeButton = contentView.findViewById(R.id.closeButton);
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }

        RelativeLayout relativeLayout = contentView.findViewById(R.id.contentContainer);
        if (relativeLayout != null) {
            relativeLayout.setPadding(0, 0, 0, 0);
        }

        // Show the navigation bar
        RelativeLayout navigationBar = contentView.findViewById(R.id.popupNavigationBar);
        if (navigationBar != null) {
            navigationBar.setVisibility(View.VISIBLE);
        }

        FrameLayout frameLayout = contentView.findViewById(R.id.content);
        if (frameLayout != null) {
            frameLayout.setPadding(0, 0, 0, 0);
        }

        TextView titleView = contentView.findViewById(R.id.popupTitle);
        // The title comes from the child's arguments under a literal key. A missing or blank value
        // leaves the title view's visibility unchanged.
        String title = "";
        if (contentFragment.getArguments() != null) {
            title = contentFragment.getArguments().getString("MyChartWebViewFragment.KEY_TITLE");
        }

        if (titleView != null && !StringUtils.isBlank(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // The navigation bar button forwards to the hidden close button, so both close paths run
        // the same handler; callOnClick calls the listener even though that button is GONE.
        ImageButton finalCloseButton = closeButton;
        ImageButton navBarCloseButton = contentView.findViewById(R.id.navBarCloseButton);
        navBarCloseButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalCloseButton.callOnClick();
                    }
                });
        navBarCloseButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        navBarCloseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Registers a child that is a WebNavigationListener with the activity. onPopupClosing and
     * closeFragment remove it again.
     */
    private void showContentFragment() {
        // replace removes whatever was in the container before adding the child. commit is
        // asynchronous, so the child cannot be found with findFragmentById until the transaction
        // runs.
        Fragment contentFragment = createContentFragment();
        if (contentFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragComponentContent, contentFragment);
            transaction.commit();
            BedsideActivity activity = getBedsideActivity();
            if (activity != null) {
                if (contentFragment instanceof WebNavigationListener)
                    activity.addMychartHandler((WebNavigationListener) contentFragment);
            }
        }
    }

    /**
     * The handler is removed whether or not the ids match. A fragment added to a container reports
     * that container's view id from getId(), so the popup hides when fragmentId is
     * R.id.fragComponentContent.
     */
    @Override
    public void closeFragment(int fragmentId) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragComponentContent);
        BedsideActivity activity = getBedsideActivity();
        if (fragment instanceof WebNavigationListener) {
            activity.removeMychartHandler((WebNavigationListener) fragment);
        }

        // The popup closes only when fragmentId equals the current child fragment's id.
        if (fragment != null && fragment.getId() == fragmentId) {
            hide();
        }
    }

    /**
     * Flushes the parent manager's queued transactions so the popup's removal is applied at once,
     * not on a later frame.
     */
    @Override
    protected void onModalClosed() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.executePendingTransactions();
        }
    }

    @SuppressWarnings("unused")
    public static ComponentHostPopupFragment createHostFor(Fragment fragment) {
        return createHost(fragment, false, false);
    }

    /**
     * Only the class and the arguments are kept, so the passed instance is never shown and any
     * state outside its arguments is lost. A null fragment yields null, and the two flags become
     * the match-height and no-padding settings.
     */
    public static ComponentHostPopupFragment createHost(Fragment fragment, boolean myChartWebFragment, boolean noContentPadding) {
        if (fragment == null) {
            return null;
        }
        ComponentHostPopupFragment host = new ComponentHostPopupFragment();
        Bundle args = new Bundle();
        args.putBundle(KEY_BUNDLE, fragment.getArguments());
        args.putSerializable(KEY_FRAGMENT_NAME, fragment.getClass());
        args.putBoolean(KEY_MATCH_PARENT, myChartWebFragment);
        args.putBoolean(KEY_HIDE_BORDER, noContentPadding);
        host.setArguments(args);
        return host;
    }

    /**
     * Removes the wrapper from accessibility and makes the child container focusable. Focus is
     * then moved after a one-second delay, to the title when it is visible and otherwise to the
     * wrapper. If any of these lookups fails, the method returns before scheduling focus.
     */
    @Override
    public void scheduleInitialFocus() {
        View contentView = getContentView();
        if (contentView == null) {
            return;
        }
        View frameLayout = contentView.findViewById(R.id.frameLayout);
        if (frameLayout == null) {
            return;
        }
        frameLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        View myChart = contentView.findViewById(R.id.fragComponentContent);
        if (myChart == null) {
            return;
        }
        myChart.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        myChart.setFocusable(true);

        TextView title = contentView.findViewById(R.id.popupTitle);
        if (title != null && title.getVisibility() == View.VISIBLE) {
            title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            title.setContentDescription(StringUtils.formatResourceForUser(
                R.string.mychart_popup_accessibility_with_title,
                title.getText(),
                getString(R.string.mychart_popup_accessibility)
            ));
            // A view holds a single traversal-after id, so a visible navigation bar close button
            // below overrides this ordering.
            myChart.setAccessibilityTraversalAfter(title.getId());
            scheduler.schedule(
                new setInitialFocusTask(title), 1L, TimeUnit.SECONDS);
        } else {
            scheduler.schedule(new setInitialFocusTask(frameLayout), 1L, TimeUnit.SECONDS);
        }

        ImageButton navBarCloseButton = contentView.findViewById(R.id.navBarCloseButton);
        if (navBarCloseButton != null && navBarCloseButton.getVisibility() == View.VISIBLE) {
            myChart.setAccessibilityTraversalAfter(navBarCloseButton.getId());
        }
    }

    /**
     * findFragmentById returns the most recently added child, so after a DRILLDOWN the pushed
     * fragment decides.
     */
    @Override
    public boolean consumesBackPress() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragComponentContent);
        // The back press is consumed only when the child implements IActionCallbackAPI and its
        // handleBack() handles the back step and returns true.
        return fragment instanceof IActionCallbackAPI && ((IActionCallbackAPI)fragment).handleBack();
    }
}
