/*
 * Runs audio playback as a media browser service around a d.f.a.c.i_2 player, a transport wrapper,
 * a media session and a notification. Public calls and broadcast commands change a wanted play
 * state. Player callbacks, source loads and audio focus changes then recompute the derived
 * PlayerState, pass it to listeners and rebuild the session's playback state. Two URI slots are
 * kept: the current one, and a pending one that prepareUri preloads and that playUri reuses if
 * asked for that URI. Everything made in onCreate is released in releaseResources, which a null
 * player guards against running twice.
 */
package com.norbetro.player;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.gss.android.NorbeTro.Activities.R;

import d.f.a.c.y;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class PlayerService extends MediaBrowserServiceCompat implements d.f.a.c.i_2.c_2, AudioManager.OnAudioFocusChangeListener {

    /**
     * The noisy receiver is registered against this filter only while playState is PLAYING.
     */
    private static final IntentFilter becomingNoisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    private BecomingNoisyReceiver becomingNoisyReceiver;
    private PlayerIntentReceiver controlReceiver;

    /**
     * Holds the last state sent to listeners; setState compares against it so an unchanged state
     * is not sent again.
     */
    private PlayerState state = PlayerState.IDLE;
    private final IBinder binder = new LocalBinder();

    private d.f.a.c.i_2 player;
    private d.f.a.c.g0.p transport;
    private MediaSourceLoader sourceLoader;
    private MediaSourceLoader.SourceCallback sourceListener;

    private MediaSessionCompat mediaSession;
    private PlayerNotificationManager notificationManager;

    private AudioManager audioManager;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    /**
     * Copy-on-write iteration works on a snapshot, so a listener added during a notification loop
     * does not disturb that loop.
     */
    private CopyOnWriteArraySet<PlayerListener> listeners;

    private Uri currentUri;
    /**
     * Stays null until the loader delivers a source for currentUri; getters return 0 and seeking
     * or volume calls are skipped while it is null.
     */
    private d.f.a.c.n currentSource;

    private Uri pendingUri;
    /**
     * Holds a preload made by prepareUri; it stays null while the load for pendingUri is in
     * flight.
     */
    private d.f.a.c.n pendingSource;

    /**
     * Holds the last focus change received, or GAIN after a granted request; startPlayback asks
     * for focus only when this is not GAIN.
     */
    private int audioFocusState;
    /**
     * Holds the last state reported through a(boolean, int); that callback compares against it to
     * skip repeats, and the error callback reads it.
     */
    private int playbackState = 1; // idle
    /**
     * The wanted state: PLAYING means playback should run. PlayerState, by contrast, is derived
     * from this, the player and audio focus.
     */
    private PlayState playState = PlayState.NOT_PLAYING;

    private enum PlayState {
        NOT_PLAYING,
        PLAYING
    }

    public enum PlayerState {
        IDLE,
        PREPARING,
        BUFFERING,
        PLAYING,
        PAUSED,
        ENDED
    }

    public interface PlayerListener {
        void onStateChanged(PlayerState newState);

        void onError(Throwable error);
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Only this app's own package gets a browse root; returning null refuses every other
        // client.
        if (TextUtils.equals(clientPackageName, getPackageName())) {
            return new MediaBrowserServiceCompat.BrowserRoot(getString(R.string.app_name), null);
        }
        return null;
    }

    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(null);
    }

    public void seekTo(int positionMs) {
        // Ignored until a source is set. resetPlayer relies on this by seeking to 0 before it
        // clears currentSource.
        if (currentSource != null) {
            transport.seekTo(positionMs);
            refreshPlaybackState();
        }
    }

    public void playUri(Uri uri) {
        // For the same URI, an already loaded source is resumed. If that URI is still loading,
        // nothing is done here, and setMediaSource starts it on arrival only if playState is still
        // PLAYING.
        if (uri.equals(currentUri)) {
            if (currentSource != null) {
                resume();
            }
        } else {
            // The wanted state is set before loading because loadUri may call setMediaSource at
            // once with a finished preload, and setMediaSource starts playback only when the state
            // is PLAYING.
            setPlayState(PlayState.PLAYING);
            player.stop();
            loadUri(uri);
            updateState();
        }
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void updateMetadata(TrackInfo trackInfo) {
        notificationManager.updateMetadata(trackInfo);
    }

    /**
     * Called with 1.0 when playback starts and with 0.15 on a duckable focus loss; without a
     * source there is nothing to adjust.
     */
    private void setVolume(float volume) {
        if (currentSource != null) {
            player.a(currentSource, 1, volume);
        }
    }

    private void setPlayState(PlayState newState) {
        // Returning on no change keeps the calls paired: the noisy receiver is registered once per
        // move to PLAYING and unregistered once per move away, and the locks follow the same
        // pattern.
        if (playState == newState) {
            return;
        }

        playState = newState;

        if (playState == PlayState.PLAYING) {
            acquireLocks();
            registerReceiver(becomingNoisyReceiver, becomingNoisyFilter);
        } else {
            releaseLocks();
            unregisterReceiver(becomingNoisyReceiver);
        }
    }

    private void setState(PlayerState newState) {
        if (state == newState) return;
        // notifyStateChanged stores the new state only after every listener has run, so a listener
        // still sees the old value in the state field.
        notifyStateChanged(newState);
    }

    private void setMediaSource(d.f.a.c.n source) {
        player.a(0L);
        player.a(new y[]{source});
        // currentSource is set only after the player calls above. Playback starts only if it is
        // still wanted, so a source that arrives after a pause or stop loads but stays silent.
        currentSource = source;

        if (playState == PlayState.PLAYING) play();
    }

    private void updateState() {
        setState(getState());
    }

    /**
     * While playback is wanted, the state offers stop and pause. For example, player state 3 gives
     * STATE_BUFFERING at the current position with speed 0, and player state 4 with focus gives
     * STATE_PLAYING at speed 1 and adds seeking. While playback is not wanted, the state offers
     * play instead.
     */
    private void updatePlaybackState(PlayState playState) {
        final PlayerState playerState = getState();
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        long actions;

        if (playState == PlayState.PLAYING) {
            actions = PlaybackStateCompat.ACTION_STOP
                    | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    | PlaybackStateCompat.ACTION_PLAY_PAUSE;
            int playbackState;
            long position;
            float speed;
            switch (playerState) {
                case IDLE:
                case PREPARING:
                    playbackState = PlaybackStateCompat.STATE_CONNECTING;
                    // -1 marks the position as unknown while connecting.
                    position = -1;
                    speed = 0;
                    break;
                case BUFFERING:
                    playbackState = PlaybackStateCompat.STATE_BUFFERING;
                    position = getCurrentPosition();
                    speed = 0;
                    break;
                case ENDED:
                case PLAYING:
                case PAUSED:
                default:
                    // PAUSED and ENDED also land here, so while playback is wanted the session
                    // reports STATE_PLAYING for them.
                    playbackState = PlaybackStateCompat.STATE_PLAYING;
                    position = getCurrentPosition();
                    speed = 1;
                    actions |= PlaybackStateCompat.ACTION_SEEK_TO;
            }

            stateBuilder.setState(playbackState, position, speed);
            stateBuilder.setBufferedPosition(player.c());
        } else {
            actions = PlaybackStateCompat.ACTION_PLAY
                    | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    | PlaybackStateCompat.ACTION_PLAY_PAUSE;
            // While not wanted, IDLE and ENDED report stopped at position 0, and every other state
            // reports paused at the current position.
            switch (playerState) {
                case IDLE:
                case ENDED:
                    stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, 0, 0);
                    break;
                default:
                    stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, getCurrentPosition(), 0);
                    break;
            }
        }

        stateBuilder.setActions(actions);
        mediaSession.setPlaybackState(stateBuilder.build());
    }

    private void notifyStateChanged(PlayerState newState) {
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(newState);
        }
        state = newState;
    }

    /**
     * Shared end of pause and stop. The wanted state is cleared first, so the refreshed session
     * state offers PLAY and getState reads the player through its not-playing branch.
     */
    private void finishPlayback(boolean clearMetadata, boolean changePause) {
        setPlayState(PlayState.NOT_PLAYING);
        refreshPlaybackState();
        updateState();

        if (changePause) {
            // The service leaves the foreground but keeps its notification. A transient focus loss
            // passes changePause as false, so the service stays in the foreground.
            stopForeground(false);
        }
        if (clearMetadata) {
            notificationManager.clearMetadata();
        }
    }

    private void loadUri(Uri uri) {
        if (uri.equals(currentUri)) {
            // Repeating the current URI starts no second load.
            return;
        }

        currentUri = uri;
        // With currentSource cleared, the getters return 0 and getState reports PREPARING until a
        // source arrives.
        currentSource = null;

        // A finished preload is used at once. If the preload is still in flight, clearing the
        // pending slot leaves the URI only as current, so onSourceReady calls setMediaSource when
        // the load finishes, and no second load is started.
        if (uri.equals(pendingUri)) {
            if (pendingSource != null) setMediaSource(pendingSource);
            clearPendingUri();
        } else {
            clearPendingUri();
            // The pending slot is cleared first, so a source later delivered for a different
            // preload matches neither slot and is dropped.
            sourceLoader.load(uri, sourceListener);
        }
    }

    protected void stopInternal(boolean clearMetadata) {
        // Without a source, currentUri is kept. If a load is still in flight, its source is later
        // set but stays silent because playState is NOT_PLAYING by then.
        if (currentSource != null) {
            player.stop();
            resetPlayer();
        }
        stopPlayback(clearMetadata);
    }

    protected void pausePlayback(boolean clearMetadata) {
        pauseInternal(clearMetadata, true);
    }

    protected void pauseInternal(boolean clearMetadata, boolean changePause) {
        // The transport is paused even when no source is loaded.
        transport.pause();
        finishPlayback(clearMetadata, changePause);
    }

    private void stopPlayback(boolean clearMetadata) {
        finishPlayback(clearMetadata, true);
    }

    /**
     * Nothing starts if focus is denied. Playback is then no longer wanted, as no focus callback
     * follows a refusal, unless focus was lost for a while: its gain still follows.
     */
    private void startPlayback() {
        // Request audio focus for playback
        if (audioFocusState != AudioManager.AUDIOFOCUS_GAIN) {
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (audioFocusState != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) setPlayState(PlayState.NOT_PLAYING);
                return;
            }
            // Stored so later calls skip the request while focus is held, and so getState can
            // report PLAYING.
            audioFocusState = AudioManager.AUDIOFOCUS_GAIN;
        }

        // Restores full volume in case a duckable loss lowered it to 0.15.
        setVolume(1.0f);
        mediaSession.setActive(true);

        refreshPlaybackState();

        // The notification id is also used by the media-button notification in onStartCommand and
        // by the notification manager, so each replaces the other.
        startForeground(PlayerNotificationManager.NOTIFICATION_ID, notificationManager.buildNotification());

        // The transport starts last, after focus, the active session and the foreground
        // notification are in place.
        transport.start();
    }

    private void play() {
        setPlayState(PlayState.PLAYING);
        startPlayback();
        // Passes the state derived after starting on to listeners.
        updateState();
    }

    private void acquireLocks() {
        // The ten-minute timeout lets the wake lock lapse on its own. The isHeld checks keep each
        // lock from being acquired a second time before it is released.
        if (!wakeLock.isHeld()) wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        if (!wifiLock.isHeld()) wifiLock.acquire();
    }

    private void releaseLocks() {
        if (wakeLock.isHeld()) wakeLock.release();
        if (wifiLock.isHeld()) wifiLock.release();
    }

    private void resetPlayer() {
        // Must run before currentSource is cleared, because seekTo does nothing without a source.
        // Clearing currentUri makes a later playUri of the same URI load it again.
        seekTo(0);
        currentUri = null;
        currentSource = null;
        player.a(new y[0]);
    }

    private void releaseResources() {
        // onTaskRemoved and then onDestroy can both call this; the null player left by the first
        // call makes the second return here.
        if (player == null) return; // already released

        // Runs first, while the player, session and notification manager still exist, because
        // stopping uses all three.
        stopInternal(false);
        audioManager.abandonAudioFocus(this);
        audioManager = null;

        listeners.clear();

        player.a(this);
        player.b();
        player = null;
        transport = null;
        sourceLoader = null;
        sourceListener = null;

        mediaSession.setActive(false);
        mediaSession.release();
        mediaSession = null;
        notificationManager.reset();
        notificationManager = null;

        // No unregister is needed here: stopInternal above moved playState to NOT_PLAYING, and
        // that already unregistered the noisy receiver if it was registered.
        becomingNoisyReceiver = null;
        unregisterReceiver(controlReceiver);
        // controlReceiver was registered both with the context and with LocalBroadcastManager, so
        // it is unregistered from both.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(controlReceiver);
        controlReceiver = null;

        releaseLocks();
        wakeLock = null;
        wifiLock = null;

        // true also removes the notification.
        stopForeground(true);
    }

    /**
     * Without a source this gives IDLE if no URI is set, else PREPARING. For example, player state
     * 1 while playback is wanted matches no case and falls back to PREPARING. Ready counts as
     * PLAYING only with audio focus, ducked or not.
     */
    public PlayerState getState() {
        // player states: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended
        PlayerState retVal = null;
        if (currentSource != null) {
            // While playback is not wanted, every player state other than 1 and 5 reads as PAUSED;
            // state 3, for example, gives PAUSED.
            if (playState == PlayState.NOT_PLAYING) {
                int exoPlayerState = player.a();
                switch (exoPlayerState) {
                    case 1:
                        retVal = PlayerState.IDLE;
                        break;
                    case 5:
                        retVal = PlayerState.ENDED;
                        break;
                    default:
                        retVal = PlayerState.PAUSED;
                        break;
                }
            } else {
                int exoPlayerState = player.a();
                switch (exoPlayerState) {
                    case 2:
                        retVal = PlayerState.PREPARING;
                        break;
                    case 3:
                        retVal = PlayerState.BUFFERING;
                        break;
                    case 4:
                        // Any other focus state, such as a transient loss, gives PAUSED even
                        // though playback is still wanted.
                        if (audioFocusState == AudioManager.AUDIOFOCUS_GAIN
                                || audioFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) retVal = PlayerState.PLAYING;
                        else retVal = PlayerState.PAUSED;
                        break;
                    case 5:
                        retVal = PlayerState.ENDED;
                        break;
                }
            }
        }

        // Example: a URI whose source is still loading gives PREPARING, and no URI gives IDLE.
        return (retVal == null) ? ((currentUri == null) ? PlayerState.IDLE : PlayerState.PREPARING) : retVal;
    }

    private void refreshPlaybackState() {
        updatePlaybackState(playState);
    }

    public int getBufferedPercentage() {
        // These getters return 0 after release or while a source is still loading.
        return (transport == null || currentSource == null) ? 0 : transport.getBufferPercentage();
    }

    public int getCurrentPosition() {
        return (transport == null || currentSource == null) ? 0 : transport.getCurrentPosition();
    }

    public int getDuration() {
        return (transport == null || currentSource == null) ? 0 : transport.getDuration();
    }

    public boolean isPlaying() {
        if (player != null && transport != null && currentSource != null) {
            int exoPlayerState = player.a();
            // Reports true only when the transport is playing and the player is neither idle (1)
            // nor ended (5).
            return transport.isPlaying() && (exoPlayerState != 1 && exoPlayerState != 5);
        }
        return false;
    }

    public boolean isBuffering() {
        if (player != null && currentSource != null) {
            int exoPlayerState = player.a();
            return exoPlayerState == 2 || exoPlayerState == 3;
        }
        return false;
    }

    /**
     * Clears metadata, whereas the pauses from headphone removal and from a closed notification
     * keep it.
     */
    public void pause() {
        pausePlayback(true);
    }

    public void resume() {
        // Has no effect without a source, unlike playUri, which can start a load.
        if (currentSource != null) {
            play();
        }
    }

    public void stop() {
        stopInternal(true);
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // Only a change in the int state triggers a refresh; a call that changes only the boolean
        // is ignored.
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            refreshPlaybackState();
            updateState();
        }
    }

    @Override
    public void a() {
    }

    @Override
    public void a(d.f.a.c.h_2 error) {
        // pause() clears the wanted state and the metadata first. If the last reported state was
        // 2, the source is then dropped, so playing the same URI again reloads it.
        pause();
        if (playbackState == 2) { // source isn't ready
            resetPlayer();
        }

        for (PlayerListener listener : listeners) {
            listener.onError(error);
        }
    }

    public void playUrl(String url) {
        // A null url becomes an empty string before parsing.
        playUri(Uri.parse(url == null ? "" : url));
    }

    public void prepareUri(Uri uri) {
        // Preparing the same pending URI again starts no second load.
        if (uri.equals(pendingUri)) return;

        pendingUri = uri;
        pendingSource = null;
        sourceLoader.load(uri, sourceListener);
    }

    public void prepareUrl(String url) {
        prepareUri(Uri.parse(url == null ? "" : url));
    }

    private void clearPendingUri() {
        pendingUri = null;
        pendingSource = null;
    }

    public void hideNotification() {
        // Clears only the metadata; playback and the foreground state are left as they are.
        notificationManager.clearMetadata();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Stored before branching, so on GAIN startPlayback finds GAIN already set and skips a new
        // focus request.
        audioFocusState = focusChange;
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (playState == PlayState.PLAYING) {
                startPlayback();
            }
            updateState();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // A permanent loss pauses, clears the metadata and leaves the foreground. playState
            // becomes NOT_PLAYING, so a later GAIN does not restart playback.
            pauseInternal(true, true);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // The wanted state is saved and then restored after the pause. This re-acquires the
            // locks and the noisy receiver and keeps playback wanted, so a later GAIN restarts it
            // through startPlayback.
            PlayState currentPlayState = playState;
            pauseInternal(true, false);
            if (currentPlayState == PlayState.PLAYING) {
                setPlayState(PlayState.PLAYING);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Only the volume drops, and getState still reports PLAYING for this focus state.
            setVolume(0.15f);
        }
    }

    public class LocalBinder extends Binder {
        public PlayerService getService() {
            // Same-process clients bound through onBind get the service instance directly.
            return PlayerService.this;
        }
    }

    /**
     * Headphones taken out pause playback; the notification stays, as when it is closed.
     */
    public class BecomingNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pausePlayback(false);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A media browser binds through the base class; every other client gets the local binder.
        if (SERVICE_INTERFACE.equals(intent.getAction())) return super.onBind(intent);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();

        // The partial wake lock keeps the CPU running with the screen off, and the Wi-Fi lock
        // keeps Wi-Fi active while streaming; both are held only while playback is wanted.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).
                newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PlayerService:Lock:Wake");
        wifiLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).
                createWifiLock(WifiManager.WIFI_MODE_FULL, "PlayerService:Lock:Wifi");

        listeners = new CopyOnWriteArraySet<>();

        player = d.f.a.c.i_2.b_2.a(1);
        player.b(this);

        transport = new d.f.a.c.g0.p(player);
        sourceLoader = new MediaSourceLoader(context, context.getString(R.string.app_name));
        // Loader results are matched by URI. The current URI gets its source set at once, the
        // pending URI stores its source for a later playUri, and any other URI is dropped.
        sourceListener = new MediaSourceLoader.SourceCallback() {
            @Override
            public void onSourceReady(Uri uri, d.f.a.c.n source) {
                if (uri.equals(currentUri)) {
                    setMediaSource(source);
                } else if (uri.equals(pendingUri)) {
                    pendingSource = source;
                }
            }

            @Override
            public void onSourceError(Uri uri, Throwable error) {
                // The matching slot is cleared, but listeners get the error in every case, even
                // for a URI that matches neither slot.
                if (uri.equals(currentUri)) resetPlayer();
                else if (uri.equals(pendingUri)) clearPendingUri();

                for (PlayerListener listener : listeners) {
                    listener.onError(error);
                }
            }
        };

        mediaSession = new MediaSessionCompat(context, "PlayerService");
        // Tapping the session opens the component of the package's launch intent as a main
        // activity.
        mediaSession.setSessionActivity(PendingIntent.getActivity(context, 0,
                Intent.makeMainActivity(getApplication().getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent()),
                PendingIntent.FLAG_UPDATE_CURRENT));
        mediaSession.setCallback(new PlayerMediaSessionCallback(this));
        // Media button broadcasts are aimed at MediaButtonReceiver, and onStartCommand passes the
        // resulting intents to the session.
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(context, MediaButtonReceiver.class), 0);
        mediaSession.setMediaButtonReceiver(broadcastIntent);

        setSessionToken(mediaSession.getSessionToken());

        notificationManager = new PlayerNotificationManager(context, mediaSession);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        becomingNoisyReceiver = new BecomingNoisyReceiver();
        controlReceiver = new PlayerIntentReceiver(this);
        // One receiver hears commands sent through either the context or LocalBroadcastManager;
        // both registrations are undone in releaseResources.
        registerReceiver(controlReceiver, PlayerCommand.createIntentFilter());
        LocalBroadcastManager.getInstance(context).registerReceiver(controlReceiver, PlayerCommand.createIntentFilter());
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        MediaButtonReceiver.handleIntent(mediaSession, startIntent);

        // Closing the notification pauses playback without clearing the metadata, and only when
        // something is playing.
        if (PlayerNotificationManager.isNotificationClosed(startIntent) && isPlaying()) {
            pausePlayback(false);
        }
        if (PlayerNotificationManager.isMediaButton(startIntent)) {
            startForeground(PlayerNotificationManager.NOTIFICATION_ID, notificationManager.buildNotification());
        }

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Releases everything before stopSelf; when onDestroy later calls releaseResources again,
        // the null player makes it return at once.
        releaseResources();
        stopSelf();
    }
}
