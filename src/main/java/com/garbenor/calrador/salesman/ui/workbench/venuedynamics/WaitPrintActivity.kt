/*
 * Shows a room's vehicle dynamics as a list that can be searched, selected and have printing
 * switched on or off. loadData fetches items for the room id and current search text and refills
 * venueDynamicList, the same list the adapter wraps, so notifyDataSetChanged shows the new
 * contents. Selection lives in each DynamicModel's isSelect flag; getSelectCar joins the selected
 * ids into a comma string that openOrClosePrint sends. A successful print change and any return
 * from the detail screen both reload the list.
 */
package com.garbenor.calrador.salesman.ui.workbench.venuedynamics

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.dynamic.WaitPrintAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.dynamic.DynamicModel
import com.garbenor.calrador.salesman.entity.dynamic.WaitPrintModel
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.ChooseDateTimeDialog
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivityForResult
import java.util.Calendar

class WaitPrintActivity : RecyclerActivity() {
    private var allSelect: CheckBox? = null

    override fun mode(): SwipeRefreshRecyclerLayout.Mode {
        return SwipeRefreshRecyclerLayout.Mode.None
    }

    /**
     * Updated on every keystroke but only sent when loadData runs, so typing alone does not
     * refresh the list; the keyboard search action does.
     */
    private var searchName = ""
    private val room: Room by lazy { intent.getParcelableExtra<Room>("room") }
    /**
     * The adapter keeps this exact instance, so it must be refilled in place with clear and
     * addAll, never reassigned, or the adapter would keep showing the old list.
     */
    internal var venueDynamicList: ArrayList<WaitPrintModel> =
        java.util.ArrayList<WaitPrintModel>();

    override fun adapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = room.name
        rootLayout.setBackgroundResource(R.color.colorBgCommon)
        val searchLayout = layoutInflater.inflate(R.layout.view_search_layout, rootLayout, false)
        val bottomLayout = layoutInflater.inflate(R.layout.view_wait_print_bottom_layout, rootLayout, false)
        val openPrint = bottomLayout.find<Button>(R.id.open_print)
        val closePrint = bottomLayout.find<Button>(R.id.close_print)
        allSelect = bottomLayout.find<CheckBox>(R.id.all_select)
        val etSearch = searchLayout.find<EditText>(R.id.et_search)
        // Returning false lets the editor's default handling of the action still run after the
        // reload starts.
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData()
                }
                return false
            }
        })
        etSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchName = s.toString().trim()
            }
        })
        openPrint.setOnClickListener {
            val selectCar = getSelectCar()
            if (selectCar.isEmpty()) {
                Toast.makeText(this, "请选择车辆", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            CustomDialog
                .Builder(this)
                .setTitle("提示")
                .setMessage("确认要开启打印吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    openOrClosePrint(1, selectCar)
                }
                .create()
                .show(supportFragmentManager)
        }
        // Close asks for a time first, while open only asks for confirmation and sends the default
        // time of 0.
        closePrint.setOnClickListener {
            val selectCar = getSelectCar()
            if (selectCar.isEmpty()) {
                Toast.makeText(this, "请选择车辆", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val chooseDateTimeDialog = ChooseDateTimeDialog()
            // Calendar.MONTH is zero-based, so adding 1 gives a month from 1 to 12; in March the
            // value 2 becomes 3.
            chooseDateTimeDialog.setStartTime(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH)+1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                Calendar.getInstance().get(Calendar.MINUTE)
            )
            chooseDateTimeDialog.show(supportFragmentManager, "chooseDateTimeDialog")
            // The value the dialog returns is passed as the close time, with type 2.
            chooseDateTimeDialog.setCallback { openOrClosePrint(2, selectCar, it) }
        }
        // Index 1 puts the search bar as the second child of rootLayout rather than at the top.
        rootLayout.addView(searchLayout, 1)
        mBottomLayout.addView(bottomLayout)
        // Tapping a vehicle opens its detail screen with request code 1321, which onActivityResult
        // uses to reload.
        adapter.setSelectDynamicCartListener(object : WaitPrintAdapter.OnSelectDynamicCartListener {
            override fun onSelectDynamicCart(data: DynamicModel) {
                startActivityForResult<EnterCartDetailsActivity>(
                    1321,
                    "orderAccreditation" to data.orderAccreditation,
                    "state" to data.type
                )
            }

            // Any row toggle recomputes the footer checkbox from all items, so unticking one row
            // clears it.
            override fun onSelect(isSelect: Boolean, position: Int) {
                allSelect!!.isChecked = isAllSelect()
            }
        })
        loadData()
        // The click has already toggled the box, so its new state is pushed to every item.
        allSelect?.setOnClickListener {
            allSelect(allSelect?.isChecked!!)
        }
    }

    /**
     * Only children with childType 2 are checked and null child lists are skipped, so an empty
     * list gives true.
     */
    private fun isAllSelect(): Boolean {
        venueDynamicList.forEach {
            it.dynamicModelList?.filter { it.childType == 2 }?.forEach {
                if (!it.isSelect) return false
            }
        }
        return true
    }

    /**
     * Unlike isAllSelect, this sets the flag on every child whatever its childType.
     */
    private fun allSelect(select: Boolean) {
        venueDynamicList.forEach {
            it.dynamicModelList?.forEach {
                it.isSelect = select
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * A loading dialog is shown first and dismissed on both success and error; on success the
     * server message is shown and the list is reloaded.
     */
    fun openOrClosePrint(type: Int, selectCart: String, time: Long? = 0) {
        showDialog()
        HttpManager
            .openOrClosePrint(selectCart, type, time)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    Toast.makeText(this@WaitPrintActivity, msg!!, Toast.LENGTH_SHORT).show()
                    loadData()
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    /**
     * Items with a null or empty id are left out even when selected; ids a and b give "a,b", and
     * no selection gives an empty string, which both buttons reject.
     */
    fun getSelectCar(): String {
        val stringBuilder = StringBuilder()
        venueDynamicList.forEach {
            it.dynamicModelList?.forEach {
                if (it.isSelect && !it.id.isNullOrEmpty()) stringBuilder.append(it.id).append(",")
            }
        }
        if (stringBuilder.isNotEmpty()) {
            // Removes the trailing comma left after the last id.
            stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
        }
        return stringBuilder.toString()
    }

    /**
     * Created on first use and bound to venueDynamicList.
     */
    internal val adapter: WaitPrintAdapter by lazy { WaitPrintAdapter(venueDynamicList) }


    /**
     * The room must have a non-null id.
     */
    fun loadData() {
        showDialog()
        HttpManager
            .getVenueDynamicsList2(room.id!!, searchName)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<WaitPrintModel>>(this) {
                override fun onSuccess(msg: String?, data: List<WaitPrintModel>?) {
                    mSwipeRefreshLayout.setRefreshing(false)
                    // The old items are cleared before the result is checked, so an empty or null
                    // reply leaves the list empty and shows the no-more-data text.
                    venueDynamicList.clear()
                    if (data == null || data.isEmpty()) {
                        mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                    } else {
                        // Models whose isEmpty() is true are dropped.
                        venueDynamicList.addAll(data.filter { !it.isEmpty() })
                    }
                    adapter.notifyDataSetChanged()
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                // On error the current items stay as they are and the error message is shown as
                // the load-more text.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    mSwipeRefreshLayout.setRefreshing(false)
                    mSwipeRefreshLayout.setLoadMoreText(msg)
                    dismissDialog()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads whatever result code the detail screen returns.
        if (requestCode == 1321) {
            loadData()
        }
    }
}
