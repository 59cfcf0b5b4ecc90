package com.brivitra.bedside.widgets;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brivitra.bedside.SessionManager;
import com.brivitra.bedside.utilities.media.AVController;

/**
 * the VideoPlayer utilizes a VideoView and can be added on top of another UI
 */
public class VideoPlayer extends VideoView
{
    /**
     * Creates a new VideoPlayer.
     *
     * @param context The context the VideoPlayer is running in
     * @param container    The parent of the view to insert the video player in
     */
    public VideoPlayer(Context context, RelativeLayout container, boolean mediaOverlay)
    {
        super(context);

        if (mediaOverlay){
            // Set before addView below, since a SurfaceView's z-order must be chosen before its
            // window is attached.
            this.setZOrderMediaOverlay(true);
        }

        this.setBackgroundResource(android.R.color.transparent);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(layoutParams);

        // The player adds itself to container; callers must not add it again.
        container.addView(this);
    }


    /**
     * When the view is detached from the window, resume the idle timer.
     */
    @Override
    public void onDetachedFromWindow()
    {
        SessionManager.resumeIdleTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Uses an AVController to enable functionality around the video player.
     *
     * @param media The controller for the player to use
     */
    public void setMediaController(AVController media){
        // The controller receives the player first, then its prepared, completion and error
        // callbacks.
        media.setAVPlayer(this);
        this.setOnPreparedListener(media);
        this.setOnCompletionListener(media);
        this.setOnErrorListener(media);
    }
}
