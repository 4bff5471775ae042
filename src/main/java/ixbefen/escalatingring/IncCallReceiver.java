/*
 * Listens to phone-state broadcasts, filters them by the enabled setting, ringer mode and
 * permissions, and forwards each one to HandleCallStateChangeService. Ringing maps to a start
 * command, offhook to stop-escalating and idle to stop-and-restore, each sent as a boolean extra
 * on the service intent.
 */
package ixbefen.escalatingring;

import ixbefen.escalatingring.utils.NotificationHelper;
import ixbefen.escalatingring.utils.PermissionHelper;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CALL_RECEIVER", "On Receive");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The setting defaults to enabled when it has never been written.
        if (!prefs.getBoolean("enabledSetting", true)) {
            Log.d("CALL_RECEIVER", "onReceive: service not enabled");
            return;
        }

        // In silent or vibrate mode a ringing call is not forwarded; off-hook and idle still are,
        // so a ring switched to silent mid-call still stops escalating and restores the volume.
        if (RingerModeChecker.isSilentOrVibrateMode()
                && TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(intent.getStringExtra("state"))) {
            NotificationHelper.showNoVolumeChangeNotification();
            Log.d("CALL_RECEIVER", "onReceive: no volume change notification");
            return;
        }

        // Permissions are checked before the state is read; when they are missing, no command
        // reaches the service.
        if (!this.hasPhonePermissions()) {
            NotificationHelper.showMissingPermissionsNotification();
            Log.d("CALL_RECEIVER", "onReceive: missing permission notification");

            return;
        }

        // The state is read from the broadcast extras and compared case-insensitively with the
        // TelephonyManager constants.
        String phoneState = intent.getExtras().getString("state");
        Intent serviceIntent = new Intent(context, HandleCallStateChangeService.class);

        // Any other state value sends the intent with no command extra, so the service runs none
        // of its branches and only returns START_NOT_STICKY.
        if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            Log.d("CALL_RECEIVER", "State ringing");

            // new call, set flag
            serviceIntent.putExtra("start_escalating", true);

        } else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

            Log.d("CALL_RECEIVER", "State offhook");

            // stop escalating, keep volume
            serviceIntent.putExtra("stop_escalating", true);

        } else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
            Log.d("CALL_RECEIVER", "State idle");

            // call finished, restore phone volume
            serviceIntent.putExtra("stop_escalating_and_restore_volume", true);
        }

        // HandleCallStateChangeService calls startForeground only when enabledSetting is true,
        // which this receiver has already required above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    private boolean hasPhonePermissions() {
        return (PermissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE))
                && PermissionHelper.hasNotificationPolicyAccess();
    }
}
