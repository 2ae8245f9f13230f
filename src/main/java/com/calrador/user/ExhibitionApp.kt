package com.calrador.user

import android.app.Application
import cn.jpush.android.api.JPushInterface
import cn.sinata.xldutils.utils.SPUtils
import com.facebook.drawee.backends.pipeline.Fresco
import org.litepal.LitePal

/**
 * The application: sets up images, the local database and push at start, and keeps the current
 * location (lat, lon) for the screens that navigate from it.
 */
open class ExhibitionApp : Application() {

    /** The logged-in customer's id, -1 when nobody is logged in. */
    val mUserId: Int
        get() = SPUtils.instance().getInt("userId")

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        Fresco.initialize(this)
        LitePal.initialize(this)
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
    }

    companion object {
        lateinit var INSTANCE: ExhibitionApp
        var lat = 0.0
        var lon = 0.0
    }
}
