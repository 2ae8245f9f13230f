/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), a billing service no registry serves.
 * There is no WeChat app: sendReq answers at once, as WeChat does, by starting the app's
 * <package>.wxapi.WXPayEntryActivity with the answer; the answer is -2 (cancelled). Only a test's
 * own call to answerForTest may make it answer 0 (paid).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {
    static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static volatile int answer = -2;

    private final Context context;
    private boolean registered;

    IWXAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Tests only: the errCode the next payments answer (0 paid, -2 cancelled). */
    public static void answerForTest(int errCode) {
        answer = errCode;
    }

    public boolean registerApp(String appId) {
        registered = appId != null && !appId.isEmpty();
        return registered;
    }

    public void unregisterApp() {
        registered = false;
    }

    public boolean sendReq(PayReq req) {
        if (!registered || req.prepayId == null || req.prepayId.isEmpty()) return false;
        Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra(ERR_CODE, answer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(ERR_CODE, -2);
        handler.onResp(resp);
        return true;
    }
}
