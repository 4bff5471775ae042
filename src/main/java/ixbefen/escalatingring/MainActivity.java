/*
 * Builds the settings screen. A volume graph has two handles for the start and end ring volume, a
 * seek bar sets the ramp length, switches turn on vibration or bind either level to the current
 * ring volume, and a button plays a test ring. Every control writes straight to the default
 * SharedPreferences, under the same keys the escalation services read during a call. onCreate also
 * asks for phone-state permission, may open notification-policy settings, and shows app news. The
 * options menu is handed to MainMenuController, and an unlock request opens IabDialog.
 */
package ixbefen.escalatingring;

import ixbefen.escalatingring.VolumeGraph.VolumeChangeListener;
import ixbefen.escalatingring.VolumeGraph.VolumeGraphView;
import ixbefen.escalatingring.billing.BillingHelper;
import ixbefen.escalatingring.utils.NotificationHelper;
import ixbefen.escalatingring.utils.PermissionHelper;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Collections;

import dk.meltatec.appoverview.AppNews;

/**
 * The screen that sets how the ring volume escalates, and plays a test ring.
 */
public class MainActivity extends AppCompatActivity {
    private SharedPreferences preferences;
    private MainMenuController menuController;
    private VolumeEscalator volumeEscalator;
    private VolumeGraphView graph;
    private BillingHelper billingHelper;
    /**
     * True while a test ring is playing. It decides whether the test button starts or stops the
     * ring and which label the button shows.
     */
    private boolean simulating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        menuController = new MainMenuController(this);
        billingHelper = new BillingHelper(this);

        graph = findViewById(R.id.volume_graph);
        // The handles are placed from preferences before the listener is attached, so these first
        // positions are never saved back, even if the graph reports them.
        updateHandles();
        graph.addListener(new VolumeChangeListener() {
            @Override
            public void onStartVolumeChanged(float volume) {
                // The value is saved only while the start level is free. A bound level follows the
                // ring volume and keeps no saved percent.
                savePercent("bind_volume_to_start", "volumeStartPercent", volume);
            }

            @Override
            public void onEndVolumeChanged(float volume) {
                savePercent("bind_volume_to_end", "volumeMaxPercent", volume);
            }
        });
        volumeEscalator = new VolumeEscalator(this);
        volumeEscalator.setGraph(graph);

        SeekBar durationBar = findViewById(R.id.duration_bar);
        // In seconds; the ramp lasts at most 50 s.
        durationBar.setMax(50);
        // The value is stored in milliseconds but shown in seconds. The default of 10000 ms puts
        // the bar at 10, and 2500 ms would show as 2 because the division is integer.
        durationBar.setProgress(preferences.getInt("ringtoneEscalateDuration", 10000) / 1000);
        durationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Whole seconds are written back as milliseconds, so progress 7 stores 7000. Every
                // change is saved, whether or not the user made it.
                preferences.edit().putInt("ringtoneEscalateDuration", progress * 1000).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Each switch mirrors one boolean preference, which is false when absent. The bind
        // switches also re-place the graph handles through bindSwitch.
        bindSwitch(R.id.vibration_switch, "enabled_vibration");
        bindSwitch(R.id.bind_start_switch, "bind_volume_to_start");
        bindSwitch(R.id.bind_end_switch, "bind_volume_to_end");

