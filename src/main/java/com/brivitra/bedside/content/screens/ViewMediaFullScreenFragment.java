/*
 * Shows one media item fullscreen. It passes caller-supplied AV or web state, marked fullscreen,
 * into the content MediaView and hides the action bar while it is shown. The setters must run
 * before initContent, which reads the stored fields. onDestroyView reads the view's current states
 * back, clears their fullscreen flag, reports them to the optional listener and restores the
 * action bar.
 */
package com.brivitra.bedside.content.screens;

import android.graphics.Color;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.interfaces.listeners.MediaStateListener;
import com.brivitra.bedside.interfaces.listeners.VisibilityListener;
import com.brivitra.bedside.interfaces.types.EmptyMarker;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.media.AVController;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.brivitra.bedside.utilities.media.WebController;
import com.brivitra.bedside.widgets.MediaView;

/**
 * Fragment that displays fullscreen view of selected media.
 */

public class ViewMediaFullScreenFragment extends ScreenFragment<EmptyMarker> {
    // data fields
    private MediaDescriptor mediaDescriptor;
    /**
     * Optional; when null, onDestroyView still clears the fullscreen flags but reports nothing.
     */
    private MediaStateListener mediaStateListener;

    /**
     * Stored by the setters and read only in initContent; either may be null, and then its branch
     * there is skipped.
     */
    private WebController.WebState webState;
    private AVController.AVState avState;

    @Override
    public int getContentId() {
        return R.layout.utils_media_full_screen;
    }

    @Override
    protected void releaseViews() {
    }

    @Override
    protected void loadScreenContent() {
        // Nothing to do
    }

    @Override
    public void onDestroyView() {
        // States are taken from the view rather than from the fields, so what gets reported
        // includes changes made while fullscreen.
        MediaView mediaView = (MediaView) getContentView();
        // This local shadows the field; the descriptor reported is the one the view currently
        // holds.
        MediaDescriptor mediaDescriptor = mediaView.getMediaDescriptor();

        // Set AVState
        AVController.AVState avState = mediaView.getAVState();

        if (avState != null) {
            avState.setFullScreen(false);
            if (mediaStateListener != null) {
                mediaStateListener.onAvStateChanged(mediaDescriptor,
                        avState);
            }
        }

        // Set WebState
        WebController.WebState webState = mediaView.getWebState();

        if (webState != null) {
            webState.setFullScreen(false);
            if (mediaStateListener != null) {
                mediaStateListener.onWebStateChanged(mediaDescriptor, webState);
            }
        }

        BedsideActivity activity = (BedsideActivity) getActivity();

        if (activity != null) {
            activity.showActionBar();
        }

        // View components are released before super.onDestroyView, while the content view is still
        // reachable through getContentView.
        mediaView.releaseComponents();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        ViewUtils.hideKeyboard(getContentView());
        BedsideActivity activity = (BedsideActivity) getActivity();
        // The cast assumes the host activity is a BedsideActivity; unlike onDestroyView, this call
        // is not null-checked.
        activity.hideActionBar();
    }


    public void setAVState(AVController.AVState avState) {
        this.avState = avState;
    }

    public void setMediaDescriptor(MediaDescriptor mediaDescriptor) {
        this.mediaDescriptor = mediaDescriptor;
    }

    public void setMediaStateListener(MediaStateListener mediaStateListener) {
        this.mediaStateListener = mediaStateListener;
    }

    public void setWebState(WebController.WebState webState) {
        this.webState = webState;
    }

    @Override
    public void initContent() {
        // The contentReady guard makes repeated calls do nothing.
        if (contentReady)
            return;

        MediaView mediaView = (MediaView) getContentView();

        mediaView.setOnFullScreenListener(new FullScreenListener());

        AVController.AVState currentAvState = avState;
        if (currentAvState != null) {
            currentAvState.setFullScreen(true);
            // Making sure full-screen(black) color is applied to holder.
            getView().findViewById(R.id.full_screen_media_holder).setBackgroundColor(Color.BLACK);
            mediaView.updateAvState(mediaDescriptor, avState);
        }

        WebController.WebState currentWebState = webState;

        // When both states are set, this branch runs last, so the holder ends up white rather than
        // black.
        if (currentWebState != null) {
            currentWebState.setFullScreen(true);
            // Making sure full-screen(white) color is applied to holder.
            getView().findViewById(R.id.full_screen_media_holder).setBackgroundColor(Color.WHITE);
            mediaView.updateWebState(mediaDescriptor, webState);
        }
    }

    /**
     * Closes the fragment when the MediaView reports that it left fullscreen; a change to visible
     * is ignored.
     */
    private class FullScreenListener implements VisibilityListener {
        @Override
        public void onFullScreenChanged(boolean visible) {
            if (!visible) {
                hide();
            }
        }
    }
}
