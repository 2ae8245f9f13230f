/*
 * Stand-in for the JPush push-service SDK (cn.jpush), which no registry serves.
 * What it does: the Service the app's own push service extends. Empty: it does nothing and
 * accepts no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
