/*
 * Forwards PlayerService callbacks to JavaScript. Each state change is logged and mapped to one of
 * six event names, matching the EVENT_STATE_CHANGED constants the module exports, and emitted with
 * no payload. Errors are logged and emitted as the ERROR event, carrying the throwable's class
 * name and message.
 */
package com.norbetro.player.reactnative;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.norbetro.player.PlayerService;

public class PlayerEventBridge implements PlayerService.PlayerListener {
    private final RCTNativeAppEventEmitter emitter;

    public PlayerEventBridge(RCTNativeAppEventEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onStateChanged(PlayerService.PlayerState playerState) {
        String event = null;
        // Any state outside these six cases leaves event null, so nothing is emitted for it.
        switch (playerState) {
            case IDLE: {
                Log.d("PlayerListener", "onPlayerStateChanged: IDLE");
                event = "AudioStreamingModule::Event::STATE_IDLE";
                break;
            }
            case PREPARING: {
                Log.d("PlayerListener", "onPlayerStateChanged: PREPARING");
                event = "AudioStreamingModule::Event::STATE_PREPARING";
                break;
            }
            case BUFFERING: {
                Log.d("PlayerListener", "onPlayerStateChanged: BUFFERING");
                event = "AudioStreamingModule::Event::STATE_BUFFERING";
                break;
            }
            case PLAYING: {
                Log.d("PlayerListener", "onPlayerStateChanged: PLAYING");
                event = "AudioStreamingModule::Event::STATE_PLAYING";
                break;
            }
            case PAUSED: {
                Log.d("PlayerListener", "onPlayerStateChanged: PAUSED");
                event = "AudioStreamingModule::Event::STATE_PAUSED";
                break;
            }
            case ENDED: {
                Log.d("PlayerListener", "onPlayerStateChanged: ENDED");
                event = "AudioStreamingModule::Event::STATE_ENDED";
                break;
            }
        }
        if (event != null) {
            emit(event, null);
        }
    }

    @Override
    public void onError(Throwable error) {
        Log.e("PlayerListener", "onPlayerError: " + error.toString());

        WritableMap params = Arguments.createMap();
        // The fully qualified class name, such as java.io.IOException, lets JavaScript distinguish
        // error kinds.
        params.putString("type", error.getClass().getName());
        // getMessage can be null for a throwable created without a message.
        params.putString("message", error.getMessage());

        emit("AudioStreamingModule::Event::ERROR", params);
    }

    /**
     * The single point through which both callbacks send events to the shared emitter.
     */
    private void emit(String event, WritableMap params) {
        emitter.emit(event, params);
    }
}
