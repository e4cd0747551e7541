/*
 * Turns local player-command broadcasts into JavaScript events. onReceive decodes the intent to a
 * PlayerCommand, looks it up in the ReceiverCommand table to get an event name, and emits that
 * name through the React Native app event emitter. Commands without a table entry are dropped. For
 * SEEK, the intent's long SEEK_POSITION extra, when present, becomes the payload; every other
 * command is emitted with a null payload.
 */
package com.norbetro.player.reactnative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.norbetro.player.PlayerCommand;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class CommandReceiver extends BroadcastReceiver {
    private final RCTNativeAppEventEmitter emitter;

    public CommandReceiver(RCTNativeAppEventEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverCommand command = ReceiverCommand.fromPlayerCommand(PlayerCommand.fromIntent(intent));
        // A command with no ReceiverCommand entry ends here without any event being emitted.
        if (command == null) {
            return;
        }

        WritableMap params = null;
        switch (command.getPlayerCommand()) {
            case SEEK: {
                if (intent.hasExtra("SEEK_POSITION")) {
                    params = Arguments.createMap();
                    // The long extra is cast to int because WritableMap has no long setter; values
                    // outside the int range wrap.
                    params.putInt("SEEK_POSITION", (int) intent.getLongExtra("SEEK_POSITION", 0));
                }
                break;
            }
            default:
                break;
        }
        // params stays null for every command except a SEEK that carries a position extra.
        emitter.emit(command.getEventName(), params);
    }

    enum ReceiverCommand {
        PLAY("AudioStreamingModule::Command::PLAY", PlayerCommand.PLAY),
        STOP("AudioStreamingModule::Command::STOP", PlayerCommand.STOP),
        PAUSE("AudioStreamingModule::Command::PAUSE", PlayerCommand.PAUSE),
        RESUME("AudioStreamingModule::Command::RESUME", PlayerCommand.RESUME),
        NEXT_TRACK("AudioStreamingModule::Command::NEXT_TRACK", PlayerCommand.NEXT_TRACK),
        PREVIOUS_TRACK("AudioStreamingModule::Command::PREVIOUS_TRACK", PlayerCommand.PREVIOUS_TRACK),
        FAST_FORWARD("AudioStreamingModule::Command::FAST_FORWARD", PlayerCommand.FAST_FORWARD),
        REWIND("AudioStreamingModule::Command::REWIND", PlayerCommand.REWIND),
        SEEK("AudioStreamingModule::Command::SEEK", PlayerCommand.SEEK);

        /**
         * Built once at class initialization. values() is already populated at that point because
         * enum constants are initialized before later static fields.
         */
        private static final Map<PlayerCommand, ReceiverCommand> commandMap = buildCommandMap();
        private PlayerCommand playerCommand;
        private String eventName;

        ReceiverCommand(String eventName, PlayerCommand playerCommand) {
            this.eventName = eventName;
            this.playerCommand = playerCommand;
        }

        public static ReceiverCommand fromPlayerCommand(PlayerCommand playerCommand) {
            return commandMap.get(playerCommand);
        }

        private static Map<PlayerCommand, ReceiverCommand> buildCommandMap() {
            Map<PlayerCommand, ReceiverCommand> map = new HashMap<>();
            for (ReceiverCommand command : values()) {
                map.put(command.getPlayerCommand(), command);
            }
            // Copying into an EnumMap keys the table by the enum, and the unmodifiable wrapper
            // keeps it fixed after load. If two constants named the same PlayerCommand, the later
            // one would win in the HashMap step.
            return Collections.unmodifiableMap(new EnumMap<>(map));
        }

        public PlayerCommand getPlayerCommand() {
            return playerCommand;
        }

        public String getEventName() {
            return eventName;
        }
    }
}
