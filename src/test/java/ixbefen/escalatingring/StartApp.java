/*
 * Runs the app's launch twice under Robolectric with native graphics, so drawing gives real
 * pixels. It makes no assertions: its output is the printed texts and a PNG file. The news request
 * goes to the local NewsBackend server over real sockets, so the main looper is idled in a polling
 * loop until the news view shows up.
 */
package ixbefen.escalatingring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;

import newsbackend.NewsBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a phone's launcher does, with the news backend stand-in
 * running: a first start, then a second one, which shows the news. Prints the texts on the screen
 * and writes the window to target/main-screen.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 takes a free port. start also sets the appinfo.home system property to the
        // server's URL.
        HttpServer backend = NewsBackend.start(0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ixbefen.escalatingring", MainActivity.class.getName());
        // The first launch is taken through pause, stop and destroy, so the second one is a later
        // start of the app.
        Robolectric.buildActivity(MainActivity.class, launch).setup().pause().stop().destroy();
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Polls up to 100 times 50 ms, about 5 seconds of real time. Each round idles the main
        // looper, so results posted back from the background fetch are handled.
        for (int i = 0; i < 100 && activity.findViewById(R.id.news_title) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advances the looper's clock by 3 seconds so that delayed tasks, such as loading the news
        // image, can run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        backend.stop(0);

        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The bitmap has the size of the laid-out decor view, in ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to target/main-screen.png");
    }

    private static void printTexts(View view) {
        // Views that are GONE or INVISIBLE are skipped, along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are not printed. Views are visited depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
