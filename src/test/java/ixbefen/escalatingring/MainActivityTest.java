/*
 * Robolectric tests that build MainActivity through its whole start-up and check what a user can
 * reach on the main screen. Every test reads its results back from the default shared preferences,
 * the started services or the views themselves, and never calls the activity's own methods. The
 * drag helper feeds raw touch events through the window so that the volume graph gets them as a
 * phone would deliver them. Fonts are checked through AssetFontLoader with no activity at all.
 */
package ixbefen.escalatingring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import ixbefen.escalatingring.VolumeGraph.VolumeGraphView;
import ixbefen.escalatingring.utils.AssetFontLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    /**
     * Default preferences of the test application. Robolectric gives each test a fresh
     * application, so a key read here was written by the activity during that test, or it yields
     * the second argument of the get.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void startsWithToolbarAndMainMenu() {
        // setup() runs create, start and resume, so by now the toolbar's menu has been inflated
        // and the start-up permission request has been made.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The title is set on the support action bar but read from the toolbar view, which holds
        // only if the toolbar was installed as the action bar.
        activity.getSupportActionBar().setTitle("bar");
        assertEquals("bar", toolbar.getTitle());
        Menu menu = toolbar.getMenu();
        assertNotNull(menu.findItem(R.id.action_enabled));
        assertNotNull(menu.findItem(R.id.action_iab));
        // Only the first permission of the last request is checked.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void movingAHandleSavesItsPercent() {
        VolumeGraphView graph = (VolumeGraphView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.volume_graph);
        // A negative dy moves up the screen: half the view's height up from the start handle must
        // raise the start percent from its default of 10 to at least 40.
        drag(graph, graph.getStartVolumeHandlePoint().x, graph.getStartVolumeHandlePoint().y, -graph.getHeight() / 2f);
        assertTrue(prefs.getInt("volumeStartPercent", 10) >= 40);
        // A default of 100 here means the max percent passes whether it was left unwritten or
        // written as 100.
        assertEquals(100, prefs.getInt("volumeMaxPercent", 100));
        // A quarter of the height down from the end handle must lower the max percent to 80 or
        // below.
        drag(graph, graph.getEndVolumeHandlePoint().x, graph.getEndVolumeHandlePoint().y, graph.getHeight() / 4f);
        assertTrue(prefs.getInt("volumeMaxPercent", 100) <= 80);
    }

    @Test
    public void bindSwitchLocksItsHandleAtTheRingVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        // Integer division, so with a maximum of 7 the ring volume becomes 3.
        audio.setStreamVolume(AudioManager.STREAM_RING, max / 2, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VolumeGraphView graph = (VolumeGraphView) activity.findViewById(R.id.volume_graph);
        float top = graph.getEndVolumeHandlePoint().y;
        // With no saved percent the start handle sits at its 10% default, so this y and the end
        // handle's y give two reference heights on the graph.
        float tenPercent = graph.getStartVolumeHandlePoint().y;

        activity.findViewById(R.id.bind_start_switch).performClick();
        float y = graph.getStartVolumeHandlePoint().y;
        // The 90 points from 100% down to 10% span tenPercent - top pixels, so dividing by 0.9
        // gives the span down to 0%. With max 7, top 0 and tenPercent 90, the volume fraction is
        // 3/7 ≈ 0.43 and y ≈ 0 + 0.57 * 100 ≈ 57. The cast comes after max / 2, so the fraction
        // uses the rounded-down volume.
        float expected = top + (1 - (max / 2) / (float) max) * (tenPercent - top) / 0.9f;
        assertEquals(expected, y, 1f);
        drag(graph, graph.getStartVolumeHandlePoint().x, y, -graph.getHeight() / 2f);
        // A zero tolerance: while bound, the drag must not move the handle at all.
        assertEquals(y, graph.getStartVolumeHandlePoint().y, 0f);
        // The start percent stays at 10, so the handle's bound position is not saved as a percent.
        assertEquals(10, prefs.getInt("volumeStartPercent", 10));
        assertTrue(prefs.getBoolean("bind_volume_to_start", false));
    }

    @Test
    public void testButtonStartsAndStopsTheSimulation() {
        // A phone has a default ringtone, a player for it and a ring volume above zero.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        // Registers a duration of 3000 ms and a preparation delay of 0 for the ringtone's data
        // source, so the shadow media player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.test_button);

        button.performClick();
        // Playback is read from the static RingtoneSimulator.ringtone field, not through the
        // activity.
        assertTrue(RingtoneSimulator.ringtone.isPlaying());
        assertTrue(prefs.getBoolean("show_ui", false));
        // getNextStartedService takes intents off a queue in order, so this is the start request
        // and the one at the second click is the stop request.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HandleCallStateChangeService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("start_escalating", false));

        button.performClick();
        assertFalse(RingtoneSimulator.ringtone.isPlaying());
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("stop_escalating_and_restore_volume", false));
    }

    @Test
    public void enableToggleShowsTheAlert() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The alert stays hidden until the enable item is toggled.
        assertEquals(View.GONE, activity.findViewById(R.id.alert_text).getVisibility());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_enabled, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alert_text).getVisibility());
    }

    @Test
    public void fontLoaderFindsFontsWithOrWithoutTheirFolder() {
        assertNotNull(AssetFontLoader.getTypeface(app, "fonts/Roboto-Bold.ttf"));
        // assertSame shows that the name with and without the fonts/ folder yields one and the
        // same Typeface instance.
        assertSame(AssetFontLoader.getTypeface(app, "fonts/Roboto-Bold.ttf"), AssetFontLoader.getTypeface(app, "Roboto-Bold.ttf"));
        // A font that is not in the assets gives null instead of throwing.
        assertNull(AssetFontLoader.getTypeface(app, "fonts/missing.ttf"));
    }

    /** Drags from a point of the view, with the events going through its window as on a phone. */
    static void drag(View view, float x, float y, float dy) {
        // x and y are relative to the view. Adding its offset in the window gives window
        // coordinates, which the root view expects.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        x += location[0];
        y += location[1];
        // Dispatching from the root runs the normal hit-testing, so parents that intercept touches
        // still see the gesture.
        view = view.getRootView();
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each covering a tenth of dy: with dy = -200 they go to y-20,
        // y-40, up to y-200.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The up event lands 120 ms after the down, at the final point of the drag. The last
        // argument of obtain is the meta state, left at 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
