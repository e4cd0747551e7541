/*
 * Turns broadcast intents into PlayerService calls: PlayerCommand.fromIntent decodes the command,
 * a null result ends handling, and only PAUSE, RESUME and SEEK act.
 */
package com.norbetro.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlayerIntentReceiver extends BroadcastReceiver {

	private final PlayerService playerService;

	public PlayerIntentReceiver(PlayerService playerService) {
		this.playerService = playerService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final PlayerCommand command;
		if ((command = PlayerCommand.fromIntent(intent)) == null) {
			return;
		}
		switch (command) {
			case PAUSE:
				playerService.pause();
				break;
			case RESUME:
				playerService.resume();
				break;
			case SEEK:
				// A SEEK without SEEK_POSITION is ignored; the value is read as a long, the type
				// PlayerMediaSessionCallback writes, then narrowed to int.
				if (intent.hasExtra("SEEK_POSITION")) {
					playerService.seekTo((int) intent.getLongExtra("SEEK_POSITION", 0));
				}
				break;
			default:
				// NOOP
				break;
		}
	}
}
