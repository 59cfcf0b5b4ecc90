package com.brivitra.bedside.content;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.PauseListener;
import com.brivitra.bedside.interfaces.types.ContentHost;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.HashMap;

/**
 * A ModalContentFragment is a view that shows inside of a main "content" view, but
 * does so modally; that is, it will appear on top of that content and animate closed
 * after performing some task.
 */
public abstract class ModalContentFragment<TViewModel> extends ContentFragment<TViewModel> {

    /**
     * When false, show and removeModal skip their back stack steps.
     */
    private boolean addToBackStack = true;
    private int transition = 0;
    private View modalContent;
    private RelativeLayout modalLayer;

    private ContentFragment<?> parentContent;

    private boolean closing = false;
    private boolean animated = true;
    private boolean keepFocus = true;
    private Animation customCloseAnimation;
    private Animation customShowAnimation;

    private PauseListener dismissListener;
    /**
     * This starts TRUE and becomes FALSE only when the settings buttons were already hidden at
     * start, so onStop shows them only if this modal hid them. It is set again on every start.
     */
    private Boolean hidSettingsButtons = Boolean.TRUE;

    /**
     * The map is keyed by class name and shared by all instances, so two instances of one class
     * count as one open modal. It is only touched through the synchronized static helpers.
     */
    private static final HashMap<String, Boolean> modalVisibility = new HashMap<>();

