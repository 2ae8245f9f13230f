/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service no registry serves.
 * It pays nothing: payV2 answers "6001" (the user cancelled). Only a test's own call to
 * answerForTest may make it answer "9000" (paid); then, as Alipay does, it sends the order's
 * out_trade_no to the notify_url the server put in the order string.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String answer = "6001";

    public PayTask(Activity activity) {
    }

    /** Tests only: the resultStatus the next payments answer ("9000" paid, "6001" cancelled). */
    public static void answerForTest(String resultStatus) {
        answer = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", orderInfo == null || orderInfo.isEmpty() ? "4000" : answer);
        if ("9000".equals(result.get("resultStatus"))) notifyServer(orderInfo);
        return result;
    }

    private static void notifyServer(String orderInfo) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if (!fields.containsKey("notify_url")) return;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(fields.get("notify_url")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + fields.get("out_trade_no")).getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
