package com.garbenor.calrador.salesman

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.calrador.testing.TestServer
import com.garbenor.calrador.salesman.utils.AppConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the server, clears the staff session, and waits for answers on the main looper. */
object StaffTestSupport {

    fun reset() {
        TestServer.start()
        AppConfig.instance.loginOut(RuntimeEnvironment.getApplication())
        AppConfig.instance.exhibitionPost = null
    }

    /** The staff member as the login leaves them, with an exhibition chosen. */
    fun loggedIn(staffId: Int = 1, exhibitionId: Int = 1) = AppConfig.instance.user.apply {
        userId = staffId
        this.exhibitionId = exhibitionId
        exhibitionName = "国际工业博览会"
    }

    /** Lays the list out and returns the row at position. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun waitFor(done: () -> Boolean): Boolean {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }
}
