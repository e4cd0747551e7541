package com.gss.android.NorbeTro.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The app's start under Robolectric, its Android host: launches MainActivity through its start and,
 * as the JS app would, calls the modules with the values given on the command line (-Dcalls, each
 * Module.method), printing what comes back. Not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Launches MainActivity as Android would, with notifications allowed by the user. */
    public static ActivityController<MainActivity> launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, as Android would, until done or ten seconds have passed. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void start() throws Exception {
        ReactApplicationContext host = launch().get().getReactContext();
        String calls = System.getProperty("calls", "GoogleInstanceId.getInstanceId GoogleInstanceId.getInstanceIdToken GoogleInstanceId.deleteInstanceIdToken");
        for (String call : calls.trim().split("\\s+")) {
            String[] name = call.split("\\.", 2);
            System.out.println(call + " -> " + host.call(name[0], name[1]));
        }
    }
}
