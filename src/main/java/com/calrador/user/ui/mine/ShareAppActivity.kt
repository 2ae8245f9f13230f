/*
 * Offers to share the app from a screen whose action button opens a ShareDialog. The dialog
 * reports the chosen target as a string, which is mapped to a SHARE_MEDIA platform and passed to
 * ShareUtils.share with fixed content, a title and Apis.SHARE_URL.
 */
package com.calrador.user.ui.mine

import com.share.utils.ShareUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.calrador.user.R
import com.calrador.user.dialog.ShareDialog
import com.calrador.user.network.Apis
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_share.*

class ShareAppActivity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_share

    override fun initClick() {
        tv_action.setOnClickListener {
            ShareDialog().apply {
                // The callback runs only after the user picks a target in the dialog, so no
                // sharing happens until then.
                setCallback {
                    // The platform is chosen by exact string match: "qq" gives QQ, "微信" gives
                    // WEIXIN, and any other value, including an unexpected one, falls through to
                    // WEIXIN_CIRCLE.
                    ShareUtils.share(
                        this@ShareAppActivity,
                        if (it == "qq") SHARE_MEDIA.QQ else if (it == "微信") SHARE_MEDIA.WEIXIN else SHARE_MEDIA.WEIXIN_CIRCLE,
                        getString(R.string.share_content),
                        "会展一站通",
                        Apis.SHARE_URL, object : UMShareListener {
                            // All four listener callbacks are empty, so a share's start, success,
                            // cancellation or error leaves the screen unchanged.
                            override fun onResult(p0: SHARE_MEDIA?) {
                            }

                            override fun onCancel(p0: SHARE_MEDIA?) {
                            }

                            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            }

                            override fun onStart(p0: SHARE_MEDIA?) {
                            }

                        })
                }
                show(supportFragmentManager, "share")
            }
        }
    }

    override fun initView() {
        setTitle("分享")
    }
}
