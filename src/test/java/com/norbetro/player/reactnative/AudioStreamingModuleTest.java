/*
 * Drives the NorbeTroAudioStreaming module end to end. Each test launches the app through
 * Start.launch, gets URLs from a fresh TestStreams, which also counts the requests per path, and
 * calls module methods by name on the React context. It then checks the events JS received, the
 * player service's state, its media session and the notification posted under id 1. Asynchronous
 * playback steps land only while the main looper runs, so tests wait through Start.await or
 * advance time with idle.
 */
package com.norbetro.player.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.gss.android.NorbeTro.Activities.MainActivity;
import com.gss.android.NorbeTro.Activities.Start;
import com.norbetro.player.PlayerCommand;
import com.norbetro.player.PlayerMediaSessionCallback;
import com.norbetro.player.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** The streaming module and its player service, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AudioStreamingModuleTest {
    /**
     * Prefix of every state event; the state name follows, as in STATE_PLAYING.
     */
    private static final String STATE = "AudioStreamingModule::Event::STATE_";
    /**
     * Prefix of the events JS gets for player commands; an event may carry data after the name, as
     * in "SEEK {SEEK_POSITION=4000}".
     */
    private static final String COMMAND = "AudioStreamingModule::Command::";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private TestStreams streams;
    private ActivityController<MainActivity> activity;
    private ReactApplicationContext host;
    private PlayerService service;

    @Before
    public void launch() throws Exception {
        // A new TestStreams per test keeps request counts from leaking between tests; close
        // releases it after each one.
        streams = new TestStreams();
        activity = Start.launch();
        host = activity.get().getReactContext();
        // Start.launch leaves the service it created and bound in a static field, so it must be
        // read right after this launch.
        service = Start.playerService;
    }

    @After
    public void close() {
        streams.close();
    }

    /**
     * The varargs go through unchanged, so the module method receives them as its JS arguments.
     */
    private Object call(String method, Object... args) throws ReflectiveOperationException {
        return host.call("NorbeTroAudioStreaming", method, args);
    }

    /**
     * Matches with startsWith, so a bare prefix such as COMMAND counts every command event, and
     * entries with data after the name still count.
     */
    private long count(String event) {
        return host.getEvents().stream().filter(e -> e.startsWith(event)).count();
    }

    /** Waits for the nth time JS receives the event. */
    private void await(String event, int nth) throws InterruptedException {
        // Start.await returns after ten seconds without failing, so this assertion is what turns a
        // timeout into a failure, listing every event seen.
        Start.await(() -> count(event) >= nth);
        assertTrue(event + " x" + nth + " in " + host.getEvents(), count(event) >= nth);
    }

    private void play(String path) throws Exception {
        call("play", streams.url(path));
        await(STATE + "PLAYING", 1);
    }

    /**
     * Advances the main looper's clock and runs what falls due, so playback time moves on without
     * real waiting. For example, idle(3) gives currentPosition 3000.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Builds the map that setMetadata takes. The duration is given as 215, which the mapper
     * multiplies to 215000 ms. The tests below expect three notification actions for queueCount 3
     * and one for queueCount 1.
     */
    static WritableMap track(String image, int queueCount) {
        WritableMap track = Arguments.createMap();
        track.putString("id", "7");
        track.putString("title", "Title");
        track.putString("artist", "Artist");
        track.putInt("duration", 215);
        track.putString("image", image);
        track.putInt("queueCount", queueCount);
        track.putInt("queueIndex", 0);
        return track;
    }

    /**
     * Null means no player notification is posted.
     */
    private Notification notification() {
        return shadowOf(notifications).getNotification(1);
    }

    private Map<?, ?> controlState() throws ReflectiveOperationException {
        return (Map<?, ?>) call("getPlayerControlState");
    }

    @Test
    public void constantsNameStatesEventsAndCommands() {
        NorbeTroAudioStreamingModule module = (NorbeTroAudioStreamingModule) host.getNativeModule("NorbeTroAudioStreaming");
        Map<String, Object> constants = module.getConstants();
        assertEquals(NorbeTroAudioStreamingModule.STATE_PAUSED, constants.get("STATE_PAUSED"));
        assertEquals(STATE + "PLAYING", constants.get("EVENT_STATE_CHANGED_PLAYING"));
        assertEquals("AudioStreamingModule::Event::ERROR", constants.get("EVENT_ERROR"));
        assertEquals(COMMAND + "NEXT_TRACK", constants.get("COMMAND_NEXT_TRACK"));
        assertEquals("SEEK_POSITION", constants.get("COMMAND_SEEK_POSITION_PARAM"));
    }

    @Test
    public void playsMp3ThenResumesTheSameUrl() throws Exception {
        play("/song.mp3");
        // A first play sends exactly three events, PREPARING, BUFFERING, then PLAYING, and nothing
        // else.
        assertEquals(Arrays.asList(STATE + "PREPARING", STATE + "BUFFERING", STATE + "PLAYING"), host.getEvents());
        call("pause");
        call("play", streams.url("/song.mp3"));
        await(STATE + "PLAYING", 2);
        // Playing the same URL after pause reuses the loaded source: the file is still fetched
        // only once.
        assertEquals(1, (int) streams.requests.get("/song.mp3"));
    }

    @Test
    public void playsHls() throws Exception {
        play("/list.m3u8");
        Start.await(() -> streams.requests.containsKey("/seg1.ts"));
        // Waiting for the first segment request means the playlist has been read before the 20000
        // ms duration is checked.
        assertEquals(20000, controlState().get("duration"));
    }

    @Test
    public void preloadedSourceIsAdopted() throws Exception {
        call("preload", streams.url("/list.m3u8"));
        Start.await(() -> streams.requests.containsKey("/list.m3u8"));
        play("/list.m3u8");
        // Play of the URL that was preloaded takes over that source, so the playlist is requested
        // once, not twice.
        assertEquals(1, (int) streams.requests.get("/list.m3u8"));
    }

    @Test
    public void pausesResumesSeeksAndStops() throws Exception {
        play("/list.m3u8");
        call("seekTo", 15000);
        // The seek is seen at once in the control state, before the looper runs.
        assertEquals(15000, controlState().get("currentPosition"));
        call("pause");
        await(STATE + "PAUSED", 1);
        call("resume");
        await(STATE + "PLAYING", 2);
        // From 15000 ms, six more seconds pass the 20000 ms end (21000), so ENDED follows.
        idle(6);
        await(STATE + "ENDED", 1);
        call("stop");
        await(STATE + "IDLE", 1);
        // Stop brings the position back to 0.
        assertEquals(0, controlState().get("currentPosition"));
    }

    @Test
    public void controlStateFollowsPlayback() throws Exception {
        play("/list.m3u8");
        // Waiting for a full buffer first makes isBuffering false and bufferPercentage 100 before
        // the three seconds run.
        Start.await(() -> (int) service.getBufferedPercentage() == 100);
        idle(3);
        Map<?, ?> state = controlState();
        assertEquals(true, state.get("isPlaying"));
        assertEquals(3000, state.get("currentPosition"));
        assertEquals(20000, state.get("duration"));
        assertEquals(false, state.get("isBuffering"));
        assertEquals(100, state.get("bufferPercentage"));
    }

    @Test
    public void metadataShowsInTheNotificationUntilCleared() throws Exception {
        play("/song.mp3");
        call("setMetadata", track(streams.url("/art.png"), 3));
        // The large icon appears only once the artwork has been fetched, so the wait is on it and
        // not just on the notification.
        Start.await(() -> notification() != null && notification().getLargeIcon() != null);
        Notification shown = notification();
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Artist", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.getLargeIcon());
        assertEquals(3, shown.actions.length);
        call("clearMetadata");
        // Clearing the metadata removes the notification altogether.
        assertNull(notification());
    }

    @Test
    public void remoteCommandsDriveTheServiceAndReachJs() throws Exception {
        play("/list.m3u8");
        // Calling the session callback directly acts as the system does on a media button or
        // remote control press.
        PlayerMediaSessionCallback session = new PlayerMediaSessionCallback(service);
        session.onSeekTo(4000);
        // SEEK reaches JS with the position as its data, and the service has moved there too.
        await(COMMAND + "SEEK {SEEK_POSITION=4000}", 1);
        assertEquals(4000, service.getCurrentPosition());
        session.onPause();
        await(STATE + "PAUSED", 1);
        session.onPlay();
        await(STATE + "PLAYING", 2);
        session.onSkipToNext();
        session.onSkipToPrevious();
        session.onFastForward();
        session.onRewind();
        session.onStop();
        // onPause arrives as PAUSE and onPlay as RESUME. Every remote call above must reach JS at
        // least once as its own command event.
        for (String command : new String[]{"PAUSE", "RESUME", "NEXT_TRACK", "PREVIOUS_TRACK", "FAST_FORWARD", "REWIND", "STOP"}) {
            await(COMMAND + command, 1);
        }
    }

    @Test
    public void loadFailuresGiveTheErrorEvent() throws Exception {
        call("play", streams.url("/gone.mp3"));
        // The brace in the prefix counts only error events that carry their details.
        await("AudioStreamingModule::Event::ERROR {", 1);
        call("play", streams.url("/text.m3u8"));
        await("AudioStreamingModule::Event::ERROR {", 2);
        String[] errors = host.getEvents().stream().filter(e -> e.contains("ERROR")).toArray(String[]::new);
        // The first error is the 404 for a missing file, the second is a .m3u8 URL whose body is
        // not a playlist. Each event carries the exception type and its message.
        assertTrue(errors[0], errors[0].contains("type=d.f.a.c.h_2") && errors[0].contains("HTTP 404"));
        assertTrue(errors[1], errors[1].contains("type=java.io.IOException") && errors[1].contains("Not a playlist"));
    }

    @Test
    public void audioFocusPausesResumesAndDucks() throws Exception {
        play("/song.mp3");
        // Transient loss pauses, and a regain of focus resumes.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        await(STATE + "PAUSED", 1);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        await(STATE + "PLAYING", 2);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to 0.15 without a state event; the player is read from the
        // service's private field by reflection.
        assertEquals(0.15f, ((d.f.a.c.i_2) ReflectionHelpers.getField(service, "player")).getVolume(), 0);
        // Permanent loss pauses as well and leaves playback off.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        await(STATE + "PAUSED", 2);
        assertFalse(service.isPlaying());
        // A refused request (as during a call) gets no focus callback later, so nothing stays held.
        shadowOf(app.getSystemService(AudioManager.class)).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        call("resume");
        // After a refused request, resume neither plays nor leaves the wake lock held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(service.isPlaying());
    }

    @Test
    public void becomingNoisyPausesAndKeepsTheNotification() throws Exception {
        play("/song.mp3");
        call("setMetadata", track(null, 1));
        // This is the broadcast sent when audio output is about to switch to the speaker. It
        // pauses playback, but the notification stays posted.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        await(STATE + "PAUSED", 1);
        assertNotNull(notification());
    }

    @Test
    public void closedNotificationPausesAndMediaButtonShowsIt() throws Exception {
        play("/song.mp3");
        call("setMetadata", track(null, 1));
        // The NOTIFICATION_CLOSED action, sent as a start command, pauses, and the notification
        // still shows the track.
        service.onStartCommand(new Intent("com.norbetro.player.NOTIFICATION_CLOSED"), 0, 2);
        await(STATE + "PAUSED", 1);
        assertEquals("Title", notification().extras.getString(Notification.EXTRA_TITLE));
        service.stopForeground(true);
        service.onStartCommand(new Intent(Intent.ACTION_MEDIA_BUTTON), 0, 3);
        // After the service leaves the foreground, a media button start command brings it back
        // into the foreground with the same track notification.
        assertEquals("Title", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void mediaBrowserGetsARootOnlyForTheAppAndNoChildren() throws Exception {
        ComponentName component = new ComponentName(app, PlayerService.class);
        Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component);
        // The browser binds with the MediaBrowserServiceCompat interface intent, which needs its
        // own binder registered; Start.launch registered only the plain service intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
        StringBuilder heard = new StringBuilder();
        // The one-element array lets the callback reach the browser that is still being built.
        MediaBrowserCompat[] browser = new MediaBrowserCompat[1];
        browser[0] = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                heard.append("root ").append(browser[0].getRoot());
                browser[0].subscribe(browser[0].getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onError(String parentId) {
                        heard.append(", no children");
                    }
                });
            }
        }, null);
        browser[0].connect();
        Start.await(() -> heard.toString().endsWith("children"));
        // The app's own browser gets the root NorbeTro, and subscribing to it reports an error,
        // since there are no children.
        assertEquals("root NorbeTro, no children", heard.toString());
        // Another package gets no root at all.
        assertNull(service.onGetRoot("com.example.other", 0, null));
    }

    @Test
    public void taskRemovalReleasesAndHostDestroyUnbinds() throws Exception {
        play("/song.mp3");
        call("setMetadata", track(null, 1));
        service.onTaskRemoved(null);
        // Removing the task makes the service stop itself, drop the notification and release the
        // wake lock.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(notification());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Only the manifest's media button receiver stays.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().allMatch(r -> r.broadcastReceiver instanceof MediaButtonReceiver));
        service.onDestroy();
        activity.destroy();
        // Destroying the activity unbinds exactly one service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        LocalBroadcastManager.getInstance(app).sendBroadcast(PlayerCommand.PAUSE.toIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the host is destroyed, a PAUSE broadcast no longer becomes a JS command event.
        assertEquals(0, count(COMMAND));
    }

    @Test
    public void stateAndPlaybackStateFollowPlayerAndFocus() throws Exception {
        // The controller reads the playback state that the service's session publishes.
        MediaControllerCompat controller = new MediaControllerCompat(app, service.getSessionToken());
        call("play", streams.url("/song.mp3"));
        assertEquals(PlayerService.PlayerState.PREPARING, service.getState());
        assertEquals(PlaybackStateCompat.STATE_CONNECTING, controller.getPlaybackState().getState());
        // While preparing, the session reports CONNECTING and position -1.
        assertEquals(-1, controller.getPlaybackState().getPosition());
        await(STATE + "PLAYING", 1);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        // Seeking is offered once playing.
        assertTrue((controller.getPlaybackState().getActions() & PlaybackStateCompat.ACTION_SEEK_TO) != 0);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // Playback is still wanted, but ready without focus is paused.
        assertEquals(PlayerService.PlayerState.PAUSED, service.getState());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
        call("stop");
        assertEquals(PlayerService.PlayerState.IDLE, service.getState());
        // Stop maps to IDLE in the service and STOPPED in the session.
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
    }

    @Test
    public void notificationHasOneActionWithoutAQueueAndOnlyTheCurrentArt() throws Exception {
        play("/song.mp3");
        call("setMetadata", track(streams.url("/art.png"), 1));
        Start.await(() -> notification().getLargeIcon() != null);
        // With a queue of one, the only action is Pause.
        assertEquals(1, notification().actions.length);
        assertEquals("Pause", notification().actions[0].title);
        call("setMetadata", track(streams.url("/gone.png"), 1));
        Start.await(() -> streams.requests.containsKey("/gone.png"));
        // Artwork that fails to load clears the earlier icon instead of keeping it.
        assertNull(notification().getLargeIcon());
    }
}
