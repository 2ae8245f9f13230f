/*
 * Switches fragments inside one container of a FragmentActivity so that one is shown at a time.
 * addFragment hides the others and shows or adds the target, and removeFragment reveals the last
 * remaining fragment. onBackPressed pops the back stack or ends the activity. Visibility hints are
 * set at once, while the transactions commit later.
 */
package com.garbenor.calrador.salesman.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager

/**
 * @description MFragmentManager
 */
class MFragmentManager(var activity: FragmentActivity) {
    private var fragmentManager: FragmentManager? = activity.supportFragmentManager
    fun addFragment(fragment: Fragment, container: Int) {
        val fragmentTransaction = fragmentManager?.beginTransaction()
        // Every added fragment, the target included, is hidden in this same transaction before the
        // show. The target therefore ends up visible and all others hidden.
        for (currentFragment in fragmentManager?.fragments!!) {
            if (currentFragment.isAdded) {
                fragmentTransaction?.hide(currentFragment)
                currentFragment.userVisibleHint = false
            }
        }

        //注意add 的时候 如果已经添加过，不能再添加
        if (fragment.isAdded) {
            fragmentTransaction?.show(fragment)
                    ?.commitAllowingStateLoss()
            fragment.userVisibleHint = true
        } else {
            // Only newly added fragments push a back stack entry, so showing one again adds
            // nothing for onBackPressed to pop.
            fragmentTransaction?.addToBackStack(null)
            fragmentTransaction?.add(container, fragment)
                    ?.commitAllowingStateLoss()
            fragment.userVisibleHint = true
        }
    }

    /**
     * 移除Fragment
     *
     * @param fragment 要移除的 fragment
     */
    fun removeFragment(fragment: Fragment): Fragment? {
        //移除指定的Fragment
        if (fragmentManager?.fragments!!.contains(fragment)) {
            fragmentManager?.beginTransaction()
                    ?.remove(fragment)
                    ?.commitAllowingStateLoss()
            // This runs the removal now, so the fragments list below no longer holds it. Example:
            // removing C from [A, B, C] leaves B as top. If no fragments remain, null is returned.
            fragmentManager?.executePendingTransactions()
        }
        var top: Fragment? = null
        //设置移除Fragment后的top Fragment
        if (fragmentManager?.fragments?.size!! >= 1) {
            top = fragmentManager?.fragments!![fragmentManager?.fragments?.size!! - 1]
            for (item in fragmentManager?.fragments!!) {
                if (top === item) {
                    fragmentManager?.beginTransaction()
                            ?.show(item)
                            ?.commitAllowingStateLoss()
                    item.userVisibleHint = true
                } else {
                    fragmentManager?.beginTransaction()
                            ?.hide(item)
                            ?.commitAllowingStateLoss()
                    item.userVisibleHint = false
                }
            }
        }
        return top
    }

    private fun clearFragment() {
        while (fragmentManager?.backStackEntryCount != 0) {
            fragmentManager?.popBackStackImmediate()
        }
    }

    fun onBackPressed() {
        // The first added fragment's entry is never popped. With one entry or none, the activity
        // finishes instead.
        if (fragmentManager?.backStackEntryCount!! > 1) {
            fragmentManager?.popBackStackImmediate()
        } else {
            activity.finish()
        }
    }
}
