/*
 * Customizes the chat input extension so that only image plugins are offered from the default
 * plugin set, while emoticon tabs come unchanged from the superclass.
 */
package com.garbenor.calrador.salesman.ui.rc.module;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SampleExtensionModule extends DefaultExtensionModule {

    private List<IPluginModule> mPluginModules;
    private String mTargetId;

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
        mTargetId = extension.getTargetId();
    }

    /**
     * 得到展示在扩展区域的 PluginModule，只保留图片插件。
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {

        // A fresh list is built on each call, so results from earlier conversation types never
        // accumulate.
        mPluginModules = new ArrayList<>();
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        for (IPluginModule pluginModule : pluginModules) {
            // instanceof also keeps subclasses of ImagePlugin; every other default plugin is
            // dropped.
            if (pluginModule instanceof ImagePlugin  ){
                mPluginModules.add(pluginModule);
            }
        }
        return mPluginModules;
    }

    /**
     * 得到 EmoticonTab 的列表。
     */
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }
}
