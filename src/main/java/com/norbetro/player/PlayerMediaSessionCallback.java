/*
 * Forwards media-session transport callbacks as local broadcasts instead of calling PlayerService
 * directly: each override turns a PlayerCommand into an intent with toIntent and sends it through
 * LocalBroadcastManager for the service's application context. Only the seek intent carries data:
 * the position as a long under SEEK_POSITION, the key and type PlayerIntentReceiver reads.
 */
package com.norbetro.player;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PlayerMediaSessionCallback extends MediaSessionCompat.Callback {
	public final PlayerService playerService;

	public PlayerMediaSessionCallback(PlayerService service) {
		playerService = service;
	}

	private void sendAction(Intent action) {
		LocalBroadcastManager.getInstance(playerService.getApplicationContext())
			.sendBroadcast(action);
	}

	@Override
	public void onSeekTo(long pos) {
		sendAction(PlayerCommand.SEEK.toIntent().putExtra("SEEK_POSITION", pos));
	}

	@Override
	public void onFastForward() {
		sendAction(PlayerCommand.FAST_FORWARD.toIntent());
	}

	@Override
	public void onPause() {
		sendAction(PlayerCommand.PAUSE.toIntent());
	}

	@Override
	public void onPlay() {
		sendAction(PlayerCommand.RESUME.toIntent());
	}

	@Override
	public void onRewind() {
		sendAction(PlayerCommand.REWIND.toIntent());
	}

	@Override
	public void onSkipToNext() {
		sendAction(PlayerCommand.NEXT_TRACK.toIntent());
	}

	@Override
	public void onSkipToPrevious() {
		sendAction(PlayerCommand.PREVIOUS_TRACK.toIntent());
	}

	@Override
	public void onStop() {
		sendAction(PlayerCommand.STOP.toIntent());
	}
}
