/*
 * A playback control view that plays audio or video described by a MediaDescriptor. inflateLayout
 * finds the buttons and seek bar, then creates an AudioPlayer or VideoPlayer inside the media
 * holder. All playback actions go through the MediaPlayerControl given to setAVPlayer. onPrepared
 * sets the duration, restores any saved AVState and enables the controls. While media plays, a
 * background task posts the current position to the seek bar. getAVState captures the full-screen
 * flag, play state and position so they can be restored later. setState should be called before
 * setDescriptor, because initVideo reads fullScreen when it creates the VideoPlayer.
 */
package com.brivitra.bedside.utilities.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.SessionManager;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.interfaces.listeners.VisibilityListener;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.widgets.AudioPlayer;
import com.brivitra.bedside.widgets.VideoPlayer;

import java.io.File;

/**
 * Media controller for AudioPlayer and VideoPlayer  
 */
@SuppressWarnings("deprecation")
public class AVController extends MediaController implements OnCompletionListener, OnSeekBarChangeListener, OnPreparedListener, OnErrorListener {

	/**
	 * Rewind and fast-forward step in milliseconds; it is static, so every controller uses the
	 * same value.
	 */
	private static int seekIntervalMs = 5000;
	private ImageButton playPauseButton;
	private ImageButton rewindButton;
	private ImageButton forwardButton;
	private ImageButton fullScreenButton;
	private SeekBar seekBar;
	private TextView currentTimeView;
	private TextView endTimeView;
	/**
	 * The player the controls act on, supplied through setAVPlayer. onPlayPause, the seek buttons,
	 * setProgress and getAVState do nothing with it while it is null.
	 */
	private MediaPlayerControl playerControl;
	/**
	 * Saved state applied once in onPrepared; it is set through setState.
	 */
	private AVState state;
	private RelativeLayout mediaHolder;
	/**
	 * True while the user drags the seek bar, so the progress task does not move the thumb under
	 * their finger.
	 */
	private boolean touching;
	/**
	 * Passed to the VideoPlayer when it is created and toggled by onFullScreen.
	 */
	private boolean fullScreen;
	private OnPreparedListener preparedListener;
	private VisibilityListener fullScreenListener;
	private OnErrorListener errorListener;

	public AVController(Context context) {
		super(context);
	}
	
	/**
	 * File sources load from the descriptor's description as a path. URL sources load from its Uri
	 * and disable the controls until onPrepared turns them back on.
	 */
	private void initAudio(MediaDescriptor descriptor) {
		AudioPlayer player = new AudioPlayer(getContext(), mediaHolder);
        player.setMediaController(this);
		
		switch(descriptor.getSourceType()) {
			case REMOTE_FILEPATH:
			case LOCAL_FILEPATH:
                player.setAudioPath(new File(descriptor.getDescription()).getPath());
				break;
			case ENDPOINT_URL:
			case WEBSITE_URL:
				player.setAudioURI(descriptor.getUri());
				setControlsEnabled(false);
				break;
			default:
				ErrorUtils.logError(getClass(), "initializeAudioMedia", "Unhandled descriptor source type");
		}
	}

	/**
	 * Media types other than audio and video create no player.
	 */
	private void initMedia(MediaDescriptor descriptor) {
		switch(descriptor.getMediaType()) {
			case AUDIO:
				initAudio(descriptor);
				break;
			case VIDEO:
				initVideo(descriptor);
				break;
			default:
		}
	}

	private void initVideo(MediaDescriptor descriptor) {
		VideoPlayer player = new VideoPlayer(getContext(), mediaHolder, fullScreen);
        player.setMediaController(this);

		switch(descriptor.getSourceType()) {
			case REMOTE_FILEPATH:
			case LOCAL_FILEPATH:
                player.setVideoPath(new File(descriptor.getDescription()).getPath());
				break;
			case ENDPOINT_URL:
			case WEBSITE_URL:
				player.setVideoURI(descriptor.getUri());
				setControlsEnabled(false);
				break;
			default:
				ErrorUtils.logError(getClass(), "initializeVideoMedia", "Unhandled descriptor source type");
		}
	}
	
