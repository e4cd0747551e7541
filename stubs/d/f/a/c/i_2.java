// Stand-in for the audio player engine's player (see README). Plain for the engine and the audio
// output, but the loading is real: preparing starts the source's load on a thread of its own. States
// 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended reach the listeners on the thread that made the
// player; the position advances with the clock while ready and playing.
package d.f.a.c;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class i_2 {
    private final Handler handler = new Handler(Looper.myLooper());
    private final CopyOnWriteArraySet<c_2> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endCheck = this::checkEnded;
    /** One number per load; what an older load reports is dropped. */
    private volatile int load;
    private volatile long durationMs = -1;
    private volatile int bufferedPercent;
    private int state = 1;
    private boolean playWhenReady;
    private long positionMs;
    private long positionAt;
    private float volume = 1;

    public interface c_2 {
        void a(boolean playWhenReady, int playbackState);

        void a();

        void a(h_2 error);
    }

    public static class b_2 {
        public static i_2 a(int rendererCount) {
            return new i_2();
        }
    }

    public void b(c_2 listener) {
        listeners.add(listener);
    }

    public void a(c_2 listener) {
        listeners.remove(listener);
    }

    public int a() {
        return state;
    }

    /** Prepares the renderers; with none the player stays idle. */
    public void a(y[] renderers) {
        int thisLoad = ++load;
        durationMs = -1;
        bufferedPercent = 0;
        if (renderers.length == 0) {
            setState(1);
            return;
        }
        setState(2);
        StreamSource source = renderers[0].source;
        new Thread(() -> {
            int[] reported = {2};
            try {
                source.load((state, duration, percent) -> {
                    if (thisLoad != load) return false;
                    durationMs = duration;
                    bufferedPercent = percent;
                    if (reported[0] != state) {
                        reported[0] = state;
                        handler.post(() -> {
                            if (thisLoad == load) setState(state);
                        });
                    }
                    return true;
                });
            } catch (IOException e) {
                handler.post(() -> fail(thisLoad, e));
            }
        }, "player-load").start();
    }

    private void fail(int failedLoad, IOException e) {
        if (failedLoad != load) return;
        h_2 error = new h_2(e);
        for (c_2 listener : listeners) {
            listener.a(error);
        }
        // A listener may have prepared the player anew; only the failed load is stopped.
        if (failedLoad == load) stop();
    }

    /** Sends a message to a renderer: type 1 sets the volume. */
    public void a(y renderer, int messageType, Object message) {
        if (messageType == 1) volume = (Float) message;
    }

    public float getVolume() {
        return volume;
    }

    public void setPlayWhenReady(boolean play) {
        rebase();
        if (playWhenReady == play) return;
        playWhenReady = play;
        changed();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Seeks to the position in ms. */
    public void a(long position) {
        positionMs = position;
        positionAt = SystemClock.elapsedRealtime();
        scheduleEnd();
    }

    public long getCurrentPosition() {
        long position = positionMs + (advancing() ? SystemClock.elapsedRealtime() - positionAt : 0);
        return durationMs < 0 ? position : Math.min(position, durationMs);
    }

    /** The duration in ms, -1 while unknown. */
    public long getDuration() {
        return durationMs;
    }

    public int getBufferedPercentage() {
        return bufferedPercent;
    }

    /** The buffered position in ms, -1 while the duration is unknown. */
    public long c() {
        return durationMs < 0 ? -1 : durationMs * bufferedPercent / 100;
    }

    public void stop() {
        load++;
        setState(1);
    }

    /** Releases the player: loading ends and no listener hears of it again. */
    public void b() {
        stop();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private boolean advancing() {
        return playWhenReady && state == 4;
    }

    private void rebase() {
        positionMs = getCurrentPosition();
        positionAt = SystemClock.elapsedRealtime();
    }

    private void setState(int newState) {
        rebase();
        if (state == newState) return;
        state = newState;
        changed();
    }

    /** Tells the listeners the new play wish and state, and re-times the end. */
    private void changed() {
        scheduleEnd();
        for (c_2 listener : listeners) {
            listener.a(playWhenReady, state);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (advancing() && durationMs >= 0) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void checkEnded() {
        if (advancing() && durationMs >= 0 && getCurrentPosition() >= durationMs) setState(5);
    }
}