    /**
     * Animate this modal closed, then remove it.
     *
     * @param removeAfterClose Passed on to the removal of this modal from the FragmentManager.
     */
    private void animateClose(final boolean removeAfterClose) {

        // A custom close animation takes precedence; otherwise slide_out_bottom is loaded. Both
        // listeners remove the modal when the animation ends.
        Animation customCloseAnim = this.customCloseAnimation;

        if (customCloseAnim == null && getActivity() != null) {
            customCloseAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_out_bottom);
            customCloseAnim.setAnimationListener(new CloseAnimatorListener(removeAfterClose));
            modalContent.startAnimation(customCloseAnim);
        } else if (customCloseAnim != null) {
            customCloseAnim.setAnimationListener(new CustomCloseAnimationListener(removeAfterClose));
            modalContent.startAnimation(customCloseAnim);
        } else {
            removeModal(removeAfterClose);
        }
        // The background fades from 192 to 0 over 300 ms, alongside the content animation.
        createBackgroundFader(false).start();
    }

    /**
     * Remove this modal from the UI tree
     *
     * @param allowStateLoss allows state loss when removing this modal.
     */
    private void removeModal(final boolean allowStateLoss) {
        // When detached there is no manager, but the parent is still notified and closing is still
        // cleared.
        if (getFragmentManager() != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (addToBackStack) {
                // Remove all other added modals that are on top of this one,
                // leaving all others so we don't miss the back stack entry for this fragment
                // but also remove any back stack entry added by show()
                for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
                    // A failed lookup or reaching this fragment stops the walk, and index 0 is
                    // never examined.
                    Fragment f = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(i).getName());
                    if (f == null || f.equals(this)) {
                        break;
                    }
                    fragmentManager.popBackStack();
                }

                fragmentManager.popBackStack();
            }

            transaction.setTransition(getTransition());
            transaction.remove(this);
            // hideSafely reaches this point with true, while hide and onResume reach it with
            // false.
            if (allowStateLoss) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }

        if (parentContent != null) {
            parentContent.onModalClosed();
        }

        // Clearing closing here lets a later hide run again and stops onResume from re-closing.
        closing = false;
    }

    @Override
    protected void clearViews() {
        modalLayer = null;
        customShowAnimation = null;
        customCloseAnimation = null;
        modalContent = null;
    }

    /**
     * Translate this fragment's view off the screen and then remove the fragment from
     * the FragmentManager.
     */
    public void hide() {
        hideModal(false, false);
    }

    /**
     * Hide this ModalContentFragment, removing it with {@code removeSafely} set.
     */
    public void hideSafely() {
        hideModal(false, true);
    }

    /**
     * Hide this modal content fragment.
     *
     * @param ignoreAnimated hide even when a close is already in progress
     */
    private void hideModal(boolean ignoreAnimated, boolean removeSafely) {
        // These run before the check below, so the overlay flag and the visibility map are reset
        // even when a close is already under way.
        setOverlayEnabled(true);
        markHidden(this);

        // closing is true while a close is in progress, so repeated hides are ignored unless
        // ignoreAnimated is set by onResume.
        if (ignoreAnimated || !closing) {
            if (parentContent != null) {
                parentContent.showTutorial();
            }
            onContentClosing();
            // We need this so the call to removeModal is not skipped when the activity gains focus
            closing = true;
            // The keyboard is hidden before the close starts, while the content view still exists.
            ViewUtils.hideKeyboard(getContentView());
            if (animated) {
                animateClose(removeSafely == true);
            } else {
                removeModal(removeSafely);

            }
        }
    }

    /**
     * Marking is synchronized on the class so that writes to the shared map are serialized with
     * isOpenFor.
     */
    private static synchronized void markHidden(ModalContentFragment<?> modalContentFragment) {
        String className = modalContentFragment.getClass().getName();
        modalVisibility.put(className, Boolean.FALSE);

    }

    private static synchronized void markShown(ModalContentFragment<?> modalContentFragment) {
        String className = modalContentFragment.getClass().getName();
        modalVisibility.put(className, Boolean.TRUE);
    }

    /**
     * Notify the dismiss listener that this modal content fragment is being dismissed/paused
     */
    public void notifyDismissListener() {
        if (dismissListener != null) {
            dismissListener.onModalDismissed();
        }
    }

    protected int getTransition() {
        return transition;
    }

    protected boolean isClosing() {
        return closing;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    protected final void setModalContent(View modalContent) {
        this.modalContent = modalContent;
    }

    public void setCustomCloseAnimation(Animation withAnimation) {
        customCloseAnimation = withAnimation;
    }

    public void setCustomShowAnimation(Animation withAnimation) {
        customShowAnimation = withAnimation;
    }

    protected void setTransition(int transition) {
        this.transition = transition;
    }

    public final void setKeepFocus(boolean keepFocus) {
        this.keepFocus = keepFocus;
    }

    /**
     * Show this fragment on the provided activity, and add it to the backstack
     *
     * @param context        activity on which to show
     * @param addToBackStack whether to add this fragment the activity's backstack
     */
    public void showWithBackStack(AppCompatActivity context, boolean addToBackStack) {
        this.addToBackStack = addToBackStack;
        // The flag must be set before show, which reads it.
        show(context);
    }

    /**
     * Show this modal content fragment within the activity.
     *
     * @param context activity on which to show the fragment
     */
    public void show(FragmentActivity context) {
        // The check uses the class-wide map, so any open instance of this class blocks this one.
        if (isOpenFor(this)) {
            // don't show if the fragment is already being shown, otherwise the modal content
            // will be swapped
            return;
        }
        // The modal is marked before the commit, and the catch below unmarks it so that a failed
        // show does not block later ones.
        markShown(this);
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();

        String tag = getClass().getName();
        if (addToBackStack) {
            transaction.addToBackStack(tag);
            transaction.setBreadCrumbTitle("MODAL");
        }

        transaction.setTransition(getTransition());
        transaction.add(R.id.ModalHolder, this, tag);
        try {
            transaction.commit();
        } catch (Exception ex) {
            markHidden(this);
            ErrorUtils.logException(getClass(), "show", ex);
        }
    }

    @Override
    public final View getContentView() {
        return modalContent;
    }

    @Override
    public int getTutorialId() {
        return getContentId();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ContentHost) {
            ContentHost host = (ContentHost) activity;

            this.dismissListener = host.getModalDismissListener();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a ContentHost the parent stays null, so there is no onModalClosed or
        // showTutorial on close.
        if (getActivity() instanceof ContentHost) {
            // try and get the fragment that spawned this. It will either be spawned from another modal or
            // from the content fragment. If not spawned from the content fragment, try and get that host
            FragmentManager fm = getFragmentManager();
            // With more than two entries, the parent is the fragment named by the second-from-top
            // entry; for example, with 4 entries that is index 2. Anything that is not a
            // ContentFragment yields a null parent.
            if (fm != null && fm.getBackStackEntryCount() > 2) {

                Fragment possibleParent = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName());
                if (possibleParent instanceof ContentFragment) {
                    parentContent = (ContentFragment<?>) possibleParent;
                } else {
                    parentContent = null;
                }
            } else {
                parentContent = ((ContentHost) getActivity()).getContentFragment();
            }

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layer fills its parent and is clickable, so touches do not reach the content
        // beneath. Being focusable in touch mode lets it receive the focus changes watched by
        // OnModalLayerFocusListener.
        modalLayer = new RelativeLayout(BedsideApplication.instance);
        modalLayer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        modalLayer.setX(0);
        modalLayer.setY(0);
        modalLayer.setClickable(true);
        modalLayer.setFocusableInTouchMode(true);
        // setModalContent must be called before this point. An unset content leaves the layer
        // empty, yet the show and close animations still call startAnimation on it.
        if (modalContent != null) {
            RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            modalLayer.addView(modalContent, contentLayout);
        }

        return modalLayer;
    }

    @Override
    public void onPause() {
        // Clearing the mark on pause lets show open this class again while this instance is
        // paused.
        markHidden(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A close that began before the pause is finished here, forced past the in-progress check.
        if (closing) {
            hideModal(true, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(tutorialController != null && getActivity() != null) {
                tutorialController.setHelpEnabled(tutorialController.hasTutorialForView(getTutorialId(), getActivity().findViewById(R.id.launchpadRoot)));
        }
        // On the first animated start the modal slides in and onModalShown runs afterwards.
        // Otherwise the final background is set at once and onModalShown, and with it initContent,
        // runs on every such start.
        if (animated && !contentReady) {
            showWithAnimation();
        } else {
            if (modalLayer != null) {
                // An alpha of 192 is the fader's end value, about 75% opaque black.
                modalLayer.setBackgroundColor(Color.argb(192, 0, 0, 0));
            }
            onModalShown();
        }
        BedsideActivity activity = (BedsideActivity) getActivity();
        if(activity != null && activity.isSettingsButtonVisible()) {
            activity.hideSettingsButtons();
            hidSettingsButtons = Boolean.TRUE;
        }
        else {
            hidSettingsButtons = Boolean.FALSE;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
            // While the activity is finishing, the background is left as it is.
            if (!getActivity().isFinishing()) {
                if (modalLayer != null) {
                    modalLayer.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            BedsideActivity activity = (BedsideActivity) getActivity();
            if(hidSettingsButtons) {
                activity.showSettingsButtons();
            }
        }
    }

    /**
     * Show this modal with an animation; after the animation completes we will call onModalShown.
     */
    private void showWithAnimation() {
        // The background fader starts even when there is no activity and the slide-in is skipped.
        createBackgroundFader(true).start();
        if (getActivity() != null) {
            Animation slideIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_in_bottom);
            slideIn.setAnimationListener(new ShowAnimatorListener());
            modalContent.startAnimation(slideIn);
        }
    }

    /**
     * Create an animator to fade in the background for this modal.
     *
     * @param in If true, fade the background in; otherwise, fade it out.
     */
    private ValueAnimator createBackgroundFader(boolean in) {
        ValueAnimator alphaUpdater = new ValueAnimator();
        if (in) {
            // The background fades from 0 to 192 alpha over 300 ms; 192/255 is about 75% opaque.
            alphaUpdater.setIntValues(0, 192);
            alphaUpdater.setDuration(300L);
        } else {
            alphaUpdater.setIntValues(192, 0);
            alphaUpdater.setDuration(300L);
        }
        alphaUpdater.addUpdateListener(this::updateBackground);
        return alphaUpdater;
    }

    /**
     * Set our background to the value provided by the ValueAnimator.
     *
     * @param animator The ObjectAnimator used to handle the animation.
     */
    private void updateBackground(ValueAnimator animator) {
        // Once clearViews has nulled the layer, the animator cancels itself instead of drawing to
        // a released view.
        if (modalLayer == null) {
            animator.cancel();
            return;
        }
        int alphaValue = (int) animator.getAnimatedValue();
        modalLayer.setBackgroundColor(Color.argb(alphaValue, 0, 0, 0));

    }

    private static synchronized boolean isOpenFor(ModalContentFragment<?> modalContentFragment) {
        final String className = modalContentFragment.getClass().getName();
        // A class that has no entry counts as not open.
        return Boolean.TRUE.equals(modalVisibility.getOrDefault(className, false));
    }

    /**
     * Called once the modal is shown; initializes the content, marks it ready and shows its tutorial.
     */
    private void onModalShown() {
        if (modalLayer != null) {
            modalLayer.setOnFocusChangeListener(new OnModalLayerFocusListener());
        }

        initContent();

        // This is set after initContent, so the updateTutorial call below sees the content as
        // ready.
        contentReady = true;
        updateTutorial(false); // Do not allow the tutorial to be automatically dismissed
    }

    private class CloseAnimatorListener implements Animation.AnimationListener {
        private final boolean commit;

        CloseAnimatorListener(boolean commit) {
            this.commit = commit;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            //Not used
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The listener is detached before removal, so a reused custom animation keeps no
            // reference to this fragment.
            animation.setAnimationListener(null);
            removeModal(commit);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // Not used
        }
    }

    private class ShowAnimatorListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View view = ModalContentFragment.this.getContentView();
            if (view != null) {
                // onModalShown runs 10 ms after the slide ends, posted on the content view. If the
                // view was already cleared, onModalShown never runs for this show.
                view.postDelayed(ModalContentFragment.this::onModalShown, 10);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * This does the same job as CloseAnimatorListener and is used when a custom close animation
     * was set.
     */
    private class CustomCloseAnimationListener implements Animation.AnimationListener {

        private final boolean commit;

        CustomCloseAnimationListener(boolean commit) {
            this.commit = commit;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // not used
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animation.setAnimationListener(null);
            removeModal(commit);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // not used
        }
    }

    private class OnModalLayerFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // While the modal is open and not closing, any focus change on the layer hides the
            // keyboard, unless setKeepFocus(false) was called.
            if (keepFocus && !closing) {
                ViewUtils.hideKeyboard(getContentView());
            }
        }
    }
}
