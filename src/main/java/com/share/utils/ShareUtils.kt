package com.share.utils

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

/**
 * Shares a web page (link, title, text) to one platform through Umeng.
 */
object ShareUtils {
    fun share(activity: Activity, platform: SHARE_MEDIA, content: String, title: String, url: String, listener: UMShareListener) {
        val web = UMWeb(url)
        web.setTitle(title)
        web.setDescription(content)
        ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share()
    }
}
