/*
 * Defines the three bottom tabs of the main screen, each pairing a ReminderId value with a label,
 * icon drawable and fragment class. fromReminderId maps a red-dot id back to its tab by linear
 * search over values(), yielding null when none matches.
 */
package com.garbenor.calrador.salesman.utils;

import android.support.v4.app.Fragment;

import com.garbenor.calrador.salesman.R;
import com.garbenor.calrador.salesman.ui.contact.ContactFragment;
import com.garbenor.calrador.salesman.ui.mine.MineFragment;
import com.garbenor.calrador.salesman.ui.workbench.WorkbenchFragment;

public enum MainTab {

    /**
     * CHAT is keyed by the workbench reminder id and shows WorkbenchFragment.
     */
    CHAT(ReminderId.WORKBENCH, "工作台",
            R.drawable.tab_icon_workbench, WorkbenchFragment.class),
    CONTACT(ReminderId.CONTACT, "通讯录",
            R.drawable.tab_icon_contact, ContactFragment.class),
    MINE(ReminderId.MINE, "个人中心",
            R.drawable.tab_icon_mine, MineFragment.class);


    private int reminderId;

    private String resName;

    private int resIcon;

    private Class<?> clz;


    /**
     * The constructor accepts only Fragment subclasses, though the field and getter widen the type
     * to Class<?>.
     */
    MainTab(int reminderId, String resName, int resIcon, Class<? extends Fragment> clz) {
        this.reminderId = reminderId;
        this.resName = resName;
        this.resIcon = resIcon;
        this.clz = clz;
    }

    public int getReminderId() {
        return reminderId;
    }

    public String getResName() {
        return resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public Class<?> getClz() {
        return clz;
    }

    /**
     * E.g. 1 returns CONTACT, while 5 returns null, so callers must check the result.
     */
    public static MainTab fromReminderId(int reminderId) {
        for (MainTab tab : MainTab.values()) {
            if (tab.getReminderId() == reminderId) {
                return tab;
            }
        }
        return null;
    }
}
