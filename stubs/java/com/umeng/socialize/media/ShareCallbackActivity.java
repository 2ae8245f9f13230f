/*
 * Stand-in for the Umeng share and sign-in SDK: the screen a platform app returns a share to.
 * No platform app answers here, so it only closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
