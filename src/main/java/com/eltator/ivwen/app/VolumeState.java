/*
 * Holds process-wide audio flags in static fields, refreshed from the music stream volume.
 */
package com.eltator.ivwen.app;

import android.content.Context;
import android.media.AudioManager;

public class VolumeState {
  public static boolean silent = true;
  public static int volume;
  public static boolean muted;

  public static void refreshVolume(Context context) {
    volume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
        .getStreamVolume(AudioManager.STREAM_MUSIC);
    // A volume of 0 marks silent. Each refresh also clears muted, so setMuted must be called again
    // afterwards to keep it set.
    silent = volume == 0;
    muted = false;
  }

  public static void setMuted(boolean mute) {
    VolumeState.muted = mute;
  }
}
