/*
 * Drives whole calls under Robolectric and watches the ring stream volume. callState plays the
 * part of the phone: it sends a phone-state broadcast, runs the looper so the receiver reacts,
 * then starts HandleCallStateChangeService with any intent the receiver requested, and
 * EscalateRingtoneService with any intent that service requested. watchVolumeUntil polls the real
 * volume to record each ramp. setUp grants phone-state permission and notification-policy access
 * and sets a one-second ramp, so every test begins in a state where escalation is allowed and
 * quick.
 */
package ixbefen.escalatingring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Drives a call as the phone does: the phone-state broadcast, then the services it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class EscalationTest {
    private Application app;
    private SharedPreferences prefs;
    private AudioManager audio;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        notifications.setNotificationPolicyAccessGranted(true);
        // A 1000 ms ramp is far shorter than the roughly 10 seconds that watchVolumeUntil waits
        // before it fails.
        prefs.edit().putInt("ringtoneEscalateDuration", 1000).commit();
    }

    @Test
    public void ringingRaisesTheVolumeAndIdleRestoresIt() throws Exception {
        // Level 3 is the pre-call volume, which idle must restore at the end.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        List<Integer> levels = watchVolumeUntil(7);
        // levels[0] is the 3 set above. The first change drops the volume to 1, the start level,
        // and every later change must be higher than the one before.
        assertEquals(1, (int) levels.get(1));
        for (int i = 2; i < levels.size(); i++) assertTrue(levels.get(i) > levels.get(i - 1));
        // While it escalates, the service shows notification 99 with this text.
        Notification notification = notifications.getNotification(99);
        assertEquals("Controlling the ringtone volume", notification.extras.getString(Notification.EXTRA_TEXT));

        // Going idle must bring the volume back to the pre-call level of 3.
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        watchVolumeUntil(3);
    }

    @Test
    public void offHookKeepsTheVolumeReachedUntilIdle() throws Exception {
        // A 3 second ramp leaves time to answer in the middle of it.
        prefs.edit().putInt("ringtoneEscalateDuration", 3000).commit();
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        // Waits for the ramp to start at 1 and then to pass 3 before answering.
        watchVolumeUntil(1);
        watchVolumeUntil(3);
        // Going off-hook stops the ramp: the level read after 500 ms must hold for another 1.5
        // seconds and stay below 7, which the ramp would otherwise reach.
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        Thread.sleep(500);
        int reached = volume();
        Thread.sleep(1500);
        assertEquals(reached, volume());
        assertTrue(reached < 7);

        callState(TelephonyManager.EXTRA_STATE_IDLE);
        // Idle restores the pre-call level of 5.
        watchVolumeUntil(5);
    }

    @Test
    public void boundLevelsComeFromTheRingVolumeBeforeTheCall() throws Exception {
        audio.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
        // With the start bound, the ramp begins at the pre-call ring volume of 4, so the volume
        // never dips below 4.
        prefs.edit().putBoolean("bind_volume_to_start", true).commit();
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        List<Integer> levels = watchVolumeUntil(7);
        assertEquals(4, (int) Collections.min(levels));
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        watchVolumeUntil(4);

        // Now the end is bound instead: the ramp climbs from 1 up to only 4 and stays there. Idle
        // then leaves the volume at 4, which is also the pre-call level.
        prefs.edit().putBoolean("bind_volume_to_start", false).putBoolean("bind_volume_to_end", true).commit();
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        watchVolumeUntil(1);
        watchVolumeUntil(4);
        Thread.sleep(1000);
        assertEquals(4, volume());
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        Thread.sleep(1500);
        assertEquals(4, volume());
    }

    @Test
    public void vibrationComesFirstOnAMutedRing() throws Exception {
        // With vibration on, the ring first drops to 0 while the vibrator runs, and the first
        // audible step then ends the vibration.
        prefs.edit().putBoolean("enabled_vibration", true).commit();
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        watchVolumeUntil(0);
        // The ring is muted just before the vibration starts.
        for (int i = 0; i < 50 && !shadowOf(vibrator).isVibrating(); i++) Thread.sleep(20);
        assertTrue(shadowOf(vibrator).isVibrating());
        // By the end of the ramp the vibration has stopped, and the first audible step is still 1.
        List<Integer> levels = watchVolumeUntil(7);
        assertEquals(1, (int) levels.get(1));
        assertFalse(shadowOf(vibrator).isVibrating());
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        watchVolumeUntil(3);
    }

    @Test
    public void switchedOffSilentOrWithoutPermissionsNothingEscalates() throws Exception {
        // With escalation switched off, the receiver starts no service at all.
        prefs.edit().putBoolean("enabledSetting", false).commit();
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("enabledSetting", true).commit();
        // In vibrate mode there is no escalation, only a warning posted with tag
        // NOTIFICATION_TAG_NO_VOLUME_CHANGE and id 34.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNotNull(notifications.getNotification("NOTIFICATION_TAG_NO_VOLUME_CHANGE", 34));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With enabledNotifications false, the same call posts nothing.
        prefs.edit().putBoolean("enabledNotifications", false).commit();
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(0, notifications.size());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Without notification-policy access no service starts, and a missing-permissions warning
        // with id 36 is posted.
        notifications.setNotificationPolicyAccessGranted(false);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());
        Notification missing = notifications.getNotification("NOTIFICATION_TAG_MISSING_PERMISSIONS", 36);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The warning's channel must not have importance NONE, because the warning would then
        // never be seen.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel(missing.getChannelId()).getImportance());

        // A test ring starts the escalation past the receiver's checks: it goes to the foreground before it stops.
        EscalateRingtoneService service = Robolectric.buildService(EscalateRingtoneService.class).create().startCommand(0, 1).get();
        // Waits up to 2 seconds for the service to stop itself.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(20);
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Notifications and vibrate mode are turned back on, so the no-volume-change warning is
        // posted next to the missing-permissions one.
        prefs.edit().putBoolean("enabledNotifications", true).commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        // One shared PendingIntent would take the later warning's extras on a phone.
        assertNotEquals(missing.contentIntent, notifications.getNotification("NOTIFICATION_TAG_NO_VOLUME_CHANGE", 34).contentIntent);
        // The missing-permissions warning carries the extra that makes MainActivity open the
        // notification-policy settings.
        Intent open = shadowOf(missing.contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("EXTRA_MISSING_PERMISSION_REQUEST", false));
        // Access is still denied at this point, so onCreate starts
        // ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Sends the phone-state broadcast and starts the services it asks for, as the phone would. */
    private void callState(String state) {
        // The extra key "state" is the same as TelephonyManager.EXTRA_STATE, which the receiver
        // reads.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        // If no service was started, the receiver let the call pass, and the caller checks for
        // that.
        if (intent == null) return;
        // Cleared, so that the next getNextStartedService returns only what the handler service
        // itself starts.
        shadowOf(app).clearStartedServices();
        // Robolectric records started services but does not run them, so each one is built and
        // started here by hand.
        Robolectric.buildService(HandleCallStateChangeService.class, intent).create().startCommand(0, 1);
        Intent escalate = shadowOf(app).getNextStartedService();
        if (escalate != null) {
            Robolectric.buildService(EscalateRingtoneService.class, escalate).create().startCommand(0, 1);
        }
    }

    private int volume() {
        return audio.getStreamVolume(AudioManager.STREAM_RING);
    }

    /** The ring volumes seen, each change once, until it stands at the level. */
    private List<Integer> watchVolumeUntil(int level) throws InterruptedException {
        List<Integer> levels = new ArrayList<>();
        for (int i = 0; i < 500; i++) {
            // A level is recorded only when it differs from the last one, so a steady level
            // appears once. A ramp from 3 through 1 up to 7 gives [3, 1, 2, ..., 7].
            if (levels.isEmpty() || levels.get(levels.size() - 1) != volume()) levels.add(volume());
            if (volume() == level) return levels;
            Thread.sleep(20);
        }
        // Fails after 500 polls 20 ms apart, about 10 seconds, and lists the levels seen.
        throw new AssertionError("ring volume never reached " + level + ": " + levels);
    }
}
