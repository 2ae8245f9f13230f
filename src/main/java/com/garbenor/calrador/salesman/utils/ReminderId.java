/*
 * Integer ids for the red-dot reminders, each used by a main tab.
 */
package com.garbenor.calrador.salesman.utils;

/**
 * 小红点 ID
 */
public interface ReminderId {

    int  WORKBENCH = 0;
    int CONTACT = 1;
    int MINE = 2;

}