	/**
	 * Nothing is playing after this, so the session idle timer is allowed to run again.
	 */
	private void pausePlayback() {
		SessionManager.resumeIdleTimer();
		playerControl.pause();
		playPauseButton.setImageResource(R.drawable.icon_play);
	}
	
	private void setControlsEnabled(boolean enabled) {
		playPauseButton.setEnabled(enabled);
		rewindButton.setEnabled(enabled);
		forwardButton.setEnabled(enabled);
		seekBar.setEnabled(enabled);
	}

	/**
	 * The idle timer stays paused while media plays. Each call starts a new progress task that
	 * runs while the player reports it is playing.
	 */
	private void startPlayback() {
		SessionManager.pauseIdleTimer();
		playerControl.start();
		playPauseButton.setImageResource(R.drawable.icon_playing);
		
		AsyncTaskUtils.executeInBackground(new UpdateMediaProgressTask(), new MediaPlayerControl[]{playerControl});
	}
	
	/**
	 * Called on completion: it rewinds to 1 ms, as onPrepared does, and clears the seek bar.
	 */
	private void resetPlayback() {
		SessionManager.resumeIdleTimer();
		playPauseButton.setImageResource(R.drawable.icon_play);
		playerControl.seekTo(1);
		seekBar.setProgress(0);
	}

	private void updateFullScreenIcon() {
		if (fullScreenButton != null) {
			if (fullScreen) {
				fullScreenButton.setImageResource(R.drawable.icon_collapse);
			} else {
				fullScreenButton.setImageResource(R.drawable.icon_expand);
			}
		}
	}

	@Override
	protected void inflateLayout(MediaDescriptor descriptor) {
		// Inflation must come first so the finds succeed. mediaHolder and the buttons must be
		// found before initMedia, because the players attach to the holder and URL sources call
		// setControlsEnabled.
		ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.utils_avplayer, this);
		
		playPauseButton = (ImageButton) findViewById(R.id.button_playpause);
		rewindButton = (ImageButton) findViewById(R.id.button_rewind);
		forwardButton = (ImageButton) findViewById(R.id.button_forward);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		currentTimeView = (TextView) findViewById(R.id.currentTime);
		endTimeView = (TextView) findViewById(R.id.endTime);
		fullScreenButton = (ImageButton) findViewById(R.id.fullscreen);
		mediaHolder = (RelativeLayout) findViewById(R.id.mediaHolder);

		updateFullScreenIcon();
		initMedia(descriptor);

