// Stand-in for the audio player engine's transport control (see README): start and pause set
// whether the player plays.
package d.f.a.c.g0;

import d.f.a.c.i_2;

public class p {
    private final i_2 player;

    public p(i_2 player) {
        this.player = player;
    }

    public void start() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    public void seekTo(int positionMs) {
        player.a((long) positionMs);
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    /** The duration in ms, -1 while unknown. */
    public int getDuration() {
        return (int) player.getDuration();
    }

    public int getBufferPercentage() {
        return player.getBufferedPercentage();
    }
}
