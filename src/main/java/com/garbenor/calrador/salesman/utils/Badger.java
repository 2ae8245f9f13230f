/*
 * Sets the launcher icon badge to an unread count. A 200 ms delayed post debounces rapid calls,
 * and the class turns itself off for good once the badge library reports a failure.
 */
package com.garbenor.calrador.salesman.utils;

import android.os.Handler;
import android.os.Looper;

import cn.sinata.xldutils.xldUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

public class Badger {
    private static final String TAG = "Badger";
    private static boolean support = true;
    private static Handler handler;

    public static void updateBadgerCount(final int unreadCount) {
        if (!support) return;
        if (handler == null) {
            // Bound to the looper of the first calling thread; later calls from any thread still
            // run there.
            handler = new Handler(Looper.myLooper());
        }
        //延迟执行防止重复更新
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            int badgerCount = unreadCount;
            // Clamped to 0..99, e.g. 150 shows as 99 and -3 as 0.
            if(badgerCount < 0) {
                badgerCount = 0;
            } else if(badgerCount > 99) {
                badgerCount = 99;
            }
            boolean res = ShortcutBadger.applyCount(xldUtils.Companion.getContext(), badgerCount);
            if(!res) {
                // Once false, every later call returns at once.
                support = false;
            }
            Logger.e(TAG, "update badger count " + (res ? "success" : "failed"));
        }, 200);
    }
}
