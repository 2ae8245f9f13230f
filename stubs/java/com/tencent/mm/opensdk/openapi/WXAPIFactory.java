/*
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.opensdk), a billing service no
 * registry serves.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        IWXAPI api = new IWXAPI(context);
        api.registerApp(appId);
        return api;
    }
}
