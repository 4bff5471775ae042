/*
 * Plays the device's default ringtone as if a call were ringing and tells
 * HandleCallStateChangeService to escalate; stopSimulation undoes both. The ringtone and replay
 * timer are static so that the stop call can reach what the start call created. This means
 * stopSimulation must only follow a successful start.
 */
package ixbefen.escalatingring;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class RingtoneSimulator {
    static Ringtone ringtone;
    static Timer replayTimer;

    private static SharedPreferences getPreferences(Context activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Starts the simulation of the ringtone
     *
     * @param activity parent activity
     * @return True if it was started, otherwise false
     */
    public static boolean startSimulation(Context activity) {
        boolean startedSimulation = false;
        Log.d("Simulator", "Starting ringtone simulation");
        try {
            // With no default ringtone there is nothing to play, so the method returns false
            // before the service is started.
            Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
            if (ringtoneUri == null) {
                return false;
            }
            ringtone = RingtoneManager.getRingtone(activity, ringtoneUri);
        } catch (SecurityException e) {
            // Nothing to be done here
        }
        // If the lookup threw a SecurityException, ringtone keeps whatever an earlier call left in
        // it, possibly null, and this check decides whether anything starts.
        if (ringtone != null) {
            ringtone.play();
            Intent service = new Intent(activity, HandleCallStateChangeService.class);
            service.putExtra("start_escalating", true);
            activity.startService(service);

            final TimerTask replayTask = new TimerTask() {
                @Override
                public void run() {
                    if (!ringtone.isPlaying()) {
                        ringtone.play();
                    }
                }
            };
            replayTimer = new Timer();
            // Checks every 400 ms, starting after 400 ms, and restarts playback once the ringtone
            // has finished, so a short tone keeps looping until the timer is cancelled.
            replayTimer.scheduleAtFixedRate(replayTask, 400, 400);
            startedSimulation = true;
        }
        return startedSimulation;
    }

    /**
     * stops the simulation of the ringtone
     *
     * @param activity parent activity
     */
    public static void stopSimulation(Context activity) {
        Log.d("Simulator", "Stopping ringtone simulation");

        // The timer is cancelled before the ringtone is stopped so the replay task cannot restart
        // playback in between.
        replayTimer.cancel();
        ringtone.stop();
        getPreferences(activity).edit().putBoolean("show_ui", false).commit();

        // Stop ringtone escalator
        Intent service = new Intent(activity, HandleCallStateChangeService.class);
        service.putExtra("stop_escalating_and_restore_volume", true);
        activity.startService(service);
    }
}
