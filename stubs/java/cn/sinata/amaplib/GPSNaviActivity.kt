/*
 * Stand-in for the in-house cn.sinata.amaplib library (written with the xldutils
 * stand-in): instead of in-app navigation it hands the "end" point (an AMap LatLng
 * extra, read by its latitude and longitude fields) to whatever map app handles a geo:
 * address, then closes. The "start" and "through" extras are not used.
 */
package cn.sinata.amaplib

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

class GPSNaviActivity : Activity() {

    @Suppress("DEPRECATION") // Bundle.get: the type of the extra is not known here
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val end = intent.extras?.get("end")
        val latitude = readDouble(end, "latitude")
        val longitude = readDouble(end, "longitude")
        if (latitude == null || longitude == null) {
            Toast.makeText(this, "没有目的地", Toast.LENGTH_SHORT).show()
        } else {
            val map = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude"))
            if (map.resolveActivity(packageManager) != null) {
                startActivity(map)
            } else {
                Toast.makeText(this, "没有可用的地图应用", Toast.LENGTH_SHORT).show()
            }
        }
        finish()
    }

    private fun readDouble(point: Any?, name: String): Double? = try {
        point?.javaClass?.getField(name)?.getDouble(point)
    } catch (e: ReflectiveOperationException) {
        null
    }
}
