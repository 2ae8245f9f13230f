package com.calrador.user

import android.app.Application
import cn.jpush.android.api.JPushInterface
import cn.sinata.xldutils.utils.SPUtils
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.facebook.drawee.backends.pipeline.Fresco
import org.litepal.LitePal

/**
 * The application: sets up images, the local database and push at start, and keeps the current
 * location (lat, lon) for the screens that navigate from it.
 */
open class ExhibitionApp : Application(), AMapLocationListener {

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
        AMapLocationClient(this).apply {
            setLocationListener(this@ExhibitionApp)
            startLocation()
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null && location.errorCode == 0) {
            lat = location.latitude
            lon = location.longitude
        }
    }

    companion object {
        lateinit var INSTANCE: ExhibitionApp
        var lat = 0.0
        var lon = 0.0
    }
}
