/*
 * Stand-in for the JPush push-service SDK (cn.jpush), which no registry serves.
 * What it does: lets the app run without the push service. Every member is a no-op: no network,
 * no alias registration, no notifications. Static members only, as the app calls them from Kotlin
 * and Java: init and setDebugMode (for the Application class), setAlias, deleteAlias and
 * clearAllNotifications.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    /** No-op: there is no push service to start. */
    public static void init(Context context) {
    }

    /** No-op. */
    public static void setDebugMode(boolean enable) {
    }

    /** No-op: the alias is not registered anywhere. sequence is the caller's request number. */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    /** No-op. */
    public static void deleteAlias(Context context, int sequence) {
    }

    /** No-op: the stand-in never posts notifications. */
    public static void clearAllNotifications(Context context) {
    }
}
