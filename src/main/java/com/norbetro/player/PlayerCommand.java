/*
 * Maps each player command to a broadcast action string and back again. A sender turns a command
 * into an Intent with toIntent. A receiver registers createIntentFilter to hear every action, then
 * looks the received action up through fromIntent or fromAction in a map built once from all
 * constants.
 */
package com.norbetro.player;

import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum PlayerCommand {
    PLAY("com.norbetro.player.COMMAND_PLAY"),
    STOP("com.norbetro.player.COMMAND_STOP"),
    PAUSE("com.norbetro.player.COMMAND_PAUSE"),
    RESUME("com.norbetro.player.COMMAND_RESUME"),
    NEXT_TRACK("com.norbetro.player.COMMAND_NEXT_TRACK"),
    PREVIOUS_TRACK("com.norbetro.player.COMMAND_PREVIOUS_TRACK"),
    FAST_FORWARD("com.norbetro.player.COMMAND_FAST_FORWARD"),
    REWIND("com.norbetro.player.COMMAND_REWIND"),
    SEEK("com.norbetro.player.COMMAND_SEEK");

    /**
     * The map is built during class initialization, after every constant exists, so values() is
     * complete; the map cannot be changed afterwards.
     */
    private static final Map<String, PlayerCommand> COMMANDS = buildCommandMap();

    private final String action;

    public static PlayerCommand fromIntent(Intent intent) {
        return fromAction(intent.getAction());
    }

    public static PlayerCommand fromAction(String action) {
        // Any action not in the map, including null, yields null, so callers must handle a missing
        // command.
        return COMMANDS.get(action);
    }

    private static Map<String, PlayerCommand> buildCommandMap() {
        final Map<String, PlayerCommand> commands = new HashMap<>();
        for (final PlayerCommand command : PlayerCommand.values()) {
            commands.put(command.getAction(), command);
        }
        return Collections.unmodifiableMap(commands);
    }

    public static IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        for (final PlayerCommand command : PlayerCommand.values()) {
            intentFilter.addAction(command.getAction());
        }
        return intentFilter;
    }

    PlayerCommand(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public Intent toIntent() {
        // The Intent carries only the action, with no extras or target; SEEK, for example, carries
        // no position.
        return new Intent(action);
    }
}
