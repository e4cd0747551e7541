// Stand-in for the audio player engine's user-agent helper (see README).
package d.f.a.c.g0;

import android.content.Context;
import android.os.Build;

public class w {
    public static String a(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
