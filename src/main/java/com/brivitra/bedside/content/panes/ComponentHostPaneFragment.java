package com.brivitra.bedside.content.panes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.LaunchpadActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.ComponentHostPopupFragment;
import com.brivitra.bedside.content.popups.ConfirmPopupFragment;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.types.ListenerRegistrar;
import com.brivitra.bedside.uimodels.SimplePopupUIModel;
import com.brivitra.bedside.utilities.animations.AnimationUtils;
import com.brivitra.patientengagement.core.component.IActionCallbackAPI;
import com.brivitra.patientengagement.core.component.INavigationAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.WebNavigationListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.io.Serializable;

/**
 * A fragment that wraps an arbitrary Fragment to be loaded as a child content of PaneFragment.
 */
public class ComponentHostPaneFragment extends PaneFragment implements INavigationAPI, ListenerRegistrar {
    /**
     * Argument keys under which wrapFragment stores the child's own arguments and its class.
     */
    private static final String KEY_BUNDLE = ".content.panes.ComponentHostPaneFragment.KEY_BUNDLE";
    private static final String KEY_FRAGMENT_NAME = ".content.panes.ComponentHostPaneFragment.KEY_FRAGMENT_NAME";

    private View loadingView;

    /**
     * Set on the first onLoadContent. refreshWebView only swaps the displayed fragment when this
     * is true.
     */
    private boolean resumed = false;
    /**
     * Once true, loadChildFragment returns at once, so the child is added at most once per
     * instance.
     */
    private boolean contentLoaded = false;

