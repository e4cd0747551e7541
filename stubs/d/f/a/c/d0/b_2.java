// Stand-in for the audio player engine's HLS track selector (see README): only the default.
package d.f.a.c.d0;

import android.content.Context;

public class b_2 {
    public static b_2 a(Context context) {
        return new b_2();
    }
}
