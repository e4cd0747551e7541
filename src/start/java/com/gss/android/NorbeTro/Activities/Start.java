package com.gss.android.NorbeTro.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.norbetro.player.PlayerService;
import com.reactnativenavigation.views.tabs.NavigationTabLayout;
import com.reactnativenavigation.views.tabs.ScreenPager;
import com.reactnativenavigation.views.tabs.TabPagerFactory;
import com.reactnativenavigation.views.topbar.TopBar;
import com.reactnativenavigation.views.touch.TouchInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import d.i.j.m0.a_2;
import d.i.j.m0.c_2;
import d.i.j.m0.n;
import d.i.m.c0;
import d.i.m.j0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's start under Robolectric, its Android host: launches MainActivity through its start and,
 * as the JS app would, calls the modules with the values given on the command line (-Dcalls, each
 * Module.method), printing what comes back. Not a test: the test command does not run it.
 * Start#tabs is the navigation views' example.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The player service of the last launch. */
    public static PlayerService playerService;

    /**
     * Launches MainActivity as Android would, with notifications allowed by the user. Robolectric
     * binds only to a service whose binder it holds, so the player service is created through it
     * first and its binder registered, as Android would.
     */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // A launch is a new process: no local receivers are left from an earlier one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        playerService = Robolectric.setupService(PlayerService.class);
        Intent intent = new Intent(app, PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), playerService.onBind(intent));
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
        String stream = System.getProperty("stream");
        if (stream != null) play(host, stream, System.getProperty("art"));
    }

    /** Plays the stream with its metadata, prints what JS and the user would see, then pauses and stops. */
    private static void play(ReactApplicationContext host, String stream, String art) throws Exception {
        host.call("NorbeTroAudioStreaming", "play", stream);
        await(() -> host.getEvents().stream().anyMatch(e -> e.contains("PLAYING") || e.contains("ERROR")));
        WritableMap track = Arguments.createMap();
        track.putString("id", stream);
        track.putString("title", Uri.parse(stream).getLastPathSegment());
        track.putString("artist", "NorbeTro");
        track.putInt("duration", 0);
        if (art != null) track.putString("image", art);
        host.call("NorbeTroAudioStreaming", "setMetadata", track);
        NotificationManager notifications = host.getSystemService(NotificationManager.class);
        await(() -> art == null || shadowOf(notifications).getNotification(1).getLargeIcon() != null);
        Notification notification = shadowOf(notifications).getNotification(1);
        System.out.println("events: " + host.getEvents());
        System.out.println("getPlayerControlState -> " + host.call("NorbeTroAudioStreaming", "getPlayerControlState"));
        System.out.println("notification: " + (notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE)
                + (notification.getLargeIcon() == null ? "" : ", with artwork")));
        host.call("NorbeTroAudioStreaming", "pause");
        host.call("NorbeTroAudioStreaming", "stop");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("events: " + host.getEvents());
    }

    /** A screen's component view, as the navigation controllers hand it in: it keeps the buttons pressed. */
    public static class Screen extends FrameLayout implements c0 {
        public final List<String> pressed = new ArrayList<>();

        public Screen(Context context) {
            super(context);
        }

        @Override
        public void a(String buttonId) {
            pressed.add(buttonId);
        }

        @Override
        public ViewGroup b() {
            return this;
        }
    }

    /** The navigation views' example: a top bar with tabs for a pager of three screens. */
    @Test
    public void tabs() {
        MainActivity activity = launch().get();
        List<j0> screens = Arrays.asList(new j0(new Screen(activity)), new j0(new Screen(activity)), new j0(new Screen(activity)));
        ScreenPager pager = new TabPagerFactory(activity, screens).createPager();
        TopBar topBar = new TopBar(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(topBar);
        root.addView(pager);
        activity.setContentView(root);
        NavigationTabLayout tabs = new NavigationTabLayout(activity);
        tabs.setViewPager(pager);
        tabs.setAttached(topBar, true);
        tabs.setTabColors(new c_2(Color.WHITE), new c_2(Color.GRAY));
        tabs.setTabTextSize(new n(16f));
        System.out.println("tabs: " + tabs.getTabCount() + ", at index " + topBar.indexOfChild(tabs) + " of the top bar");
        System.out.println("pager ready (all screens attached): " + pager.a());
        pager.setCurrentItem(1);
        pager.b("search");
        System.out.println("button 'search' reached screen 1: " + ((Screen) screens.get(1).m()).pressed);
        TouchInterceptor touch = new TouchInterceptor(event -> true, (Screen) screens.get(0).m());
        touch.setInterceptor(new a_2(true));
        System.out.println("a touch far outside the screen is consumed: "
                + touch.interceptTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 5000, 0)));
    }
}