		ViewBinder.bindView(this, null, this, null);
	}

	/**
	 * With no player, only fullScreen is recorded; playing stays false and position stays 0.
	 */
	public AVState getAVState() {
		AVState newState = new AVState();

		if (playerControl != null) {
			newState.setPlaying(playerControl.isPlaying());
			newState.setPosition(playerControl.getCurrentPosition());
		}

		newState.setFullScreen(fullScreen);

		return newState;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		resetPlayback();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (errorListener != null) {
			errorListener.onError(mp, what, extra);
		}

		return false;
	}

	@KeepForBindingOrReflection
	public void onFastForward(View view) {
		if (playerControl != null) {
			int currentProgress = playerControl.getCurrentPosition();
            // The target is capped at the duration: at 58,000 ms of a 60,000 ms track, min(63,000,
            // 60,000) gives 60,000.
            setProgress(Math.min(currentProgress + seekIntervalMs, playerControl.getDuration()));
		}
	}

	@Override
	public void onFullScreen(View view) {
		// Only the flag changes and the listener is told; the button icon is not refreshed here.
		fullScreen = !fullScreen;

		if (fullScreenListener != null) {
			fullScreenListener.onFullScreenChanged(fullScreen);
		}
	}

	@KeepForBindingOrReflection
	public void onPlayPause(View view) {
		if (playerControl != null) { 
			if (playerControl.isPlaying()) {
				pausePlayback();
			} else {
				startPlayback();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Durations of zero or less, which MediaPlayer can report when the length is unknown, skip
		// the initial seek but are still passed to setAVDuration.
		int duration = mp.getDuration();
		if (duration > 0) {
			mp.seekTo(1);
		}
		
		setAVDuration(duration);

		// The saved position is applied before playback resumes or pauses, so play starts from the
		// restored point.
		if (state != null) {
			setProgress(state.getPosition());
			
			if (state.isPlaying()) {
				startPlayback();
			} else {
				pausePlayback();
			}
		}

		if (preparedListener != null) {
			preparedListener.onPrepared(mp);
		}
		
		// Enabling the controls last reverses the disabling done for URL sources in initAudio and
		// initVideo.
		setControlsEnabled(true);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags seek the player. setProgress has already seeked, and progress-task updates
		// must not seek again.
		if (fromUser) {
			playerControl.seekTo(progress);
		} 
		
		// The time label follows the bar for both user and programmatic changes.
		currentTimeView.setText(DateUtils.formatMinutesSeconds(progress));
	}

	@KeepForBindingOrReflection
	public void onRewind(View view) {
		if (playerControl != null) {
			int currentProgress = playerControl.getCurrentPosition();
            // The target is floored at zero: at 3,000 ms, max(0, -2,000) gives 0.
            setProgress(Math.max(0, currentProgress - seekIntervalMs));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		touching = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		touching = false;
	}

	public void setAVDuration(int duration) {
		// The bar's max is the duration in milliseconds, so any bar progress value is a playback
		// position.
		seekBar.setMax(duration);
		endTimeView.setText(DateUtils.formatMinutesSeconds(duration));
	}

	public void setAVPlayer(MediaPlayerControl player) {
		this.playerControl = player;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnFullScreenListener(VisibilityListener listener) {
		fullScreenListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	/**
	 * Does nothing without a player. It moves both the player and the bar; the bar change then
	 * updates the time label with fromUser false.
	 */
	public void setProgress(int progress) {
		if (playerControl != null) {
			playerControl.seekTo(progress);
			seekBar.setProgress(progress);
		}
	}

	/**
	 * state must not be null. The icon is refreshed now, while position and play state wait for
	 * onPrepared.
	 */
	public void setState(AVState state) {
		this.state = state;
		this.fullScreen = state.isFullScreen();
		updateFullScreenIcon();
	}

	/**
	 * Snapshot of playback: position is in milliseconds, as returned by getCurrentPosition.
	 */
	public class AVState {

		private boolean fullScreen;
		private boolean playing;
		private int position;

		public int getPosition() {
			return position;
		}

		public boolean isFullScreen() {
			return fullScreen;
		}

		public boolean isPlaying() {
			return playing;
		}

		public void setFullScreen(boolean fullScreen) {
			this.fullScreen = fullScreen;
		}

		public void setPlaying(boolean playing) {
			this.playing = playing;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Polls the player in the background while it plays and publishes each position.
	 * onProgressUpdate runs on the UI thread and moves the seek bar.
	 */
	private class UpdateMediaProgressTask extends AsyncTask<MediaPlayerControl, Integer, Void> {
		@Override
		protected Void doInBackground(MediaPlayerControl... params) {
			if (isCancelled()) {
				return null;
			} else if (params.length < 1) {
				return null;
			}

			MediaPlayerControl connection = params[0];
			int currentPos;

			while(connection.isPlaying()) {
				currentPos = connection.getCurrentPosition();
				// Once the position passes the duration, the task is flagged as cancelled.
				if (currentPos > connection.getDuration()) {
					this.cancel(true);
				}

				publishProgress(currentPos);
			}

			return null;
		}

		@Override
        protected void onProgressUpdate(Integer... progress) {
			int p = progress[0];

			// Updates are dropped while the user drags, so the drag position wins.
			if (!touching) {
				seekBar.setProgress(p);
			}
        }
	}
}
