/*
 * Exposes the player service to JavaScript as the NorbeTroAudioStreaming native module. initialize
 * registers a CommandReceiver for command broadcasts, then starts and binds PlayerService. When
 * the binding connects, the service reference is stored and a PlayerEventBridge is attached, so
 * state changes and errors reach JavaScript as events. Each ReactMethod forwards directly to the
 * bound service, so it needs the connection to have completed first. getConstants publishes the
 * state, event and command names that scripts listen for, and onHostDestroy undoes the receiver
 * registration and the binding.
 */
package com.norbetro.player.reactnative;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.norbetro.player.PlayerCommand;
import com.norbetro.player.PlayerService;

import java.util.HashMap;
import java.util.Map;

public class NorbeTroAudioStreamingModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    public static final String STATE_IDLE = "AudioStreamingModule::State::IDLE";
    public static final String STATE_PREPARING = "AudioStreamingModule::State::PREPARING";
    public static final String STATE_BUFFERING = "AudioStreamingModule::State::BUFFERING";
    public static final String STATE_PLAYING = "AudioStreamingModule::State::PLAYING";
    public static final String STATE_PAUSED = "AudioStreamingModule::State::PAUSED";
    public static final String STATE_ENDED = "AudioStreamingModule::State::ENDED";

    private final ReactApplicationContext mReactContext;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected; every
     * ReactMethod below dereferences it.
     */
    private PlayerService mPlayerService;
    /**
     * Set in initialize and captured both by the command receiver and by each event bridge created
     * on connect.
     */
    private RCTNativeAppEventEmitter mEventEmitter;
    private CommandReceiver mCommandReceiver;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast assumes the binder is PlayerService's LocalBinder from the same process.
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            mPlayerService = binder.getService();
            // A new bridge is added on every connection. mEventEmitter is already set here because
            // initialize assigns it before binding.
            mPlayerService.addListener(new PlayerEventBridge(mEventEmitter));
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the reference is cleared; the listener added on connect is left in place.
            mPlayerService = null;
        }
    };

    public NorbeTroAudioStreamingModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "NorbeTroAudioStreaming";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("STATE_IDLE", STATE_IDLE);
        constants.put("STATE_PREPARING", STATE_PREPARING);
        constants.put("STATE_BUFFERING", STATE_BUFFERING);
        constants.put("STATE_PLAYING", STATE_PLAYING);
        constants.put("STATE_PAUSED", STATE_PAUSED);
        constants.put("STATE_ENDED", STATE_ENDED);

        // These strings must match the literals PlayerEventBridge emits, or JavaScript listeners
        // keyed on these constants never fire.
        constants.put("EVENT_STATE_CHANGED_IDLE", "AudioStreamingModule::Event::STATE_IDLE");
        constants.put("EVENT_STATE_CHANGED_PREPARING", "AudioStreamingModule::Event::STATE_PREPARING");
        constants.put("EVENT_STATE_CHANGED_BUFFERING", "AudioStreamingModule::Event::STATE_BUFFERING");
        constants.put("EVENT_STATE_CHANGED_PLAYING", "AudioStreamingModule::Event::STATE_PLAYING");
        constants.put("EVENT_STATE_CHANGED_PAUSED", "AudioStreamingModule::Event::STATE_PAUSED");
        constants.put("EVENT_STATE_CHANGED_ENDED", "AudioStreamingModule::Event::STATE_ENDED");
        constants.put("EVENT_ERROR", "AudioStreamingModule::Event::ERROR");

        // Expose the event names of the player commands
        for (CommandReceiver.ReceiverCommand command : CommandReceiver.ReceiverCommand.values()) {
            // Produces one key per ReceiverCommand constant, for example COMMAND_SEEK mapped to
            // AudioStreamingModule::Command::SEEK.
            constants.put("COMMAND_" + command.toString(), command.getEventName());
        }
        // The name of the payload field that CommandReceiver sets on SEEK events.
        constants.put("COMMAND_SEEK_POSITION_PARAM", "SEEK_POSITION");

        return constants;
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        LocalBroadcastManager.getInstance(mReactContext).unregisterReceiver(mCommandReceiver);
        // Only the binding is released; the service was also started with startService, and it is
        // not stopped here.
        mReactContext.unbindService(mServiceConnection);
    }

    @Override
    public void initialize() {
        // The emitter is fetched first because the receiver built next and the bridge created on
        // connect both capture it.
        mEventEmitter = mReactContext.getJSModule(RCTNativeAppEventEmitter.class);
        mCommandReceiver = new CommandReceiver(mEventEmitter);
        LocalBroadcastManager.getInstance(mReactContext).registerReceiver(mCommandReceiver, PlayerCommand.createIntentFilter());

        // A started service keeps running until it is explicitly stopped, so unbinding later does
        // not by itself end playback.
        mReactContext.startService(new Intent(mReactContext, PlayerService.class));
        Intent intent = new Intent(mReactContext, PlayerService.class);
        // BIND_AUTO_CREATE creates the service if it is not yet running; onServiceConnected
        // arrives later on the main thread, not during this call.
        mReactContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // onHostDestroy releases the receiver and the binding.
        mReactContext.addLifecycleEventListener(this);
    }

    @ReactMethod
    public void preload(String url) {
        this.mPlayerService.prepareUrl(url);
    }

    @ReactMethod
    public void play(String url) {
        this.mPlayerService.playUrl(url);
    }

    @ReactMethod
    public void resume() {
        this.mPlayerService.resume();
    }

    @ReactMethod
    public void pause() {
        this.mPlayerService.pause();
    }

    @ReactMethod
    public void stop() {
        this.mPlayerService.stop();
    }

    @ReactMethod
    public void seekTo(int seekPosition) {
        this.mPlayerService.seekTo(seekPosition);
    }

    @ReactMethod
    public void getPlayerControlState(Promise promise) {
        WritableMap map = Arguments.createMap();
        // Each field comes from a separate call on the live service, so the values form a snapshot
        // taken over several reads rather than atomically.
        map.putBoolean("isPlaying", mPlayerService.isPlaying());
        map.putInt("currentPosition", mPlayerService.getCurrentPosition());
        map.putInt("duration", mPlayerService.getDuration());
        map.putBoolean("isBuffering", mPlayerService.isBuffering());
        map.putInt("bufferPercentage", mPlayerService.getBufferedPercentage());
        promise.resolve(map);
    }

    @ReactMethod
    public void setMetadata(ReadableMap metadata) {
        // The map is first turned into a TrackInfo; keys it lacks leave the TrackInfo defaults in
        // place.
        this.mPlayerService.updateMetadata(TrackMetadataMapper.parseMetadata(metadata));
    }

    @ReactMethod
    public void clearMetadata() {
        // Clearing metadata hides the notification instead of passing an empty TrackInfo.
        this.mPlayerService.hideNotification();
    }
}
