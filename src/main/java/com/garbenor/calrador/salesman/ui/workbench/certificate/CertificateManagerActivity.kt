/*
 * Hosts a tabbed certificate list in which each of six tabs owns a CertificateManagerFragment
 * whose arguments carry a status id and the chosen room, and each tab view carries a count badge
 * filled by one statistics request. A filter panel with a shared date dialog sets startTime and
 * endTime, where zero means unset. Both the current fragment's reload and the count request read
 * these times. Picking a room through RoomListActivity (request 141) rewrites every fragment's
 * room argument and refreshes them all. The title bar's right button toggles the filter panel,
 * except on the status-1 tab, where it asks to stop printing; the tab listener relabels the button
 * to match.
 */
package com.garbenor.calrador.salesman.ui.workbench.certificate

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.toggle
import cn.sinata.xldutils.visible
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.TabAdapter
import com.garbenor.calrador.salesman.entity.NameModel
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.certificate.OrderAccreditationStatic
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.ChooseDateDayTimeDialog
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_certificate_manager.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 证件管理
 */
class CertificateManagerActivity : TitleActivity() {
    /**
     * Indexed by tab position, filled in tabNames order by addCustomTab; the index lookups in this
     * class rely on that order.
     */
    private var mFragmentArrays = ArrayList<CertificateManagerFragment>()
    private var room: Room? = null

