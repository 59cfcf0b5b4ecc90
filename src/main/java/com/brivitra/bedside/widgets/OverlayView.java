/*
 * A full-size overlay that acts as a DataCallback for one request. onRequestStarted fades in a
 * loading view after a delay, onDataLoaded fades it out, and onError shows an error view or hands
 * the message to a fragment's error dialog. setParams sets the texts, small or large mode, the
 * refresh listener and how errors are shown, and it applies to callbacks that follow. The refresh
 * listener and fragment are held weakly. While visible, the overlay consumes every touch.
 */
package com.brivitra.bedside.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.LoadingStateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.TimeoutListener;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.lang.ref.WeakReference;

public class OverlayView extends FrameLayout implements DataCallback {

    /**
     * When false, a failure is handled like success and the overlay simply fades out.
     */
    private boolean showError = true;
    /**
     * Starts as DONE to match the hidden overlay, so an early onDataLoaded does nothing.
     */
    private LoadingStateEnum loadingState = LoadingStateEnum.DONE;
    private WeakReference<TimeoutListener> refreshListener;
    private WeakReference<Fragment> fragmentRef;
    /**
     * When true, errors go to the attached fragment's dialog instead of the inline error view.
     */
    private boolean errorInDialog = false;
    /**
     * Kept so the title can be restored after dialog-mode details have overwritten the message
     * text.
     */
    private CharSequence errorTitle;

    private View loadingView;
    private TextView loadingMessageText;
    private View loadingIndicatorSmall;
    private View loadingIndicatorLarge;
    private View errorView;
    private TextView errorMessageText;
    private TextView errorDetailsText;
    private View errorViewSmall;
    private View errorViewLarge;

    /**
     * At most one of each runs at a time, and each is nulled once cancelled so later states know
     * no fade is in progress.
     */
    protected ObjectAnimator showAnimator;
    protected ObjectAnimator hideAnimator;


    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, then added by hand. Both children start hidden.
        loadingView = inflater.inflate(R.layout.fragment_loading_overlay, this, false);
        loadingMessageText = loadingView.findViewById(R.id.textLoadingMessage);
        loadingIndicatorSmall = loadingView.findViewById(R.id.loadingIndicatorSmall);
        loadingIndicatorLarge = loadingView.findViewById(R.id.loadingIndicatorLarge);
        loadingView.setVisibility(GONE);
        addView(loadingView);

        errorView = inflater.inflate(R.layout.fragment_error_overlay, this, false);
        errorMessageText = errorView.findViewById(R.id.textErrorMessage);
        errorDetailsText = errorView.findViewById(R.id.textErrorDetails);
        errorViewSmall = errorView.findViewById(R.id.errorViewSmall);
        errorViewLarge = errorView.findViewById(R.id.errorViewLarge);
        errorView.setVisibility(GONE);
        addView(errorView);
        Button refreshView = errorView.findViewById(R.id.buttonRefresh);
        OnRefreshClicked clicked = new OnRefreshClicked();
        refreshView.setOnClickListener(clicked);
        // The refresh button and the small error view both trigger a refresh.
        errorViewSmall.setOnClickListener(clicked);

        // The whole overlay stays hidden until a state change shows it.
        setVisibility(View.GONE);
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    /** Override all touches to avoid pass-through the overlay. */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void attachFragment(boolean errorInDialog, Fragment fragment){
        // A null fragment clears the reference, so dialog mode then shows no error at all.
        if(fragment == null){
            fragmentRef = null;
        }else {
            fragmentRef = new WeakReference<>(fragment);
        }

        this.errorInDialog = errorInDialog;
    }

    private Fragment getFragment(){
        if(fragmentRef != null) {
            // Returns null once the fragment has been collected.
            Fragment fragment = fragmentRef.get();
            if (fragment != null)
                return fragment;
        }

        return null;
    }

    /**
     * The listener is held weakly, so it can be collected with its owner.*/
    private TimeoutListener getOnRefreshListener() {
        if(refreshListener != null) {
            TimeoutListener listener = refreshListener.get();
            if(listener != null)
                return listener;
        }

        return null;
    }

    private void setErrorDetails(String errorDetails){
        // In dialog mode the details replace the error message text.
        if(StringUtils.isBlank(errorDetails)) {
            errorDetailsText.setVisibility(GONE);
            // Restore the configured title that earlier details may have overwritten.
            if(errorInDialog)
                setErrorText(errorTitle);
        } else{
            // Example in dialog mode: details "Timeout" become the message text, which FAILED
            // passes to the dialog. The next onRequestStarted passes null, which restores
            // errorTitle.
            if(errorInDialog)
                setErrorText(errorDetails);
            else{
                errorDetailsText.setText(errorDetails);
                errorDetailsText.setVisibility(VISIBLE);
            }
        }
    }

    private void setErrorText(CharSequence message){
        errorMessageText.setText(message);
    }

    private void setIsInSmallMode(boolean isSmallMode){
        // Exactly one of each small/large pair of loading indicator and error view is visible.
        int smallVisibility = isSmallMode ? VISIBLE : GONE;
        int largeVisibility = isSmallMode ? GONE : VISIBLE;
        loadingIndicatorSmall.setVisibility(smallVisibility);
        errorViewSmall.setVisibility(smallVisibility);
        loadingIndicatorLarge.setVisibility(largeVisibility);
        errorViewLarge.setVisibility(largeVisibility);
    }

