/*
 * Raises the ring-stream volume step by step while a call rings, after an optional vibration-only
 * lead-in, and later puts back the volume it saved. onCreate fetches the preferences, vibrator and
 * audio manager that onHandleIntent needs. onHandleIntent checks permissions, computes start and
 * end levels and saves the current volume. It then polls every 400 ms until 50 s pass or the
 * shared flags "escalate_ringtone_running" or "escalate_ringtone_escalating" turn false;
 * HandleCallStateChangeService writes those flags. It then waits for the running flag to clear,
 * restores the saved volume and leaves the foreground.
 */
package ixbefen.escalatingring;

import ixbefen.escalatingring.utils.NotificationHelper;
import ixbefen.escalatingring.utils.PermissionHelper;
import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

public class EscalateRingtoneService extends IntentService {
    private int maxVolume;
    private boolean vibrationEnabled;
    /**
     * True while the vibration lead-in runs; volume escalation is skipped as long as it is set.
     */
    private boolean vibrationPhase;
    Vibrator vibrator;
    /**
     * Passed as the flags argument to every setStreamVolume call; it is either 0 or FLAG_SHOW_UI.
     */
    private int showUiFlag = 0;
    private AudioManager audioManager;
    SharedPreferences prefs = null;
    /**
     * Off/on durations in ms, starting with a 0 ms delay; with repeat index 0, the vibrator loops
     * the whole pattern until it is cancelled.
     */
    static final long[] vibrationPattern = new long[]{ 0, 500, 300, 500, 1000 };

    public EscalateRingtoneService() {
        super("EscalatingRingtoneService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private void saveRingVolume() {
        final int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        Log.d("Ringtone service", "Saving stream ring volume: " + streamVolume);
        // commit writes synchronously, so the original volume is stored before the loop changes
        // it.
        prefs.edit().putInt("volumeBeforeCall", streamVolume).commit();
    }

    private void restoreRingVolume() {
        // Falls back to 0 if no volume was ever saved.
        int volumeBeforeCall = prefs.getInt("volumeBeforeCall", 0);
        Log.d("Ringtone service", "Restoring stream ring volume: " + volumeBeforeCall);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volumeBeforeCall, this.showUiFlag);
    }

