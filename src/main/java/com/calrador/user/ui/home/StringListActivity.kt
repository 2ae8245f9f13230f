/*
 * Runs one reusable list-picker screen whose behaviour is set by an integer type extra. It fetches
 * or builds a list of CommonListData for that type and shows it through StringListAdapter. A row
 * click then returns the choice to the caller, saves it in SPUtils, starts navigation, or opens
 * another instance of this screen for the next level. initView reads the extras, sets the title,
 * search field and refresh mode, then calls getData, and initClick wires per-type click handling
 * onto the adapter built there. Nested pickers open through startForResult with request code 1,
 * and onActivityResult passes any OK result back to its own caller, so a chain like province,
 * city, region closes at once with the last screen's intent.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import cn.sinata.amaplib.GPSNaviActivity
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.NaviLatLng
import com.calrador.user.ExhibitionApp
import com.calrador.user.R
import com.calrador.user.dialog.ChooseLineDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.CommonListData
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.home.adapter.StringListAdapter

import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_string_list.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * Each instance reads its type once in initView and keeps that behaviour for its lifetime.
 */
class StringListActivity : TransparentStatusBarActivity() {

    /**
     * Created in initView over data, so the adapter and this activity share one list, and every
     * change to data is followed by a notify call.
     */
    lateinit var adapter: StringListAdapter
    /**
     * One of the TYPE_ constants, read from the "type" extra in initView; 0, when the extra is
     * absent, matches no branch, so the title is empty and nothing is loaded or clickable.
     */
    var type = 0
    /**
     * Rows for the current type; CITY and EXHIBITION pages are appended here and cleared on page
     * 1, while other types are filled by a single load.
     */
    val data = arrayListOf<CommonListData>()
    /**
     * 1-based page for CITY and EXHIBITION; reset to 1 on refresh or search, raised on load-more,
     * and stepped back by onFail when a later page fails.
     */
    var page = 1

    /**
     * Its meaning depends on type: the parent row's id, such as the city for TYPE_EXHIBITION, the
     * exhibition for TYPE_EXHIBITION_NUM, or the province or city for region levels; it is passed
     * to the matching HttpManager query.
     */
    val id by lazy { intent.getIntExtra("id", 0) }
    /**
     * In the region chains this builds up the path: picking province "A" opens cities with name
     * "A", city "B" opens regions with "A B", and region "C" returns "A B C". For
     * TYPE_EXHIBITION_NUM it is the prefix of fullName.
     */
    val name by lazy { intent.getStringExtra("name") }
    /**
     * When true, a selection is handed back through setResult instead of being stored in SPUtils.
     */
    val isOrder by lazy { intent.getBooleanExtra("isOrder", false) }
    /**
     * Defaults to true; when false, the hall-number screen returns its choice the same way order
     * mode does.
     */
    val canNumPass by lazy { intent.getBooleanExtra("canNumPass", true) }


    override fun setContentView(): Int {
        return R.layout.activity_string_list
    }

