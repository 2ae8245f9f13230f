package com.calrador.user

import com.facebook.soloader.SoLoader

/**
 * Robolectric uses this in place of ExhibitionApp: the JVM has no native library folder, so
 * Fresco's native loader is put in test mode before the app starts.
 */
class TestExhibitionApp : ExhibitionApp() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        super.onCreate()
    }
}
