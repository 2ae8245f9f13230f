/*
 * Keeps the logged-in User for the whole process. The single instance loads the user lazily from
 * LitePal, using the user id stored in SPUtils, and caches it. loginOut clears push notifications
 * and the alias, removes the stored id and drops the cache, so the next read loads again.
 */
package com.garbenor.calrador.salesman.utils

import android.content.Context

import cn.jpush.android.api.JPushInterface
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.calrador.salesman.entity.ExhibitionPost
import com.garbenor.calrador.salesman.entity.User

import java.util.Random

import org.litepal.LitePal

class AppConfig {

    /**
     * Once this is set, even to a blank User when no saved row matches, it is reused until
     * loginOut clears it.
     */
    private var cachedUser: User? = null

    val user: User
        get() {
            if (cachedUser == null) {
                val lastUserId = SPUtils.instance().getInt(LAST_LOGIN_USER_ID, 0)
                // With no saved id, the default 0 is queried. findLast picks the last matching row
                // if several share the id.
                val saveUser = LitePal.where("userId = $lastUserId").findLast(User::class.java)
                if (saveUser != null) {
                    cachedUser = saveUser
                    return saveUser
                } else {
                    cachedUser = User()
                }
            }
            return cachedUser ?: User()
        }

    var exhibitionPost: ExhibitionPost? = null

    private fun deleteUser() {
        cachedUser = null
    }

    fun loginOut(context: Context) {
        JPushInterface.clearAllNotifications(context)
        JPushInterface.deleteAlias(context, Random().nextInt())
        SPUtils.instance().remove(LAST_LOGIN_USER_ID).apply()
        deleteUser()
    }

    companion object {
        const val LAST_LOGIN_PHONE = "last_login_phone"

        const val LAST_LOGIN_USER_ID = "last_login_user_id"

        const val GUIDE_SHOW = "GUIDE_SHOW"

        const val VERSION_KEY = "version_code"

        //msg_notice
        const val MSG_NOTICE = "msg_notice"
        //msg_notice_obj
        const val MSG_NOTICE_OBJ = "msg_notice_obj"
        //声音
        const val VOICE_NOTICE = "voice_notice"
        //震动
        const val VIBRATOR_NOTICE = "vibrator_notice"
        const val VOICE_CALL_NOTICE = "voice_call_notice"

        /**
         * Java callers see this getter as appConfig(). getInstance below returns the same object.
         */
        @get:JvmName("appConfig")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppConfig() }

        // half the callers write getInstance()
        fun getInstance() = instance
    }
}
