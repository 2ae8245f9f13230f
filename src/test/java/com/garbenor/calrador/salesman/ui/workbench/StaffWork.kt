package com.garbenor.calrador.salesman.ui.workbench

import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sinata.xldutils.view.WheelView
import com.garbenor.calrador.salesman.R
import com.calrador.stub.Store
import com.calrador.testing.TestServer
import com.garbenor.calrador.salesman.entity.ExhibitionPost
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.utils.AppConfig
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the staff tests share: a staff member at exhibition 1 with every right, and waiting for answers. */
object StaffWork {

    fun store(): Store = TestServer.start().store

    /** Logs the staff member in to exhibition 1; isCharge 1 means they collect fees. */
    fun staff(isCharge: Int = 1) {
        TestServer.start()
        AppConfig.instance.user.apply { userId = 1; exhibitionId = 1; this.isCharge = isCharge }
        AppConfig.instance.exhibitionPost = ExhibitionPost().apply {
            warehouseAdd = 1; warehouseList = 1; warehouseUpdate = 1; warehouseOutList = 1; warehouseOutUpdate = 1
            certificatesList = 1; certificatesUpdate = 1; enterLibraryAdd = 1; enterLibraryUpdate = 1
            dynamicList = 1; dynamicUpdate = 1; equipmentAdd = 1; equipmentUpdate = 1
            dataStatisticsAdd = 1; dataStatisticsUpdate = 1
        }
    }

    fun hall(): Room = Room().apply { id = 1; name = "1号馆" }

    /** Runs the main looper until the condition holds (answers come from the io thread). */
    fun waitFor(condition: () -> Boolean): Boolean {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** The view showing exactly this text in the newest dialog, then the screen, or null. */
    fun findText(activity: FragmentActivity, text: String): TextView? {
        val roots = mutableListOf<View>()
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().reversed().forEach { f ->
            f.dialog?.window?.decorView?.let { roots.add(it) }
        }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { roots.add(it) }
        roots.add(activity.window.decorView)
        return roots.asSequence().mapNotNull { find(it, text) }.firstOrNull()
    }

    fun click(activity: FragmentActivity, text: String) {
        waitFor { findText(activity, text) != null }
        findText(activity, text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun find(view: View, text: String): TextView? {
        if (view is TextView && view.text.toString() == text && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The date-time wheels at their last (the bound "now") or first rows, then OK. */
    fun chooseTime(activity: FragmentActivity, latest: Boolean) {
        waitFor { activity.supportFragmentManager.findFragmentByTag("chooseDateTimeDialog")?.view != null }
        val view = activity.supportFragmentManager.findFragmentByTag("chooseDateTimeDialog")!!.view!!
        if (latest) for (wheelId in intArrayOf(R.id.wheel_year, R.id.wheel_month, R.id.wheel_day, R.id.wheel_hour, R.id.wheel_time)) {
            val wheel = view.findViewById<WheelView>(wheelId)
            wheel.setSeletion(wheel.items.count { it.isNotEmpty() } - 1)
            wheel.onWheelViewListener?.invoke(wheel.seletedIndex, wheel.seletedItem)
        }
        view.findViewById<View>(R.id.tv_ok).performClick()
    }
}
