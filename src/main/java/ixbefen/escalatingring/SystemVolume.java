/*
 * Reports the ring stream's current volume as a fraction of its maximum, using the audio service
 * from the application context.
 */
package ixbefen.escalatingring;

import android.content.Context;
import android.media.AudioManager;

public class SystemVolume {
    protected static float MAX_VOLUME;

    protected AudioManager audioManager;

    /**
     * Constructor for a Volume
     */
    public SystemVolume() {
        audioManager = (AudioManager) MainApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        MAX_VOLUME = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    }

    /**
     * Retrieve the current volume
     *
     * @return the current ringtone volume relative to its maximum
     */
    public float getVolumeRatio() {
        // MAX_VOLUME is a float, so the division is not truncated: level 5 of a maximum of 7 gives
        // about 0.71.
        return audioManager.getStreamVolume(AudioManager.STREAM_RING) / MAX_VOLUME;
    }
}
