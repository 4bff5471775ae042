/*
 * Checks and requests runtime permissions and notification policy access. hasPermission tests one
 * permission against the app context, and requestPermissions uses it to decide whether to ask the
 * system for the whole list. The grant result arrives later through the activity's permission
 * result callback.
 */
package ixbefen.escalatingring.utils;

import ixbefen.escalatingring.MainApplication;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class PermissionHelper {

    public static boolean hasNotificationPolicyAccess() {
        // Before Android N no check is made and access is reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) MainApplication
                    .getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.isNotificationPolicyAccessGranted();
        }

        return true;
    }

    /**
     * Opens the system screen where the user grants or revokes notification policy access; it does
     * not wait for or report the choice.
     */
    public static void openNotificationPolicySettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        activity.startActivity(intent);
    }

    public static boolean hasPermission(String permission) {
        if (ContextCompat.checkSelfPermission(MainApplication.getAppContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("PermissionHelper", permission + " not granted");
            return false;

        } else {
            return true;
        }
    }

    public static boolean requestPermissions(ArrayList<String> permissions, int requestCode,
                                             Activity activity) {
        // Returns true only if every permission is already granted, and also for an empty list. At
        // the first missing one, both branches request the full list, granted entries included,
        // and return false, so the system is asked once. Example: [A granted, B missing] logs A,
        // requests [A, B], returns false.
        for (String permission : permissions) {
            if (hasPermission(permission)) {
                Log.d("PermissionHelper", permission + " was already granted");
                continue;

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Tell the user the permission is required, then request it again.
                Toast.makeText(activity,
                        "Required permission " + permission + " not granted", Toast.LENGTH_LONG)
                        .show();
                requestPermissionsFromSystem(permissions, requestCode, activity);

            } else {
                // No explanation needed, we can request the permission.
                Log.d("PermissionHelper", "Requesting " + permission + " permission");
                requestPermissionsFromSystem(permissions, requestCode, activity);
            }

            return false;
        }
        return true;
    }

    /**
     * The same requestCode comes back with the result, letting the activity tell this request
     * apart from others.
     */
    private static void requestPermissionsFromSystem(ArrayList<String> permissions,
                                                     int requestCode, Activity activity) {
        ActivityCompat.requestPermissions(activity,
                permissions.toArray(new String[0]),
                requestCode);
    }
}