    private void sleepFor(long sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    
    private int getStartVolume() {
        // Needs maxVolume, which is set just before this call. Example with maxVolume 7: 10% gives
        // 0.7, which rounds and is clamped to 1; 50% gives 3.5, which rounds to 4.
        int startVolumeFromSettings = (int) Math.round(prefs.getInt("volumeStartPercent", 10) * this.maxVolume / 100d);
        if (startVolumeFromSettings < 1) {
            startVolumeFromSettings = 1;
        }
        // Binding overrides the percentage and starts from the ring volume as it was when the call
        // began, at least 1; nothing has changed the volume yet at this point.
        if (prefs.getBoolean("bind_volume_to_start", false)) {
            return Math.max(1, audioManager.getStreamVolume(AudioManager.STREAM_RING));
        }

        return startVolumeFromSettings;
    }
    
    private int getEndVolume() {
        // There is no clamp against the start level; if end is below start, range is negative and
        // the volume falls over time.
        int endVolumeFromSettings = (int) Math.round(prefs.getInt("volumeMaxPercent", 100) * this.maxVolume / 100d);
        if (prefs.getBoolean("bind_volume_to_end", false)) {
            return audioManager.getStreamVolume(AudioManager.STREAM_RING);
        }

        return endVolumeFromSettings;
    }

    private void vibratePhone() {
        Log.d("Ringtone service", "vibratePhone ");
        vibrator.vibrate(vibrationPattern, 0);
    }

    private void restoreVolumeOnExit() {
        restoreRingVolume();
    }
    
    private void stopVibrating() {
        if (vibrator != null) {
            Log.d("Ringtone service", "stopVibrating ");
            vibrator.cancel();

        }
    }

    private boolean hasRequiredPermissions() {
        return (PermissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE))
                && PermissionHelper.hasNotificationPolicyAccess();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        Log.d("Ringtone service", this + " Handlestart was called.");

        // Started as a foreground service, so it goes to the foreground before it may stop.
        startForeground(99, NotificationHelper.buildServiceNotification(this));
        // Without the permissions, the service stops and never touches the volume.
        if (!hasRequiredPermissions()) {
            NotificationHelper.showMissingPermissionsNotification();
            stopSelf();
        } else {
            this.loadShowUiFlag();
            this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            this.vibrationEnabled = prefs.getBoolean("enabled_vibration", false);
            int start = this.getStartVolume();
            int end = this.getEndVolume();
            // Duration in ms of the ramp from start to end; the default is 10 s.
            final long duration = prefs.getInt("ringtoneEscalateDuration", 10000);
            int last = 0;
            final int range = end - start;

            this.saveRingVolume();

            long startTime = System.currentTimeMillis();
            long lastTime = System.currentTimeMillis();

            // Both flags default to true when absent. startTime is reset after the vibration
            // phase, so the 50 s limit is counted from that point.
            while (lastTime - startTime < 50000 && prefs.getBoolean("escalate_ringtone_running", true) && prefs.getBoolean("escalate_ringtone_escalating", true)) {
                int current = last;
                long elapsedTime = lastTime - startTime;

                // Runs only on the first pass because it clears vibrationEnabled: it mutes the
                // ring and starts the looping vibration.
                if (this.vibrationEnabled) {
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, this.showUiFlag);
                    vibratePhone();
                    this.vibrationEnabled = false;
                    vibrationPhase = true;
                }
                // elapsedTime comes from lastTime of the previous pass, so after about 4.4 s of
                // vibration the clock is reset and elapsedTime becomes zero or slightly negative.
                if (vibrationPhase && elapsedTime > 4400) {
                    // escalation timing starts over once the vibration phase ends
                    startTime = System.currentTimeMillis();
                    elapsedTime = lastTime - startTime;
                    vibrationPhase = false;
                    stopVibrating();
                }

                if (!vibrationPhase) {
                    double percent = (elapsedTime / (double)duration);
                    Log.d("Ringtone service",percent + " : " + range + " : " + start);
                    // Example: start 1, end 7, range 6, duration 10000 ms, elapsed 5000 ms gives
                    // 0.5*6+1 = 4. The int cast truncates, and min(1, …) holds the volume at end
                    // once the duration has passed.
                    current = (int) (Math.min(1, percent) * range + start);
                    Log.d("Ringtone service",current + " : " + last);
                    // last starts at 0, so the first computed level is applied unless it is 0. The
                    // ringer mode is set to normal before each volume change.
                    if (current != last) {
                        last = current;
                        Log.d("Ringtone service","Setting new volume: " + current);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, current, this.showUiFlag);
                    }
                }
                
                Log.d("Ringtone service","Stream volume: " + audioManager.getStreamVolume(AudioManager.STREAM_RING));
                sleepFor(400);
                Log.d("Ringtone service","Stream volume: " + audioManager.getStreamVolume(AudioManager.STREAM_RING));
                lastTime = System.currentTimeMillis();
            }

            // Escalation has ended or been stopped (offhook), so any vibration that is still
            // running is cancelled while the volume stays where it is.
            stopVibrating();

            // Waits until HandleCallStateChangeService clears the running flag, which happens when
            // the call goes idle.
            while (prefs.getBoolean("escalate_ringtone_running", true)) {
                sleepFor(400);
            }
            
            this.sleepFor(1000);
            this.restoreVolumeOnExit();

            stopForeground(true);
            Log.d("Ringtone service", this + "Stopping EscalateRingtone Service");
            stopSelf();
        }
    }

    private void loadShowUiFlag() {
        this.showUiFlag = 0;
        if (prefs.getBoolean("show_ui", false)) {
            // Every volume change shows the system volume panel.
            this.showUiFlag = AudioManager.FLAG_SHOW_UI;
        }
    }

}