    /**
     * The list order fixes tab positions: status 5 at position 0, 0 at 1, 2 at 2, 3 at 3, 4 at 4
     * and 1 at position 5.
     */
    private var tabNames: ArrayList<NameModel>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificate_manager)
        room_name.text = "选择展馆"

        tabNames = arrayListOf(
            NameModel(5, "已申报"),
            NameModel(0,getString(R.string.create_certify_ed)), NameModel(2, "已取证"),
            NameModel(3, "已进馆"), NameModel(4, "已出馆"),
            NameModel(1, getString(R.string.no_print)) )

        view_pager.apply {
            // With six tabs a limit of 3 keeps up to three pages on each side, so from position 0
            // pages 0 to 3 stay alive.
            offscreenPageLimit = 3//不要销毁item
            val tabAdapter = TabAdapter(supportFragmentManager, mFragmentArrays, null)
            adapter = tabAdapter
            tabs.setupWithViewPager(view_pager)
            tabs.setTabsFromPagerAdapter(tabAdapter)

            addCustomTab()
        }

        // One dialog instance serves both date fields, so each click handler resets its callback
        // and bounds before use; the initial end bound is today, with Calendar.MONTH being
        // zero-based, hence the +1.
        val chooseDateTimeDialog = ChooseDateDayTimeDialog()
        chooseDateTimeDialog.setEndTime(
            Calendar.getInstance().get(Calendar.YEAR),
            Calendar.getInstance().get(Calendar.MONTH) + 1,
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        )
        titleBar.addRightButton(getString(R.string.screening), onClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // Position 5 holds status 1, the same tab whose selection relabels this button to
                // "停止打印", so the label and the action stay in step.
                if (tabs.selectedTabPosition != 5) {
                    cl_layout.toggle()
                } else {
                    CustomDialog.Builder(this@CertificateManagerActivity)
                        .setTitle("提示")
                        .setMessage("您确定要停止打印吗？停止打印\n以后未打印的证件将不能打印")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("停止打印", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // The progress dialog shown here is dismissed on both success and
                                // error below.
                                showDialog()
                                HttpManager.stopPrinting()
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@CertificateManagerActivity) {
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            Toast.makeText(this@CertificateManagerActivity,"停止打印成功",Toast.LENGTH_SHORT).show()
                                            // Index 2 is the fragment created for status 2, which
                                            // is reloaded after printing stops.
                                            mFragmentArrays[2].loadData(isRefresh = true)
                                            this@CertificateManagerActivity.dismissDialog()
                                        }

                                        override fun isShowToast(): Boolean = true

                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            this@CertificateManagerActivity.dismissDialog()
                                        }
                                    })
                            }
                        }).create()
                        .show(supportFragmentManager)
                }
            }
        })

        room_name.setOnClickListener {
            // Request code 141 is matched in onActivityResult to read the picked room.
            startActivityForResult<RoomListActivity>(141)
        }

        // Tapping the panel background hides it.
        cl_layout.setOnClickListener { cl_layout.gone() }

        tv_start_time.setOnClickListener {
            chooseDateTimeDialog.show(supportFragmentManager, "tv_start_time")
            // The callback is reassigned on every click, so the shared dialog writes only to the
            // field that opened it.
            chooseDateTimeDialog.setCallback {
                tv_start_time.text = simpleDateFormat.format(it)
                startTime = it
            }
            // When an end date is already picked, the start picker is capped at that date, and its
            // lower bound is opened back to 1969-1-1.
            if (endTime != 0L) {
                val endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = endTime
                chooseDateTimeDialog.setEndTime(
                    endCalendar.get(Calendar.YEAR),
                    endCalendar.get(Calendar.MONTH) + 1,
                    endCalendar.get(Calendar.DAY_OF_MONTH)
                )
                chooseDateTimeDialog.setStartTime(1969, 1, 1)
            }
        }
        // The end picker gets the chosen start date as its lower bound, and its upper bound is
        // always reset to today, undoing any cap the start picker set.
        tv_end_time.setOnClickListener {
            chooseDateTimeDialog.show(supportFragmentManager, "tv_end_time")
            chooseDateTimeDialog.setCallback {
                tv_end_time.text = simpleDateFormat.format(it)
                endTime = it
            }
            if (startTime != 0L) {
                val endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = startTime
                chooseDateTimeDialog.setStartTime(
                    endCalendar.get(Calendar.YEAR),
                    endCalendar.get(Calendar.MONTH) + 1,
                    endCalendar.get(Calendar.DAY_OF_MONTH)
                )
            }
            chooseDateTimeDialog.setEndTime(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            )
        }
        // The panel is hidden before validation, so a missing date closes it and only shows a
        // toast.
        btn_confirm.setOnClickListener {
            cl_layout.gone()
            when {
                startTime == 0L -> Toast.makeText(
                    this@CertificateManagerActivity,
                    "请选择开始时间",
                    Toast.LENGTH_SHORT
                ).show()
                endTime == 0L -> Toast.makeText(
                    this@CertificateManagerActivity,
                    "请选择结束时间",
                    Toast.LENGTH_SHORT
                ).show()
                else -> {
                    // The formatted yyyy-MM-dd texts are passed, not the stored millis; only the
                    // visible tab reloads, while the counts for all badges are refreshed.
                    mFragmentArrays[tabs.selectedTabPosition].loadData(tv_start_time.text.toString().trim(), tv_end_time.text.toString().trim(), true)
                    loadDataCount()
                }
            }
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // The tag is the tab's status id set in addCustomTab, so this checks for status 1
                // rather than a position.
                if (p0?.tag==1) {
                    titleBar.setRightButton(0, "停止打印")
                } else {
                    titleBar.setRightButton(0, "筛选")
                }
            }
        })


        // et_search is looked up inside the search_view container and acts as a button that opens
        // the search screen with the current room, which may be null.
        val searchView = findViewById<View>(R.id.search_view).findViewById<View>(R.id.et_search) as TextView
        searchView.setOnClickListener {
            startActivity<CertificateSearchActivity>("room" to room)
        }
    }


    /**
     * Builds each fragment, its arguments and its custom tab view in one pass, so fragment index
     * and tab index match.
     */
    private fun addCustomTab() {
        tabNames?.forEach { nameModel ->
            val fragment = CertificateManagerFragment()
            // The room read here is the one current at creation; later room picks update these
            // arguments in onActivityResult.
            val bundle = bundleOf("type" to nameModel.id,"room" to room)
            fragment.arguments = bundle
            mFragmentArrays.add(fragment)

            val view = layoutInflater.inflate(R.layout.item_top_tab, tabs, false)
            view.findViewById<TextView>(R.id.tab_item).text = nameModel.name
            // The tag stores the status id that onTabSelected compares against.
            tabs.addTab(tabs.newTab().setCustomView(view).setTag(nameModel.id))
        }
        // The adapter is told about the fragments added after it was attached to the pager.
        view_pager.adapter?.notifyDataSetChanged()
    }

    /**
     * 0 全部   1  已打印   2  未打印
     */
    fun getTabUnread(position: Int): TextView? {
        // Returns null when no tab exists at the position or its custom view lacks
        // tv_unread_count.
        val customView = tabs.getTabAt(position)?.customView
        return customView?.findViewById(R.id.tv_unread_count)
    }


    /**
     * Counts are reloaded each time the screen returns to the foreground, as well as after
     * filtering or picking a room.
     */
    override fun onResume() {
        super.onResume()
        loadDataCount()
    }

    /**
     * 加载列表数量
     */
    private fun loadDataCount() {
        // The dates are sent only once the matching millis field has been set; otherwise an empty
        // string goes out, even if the TextView still shows text.
        val startTime = if (this.startTime == 0L) "" else tv_start_time.text.toString().trim()
        val endTime = if (this.endTime == 0L) "" else tv_end_time.text.toString().trim()
        // A room id of 0 is sent when no room has been chosen.
        HttpManager.quantitativeStatistics(startTime, endTime, if (room == null) 0 else room!!.id!!)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<OrderAccreditationStatic>(this) {
                override fun onSuccess(msg: String?, data: OrderAccreditationStatic?) {
                    if (data != null) {
                        // Badges are set on positions 0, 1 and 5: totalNum on status 5,
                        // alreadyPrintedNum on status 0, notPrintedNum on status 1.
                        val all = getTabUnread(0)
                        val printed = getTabUnread(1)
                        val noPrint = getTabUnread(5)

                        // A count of zero hides the badge instead of showing "0".
                        if (data.totalNum!! > 0) {
                            all?.text = data.totalNum.toString()
                            all.visible()
                        } else {
                            all.gone()
                        }

                        if (data.alreadyPrintedNum!! > 0) {
                            printed?.text = data.alreadyPrintedNum.toString()
                            printed.visible()
                        } else {
                            printed.gone()
                        }

                        if (data.notPrintedNum!! > 0) {
                            noPrint?.text = data.notPrintedNum.toString()
                            noPrint.visible()
                        } else {
                            noPrint.gone()
                        }
                    }
                    // The dialog is dismissed whether or not data arrived.
                    this@CertificateManagerActivity.dismissDialog()
                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    this@CertificateManagerActivity.dismissDialog()
                }
            })
    }


    /**
     * Epoch millis from the date dialog; 0 means no date chosen, and every check in this class
     * uses that sentinel.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Produces the yyyy-MM-dd text shown in the date fields, which is also what is sent to the
     * server.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, keeping the previous room.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            141 -> {
                if (data != null) {
                    // A missing extra makes room null; the label and fragment arguments are then
                    // updated with null.
                    room = data.getParcelableExtra<Room>("room")
                    room_name.text = room?.name
                    // map is used only for its side effects: each fragment's existing arguments
                    // bundle gets the new room before refresh, so the reload uses it.
                    mFragmentArrays.map {
                        it.arguments?.apply { putParcelable("room", room) }
                        it.refresh()
                    }
                    loadDataCount()
                }
            }
        }
    }
}
