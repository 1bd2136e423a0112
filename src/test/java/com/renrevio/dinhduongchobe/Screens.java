/*
 * Test helpers that start screens, tap and drag lists and read their rows, all against one stories
 * server started in the static block on a free port. The block puts the server's address into the
 * stories.api system property. Every helper that changes a screen ends in settle, so callers see
 * the screen after its background loads and main-thread posts have run. Intents asked for are
 * taken off the queue by next, so each one is used once.
 */
package com.renrevio.dinhduongchobe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import api.StoriesServer;

/** Runs the app's screens against the stories API stand-in, which starts once, three stories a page. */
final class Screens {
    /**
     * One server for the whole test JVM; nothing here stops it, and StartTest reads its port.
     */
    static final HttpServer server;

    static {
        try {
            // Port 0 lets the system pick a free port; stories come three to a page.
            server = StoriesServer.start(0, Paths.get("stubs/server/stories.json"), 3);
        } catch (IOException e) {
            // A static initializer cannot throw IOException, so this failure makes Screens fail to
            // load.
            throw new ExceptionInInitializerError(e);
        }
        // Uses the port the server actually bound, on the loopback address.
        System.setProperty("stories.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Lets the loads that have started end and their results reach the screen. */
    static void settle() throws InterruptedException {
        // Two rounds are needed because results delivered in the first round can start further
        // loads, and the second round waits for those as well.
        for (int round = 0; round < 2; round++) {
            // Runs what is posted to the main thread, which may queue AsyncTasks.
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch drained = new CountDownLatch(1);
            // The serial executor runs one task at a time in order, so when this latch counts down
            // every task queued before it has finished; work on other executors is not waited for.
            AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
            // Fails the test after ten seconds instead of hanging.
            assertTrue(drained.await(10, TimeUnit.SECONDS));
        }
        // Delivers the last results to the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    /** Starts the activity that the given one asked for. */
    static Activity next(Activity from) throws Exception {
        settle();
        // Consumes the intent; if none was asked for it is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    static void tap(ListView list, int position) {
        // Builds the row's view and clicks it; positions count header rows, not only data rows.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Drags a finger down the list (up when toY is above fromY), then lets what it started end. */
    static void drag(ListView list, float fromY, float toY) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share one time and x = 10; the down is at fromY, the move and up at
            // toY.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, action == MotionEvent.ACTION_DOWN ? fromY : toY, 0));
        }
        settle();
    }

    /** The name and detail of each row the list shows. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Rows without R.id.text, such as headers and footers, are left out; a row that has text
        // is taken to have a detail too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.text);
            TextView detail = row.findViewById(R.id.detail);
            if (text != null) {
                rows.add(text.getText() + " | " + detail.getText());
            }
        }
        return rows;
    }
}
