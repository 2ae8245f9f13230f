package com.garbenor.calrador.salesman.service

import android.content.Context
import com.garbenor.calrador.salesman.ui.account.StaffLoginActivity
import com.garbenor.calrador.salesman.ui.rc.module.AudioExtensioModule
import com.garbenor.calrador.salesman.ui.rc.module.LocationExtensioModule
import com.garbenor.calrador.salesman.ui.rc.module.SampleExtensionModule
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.Const
import com.garbenor.calrador.salesman.utils.observer.ObserverManager
import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.RongExtensionManager
import io.rong.imkit.RongIM
import io.rong.imkit.manager.IUnReadMessageObserver
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo

/**
 * The staff member's chat (RongCloud IM) session: log in with the token staff/login gave, open a
 * conversation, hand on the unread count, log out of the chat and the app.
 */
class ImRongHelper private constructor() {

    init {
        // The chat input keeps only the image plugin of the default module, and adds voice calls
        // and the location.
        val manager = RongExtensionManager.getInstance()
        manager.extensionModules.firstOrNull { it.javaClass == DefaultExtensionModule::class.java }
            ?.let { manager.unregisterExtensionModule(it) }
        manager.registerExtensionModule(SampleExtensionModule())
        manager.registerExtensionModule(AudioExtensioModule())
        manager.registerExtensionModule(LocationExtensioModule())
        // The chat's unread count goes to the contacts tab.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(IUnReadMessageObserver {
            ObserverManager.getInstance().notifyObserver(Const.ObserverKey.UN_READ_CHANGE, it)
        }, *Conversation.ConversationType.values())
    }

    fun loginIM(userId: String, token: String?, callback: (Boolean) -> Unit) {
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(id: String?) {
                RongIM.getInstance().setCurrentUserInfo(UserInfo(userId, null, null))
                callback(true)
            }

            override fun onError(e: RongIMClient.ErrorCode?) = callback(false)

            override fun onTokenIncorrect() = callback(false)
        })
    }

    fun startConversation(context: Context, type: Conversation.ConversationType, targetId: String, title: String?) {
        RongIM.getInstance().startConversation(context, type, targetId, title)
    }

    fun loginOut(context: Context) {
        RongIM.getInstance().logout()
        AppConfig.instance.loginOut(context)
        StaffLoginActivity.loginOut(context)
    }

    companion object {
        @get:JvmName("imRongHelper")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImRongHelper() }

        fun getInstance() = instance
    }
}
