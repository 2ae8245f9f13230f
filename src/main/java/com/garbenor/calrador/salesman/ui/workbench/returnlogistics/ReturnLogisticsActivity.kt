/*
 * Shows a paged, searchable list of return-logistics records and opens ReturnTransportActivity
 * from a tapped row, from a manual choice or from a scanned QR code. Each page comes from
 * HttpManager.getOrderReturnList using pageNum, pageSize and query. A search, a pull-down refresh
 * or a return from ReturnTransportActivity resets pageNum to 1, and each non-empty page moves it
 * forward by one. The title-bar button asks for camera and storage permissions and then shows a
 * dialog whose choice comes back through onItemSlect, and the launched screens report back to
 * onActivityResult under the two request codes.
 */
package com.garbenor.calrador.salesman.ui.workbench.returnlogistics

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast

import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.defaultScheduler

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.logistics.ReturnLogisticsAdapter
import com.garbenor.calrador.salesman.entity.logistics.ReturnLogistics
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.ScannerVeuneFragment
import com.garbenor.calrador.salesman.ui.zxing.CaptureActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher
import com.garbenor.calrador.salesman.utils.UIUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import org.jetbrains.anko.startActivityForResult

class ReturnLogisticsActivity : RecyclerActivity() ,OnDialogItemClickListener{

    /**
     * Shared with the adapter: loadData clears it for page 1 and appends later pages, and the
     * adapter only redraws after notifyDataSetChanged.
     */
    val logisticsList = arrayListOf<ReturnLogistics>()

    /**
     * Next page to request. It grows only after a page returns items, so after an empty page a
     * later loadMore asks for the same page again.
     */
    var pageNum = 1

    private var pageSize = 10

    /**
     * Updated on every keystroke but only sent to the server when a search, refresh or load-more
     * runs.
     */
    private var query: String = ""

    val returnLogisticsAdapter: ReturnLogisticsAdapter by lazy { ReturnLogisticsAdapter(logisticsList) }

    override fun adapter(): RecyclerView.Adapter<*> = returnLogisticsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))

        // When there is no exhibition post or its returnTripAdd is not 1, the permission dialog is
        // shown instead of the permission request.
        titleBar.addRightButton(getString(R.string.entry),0,View.OnClickListener {
            val exhibitionPost = AppConfig.instance.exhibitionPost
            if (exhibitionPost != null && exhibitionPost.returnTripAdd == 1)
                RxPermissions(this)
                        .request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        .subscribe { granted ->
                            if (granted) {
                                //扫描
                                ScannerVeuneFragment()
                                        .apply {
                                            show(this@ReturnLogisticsActivity.supportFragmentManager,"ScannerVeuneFragment")

                                            // Set after show; the dialog's selection is delivered
                                            // to onItemSlect.
                                            setScannerVenueTypeListener(this@ReturnLogisticsActivity)
                                        }
                            }
                        }
            else
                UIUtils.showPermissionDialog(this@ReturnLogisticsActivity)
        })

        // Inflated without attaching, then inserted at index 1 of rootLayout so it sits below the
        // first child.
        val inflate = LayoutInflater.from(this).inflate(R.layout.view_search_layout, rootLayout, false)

        val searchView = inflate.findViewById<EditText>(R.id.et_search)
        searchView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Restarting at page 1 makes onSuccess clear the old results before adding the
                // filtered ones.
                pageNum = 1
                showDialog()
                loadData()
            }
            // Returning false lets the keyboard keep its default handling of the action.
            return@setOnEditorActionListener false
        }
        searchView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    query = s.toString()
                }
            }
        })
        searchView.hint = "请输入展位号"
        rootLayout.addView(inflate, 1)

        // The first load runs with an empty query.
        loadData()


        // The row's id is sent as "logisticsId", and the return under RETURN_TRANSPORT triggers a
        // refresh.
        returnLogisticsAdapter.setOnItemClickListener { _, position ->
            startActivityForResult<ReturnTransportActivity>(RETURN_TRANSPORT, "logisticsId" to logisticsList[position].id)
        }


    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        pageNum = 1
        loadData()
    }

    /**
     * Uses the current pageNum, which the last successful non-empty page already advanced.
     */
    override fun loadMore() {
        super.loadMore()
        loadData()
    }

    private fun loadData(){
        // query is a non-null String, so the !! cannot throw here.
        HttpManager.getOrderReturnList(pageNum, pageSize, query!!)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<MutableList<ReturnLogistics>>(this) {
                    override fun isShowToast() = true

                    override fun onSuccess(msg: String?, data: MutableList<ReturnLogistics>?) {
                        mSwipeRefreshLayout.isRefreshing = false
                        // Example: after pages 1 and 2 have loaded, pageNum is 3. A refresh sets
                        // it back to 1, so the list is cleared before the new first page is added.
                        if (pageNum == 1)
                            logisticsList.clear()
                        // A null or empty page keeps pageNum and shows the no-more-data text. The
                        // adapter is still notified, so a first page with no results leaves an
                        // empty list.
                        if (data.isNullOrEmpty()){
                            mSwipeRefreshLayout.setLoadMoreText("暂无更多数据")
                        }else{
                            pageNum++
                            logisticsList.addAll(data!!)
                        }
                        returnLogisticsAdapter.notifyDataSetChanged()
                        dismissDialog()
                    }

                    // The page number stays the same, and the server message replaces the
                    // load-more text.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                        dismissDialog()
                    }
                })
    }

    /**
     * Type 1 opens ReturnTransportActivity without a logisticsId, type 2 opens the scanner, and
     * any other type does nothing.
     */
    override fun onItemSlect(type: Int, name: String) {
        when (type) {
            1 -> {
                //手动
                startActivityForResult<ReturnTransportActivity>(RETURN_TRANSPORT)
            }
            2 -> {
                //扫描
                startActivityForResult<CaptureActivity>(SCANNER)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from ReturnTransportActivity refreshes the list, whatever the result code,
        // including a cancel.
        if (requestCode==RETURN_TRANSPORT){
            pullDownRefresh()
        }
        // A scan is accepted only with source "calrador", userType "2", qrType "2" and a non-empty
        // id. Every other case shows the same toast.
        if (resultCode == Activity.RESULT_OK && requestCode == SCANNER) {
            if (data != null) {
                val result = data.getStringExtra("result")
                if (result.isNullOrEmpty()) {
                    Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
                    return
                }
                    // Example: a result with query source=calrador&userType=2&qrType=2&id=15 opens
                    // ReturnTransportActivity with logisticsId 15.
                    val parse = Uri.parse(result)
                    if (parse == null) {
                        Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
                    } else {
                        val source = parse.getQueryParameter("source")
                        if ("calrador" == source){//来源正确
                            val userType = parse.getQueryParameter("userType")
                            if ("2" == userType) {
                                val id = parse.getQueryParameter("id")//得到编号
                                val qrType = parse.getQueryParameter("qrType")//类型
                                if ("2" == qrType && !id.isNullOrEmpty()) {//2：退运单
                                    // The id is converted with toInt, so it must be decimal digits
                                    // within Int range.
                                    startActivityForResult<ReturnTransportActivity>(RETURN_TRANSPORT,"logisticsId" to id!!.toInt())
                                }else{
                                    Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
                                }
                            }else{
                                Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
                            }
                        }else{
                            Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show()
                        }
                    }
            }
        }
    }

    /**
     * Request codes that tell the transport screen's results apart from the scanner's.
     */
    companion object {
        const val RETURN_TRANSPORT = 191
        const val SCANNER = 192
    }
}
