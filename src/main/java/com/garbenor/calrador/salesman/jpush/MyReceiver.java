/*
 * Receives push-service broadcasts, logs the extras of every intent, and then branches on the
 * action string. Only the notification-opened action does real work: it launches a screen chosen
 * by the stored userType. Custom messages are passed to processCustomMessage, and the other
 * actions are only logged.
 */
package com.garbenor.calrador.salesman.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.text.TextUtils;

import cn.sinata.xldutils.utils.SPUtils;

import com.garbenor.calrador.salesman.ui.MainActivity;
import com.garbenor.calrador.salesman.utils.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception thrown while handling the broadcast is logged here, including one from
		// printBundle.
		try {
			Bundle bundle = intent.getExtras();
			Logger.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Logger.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
				
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Logger.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);
				
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Logger.e(TAG, "[MyReceiver] 接收到推送下来的通知");
				// Bundle.getInt returns 0 when the key is absent.
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Logger.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Logger.e(TAG, "[MyReceiver] 用户点击打开了通知");

				Intent intent1;
				// userType defaults to 1 when nothing is stored. In that case the implicit
				// "com.calrador.user.main" action is used. Every other value opens this app's
				// MainActivity.
				int userType = SPUtils.Companion.instance().getInt("userType",1);
				if (userType == 1) {
					intent1 = new Intent("com.calrador.user.main");
					// NEW_TASK is required because this context is the receiver's context, not an
					// activity. CLEAR_TOP with SINGLE_TOP reuses an existing instance of the
					// target, removing the activities above it, instead of stacking a new copy.
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}else {
					intent1 = new Intent(context, MainActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				context.startActivity(intent1);
				
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Logger.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
				
			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Falls back to false when the extra is missing.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				Logger.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			Logger.e(TAG, "[MyReceiver] onReceive failed for " + intent.getAction() + ": " + Log.getStackTraceString(e));
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one "\nkey:…, value:…" line per extra, so an empty bundle yields an empty string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				// The int and boolean keys are read with their typed getters, because
				// Bundle.getString returns null for a value that is not a String.
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or missing EXTRA string adds no line, only a log entry, and the loop
				// moves on to the next key.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.e(TAG, "This message has no Extra data");
					continue;
				}
				
				// Malformed JSON fails in the constructor before anything is appended. It is
				// logged, and the remaining keys are still printed.
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next();
						// Each JSON field becomes its own line under the outer EXTRA key. For
						// example, {"a":1,"b":"x"} gives "[a - 1]" and "[b - x]".
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Logger.e(TAG, "Get message extra JSON error!");
				}
				
			} else {
				// Any other key is read as a String, so a value of another type shows as null.
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void processCustomMessage(Context context, Bundle bundle) {

	}
}
