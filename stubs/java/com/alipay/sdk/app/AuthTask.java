/*
 * Stand-in for the Alipay SDK's sign-in (com.alipay.sdk.app.AuthTask), which no registry
 * serves. There is no Alipay app to ask, so a sign-in answers cancelled (resultStatus 6001),
 * unless a test has set `answer`.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public static Map<String, String> answer;

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        if (answer != null) return new HashMap<>(answer);
        Map<String, String> cancelled = new HashMap<>();
        cancelled.put("resultStatus", "6001");
        cancelled.put("memo", "用户取消");
        cancelled.put("result", "");
        return cancelled;
    }
}
