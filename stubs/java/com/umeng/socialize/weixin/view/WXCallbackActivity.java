/*
 * Stand-in for the Umeng share and sign-in SDK: the screen WeChat returns a sign-in or share
 * to. No WeChat answers here, so it only closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
