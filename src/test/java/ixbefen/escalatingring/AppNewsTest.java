/*
 * Starts MainActivity under Robolectric against a local news server and checks when the news
 * banner appears and what it does. On the first start no banner appears. The second start shows
 * the item once, records its id, opens its store link when tapped and goes away on close. A third
 * start shows nothing again. A second test points the news home at a closed port and expects the
 * screen to be left as it was.
 */
package ixbefen.escalatingring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import dk.meltatec.appoverview.AppNews;

import java.time.Duration;

import newsbackend.NewsBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppNewsTest {

    @Test
    public void newsShowsOnceFromTheSecondStart() throws Exception {
        HttpServer backend = NewsBackend.start(0);
        try {
            // The first start shows no banner, because news appears only from the second start on.
            assertNull(news(start()));

            Activity activity = start();
            View title = news(activity);
            assertEquals("Another app", ((TextView) title).getText().toString());
            assertEquals("Try our other app, free this week.", ((TextView) activity.findViewById(R.id.news_desc)).getText().toString());
            // The id of the shown item is stored under LAST_NEWS_SHOWN_KEY, and the third start
            // below shows no banner again.
            assertEquals("news-1", PreferenceManager.getDefaultSharedPreferences(activity).getString(AppNews.LAST_NEWS_SHOWN_KEY, ""));

            View close = activity.findViewById(R.id.news_close);
            ((View) close.getParent()).performClick();
            assertEquals("market://details?id=com.example.otherapp&referrer=utm_source%3Dapp_news",
                    shadowOf(activity).getNextStartedActivity().getDataString());
            close.performClick();
            // Moves the main looper's clock forward 3 seconds, so any delayed removal of the
            // banner has run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(activity.findViewById(R.id.news_title));

            assertNull(news(start()));
        } finally {
            backend.stop(0);
        }
    }

    @Test
    public void unreachableBackendLeavesTheScreenAsItWas() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the news fetch fails. The second
        // start below is the one that would otherwise show news.
        System.setProperty("appinfo.home", "http://127.0.0.1:1/appinfo/");
        start();
        Activity activity = start();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertNull(news(activity));
        // The content view still holds only the activity's own layout, so a failed fetch added no
        // view.
        assertEquals(1, content.getChildCount());
    }

    private static Activity start() {
        // setup() drives the activity through create, start and resume, so the AppNews call in
        // onCreate runs.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits a while for the news banner; its title, or null when none shows. */
    private static View news(Activity activity) throws InterruptedException {
        // Polls up to 40 times, 50 ms apart, for about 2 seconds in all. Each pass drains the main
        // looper so that posted UI work runs.
        for (int i = 0; i < 40 && activity.findViewById(R.id.news_title) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.findViewById(R.id.news_title);
    }
}
