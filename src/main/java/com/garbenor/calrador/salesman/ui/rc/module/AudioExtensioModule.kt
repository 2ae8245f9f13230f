/*
 * Gives the chat input extension a single AudioPlugin for every conversation type, and registers
 * the image message type with its item provider at init. It keeps the target id of the extension
 * it is attached to, and its other callbacks do nothing.
 */
package com.garbenor.calrador.salesman.ui.rc.module

import io.rong.callkit.AudioPlugin
import io.rong.imkit.IExtensionModule
import io.rong.imkit.RongExtension
import io.rong.imkit.RongIM
import io.rong.imkit.emoticon.IEmoticonTab
import io.rong.imkit.plugin.IPluginModule
import io.rong.imkit.widget.provider.ImageMessageItemProvider
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage

class AudioExtensioModule() : IExtensionModule {

    private var mTargetId: String? = null

    /**
     * Builds a new one-element list on each call without looking at conversationType.
     */
    override fun getPluginModules(conversationType: Conversation.ConversationType): MutableList<IPluginModule> {
        val pluginModules = ArrayList<IPluginModule>()
        pluginModules.add(AudioPlugin())
        return pluginModules
    }

    override fun getEmoticonTabs(): MutableList<IEmoticonTab>? = null

    override fun onDisconnect() {

    }

    override fun onInit(appKey: String) {
        RongIM.registerMessageType(ImageMessage::class.java)
        RongIM.registerMessageTemplate(ImageMessageItemProvider())
    }

    override fun onConnect(token: String) {

    }

    override fun onAttachedToExtension(extension: RongExtension) {
        // Overwritten on each attach, so it holds the target of the most recent extension.
        mTargetId = extension.targetId
    }

    override fun onReceivedMessage(message: Message) {
    }

    override fun onDetachedFromExtension() {

    }
}