    private void setLoadingText(CharSequence message){
        loadingMessageText.setText(message);
    }

    public void setOnRefreshListener(TimeoutListener listener) {
        // A null listener clears the reference, and refresh clicks then do nothing.
        if(listener == null)
            refreshListener = null;
        else
            refreshListener = new WeakReference<>(listener);
    }

    /**
     * Error allows users to refresh and try again. */
    private void setShowError(boolean showError){
        this.showError = showError;
    }

    /**
     * isShowSpinner selects small mode. isShowError decides whether errors are shown.
     */
    public void setParams(OverlayViewParams params) {
        // The title is stored before it is shown, so setErrorDetails can restore it later.
        setLoadingText(params.getMessage());
        errorTitle = params.getTitle();
        setErrorText(errorTitle);
        setIsInSmallMode(params.isShowSpinner());
        setOnRefreshListener(params.getListener());
        setShowError(params.isShowError());
        attachFragment(params.isErrorInDialog(), params.getFragment());
    }

    @Override
    public void onLoadProgress(long bytesRead, long totalRead, Object attachment) {
    }

    @Override
    public void onRequestStarted(Object attachment) {
        setErrorDetails(null); // Reset the details message.
        setState(LoadingStateEnum.LOADING);
    }

    @Override
    public void onDataLoaded(Object result, Object attachment) {
        setState(LoadingStateEnum.DONE);
    }

    @Override
    public void onError(String errorMessage, Object attachment) {
        setErrorDetails(errorMessage);
        setState(LoadingStateEnum.FAILED);
    }

    /**
     * Switches the overlay between the loading, done and failed states.
     */
    public void setState(LoadingStateEnum newState){
        // A repeated state is ignored, so a second onRequestStarted does not restart the fade.
        if(loadingState == newState)
            return;

        // The state is recorded before branching, so the nested setState(DONE) calls from FAILED
        // see a different state and run.
        loadingState = newState;

        switch(newState){
            case LOADING:{
                errorView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                setVisibility(VISIBLE);

                // A fresh show fades in from transparent. If a fade-out is running, it is stopped
                // and the fade-in resumes from its current alpha.
                float startAlpha = 0.f;
                if (hideAnimator != null) {
                    // Listeners are removed before cancelling, because a cancel also ends the
                    // animation and FadeOutListener would then hide the overlay.
                    hideAnimator.removeAllListeners();
                    hideAnimator.cancel();
                    startAlpha = (float) hideAnimator.getAnimatedValue();
                    hideAnimator = null;
                    // A fade-out stopped while still fully opaque needs no fade-in.
                    if (startAlpha == 1.f)
                        break;
                }

                loadingView.setAlpha(startAlpha);
                showAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", startAlpha, 1.f);
                long duration = 250L;
                showAnimator.setDuration(duration);
                // The 500 ms delay keeps fast requests invisible. A DONE at 300 ms finds alpha 0
                // and hides at once.
                showAnimator.setStartDelay(500L);
                showAnimator.start();
                break;
            }

            case DONE:{
                float startAlpha = 1.f;
                if (showAnimator != null) {
                    // Cancel the 'show' animator. If nothing was shown yet,
                    // hide right away.
                    showAnimator.cancel();
                    startAlpha = (float)showAnimator.getAnimatedValue();
                    showAnimator = null;
                    if (startAlpha == 0.f) {
                        setVisibility(GONE);
                        break;
                    }
                }

                hideAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", startAlpha, 0.f);
                // The duration scales with the remaining alpha. From 0.6 it lasts 150 ms, and from
                // fully opaque 250 ms.
                hideAnimator.setDuration((long)(startAlpha * 250L));
                // The overlay is hidden only when the fade ends, so it keeps blocking touches
                // until then.
                hideAnimator.addListener(new FadeOutListener());
                hideAnimator.start();
                break;
            }

            case FAILED:{
                // Any pending fade-in is cancelled. The overlay stays visible only for the inline
                // error view.
                setVisibility(VISIBLE);
                if (showAnimator != null) {
                    showAnimator.cancel();
                    showAnimator = null;
                }

                if(!showError) {
                    // The overlay fades out through DONE, and the final state is DONE, not FAILED.
                    setState(LoadingStateEnum.DONE);
                    break;
                }

                if(errorInDialog) {
                    // The overlay fades out first, then the message text, which setErrorDetails
                    // may have replaced with the details, is shown by the fragment.
                    setState(LoadingStateEnum.DONE);
                    Fragment fragment = getFragment();
                    if(fragment != null)
                        ErrorUtils.showErrorOrDefault(fragment, errorMessageText.getText().toString());
                }else{
                    // The inline error view replaces the loading view and stays until the next
                    // LOADING state.
                    loadingView.setVisibility(GONE);
                    errorView.setVisibility(VISIBLE);
                }
                break;
            }
        }
    }

    private class OnRefreshClicked implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Does nothing when no listener was set or the listener has been collected.
            if(getOnRefreshListener() != null)
                getOnRefreshListener().onRefreshRequested();
        }
    }

    /**
     * Hides the whole overlay when a fade-out finishes. LOADING removes this listener before
     * cancelling the fade-out.
     */
    private class FadeOutListener implements ObjectAnimator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

}
