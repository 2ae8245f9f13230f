/*
 * Gives the chat input extension one MLocationPlugin for every conversation type and creates a new
 * list on each request. It registers nothing at init, provides no emoticon tabs and leaves every
 * lifecycle callback empty.
 */
package com.garbenor.calrador.salesman.ui.rc.module

import io.rong.imkit.IExtensionModule
import io.rong.imkit.RongExtension
import io.rong.imkit.emoticon.IEmoticonTab
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

class LocationExtensioModule() : IExtensionModule {

    override fun getEmoticonTabs(): MutableList<IEmoticonTab>? = null

    override fun onDisconnect() {

    }

    override fun onInit(appKey: String) {

    }

    override fun onConnect(token: String) {

    }

    override fun onAttachedToExtension(extension: RongExtension?) {

    }


    override fun onReceivedMessage(message: Message) {
    }

    override fun onDetachedFromExtension() {

    }

    /**
     * conversationType is not consulted, so every conversation gets the same single plugin.
     */
    override fun getPluginModules(conversationType: Conversation.ConversationType): List<IPluginModule> {
        val pluginModules = ArrayList<IPluginModule>()
        pluginModules.add(MLocationPlugin())
        return pluginModules
    }
}
