/*
 * Runs the personal-centre screen. On every resume it checks the stored userId. When a user is
 * stored, it fetches their profile to fill in the name, the avatar and a blurred copy of the
 * avatar used as the header background; otherwise it clears those views and shows the logged-out
 * label. Every entry routes through gotoLogin, which opens the login screen instead of the target
 * when no user is stored. Click listeners are attached only in onFirstVisibleToUser, not on each
 * resume, and showUnRead toggles the unread badge from outside.
 */
package com.calrador.user.ui.mine

import android.net.Uri
import android.os.Bundle
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.calrador.user.R
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.UserInfo
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.license.MyLicenseActivity
import com.calrador.user.ui.user.LoginActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 个人中心
 */
class MineFragment : BaseFragment() {
    /**
     * The cast runs lazily on first use inside a click handler, and it fails unless the fragment
     * is attached to a MainActivity.
     */
    private val act by lazy { activity as MainActivity }
    override fun contentViewId() = R.layout.fragment_mine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUserVisibleHint(true)
    }

    override fun onFirstVisibleToUser() {
        initClick()
    }

    override fun onResume() {
        super.onResume()
        // Login state is read again on every resume, so coming back from the login or logout
        // screens refreshes the header.
        if (checkLogin()) {
            getData()
        } else {
            // Empty URIs clear both images so a previous user's avatar does not stay after logout.
            iv_head.setImageURI("")
            iv_head_bg.setImageURI("")
            tv_name.text = "未登录"
        }
    }

    /**
     * Every handler tests gotoLogin first; where it is combined with checkCityOrPlace, the &&
     * short-circuits so the city-or-place check runs only for logged-in users.
     */
    private fun initClick() {

        tv_setting.onClick {
            if (gotoLogin()) startActivity<SettingActivity>()
        }
        tv_order.onClick {
            if (gotoLogin()) startActivity<OrderActivity>()
        }
        iv_head.setOnClickListener {
            if (gotoLogin()) startActivity<MineActivity>()
        }
        tv_name.setOnClickListener {
            if (gotoLogin()) startActivity<MineActivity>()
        }
        tv_wallet.setOnClickListener {
            if (gotoLogin()) startActivity<WalletActivity>()
        }
        tv_score.setOnClickListener {
            if (gotoLogin()) startActivity<ScoreActivity>()
        }
        tv_coupon.setOnClickListener {
            if (gotoLogin()) startActivity<MyCouponActivity>()
        }
        tv_help.setOnClickListener {
            if (gotoLogin()) startActivity<H5Activity>("title" to "使用帮助", "url" to Apis.USE_HELP)
        }
        tv_msg.setOnClickListener {
            if (gotoLogin()) startActivity<SystemMsgActivity>()
        }
        tv_call.setOnClickListener {
            if (gotoLogin() && act.checkCityOrPlace())
                startActivity<ContactManagerActivity>()
        }
        tv_ticket.setOnClickListener {
            if (gotoLogin() && act.checkCityOrPlace())
                startActivity<TicketTypeActivity>()
        }
        tv_share.setOnClickListener {
            if (gotoLogin()) startActivity<ShareAppActivity>()
        }

        tv_license.setOnClickListener {
            if (gotoLogin()) {
                startActivity<MyLicenseActivity>()
            }
        }

    }

    /**
     * Requests the profile for the stored userId; both the success and error paths call
     * dismissDialog.
     */
    private fun getData() {
        HttpManager.userInfo(SPUtils.instance().getInt("userId"))
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    dismissDialog()
                    (data as UserInfo?)?.run {
                        tv_name.text = nickName
                        iv_head.setImageURI(imgUrl)
                        showUrlBlur(iv_head_bg, imgUrl)
                    }
                }

                // Returning true makes the base subscriber show a toast.
                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    super.onError(code, msg)
                }
            })
    }

    /**
     * Loads the image at url through Fresco with an iterative box blur of 10 iterations and radius
     * 20. Passing the view's old controller lets Fresco replace the image in place. A null or
     * unparsable url throws inside the try, is printed, and leaves the view unchanged.
     */
    fun showUrlBlur(draweeView: SimpleDraweeView, url: String?) {
        try {
            val uri = Uri.parse(url)
            val post = IterativeBoxBlurPostProcessor(10, 20)

            val request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(post)
                .build()

            val controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.controller)
                .setImageRequest(request)
                .build()

            draweeView.controller = controller

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showUnRead(unread: Boolean) {
        if (unread) {
            iv_unread.visible()
        } else {
            iv_unread.gone()
        }
    }

    private fun checkLogin(): Boolean {
        // Any stored userId other than -1 counts as logged in.
        return SPUtils.instance().getInt("userId") != -1
    }

    private fun gotoLogin(): Boolean {
        // Returns the login state and, only when it is false, also opens LoginActivity, so callers
        // need just test the result before navigating.
        return checkLogin().also { if (!it) startActivity<LoginActivity>() }
    }
}