        findViewById(R.id.test_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTestRing((Button) v);
            }
        });

        // READ_PHONE_STATE is the permission the phone-state broadcasts need, and those broadcasts
        // are what start escalation during a call. The request code is 1.
        PermissionHelper.requestPermissions(new ArrayList<>(Collections.singletonList(Manifest.permission.READ_PHONE_STATE)), 1, this);
        // The missing-permissions notification opens this screen with this extra. The settings
        // open only if notification-policy access is still missing, so a user who granted it in
        // the meantime lands on the normal screen.
        if (getIntent().getBooleanExtra("EXTRA_MISSING_PERMISSION_REQUEST", false)
                && !PermissionHelper.hasNotificationPolicyAccess()) {
            PermissionHelper.openNotificationPolicySettings(this);
        }

        // Called on every create. AppNews decides for itself whether a banner appears: the news
        // test sees none on the first start, one on the second and none after that.
        AppNews.showAppNews(this, null);
    }

    /**
     * Sets the switch from its preference, false if absent. On each change it commits the new
     * value and then reruns updateHandles, which rereads both bind keys, so the graph follows the
     * switch at once.
     */
    private void bindSwitch(int id, final String key) {
        CompoundButton button = findViewById(id);
        button.setChecked(preferences.getBoolean(key, false));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean(key, isChecked).commit();
                updateHandles();
            }
        });
    }

    /**
     * A bound handle is locked at the current ring volume; a free one stands at its saved percent.
     */
    private void updateHandles() {
        // The current ring volume as a ratio from 0 to 1. Every bound handle is set to this value.
        float ringVolume = new SystemVolume().getVolumeRatio();
        boolean startBound = preferences.getBoolean("bind_volume_to_start", false);
        boolean endBound = preferences.getBoolean("bind_volume_to_end", false);
        // A bound handle is disabled, so it can't be dragged away from the ring volume.
        graph.setStartVolumeEnabled(!startBound);
        graph.setEndVolumeEnabled(!endBound);
        // Free handles use their saved percents, with defaults of 10 and 100. A stored 35, for
        // example, puts the start handle at 0.35.
        graph.setStartVolume(startBound ? ringVolume : preferences.getInt("volumeStartPercent", 10) / 100f);
        graph.setEndVolume(endBound ? ringVolume : preferences.getInt("volumeMaxPercent", 100) / 100f);
    }

    /**
     * Stores the volume as a rounded percent, so 0.347 becomes 35. Nothing is stored while bindKey
     * is set, which leaves a bound level's saved percent untouched.
     */
    private void savePercent(String bindKey, String key, float volume) {
        if (!preferences.getBoolean(bindKey, false)) {
            preferences.edit().putInt(key, Math.round(volume * 100)).apply();
        }
    }

    /**
     * Starts or stops the test ring and keeps simulating in step with it. The escalator runs only
     * when RingtoneSimulator reports a successful start, and the button label follows the
     * resulting state.
     */
    private void toggleTestRing(Button button) {
        if (simulating) {
            RingtoneSimulator.stopSimulation(this);
            volumeEscalator.stop();
            simulating = false;
        } else {
            // Committed synchronously, so the value is stored before the simulation starts.
            preferences.edit().putBoolean("show_ui", true).commit();
            // If the start fails, simulating stays false and the button keeps its start label.
            simulating = RingtoneSimulator.startSimulation(this);
            if (simulating) {
                volumeEscalator.escalate(preferences.getBoolean("enabled_vibration", false));
            }
        }
        button.setText(simulating ? R.string.test_stop : R.string.test_start);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationHelper.cancelNotifications();
        updateAlertVisibility();
    }

    public void updateAlertVisibility() {
        // enabledSetting defaults to true, so the alert shows only after escalation has been
        // switched off explicitly.
        boolean enabled = preferences.getBoolean("enabledSetting", true);
        findViewById(R.id.alert_text).setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    public boolean isUnlocked() {
        // The unlock state is just the iab_unlock_bought preference, which defaults to false.
        return preferences.getBoolean("iab_unlock_bought", false);
    }

    /**
     * Shows the price from a fresh inventory query. Whenever the dialog closes, for whatever
     * reason, the options menu is rebuilt so it can reflect a new unlock state.
     */
    public void onUnlockRequested() {
        IabDialog dialog = new IabDialog(this, billingHelper);
        dialog.showPrice(billingHelper.queryInventory());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                supportInvalidateOptionsMenu();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuController.createMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items that the controller does not handle fall through to the default handling.
        return menuController.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }
}
