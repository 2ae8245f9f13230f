/* Stand-in for RongCloud IM (io.rong, no registry serves it): its log, written to the Android log. */
package io.rong.common;

import android.util.Log;

public final class RLog {
    private RLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
