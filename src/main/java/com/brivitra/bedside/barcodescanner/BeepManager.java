/*
 * Plays a short beep after a scan. The sound is prepared once from a raw resource and then
 * replayed at low volume whenever the ringer is in normal mode.
 */
package com.brivitra.bedside.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.brivitra.bedside.R;

import java.io.IOException;

/**
 * Plays a beep after a successful scan when the ringer is in normal mode.
 */
final class BeepManager {
  private static final String beepTag = BeepManager.class.getSimpleName();

  private final Activity activity;
  private MediaPlayer mediaPlayer;
  private boolean playBeepEnabled;

  BeepManager(Activity activity) {
    this.activity = activity;
    this.mediaPlayer = null;
    updateBeepSettings();
  }

  /**
   * Returns null if the resource cannot be loaded or prepared; playBeep checks for this.
   */
  private static MediaPlayer buildMediaPlayer(Context context) {
      final MediaPlayer mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mediaPlayer) {
              // Rewinds after each play so the next start plays the beep from the beginning.
              mediaPlayer.seekTo(0);
          }
      });

      AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
      try {
          mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
          file.close();
          // Both channels are set to one tenth of full volume.
          mediaPlayer.setVolume(0.10f, 0.10f);
          mediaPlayer.prepare();
      } catch (IOException ioe) {
          Log.w(BeepManager.beepTag, ioe);
          return null;
      }

      return mediaPlayer;
  }

  private static boolean isRingerNormal(Context context){
      AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      return (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
  }

  void playBeep() {
    //mediaPlayer is null if it could not be prepared
    if (playBeepEnabled && mediaPlayer != null) {
      mediaPlayer.start();
    }
  }

  /**
   * Runs from the constructor and again when the owner sets up its preview. The ringer mode is
   * re-read each time, while the player is built only while it is still null. A player that failed
   * to prepare is therefore tried again on the next call.
   */
  void updateBeepSettings() {
    playBeepEnabled = isRingerNormal(activity);
    if (mediaPlayer == null) {
      // Let the volume keys control the stream the beep plays on.
      activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = buildMediaPlayer(activity);
    }
  }
}
