/*
 * Adds a location button to the chat input's plugin panel, using the platform's my-location icon.
 * A tap sends a location message at once, with no map or picker screen.
 */
package com.garbenor.calrador.salesman.ui.rc.module

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import com.calrador.user.ExhibitionApp
import io.rong.imkit.RongExtension
import io.rong.imkit.RongIM
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.model.Message
import io.rong.message.LocationMessage

/**
 * 位置: sends the device's last known position into the conversation.
 */
class MLocationPlugin : IPluginModule {

    override fun obtainDrawable(context: Context): Drawable? =
        ContextCompat.getDrawable(context, android.R.drawable.ic_menu_mylocation)

    override fun obtainTitle(context: Context) = "位置"

    override fun onClick(currentFragment: Fragment, extension: RongExtension) {
        // Uses whatever ExhibitionApp.lat and lon hold at tap time. The place name is fixed to
        // 我的位置 and no thumbnail is given.
        val location = LocationMessage.obtain(ExhibitionApp.lat, ExhibitionApp.lon, "我的位置", null)
        // Sends to the conversation the extension is open on, with no push content, push data or
        // callback.
        RongIM.getInstance().sendMessage(Message.obtain(extension.targetId, extension.conversationType, location), null, null, null)
    }

    /**
     * Left empty because onClick starts no activity for a result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
