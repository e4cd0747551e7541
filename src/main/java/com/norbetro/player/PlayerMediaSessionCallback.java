package com.norbetro.player;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Turns each session callback into a PlayerCommand intent and passes it to sendAction. The service
 * is never called directly.
 */
public class PlayerMediaSessionCallback extends MediaSessionCompat.c_2 {
	public final PlayerService playerService;

	public PlayerMediaSessionCallback(PlayerService service) {
		playerService = service;
	}

	private void sendAction(Intent action) {
		b.n.a.a_2.a(playerService.getApplicationContext())
			.a(action);
	}

	@Override
	public void a(long pos) {
		// The position goes out as a long under SEEK_POSITION, the key PlayerIntentReceiver reads.
		sendAction(PlayerCommand.SEEK.toIntent().putExtra("SEEK_POSITION", pos));
	}

	@Override
	public void b() {
		sendAction(PlayerCommand.FAST_FORWARD.toIntent());
	}

	@Override
	public void c() {
		sendAction(PlayerCommand.PAUSE.toIntent());
	}

	@Override
	public void d() {
		sendAction(PlayerCommand.RESUME.toIntent());
	}

	@Override
	public void f() {
		sendAction(PlayerCommand.REWIND.toIntent());
	}

	@Override
	public void g() {
		sendAction(PlayerCommand.NEXT_TRACK.toIntent());
	}

	@Override
	public void h() {
		sendAction(PlayerCommand.PREVIOUS_TRACK.toIntent());
	}

	@Override
	public void i() {
		sendAction(PlayerCommand.STOP.toIntent());
	}
}
