/*
 * Reads the system ringer mode through the application context. Any mode other than normal, that
 * is silent or vibrate, counts as true.
 */
package ixbefen.escalatingring;

import android.content.Context;
import android.media.AudioManager;

public class RingerModeChecker {

    public static boolean isSilentOrVibrateMode() {
        // Relies on MainApplication.onCreate having already stored the context.
        AudioManager audioManager = (AudioManager) MainApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
