// Stand-in for the audio player engine, which has no served build (see README): what the player
// loads. A source loads for real, on the player's loading thread, and reports how far it got.
package d.f.a.c;

import java.io.IOException;

public abstract class StreamSource {
    /** Loads the stream; an IOException is a load failure. */
    protected abstract void load(Progress progress) throws IOException;

    public interface Progress {
        /**
         * State 3 buffering or 4 ready, the duration in ms (-1 if unknown) and the percentage
         * loaded; answers false once the load is to stop.
         */
        boolean report(int state, long durationMs, int percent);
    }
}
