/*
 * Handles the staff login response: on success it saves the phone, signs in to the IM service, and
 * only inside that callback binds a push alias, stores the user and opens the next screen. Closing
 * the dialog is split between this subscriber and the owning activity.
 */
package com.garbenor.calrador.salesman.ui.account

import android.widget.Toast

import cn.jpush.android.api.JPushInterface
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.calrador.salesman.entity.User
import com.garbenor.calrador.salesman.service.ImRongHelper
import com.garbenor.calrador.salesman.ui.MainActivity
import com.garbenor.calrador.salesman.utils.AppConfig

import java.util.Random

import org.jetbrains.anko.startActivity

class BtnLoginSubscriber(
    private val isDismissDialog: Boolean,
    private val activity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val outer: StaffLoginActivity,
    private val account: String,
    host: StaffLoginActivity
) : ResultDataSubscriber<User>(requestHelper) {

    override fun onSuccess(msg: String?, data: User?) {

        // A null user skips this block, so only the isDismissDialog branch below runs.
        data?.let {
            SPUtils.instance().put("last_login_phone", account).apply()
            ImRongHelper.instance.loginIM(it.userId.toString(), it.accessToken) { boolean ->
                outer.runOnUiThread {
                    if (boolean) {
                        // The alias is s plus the user id, so id 42 gives s42; the random int is
                        // the request sequence number.
                        JPushInterface.setAlias(outer, Random().nextInt(), "s${it.userId}")
                        SPUtils.instance().put("userType", 2).apply()
                        SPUtils.instance().put(AppConfig.LAST_LOGIN_USER_ID, it.userId).apply()
                        it.saveOrUpdateAsync()
                        // A flag of 0 sends the user to change the password before reaching the
                        // main screen.
                        if (it.isFristLogin == 0)
                            outer.startActivity<ModifyPasswordActivity>()
                        else
                            outer.startActivity<MainActivity>()
                        outer.finish()
                    } else
                        Toast.makeText(outer, "聊天服务器登录失败", Toast.LENGTH_SHORT).show()
                    outer.dismissDialog()
                }
            }
        }
        // The login screen passes false here, so on success the progress dialog stays up until the
        // IM callback closes it.
        if (isDismissDialog)
            activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        outer.dismissDialog()
        if (isDismissDialog)
            activity.dismissDialog()
    }
}
