/*
 * Runs a two-step picker inside one container: a venue fragment first, then an exhibition fragment
 * given the chosen venue's id. When "isSelectRoom" is not set, the chosen exhibition is returned
 * to the caller at once. When it is set, the exhibition goes to RoomListActivity under request
 * code 1 together with the booth and all-room flags, and that activity's OK result is relayed back
 * unchanged. Back presses are routed to MFragmentManager.
 */
package com.garbenor.calrador.salesman.ui.publics.exhibition

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.sinata.xldutils.activity.TitleActivity
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.utils.MFragmentManager
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivityForResult

class SelectExhibitionActivity : TitleActivity() {

    private val isSelectRoom by lazy {  intent.getBooleanExtra("isSelectRoom", false) }
    private val isSelectBooth by lazy { intent.getBooleanExtra("isSelectBooth", false) }
    private val addAllRoom by lazy { intent.getBooleanExtra("isAddAllRoom", true) }
    private var mFragmentManager: MFragmentManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_exhibition)


        mFragmentManager = MFragmentManager(this)
        val selectVenueFragment = SelectVenueFragment()
        val selectExhibitionFragment = SelectExhibitionFragment()
        mFragmentManager!!.addFragment(selectVenueFragment, R.id.fl_container)
        selectVenueFragment.setSelectPavilionListener { venue ->
            selectExhibitionFragment.arguments = bundleOf("venueId" to venue.id)
            mFragmentManager!!.addFragment(selectExhibitionFragment, R.id.fl_container)
        }
        // The flags read from this activity's intent are passed through, so RoomListActivity
        // applies the same booth and room-filtering rules.
        selectExhibitionFragment.setSelectExhibitionListener { selectEx ->
            if (isSelectRoom) {
                (this).startActivityForResult<RoomListActivity>(1,"exhibitionId" to  selectEx?.id,"exhibition" to selectEx,"isSelectBooth" to isSelectBooth,"isAddAllRoom" to addAllRoom)

            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra("exhibition", selectEx))
                finish()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed room or booth pick ends this activity; a cancel returns the user to the
        // exhibition list.
        if (resultCode!=Activity.RESULT_OK) return
       when(requestCode){
          1-> { setResult(Activity.RESULT_OK,data)
           finish()}
       }
    }
    /**
     * super is not called, so back handling depends entirely on the fragment manager.
     */
    override fun onBackPressed() {
        mFragmentManager?.onBackPressed()
    }
}