    /**
     * Reads adapter and type, both set in initView, so it must run after initView or the lateinit
     * adapter throws.
     */
    override fun initClick() {
        adapter.setOnItemClickListener { v, position ->
            when (type) {
                TYPE_CITY -> {
                    // Tapping a city only toggles its expanded state; its child rows are handled
                    // by the callback set at the end of this method.
                    data[position].isExpand = !data[position].isExpand
                    adapter.notifyItemChanged(position)
                }
                TYPE_EXHIBITION -> {
                    // In navigation mode the exhibition is routed to rather than picked, so its
                    // route lines are fetched first.
                    if (intent.getBooleanExtra("isNavigation", false)) {
                        HttpManager.getNavigationData(data[position].id).request {
                            // With no predefined lines, navigation goes straight from the position
                            // held in ExhibitionApp to the exhibition's coordinates.
                            if (isEmpty()) {
                                startActivity<GPSNaviActivity>(
                                    "start" to LatLng(
                                        ExhibitionApp.lat

                                        , ExhibitionApp.lon
                                    ),
                                    "end" to LatLng(
                                        data[position].lat

                                        , data[position].lon
                                    )
                                )
                            } else {
                                // With lines present, the dialog lists their lineName values and
                                // hands back the chosen index into the same response list.
                                val dialog = ChooseLineDialog()
                                dialog.arguments = bundleOf("names" to map {
                                    it.lineName
                                })
                                dialog.setCallback {
                                    // Each point of the chosen line becomes a NaviLatLng waypoint,
                                    // converted to Double, and the list is passed to
                                    // GPSNaviActivity as "through".
                                    val througs = mutableListOf<NaviLatLng>()
                                    this[it].lat.forEach {
                                        througs.add(
                                            NaviLatLng(it.lat.toDouble(), it.lon.toDouble())
                                        )
                                    }
                                    startActivity<GPSNaviActivity>(
                                        "start" to LatLng(
                                            ExhibitionApp.lat

                                            , ExhibitionApp.lon
                                        ),
                                        "end" to LatLng(
                                            data[position].lat, data[position].lon
                                        ),
                                        "through" to througs
                                    )
                                }
                                dialog.show(supportFragmentManager, "line")
                            }
                        }
                    } else {
                        // Order mode writes the exhibition's fields onto this activity's own
                        // incoming intent and returns it, so the caller also gets back the
                        // original extras, with "name" and "id" overwritten.
                        if (isOrder) {
                            setResult(
                                Activity.RESULT_OK, intent
                                    .putExtra("name", data[position].name)
                                    .putExtra("id", data[position].id)
                                    .putExtra("needPay", data[position].isCharge == 1)
                                    .putExtra("needNum", data[position].isMustFill == 1)
                                    .putExtra("deposit", data[position].deposit)
                                    .putExtra("weihuPrice", data[position].orderMaintenancePrice)
                                    .putExtra("lon", data[position].lon)
                                    .putExtra("lat", data[position].lat)
                            )
                            finish()
                        } else {
                            // Outside order mode the choice is stored in SPUtils, and then the
                            // hall-number picker opens; its OK result is forwarded upward by
                            // onActivityResult.
                            SPUtils.instance().put("exhibitionAddr", data[position].ticketAddress)
                                .apply()
                            SPUtils.instance().put("needNum", data[position].isMustFill == 1)
                                .put("weihu", data[position].orderMaintenancePrice.toString())
                                .put("lat", data[position].lat.toString())
                                .put("lon", data[position].lon.toString())
                                .put("yajin", data[position].deposit.toString())
                                .apply()
                            // needPay is stored only when the caller asked for it through
                            // changeMain.
                            if (intent.getBooleanExtra("changeMain", false)) {
                                SPUtils.instance()
                                    .put("needPay", data[position].isCharge == 1)
                                    .apply()
                            }
                            // Passes isCharge as needPay and this screen's id as
                            // exhibitionHouseId; isOrder and canNumPass carry through unchanged.
                            startForResult(
                                this, TYPE_EXHIBITION_NUM, data[position].id, 1,
                                needPay = data[position].isCharge == 1, name = data[position].name,
                                isOrder = isOrder, exhibitionHouseId = id, canNumPass = canNumPass
                            )
                        }
                    }
                }
                TYPE_EXHIBITION_NUM -> {
                    // In order mode, or when canNumPass is false, the hall goes back in the result
                    // intent, with fullName built as "<name>-<hall name>" and exhibitionId set to
                    // id.
                    if (isOrder || !canNumPass) {
                        Log.e("mmp", "全称：" + name + "-" + data[position].name)
                        setResult(
                            Activity.RESULT_OK,
                            intent
                                .putExtra("name", data[position].name)
                                .putExtra("id", data[position].id)
                                .putExtra("fullName", name + "-" + data[position].name)
                                .putExtra("exhibitionId", id)
                                .putExtra("phone", data[position].logisticsPhone)
                        )
                    } else {
                        // Otherwise the exhibition, hall and contact fields go to SPUtils with the
                        // current time in milliseconds. RESULT_OK is returned with no intent, and
                        // the parent's onActivityResult forwards that null intent upward.
                        SPUtils.instance().put("exhibitionID", id).apply()
                        SPUtils.instance()
                            .put("exhibitionName", name)
                            .put("time", System.currentTimeMillis())
                            .apply()
                        SPUtils.instance()
                            .put("exhibitionNum", data[position].name)
                            .put("exhibitionNumId", data[position].id)
                            .put("returnPhone", data[position].returnPhone)
                            .put("retrunName", data[position].retrunName)
                            .put("phone", data[position].logisticsPhone).apply()
                        setResult(Activity.RESULT_OK)
                    }

                    // Both paths close this screen after setting the result.
                    finish()
                }
                TYPE_GOODS_TYPE -> {
                    // Goods types allow several choices: a tap only toggles isChecked, and the
                    // confirm button added below returns the selection.
                    data[position].isChecked = !data[position].isChecked
                    adapter.notifyDataSetChanged()
                }
                // Single-choice lists return the row's name as "data" plus its id and close at
                // once.
                TYPE_TRANSPORT_WAY, TYPE_CAR_TYPE, TYPE_COLOR, TYPE_CAR_LENGTH -> {
                    setResult(
                        Activity.RESULT_OK,
                        intent.putExtra("data", data[position].name).putExtra("id", data[position].id)
                    )
                    finish()
                }
                // Province and city levels open the next level with request code 1, and the name
                // grows as described at the name field. The SEND chain omits isOrder, so its
                // children use the default false.
                TYPE_PROVINCE_RECEIVE -> startForResult(
                    this, TYPE_CITY_RECEIVE, data[position].id, 1, name = data[position].name,
                    isOrder = isOrder
                )
                TYPE_CITY_RECEIVE -> startForResult(
                    this, TYPE_REGION_RECEIVE, data[position].id, 1, name = "$name ${data[position].name}",
                    isOrder = isOrder
                )
                // The last level returns the accumulated name and the region's code.
                TYPE_REGION_RECEIVE -> {
                    setResult(
                        Activity.RESULT_OK, intent
                            .putExtra("name", "$name ${data[position].name}")
                            .putExtra("code", data[position].code)
                    )
                    finish()
                }
                TYPE_PROVINCE_SEND -> startForResult(
                    this, TYPE_CITY_SEND, data[position].id, 1, name = data[position].name
                )
                TYPE_CITY_SEND -> startForResult(
                    this, TYPE_REGION_SEND, data[position].id, 1, name = "$name ${data[position].name}"
                )
                TYPE_REGION_SEND -> {
                    setResult(
                        Activity.RESULT_OK, intent
                            .putExtra("name", "$name ${data[position].name}")
                            .putExtra("code", data[position].code)
                    )
                    finish()
                }
            }


        }

        // The button is added only when type is TYPE_GOODS_TYPE. Checked names are joined with
        // "、", so checking "X" and "Y" builds "X、Y、", and dropping the last character gives "X、Y".
        // With nothing checked a toast appears and the screen stays open.
        if ((type != TYPE_EXHIBITION_NUM || isOrder || !canNumPass) && type == TYPE_GOODS_TYPE)
            titleBar.addRightButton("确定", 0, View.OnClickListener {
                val sb = StringBuilder()
                data.forEach {
                    if (it.isChecked) sb.append(it.name + "、")
                }
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                    setResult(Activity.RESULT_OK, intent.putExtra("data", sb.toString()))
                    finish()
                } else {
                    toast("请选择货物类型")
                }
            })
        // Child rows under an expanded city report their id, which opens the exhibition list for
        // that id with isNavigation and changeMain passed through; the LatLng argument is not
        // used.
        if (type == TYPE_CITY) {
            adapter.setCallback(object : StringListAdapter.OnChildClick {
                override fun onChildClick(id: Int, position: LatLng) {
                    startForResult(
                        this@StringListActivity, TYPE_EXHIBITION, id, 1, isOrder = isOrder, canNumPass = canNumPass,
                        isNavigation = intent.getBooleanExtra("isNavigation", false)
                        , changeMain = intent.getBooleanExtra("changeMain", false)
                    )
                }
            })
        }
    }


    /**
     * The type is read first because the title, search visibility, refresh mode, adapter and
     * loader all depend on it.
     */
    override fun initView() {
        type = intent.getIntExtra("type", 0)

        // Only CITY and EXHIBITION show the search field and allow pull-refresh and load-more
        // (Mode.Both); every other type is a fixed list with Mode.None.
        setTitle(
            when (type) {
                TYPE_COLOR -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择车牌颜色"
                }
                TYPE_CAR_LENGTH -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择车长"
                }
                TYPE_CITY -> {
                    et_search.visible()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
                    "选择参展城市"
                }
                TYPE_EXHIBITION -> {
                    et_search.visible()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
                    "选择展会"
                }
                TYPE_EXHIBITION_NUM -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择展馆号"
                }
                TYPE_GOODS_TYPE -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择货物类型"
                }
                TYPE_TRANSPORT_WAY -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择运输方式"
                }
                TYPE_CAR_TYPE -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择车型"
                }
                TYPE_CITY_RECEIVE -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择收件地址"
                }
                TYPE_PROVINCE_RECEIVE -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择收件地址"
                }
                TYPE_REGION_RECEIVE -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择收件地址"
                }
                TYPE_PROVINCE_SEND -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择寄件地址"
                }
                TYPE_CITY_SEND -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择寄件地址"
                }
                TYPE_REGION_SEND -> {
                    et_search.gone()
                    lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.None)
                    "选择寄件地址"
                }
                else -> ""
            }
        )

        lv_list.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        adapter = StringListAdapter(data, type)
        lv_list.setAdapter(adapter)

        // The first load runs before the listeners are attached, with page still 1.
        getData()
        lv_list.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }
        })

        // Each edit resets to page 1 and reloads, so for CITY and EXHIBITION the filtered first
        // page replaces the list.
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                page = 1
                getData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    /**
     * Subscribes with this activity as request helper; [onSuccess] runs only for non-null data,
     * [onFail] after the default error handling, and the loading dialog is dismissed either way.
     */
    private inline fun <T> Flowable<ResultData<T>>.request(
        crossinline onFail: () -> Unit = {},
        crossinline onSuccess: T.() -> Unit
    ) {
        defaultScheduler().subscribe(object : ResultDataSubscriber<T>(this@StringListActivity) {
            override fun onSuccess(msg: String?, data: T?) {
                data?.onSuccess()
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                onFail()
                dismissDialog()
            }
        })
    }

    /**
     * Only CITY and EXHIBITION send page and the trimmed search text; the other types load by id
     * or with no argument.
     */
    private fun getData() {
        when (type) {
            TYPE_CITY -> {
                HttpManager.getHomeCities(
                    page, et_search.text.toString().trim()
                ).request(onFail = { if (page > 1) page--; lv_list.setRefreshing(false) }) {
                    lv_list.setRefreshing(false)
                    // Page 1, from the first load, a refresh or a search, replaces the list; later
                    // pages append to it.
                    if (page == 1) data.clear()
                    data.addAll(this)
                    adapter.notifyDataSetChanged()
                }
            }

            TYPE_EXHIBITION -> {
                HttpManager.getHomeExhibitions(
                    page, id, et_search.text.toString().trim()
                ).request(onFail = { if (page > 1) page--; lv_list.setRefreshing(false) }) {
                    lv_list.setRefreshing(false)
                    if (page == 1) data.clear()
                    data.addAll(this)
                    adapter.notifyDataSetChanged()
                }
            }

            TYPE_EXHIBITION_NUM -> {
                // These loaders never clear data, so each result is appended to whatever the list
                // already holds.
                HttpManager.getHomeExhibitionNums(id).request {
                    data.addAll(this)
                    adapter.notifyDataSetChanged()
                }
            }

            TYPE_GOODS_TYPE -> {
                HttpManager.getGoodsType(id).request {
                    data.addAll(this)
                    adapter.notifyDataSetChanged()
                }
            }

            TYPE_TRANSPORT_WAY -> {
                HttpManager.getTransWays(id).request {
                    data.addAll(this)
                    adapter.notifyDataSetChanged()
                }
            }
            TYPE_CAR_TYPE -> {
                HttpManager.getCarTypes().request {
                    data.addAll(this)
                    adapter.notifyDataSetChanged()
                }
            }
            TYPE_COLOR -> {
                // Plate colours are a fixed local list built without a request, and each row is
                // given only a name.
                data.add(CommonListData(name = "蓝色"))
                data.add(CommonListData(name = "黄色"))
                data.add(CommonListData(name = "白色"))
                data.add(CommonListData(name = "黑色"))
                adapter.notifyDataSetChanged()
            }
            TYPE_CAR_LENGTH -> {
                HttpManager.getCarLength(id).request {
                    data.addAll(this)
                    adapter.notifyDataSetChanged()
                }
            }
            // All six region levels use the same query, and the level depends only on the id
            // passed in, which is the parent's id for city and region levels.
            TYPE_PROVINCE_RECEIVE, TYPE_PROVINCE_SEND, TYPE_CITY_RECEIVE, TYPE_REGION_RECEIVE, TYPE_CITY_SEND, TYPE_REGION_SEND -> {
                HttpManager.getRegions(id).request {
                    data.addAll(this)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Every startForResult call here uses request code 1, so an OK child result is passed on
     * unchanged and this screen closes, which collapses the whole chain; a cancelled child leaves
     * this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    companion object {

        /**
         * These are the values of the "type" extra; they select the title, loader and click
         * branch, and are also given to StringListAdapter.
         */
        const val TYPE_CITY = 1
        const val TYPE_EXHIBITION = 2
        const val TYPE_EXHIBITION_NUM = 3
        const val TYPE_GOODS_TYPE = 4
        const val TYPE_TRANSPORT_WAY = 5
        const val TYPE_CAR_TYPE = 6
        const val TYPE_PROVINCE_RECEIVE = 7
        const val TYPE_CITY_RECEIVE = 8
        const val TYPE_REGION_RECEIVE = 9
        const val TYPE_PROVINCE_SEND = 10
        const val TYPE_CITY_SEND = 11
        const val TYPE_REGION_SEND = 12
        const val TYPE_COLOR = 13
        const val TYPE_CAR_LENGTH = 14


        /**
         * Packs every argument as an extra of the same name; by default isOrder is false, name is
         * empty, and canNumPass and needPay are true. The new screen reads isNavigation and
         * changeMain straight from its intent.
         */
        fun startForResult(
            activity: BaseActivity, type: Int, id: Int, requestCode: Int,
            isOrder: Boolean = false, name: String = "", canNumPass: Boolean = true,
            isNavigation: Boolean = false, exhibitionHouseId: Int = 0, needPay: Boolean = true,
            changeMain: Boolean = false
        ) {
            activity.startActivityForResult<StringListActivity>(
                requestCode, "type" to type, "id" to id, "isOrder" to isOrder,
                "name" to name, "canNumPass" to canNumPass, "isNavigation" to isNavigation,
                "exhibitionHouseId" to exhibitionHouseId, "needPay" to needPay,
                "changeMain" to changeMain
            )
        }
    }
}
