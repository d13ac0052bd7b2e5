/*
 * Base for the app's Robolectric tests: before each one it makes sure the local HTTPS backend
 * runs, restores its seed data and drops the app's cached singletons, so no test sees another's
 * state. Tests then sign in if needed, open a screen and call waitUntil so that network answers
 * reach the main thread before they assert.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvinix.ecommerce.backend.ShopBackend;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app under Robolectric against the backend stand-in, with a fresh user session and seed data. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    static final String EMAIL = "asha@telvinix.example";

    @Before
    public void startBackend() throws Exception {
        // Retrofit hands its answers to the main thread only on Android's VM, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
        // Creates the server only on the first call in the JVM; later calls just set the proxy
        // properties again.
        ShopBackend.start();
        // Undoes orders, wallet changes and requests left behind by earlier tests.
        ShopBackend.reset();
        // The next getInstance then builds a new instance instead of reusing one made in an
        // earlier test.
        ReflectionHelpers.setStaticField(SharedPrefManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(RequestHandler.class, "mInstance", null);
    }

    /**
     * Stores a profile straight into SharedPrefManager, without going through the sign-in screen
     * or the network.
     */
    static void signIn() {
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin("Asha Verma", EMAIL, "9876543210");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Runs the main looper until the condition holds, as answers from the backend arrive. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the tasks queued on the main looper, such as delivered answers, and the
            // sleep gives request threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A started Home screen gives "Home"; the intent is taken off the queue, so a second call
        // sees the next one or null.
        return next == null ? null : next.getComponent().getClassName().replace("com.telvinix.ecommerce.", "");
    }

    /** The view of a list row, laid out. */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out binds the rows that fit in 1080 by 4000; a position with no
        // bound holder makes the next line throw NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void select(Activity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_main)).setSelectedItemId(item);
    }
}
