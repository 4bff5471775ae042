/*
 * Turns call-state commands, passed as boolean intent extras, into the shared preference flags
 * that EscalateRingtoneService polls. "start_escalating" sets both flags and launches the
 * escalation service. "stop_escalating" clears only the escalating flag, so the current volume
 * stays. "stop_escalating_and_restore_volume" clears the running flag, which lets the escalation
 * service restore the saved volume and finish.
 */
package ixbefen.escalatingring;

import ixbefen.escalatingring.utils.NotificationHelper;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

public class HandleCallStateChangeService extends Service {
    SharedPreferences prefs = null;

    @Override
    public void onCreate() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }
    
    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId) {

        Log.d("CALL_STATE_CHANGE","OnStartCommand called");

        // Goes to the foreground only when the feature is enabled.
        if(prefs.getBoolean("enabledSetting", true)) {
            startForeground(99, NotificationHelper.buildServiceNotification(this));
        }

        // A ring while an escalation is already running is ignored. Both flags are committed
        // before the start, so the new service's loop sees them as true.
        if (intent.getBooleanExtra("start_escalating", false) && !prefs.getBoolean("escalate_ringtone_running", false)) {
            Log.d("CALL_STATE_CHANGE", "State: RINGING");
            prefs.edit().putBoolean("escalate_ringtone_running", true).commit();
            prefs.edit().putBoolean("escalate_ringtone_escalating", true).commit();

            startEscalation(intent, startId);

        } else if (intent.getBooleanExtra("stop_escalating", false)) {
            Log.d("CALL_STATE_CHANGE", "State: STOP ESCALATING");
            prefs.edit().putBoolean("escalate_ringtone_escalating", false).commit();

        } else if(intent.getBooleanExtra("stop_escalating_and_restore_volume", false)) {
            Log.d("CALL_STATE_CHANGE", "State: STOP SERVICE AND RESTORE VOLUME");
            prefs.edit().putBoolean("escalate_ringtone_running", false).commit();

            stopForeground(true);
        }

        // The service is not recreated if the system kills it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        startEscalation(intent, startId);
    }

    private void startEscalation(final Intent intent, final int startId) {
        Log.d("CALL_STATE_CHANGE", this + " Handlestart was called.");

        // When disabled, or in silent or vibrate mode, a notification is shown instead of starting
        // escalation.
        if(!prefs.getBoolean("enabledSetting", true)
                || RingerModeChecker.isSilentOrVibrateMode()){
            NotificationHelper.showNoVolumeChangeNotification();
        }else {
            Log.d("CALL_STATE_CHANGE", "Starting intentservice");
            Intent serviceIntent = new Intent(this, EscalateRingtoneService.class);
            // From API 26, a background start needs startForegroundService;
            // EscalateRingtoneService calls startForeground first thing in onHandleIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
