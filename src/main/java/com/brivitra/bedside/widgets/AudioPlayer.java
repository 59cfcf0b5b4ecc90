/*
 * Plays audio through a VideoView whose own surface is transparent and invisible, and places a
 * centered audio icon in the parent layout in its place. The path and URI setters delegate to the
 * video equivalents, an AVController is wired in as the prepared, completion and error listener,
 * and detaching from the window resumes the session idle timer.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.SessionManager;
import com.brivitra.bedside.utilities.media.AVController;
import com.brivitra.bedside.utilities.media.MediaSampleHandler;

public class AudioPlayer extends VideoView {

    private MediaSampleHandler sampleHandler = null;

    public AudioPlayer(Context context, RelativeLayout parentView) {
        super(context);
        this.setBackgroundResource(android.R.color.transparent);
        // Alpha 0 hides the video surface itself; the icon added in initLayout is what the user
        // sees.
        this.setAlpha(0f);
        this.initLayout(context, parentView);
    }

    // Adds the player and an audio icon to the parent view
    private void initLayout(Context context, RelativeLayout parentView)
    {
        // The parent must be a RelativeLayout because the centering rules are RelativeLayout
        // rules; the player fills the parent's height.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                  RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.setLayoutParams(videoParams);
        parentView.addView(this);

        //add backing image here as well
        videoParams = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A fresh params object is used, so the player's own params are left untouched.
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView audioBackground = new ImageView(context);
        audioBackground.setImageResource(R.drawable.icon_audio);

        audioBackground.setLayoutParams(videoParams);
        audioBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);

        parentView.addView(audioBackground);

    }

    @Override
    public void onDetachedFromWindow()
	{
		// Runs before the base detach, each time the player leaves the window.
		SessionManager.resumeIdleTimer();
		super.onDetachedFromWindow();
	}

    @Override
	public void pause()
	{
		super.pause();
		if (this.sampleHandler != null)
		{
			this.sampleHandler.stop();
		}
	}

    @Override
	public void resume()
	{
		super.resume();
		if (this.sampleHandler != null)
		{
			this.sampleHandler.start();
		}
	}

    public void setAudioPath(String path)
    {
        this.setVideoPath(path);
    }

    public void setAudioURI(Uri uri)
    {
        this.setVideoURI(uri);
    }

    public void setMediaController(AVController controller)
    {
        // The controller must implement the MediaPlayer prepared, completion and error listener
        // interfaces for these calls to compile; it also gets this player back so it can control
        // it.
        controller.setAVPlayer(this);
        this.setOnPreparedListener(controller);
        this.setOnCompletionListener(controller);
        this.setOnErrorListener(controller);
    }

    @Override
	public void start()
	{
		super.start();
		if (this.sampleHandler != null)
		{
			this.sampleHandler.start();
		}
	}

    @Override
	public void stopPlayback()
	{
		super.stopPlayback();
		if (this.sampleHandler != null)
		{
			this.sampleHandler.stop();
		}
	}

    @Override
	public void suspend()
	{
		super.suspend();
		if (this.sampleHandler != null)
		{
			this.sampleHandler.stop();
		}
	}
}
