/*
 * Stand-in for the Umeng share and sign-in SDK: sign-in through WeChat or QQ. There is no
 * platform app to ask, so a sign-in answers cancelled, unless a test has put the user's data
 * for that platform in `answers` (keys as the platforms give them: uid, name, iconurl).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public final class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static final Map<SHARE_MEDIA, Map<String, String>> answers = new HashMap<>();

    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = answers.get(platform);
        if (data == null) {
            listener.onCancel(platform, ACTION_GET_PROFILE);
        } else {
            listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(data));
        }
    }

    /** Nothing to hand on: the stand-in answers at once, not through another screen. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