    /**
     * Creates the appropriate fragment from the stored data.
     * @return The appropriate fragment using the stored arguments or null if none can be created.
     */
    private Fragment createChildFragment() {

        Fragment fragment = null;

        Bundle arguments = getArguments();
        if (arguments != null) {
            Bundle fragmentArguments = getArguments().getBundle(KEY_BUNDLE);
            Serializable fragmentName = getArguments().getSerializable(KEY_FRAGMENT_NAME);
            Class<? extends Fragment> clazz = null;
            // Arguments can hold any Serializable. Only a Class that is a Fragment subclass is
            // accepted; anything else leaves the child null.
            if (fragmentName instanceof Class && Fragment.class.isAssignableFrom((Class<?>)fragmentName)) {
                clazz = (Class<? extends Fragment>)fragmentName;
            }
            if (clazz != null) {
                try {
                    // Needs a public no-argument constructor. If instantiation fails, the stack
                    // trace is printed and null is returned.
                    fragment = clazz.newInstance();
                    // Only the original fragment's arguments carry over. State held in its fields
                    // is not part of the new instance.
                    fragment.setArguments(fragmentArguments);
                } catch (java.lang.InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return fragment;
    }

    /**
     * Wraps the given fragment in a new instance of ComponentHostPaneFragment
     * @param fragment The fragment to be wrapped.
     * @return The new ComponentHostPaneFragment instance with the appropriate fragment nested.
     */
    public static ComponentHostPaneFragment wrapFragment(Fragment fragment) {
        // A null fragment gives a null host, not an empty one.
        if (fragment == null) return null;

        ComponentHostPaneFragment ret = new ComponentHostPaneFragment();

        Bundle args = new Bundle();
        args.putBundle(KEY_BUNDLE, fragment.getArguments());
        // The class is stored instead of the instance, so the host can build a new child from its
        // own arguments whenever needed.
        args.putSerializable(KEY_FRAGMENT_NAME, fragment.getClass());

        ret.setArguments(args);

        return ret;
    }

    /**
     * Overridden from PaneFragment.  Does nothing.
     */
    @Override
    protected void refreshContent() {
    }

    /**
     * Does nothing.
     * @param title The title.
     */
    @Override
    public void showTitle(String title) {
        //Do nothing.
    }

    /**
     * @return true if the child component handled the back step.
     */
    @Override
    public boolean consumesBackPress() {
        Fragment child = getChildFragmentManager().findFragmentById(R.id.fragContent);
        // The back press is consumed only when the child implements IActionCallbackAPI and handles
        // the back step.
        return child instanceof IActionCallbackAPI && ((IActionCallbackAPI) child).handleBack();
    }

    /**
     * Unregisters the context receiver and informs the activity to drop the child from its list of
     * navigation listeners.
     */
    @Override
    public void onPaneClosing() {
        // Stops listening for context changes and detaches the child from web navigation routing.
        // Nothing happens if there is no activity.
        BedsideActivity activity = getBedsideActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contextReceiver);
            Fragment component = getChildFragmentManager().findFragmentById(R.id.fragContent);
            if (component instanceof WebNavigationListener) {
                WebNavigationListener listener = (WebNavigationListener)component;
                activity.removeMychartHandler(listener);
            }
        }
    }

    /**
     * Called when the pane is loaded and shown.  Sets resumed to true and loads the child fragment.
     */
    @Override
    public void onLoadContent() {
        resumed = true;
        loadChildFragment(getBedsideActivity());
    }

    /**
     * Unloads the content.
     */
    @Override
    protected void onUnloadContent() {

    }

    /**
     * Called when the content is initialized.  Does nothing.
     */
    @Override
    protected void onInitContent() {

    }

    /**
     * Loads the child fragment and attaches it to the activity.
     * @param activity The parent BedsideActivity.
     */
    public void loadChildFragment(BedsideActivity activity) {
        if (contentLoaded) {
            return;
        }

        Fragment fragment = createChildFragment();

        //While the web session is pending, only the loading view is shown instead of the web fragment.
        if (BedsideApplication.instance.isWebSessionPending() && fragment instanceof MyChartWebViewFragment) {
            View parentView = getContentView();
            if(parentView != null) {
                // Shows the content container with the loading view, so the pane is not blank
                // while it waits.
                parentView.findViewById(R.id.fragContent).setVisibility(View.VISIBLE);
                loadingView = parentView.findViewById(R.id.wp_component_host_loadingview);
                loadingView.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            if(fragment != null) {
                // Set before the commit, so a broadcast arriving during the transaction does not
                // add a second child.
                contentLoaded = true;
                FragmentManager manager = this.getChildFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                transaction.replace(R.id.fragContent, fragment);

                // The commit is asynchronous, so findFragmentById may not see the child until the
                // transaction has run.
                transaction.commit();

                if(activity != null) {
                    // Web children are registered with the activity as MyChart handlers. They are
                    // removed again in onPaneClosing and closeFragment.
                    if(fragment instanceof WebNavigationListener) {
                        WebNavigationListener listener = (WebNavigationListener)fragment;
                        activity.addMychartHandler(listener);
                    }
                }
            }
        }
    }

    /**
     * Navigates to the given fragment by showing it in a popup.
     * @param fragment The fragment to navigate to.
     * @param type The type of navigation.
     */
    @Override
    public void navigateTo(Fragment fragment, NavigationType type) {
        // Navigation types other than these three are ignored.
        switch (type) {
            case NEW_WORKFLOW:
            case DRILLDOWN:
            case INFORMATION_POPOVER:
                ModalContentFragment navigationPopup = ComponentHostPopupFragment.createHostFor(fragment);
                if (navigationPopup != null) {
                    navigationPopup.show(getActivity());
                }
                break;
        }
    }

    /**
     * Skips the session cleanup of the web view and, if shown, replaces the content with an empty fragment.
     */
    public void refreshWebView() {
        // The type check builds a new instance from the stored class, so it reflects what this
        // pane hosts, not the attached fragment itself.
        if (createChildFragment() instanceof MyChartWebViewFragment) {
            Fragment current = getChildFragmentManager().findFragmentById(R.id.fragContent);
            if (current instanceof MyChartWebViewFragment) {
                ((MyChartWebViewFragment)current).skipSessionCleanup();
            }
            if (resumed) { //If we are shown we actually have to change the fragment.
                BedsideActivity activity = getBedsideActivity();
                if (activity != null && current instanceof WebNavigationListener) {
                    activity.removeMychartHandler((WebNavigationListener)current);
                }
                // An empty fragment replaces the web view while the pane is shown. contentLoaded
                // is left as it is.
                getChildFragmentManager().beginTransaction().setReorderingAllowed(true).replace(R.id.fragContent, new Fragment()).commit();
            }
        }
    }


    /**
     * Registers the given DualActionListener with the Fragment. If the child component reports a
     * failure, a confirmation popup is shown; otherwise onSecondary is called.
     * @param listener The Listener to register.
     */
    @Override
    public void registerListener(final DualActionListener listener) {
        // A detached pane has no child to consult, so the listener is told to continue with
        // onSecondary.
        if (!isAdded()) {
            listener.onSecondary();
            return;
        }
        Fragment component = getChildFragmentManager().findFragmentById(R.id.fragContent);
        if (component instanceof IActionCallbackAPI) {
            IActionCallbackAPI callback = (IActionCallbackAPI)component;
            // The child decides, possibly asynchronously. Success continues with onSecondary.
            // Failure shows a confirmation popup that is given the same listener, so the user's
            // choice is passed on to it.
            callback.invokeCallback(
                new IActionCallbackAPI.Callback() {
                    @Override
                    public void onSuccess() {
                        listener.onSecondary();
                    }
                    @Override
                    public void onFailure() {
                        ModalContentFragment<SimplePopupUIModel> popup = new ConfirmPopupFragment(
                                R.string.beforeUnloadTitle,
                                R.string.beforeUnloadText,
                                R.string.beforeUnloadConfirmButton,
                                R.string.beforeUnloadCancelButton,
                                listener
                        );
                        popup.setKeepFocus(false);
                        popup.setAnimated(true);
                        popup.setCustomShowAnimation(AnimationUtils.createSlideFadeAnimation(true, false));
                        popup.setCustomCloseAnimation(AnimationUtils.createSlideFadeAnimation(false, true));
                        popup.show(getActivity());
                    }
                }
            );
        } else{
            // Children that do not implement the callback never block the action.
            listener.onSecondary();
        }
    }

    /**
     * Does nothing.
     * @param visible Whether the progress should be visible.
     */
    @Override
    public void setProgressVisible(boolean visible) {
    }

    /**
     * Overridden from Fragment.  We return the special content view that this fragment expects.
     * @return The resource ID of the appropriate layout for this ComponentHostFragment to use.
     */
    @Override
    public int getContentId() {
        return R.layout.component_host_fragment;
    }

    @Override
    protected void bindViewModel(Object viewModel) {

    }

    /**
     * Returns false, because we do not use this behavior.
     * @param e The failure exception.
     * @return false.
     */
    @Override
    public boolean handleFailure(WebServiceFailedException e) {
        return false;
    }

    /**
     * Returns false, because we do not use this behavior.
     * @return false
     */
    @Override
    public boolean shouldRetry(WebServiceFailedException e) {
        return false;
    }

    /**
     * Registers for context change notifications.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy and onPaneClosing. Each broadcast
        // retries loading the child, which covers a web session that was still pending.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contextReceiver, new IntentFilter("WBMOContextChangeNotification"));
    }

    /**
     * Unregisters from context change notifications.
     */
    @Override
    public void onDestroy(){
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contextReceiver);

        super.onDestroy();
    }

    /**
     * Forces the parent activity to rebuild the toolbar menu.
     */
    @Override
    public void onDetach(){
        // Rebuilds the activity's menu so it no longer reflects this pane.
        if(getActivity() != null) getActivity().invalidateOptionsMenu();

        super.onDetach();
    }

    /**
     * BroadcastReceiver listening for context changes and responding by loading the child fragment.
     */
    private BroadcastReceiver contextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing once contentLoaded is true.
            loadChildFragment(getBedsideActivity());
        }
    };

    /**
     * If the given ID is the child fragment's, drops the child from the activity's navigation listeners
     * and informs the parent launchpad activity of this pane's ID.
     * @param viewIdentifier The ID of the view.
     */
    @Override
    public void closeFragment(int viewIdentifier){
        Fragment child = getChildFragmentManager().findFragmentById(R.id.fragContent);
        // A child's ID is the ID of its container, so only a viewIdentifier equal to
        // R.id.fragContent matches.
        if(child != null && child.getId() == viewIdentifier) {
            BedsideActivity activity = getBedsideActivity();
            if(child instanceof WebNavigationListener){
                WebNavigationListener listener = (WebNavigationListener)child;
                activity.removeMychartHandler(listener);
            }

            // Passes this pane's own container ID, not the child's.
            if(activity instanceof LaunchpadActivity){
                ((LaunchpadActivity)activity).onPaneViewIdChanged(getId());
            }
        }
    }

    @Override
    public int getTutorialId() {
        // Returns 0, the value other panes return when they have no content to tutor.
        return 0;
    }
}
