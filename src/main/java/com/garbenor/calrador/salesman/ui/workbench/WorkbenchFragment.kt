package com.garbenor.calrador.salesman.ui.workbench

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.activity.WebViewActivity
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.BannerAdapter
import com.garbenor.calrador.salesman.adapter.HomePermissionAdapter
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.entity.ExhibitionPost
import com.garbenor.calrador.salesman.entity.HomeAd
import com.garbenor.calrador.salesman.entity.HomePermission
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.User
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.garbenor.calrador.salesman.ui.publics.exhibition.SelectExhibitionActivity
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.ScannerVeuneFragment
import com.garbenor.calrador.salesman.ui.workbench.abroadtransport.AbroadTransportActivity
import com.garbenor.calrador.salesman.ui.workbench.bulktransport.BulkTransportActivity
import com.garbenor.calrador.salesman.ui.workbench.certificate.CertificateManagerActivity
import com.garbenor.calrador.salesman.ui.workbench.copy.CopySheetActivity
import com.garbenor.calrador.salesman.ui.workbench.datacount.DataCountActivity
import com.garbenor.calrador.salesman.ui.workbench.equipmentmanage.EquipmentManageActivity
import com.garbenor.calrador.salesman.ui.workbench.onestop.OneStopActivity
import com.garbenor.calrador.salesman.ui.workbench.repositorymanage.RepositoryManagerActivity
import com.garbenor.calrador.salesman.ui.workbench.returnlogistics.ReturnLogisticsActivity
import com.garbenor.calrador.salesman.ui.workbench.scanner.CartDetailsActivity
import com.garbenor.calrador.salesman.ui.workbench.scanner.EnterVenueDetailsActivity
import com.garbenor.calrador.salesman.ui.workbench.scanner.ScannerEnterActivity
import com.garbenor.calrador.salesman.ui.workbench.siteoperation.SiteOperationActivity
import com.garbenor.calrador.salesman.ui.workbench.venuedynamics.VenueDynamicsActivity
import com.garbenor.calrador.salesman.ui.zxing.CaptureActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import com.garbenor.calrador.salesman.utils.gallery.CardLinearSnapHelper
import com.garbenor.calrador.salesman.utils.gallery.IndicatorRecyclerAdapter
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.fragment_workbench.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.textColorResource

class WorkbenchFragment : BaseFragment() {

    private var homePermissionAdapter: HomePermissionAdapter? = null

//    1.视馆动态
//    2.证件管理
//    3.设备管理
//    4.入馆盘点
//    5.现场操作
//    6.仓库管理
//    7.回程物流
//    8.数据统计
//    9.大宗运输
//    10.境外运输
//    11.一站式
//    12.回收工位证

    companion object {
        const val MODEL_WORK_MOVEMOENT = 1
        const val MODEL_WORK_CARD = 2
        const val MODEL_WORK_EQUIPMENT = 3
        const val MODEL_WORK_CHECK = 4
        const val MODEL_SITE_OPERATION = 5
        const val MODEL_REPOSITORY_MANAGE = 6
        const val MODEL_RETURN_LOGISTICS = 7
        const val MODEL_DATA_COUNT = 8
        const val MODEL_BULK_TRANSPORT = 9
        const val MODEL_ABROAD_TRANSPORT = 10

        const val MODEL_ONE_STOP = 11
        const val MODEL_RETURN_CARD = 12
        const val MODEL_COPY_SHEET = 13

        const val EXHIBITION_MODEL = 11
        const val SCANNER = 12
        const val REPOSITORY_MANAGER = 18
        const val SITE_OPERATION = 17
        const val VENUE_DYNAMICS = 13
        const val CERTIFICATE_MANAGER = 14
        const val COPY_SHEET = 19
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_workbench
    }

    override fun onFirstVisibleToUser() {
        initBanner()
        getBannerInfo()
        permission_recycle.setHasFixedSize(true)
        permission_recycle.layoutManager = GridLayoutManager(context, 3)
        homePermissionAdapter = HomePermissionAdapter(adapterPermissionList)
        permission_recycle.adapter = homePermissionAdapter
        initClickEvent()
        instance = AppConfig.instance.user
        //获取共享的选择展会
        val name = instance?.exhibitionName
        val exhibitionId = instance?.exhibitionId
        if (exhibitionId == null || exhibitionId == 0) {
            tv_model.setText(R.string.calrador_model)
        } else {
            tv_model.text = name
        }
        if (exhibitionId != null && exhibitionId != 0) {
            getUserPermission(exhibitionId)
        }
    }

    private fun getUserPermission(id: Int? = 0) {
        HttpManager.getStaffJurisdiction(AppConfig.instance.user.userId, id)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ExhibitionPost>(this) {
                override fun onSuccess(msg: String?, data: ExhibitionPost?) {
                    dismissDialog()
                    data?.let {
                        AppConfig.instance.exhibitionPost = data
                        adapterPermissionList.clear()
                        adapterPermissionList.add(HomePermission(R.mipmap.work_movemoent, R.string.movemoent, MODEL_WORK_MOVEMOENT))
                        adapterPermissionList.add(HomePermission(R.mipmap.work_card, R.string.card_manage, MODEL_WORK_CARD))
                        adapterPermissionList.add(HomePermission(R.mipmap.work_equipment, R.string.equipment_manage, MODEL_WORK_EQUIPMENT))
                        adapterPermissionList.add(HomePermission(R.mipmap.work_check, R.string.entrance_check, MODEL_WORK_CHECK))

                        adapterPermissionList.add(HomePermission(R.mipmap.work_warehouse, R.string.repository_manage, MODEL_REPOSITORY_MANAGE))

                        adapterPermissionList.add(HomePermission(R.mipmap.work_site_operation, R.string.site_operation, MODEL_SITE_OPERATION))
                        adapterPermissionList.add(HomePermission(R.mipmap.one_stop, R.string.one_stop, MODEL_ONE_STOP))
                        adapterPermissionList.add(HomePermission(R.mipmap.work_return, R.string.return_logistics, MODEL_RETURN_LOGISTICS))
                        adapterPermissionList.add(HomePermission(R.mipmap.bulk_transport, R.string.bulk_transport, MODEL_BULK_TRANSPORT))
                        adapterPermissionList.add(HomePermission(R.mipmap.abroad_transport, R.string.abroad_transport, MODEL_ABROAD_TRANSPORT))
                        adapterPermissionList.add(HomePermission(R.mipmap.return_card, R.string.return_card, MODEL_RETURN_CARD))
                        adapterPermissionList.add(HomePermission(R.mipmap.work_record, R.string.data_count, MODEL_DATA_COUNT))
                        adapterPermissionList.add(HomePermission(R.mipmap.copy_sheet, R.string.copy_sheet, MODEL_COPY_SHEET))
                        homePermissionAdapter?.notifyDataSetChanged()

                        loadUnRead()
                    }

                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    super.onError(code, msg)
                }
            })
    }

    private var adapterPermissionList = arrayListOf<HomePermission>()

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        loadUnRead()
    }


    //首页BANNER
    private fun getBannerInfo() {
        showDialog()
        HttpManager.getFirstPageInfo()
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<HomeAd>(this) {
                override fun onSuccess(msg: String?, data: HomeAd?) {
                    dismissDialog()
                    data?.let {
                        //设置banner
                        bannerList?.addAll(it.bannerList!!)
                        indicatorRecyclerAdapter?.notifyDataSetChanged()
                        //设置通知公告
                        data.noticeList?.forEach { notice ->
                            with(activity!!) {
                                TextView(this).apply {
                                    text = "通知：" + notice.title
                                    setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news, 0, 0, 0)
                                    textColorResource = R.color.colorOrange
                                    backgroundResource = R.color.colorAlphaOrange
                                    compoundDrawablePadding = dip(3)
                                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    setPadding(dip(15), dip(7), dip(15), dip(7))
                                    ellipsize = TextUtils.TruncateAt.END
                                    maxLines = 1
                                    textSize = 12f
                                    setOnClickListener {
                                        startActivity<WebViewActivity>(
                                            "type" to 2,
                                            "url" to notice.content,
                                            "title" to notice.title
                                        )
                                    }
                                }
                            }.also {
                                vf_notice.addView(it)
                            }
                        }
                    }
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    super.onError(code, msg)
                }
            })

    }

    /**
     *获取相对应未读数
     */
    fun loadUnRead() {
        val instance = AppConfig.instance
        val user = instance.user
        val exhibitionId = user.exhibitionId
        if (exhibitionId != null) {
            HttpManager.getOrderNotReadNum(user.userId.toString(), exhibitionId.toString())
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        dismissDialog()
                        data?.let { json ->
                            adapterPermissionList.forEach {
                                when (it.type) {
                                    MODEL_WORK_CARD -> it.unread = if (json.has("accreditationNum")) json["accreditationNum"].asInt else 0
                                    MODEL_WORK_EQUIPMENT -> it.unread = if (json.has("heavyNum")) json["heavyNum"].asInt else 0
                                    MODEL_SITE_OPERATION -> it.unread = if (json.has("sceneNum")) json["sceneNum"].asInt else 0
                                    MODEL_REPOSITORY_MANAGE -> it.unread = if (json.has("storageNum")) json["storageNum"].asInt else 0
                                    MODEL_RETURN_LOGISTICS -> it.unread = if (json.has("returnNum")) json["returnNum"].asInt else 0
                                    MODEL_ONE_STOP -> it.unread = if (json.has("onestopNum")) json["onestopNum"].asInt else 0
                                    MODEL_ABROAD_TRANSPORT -> it.unread = if (json.has("abroadNum")) json["abroadNum"].asInt else 0
                                    MODEL_BULK_TRANSPORT -> it.unread = if (json.has("speNum")) json["speNum"].asInt else 0
                                }

                            }
                            homePermissionAdapter?.notifyDataSetChanged()

                        }
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        dismissDialog()
                        super.onError(code, msg)
                    }

                })
        }
    }


    private fun initClickEvent() {
        tv_model.setOnClickListener {
            startActivityForResult<SelectExhibitionActivity>(EXHIBITION_MODEL)
        }

        iv_scanner.setOnClickListener {
            startActivityForResult<CaptureActivity>(SCANNER)
        }
        //功能菜单点击
        homePermissionAdapter?.setOnItemClickListener { _, positon ->
            when (adapterPermissionList[positon].type) {
                MODEL_WORK_EQUIPMENT -> {
                    if (AppConfig.instance.exhibitionPost?.equipmentList == 1) {
                        startActivity<EquipmentManageActivity>()
                    } else {
                        UIUtils.showPermissionDialog(this.activity as BaseActivity)
                    }
                }

                MODEL_REPOSITORY_MANAGE -> {
                    startActivityForResult<RoomListActivity>(REPOSITORY_MANAGER)
                }
                MODEL_WORK_CARD -> {
                    if (AppConfig.instance.exhibitionPost?.certificatesList == 1) {
                        startActivity<CertificateManagerActivity>()
                    } else {
                        UIUtils.showPermissionDialog(this.activity as BaseActivity)
                    }
                }
                MODEL_WORK_CHECK -> {
                    if (AppConfig.instance.exhibitionPost?.enterLibraryList == 1) {
                        startActivity<ScannerEnterActivity>()
                    } else {
                        UIUtils.showPermissionDialog(this.activity as BaseActivity)
                    }
                }
                MODEL_RETURN_LOGISTICS -> {
                    if (AppConfig.instance.exhibitionPost?.returnTripList == 1) {
                        startActivity<ReturnLogisticsActivity>()
                    } else {
                        UIUtils.showPermissionDialog(this.activity as BaseActivity)
                    }
                }
                MODEL_WORK_MOVEMOENT -> {
                    if (AppConfig.instance.exhibitionPost?.dynamicList == 1) {
                        startActivityForResult<RoomListActivity>(VENUE_DYNAMICS)
                    } else {
                        UIUtils.showPermissionDialog(this.activity as BaseActivity)
                    }
                }
                MODEL_SITE_OPERATION -> {
                    if (AppConfig.instance.exhibitionPost?.dataStatisticsList == 1) {
                        startActivityForResult<RoomListActivity>(SITE_OPERATION)
                    } else {
                        UIUtils.showPermissionDialog(this.activity as BaseActivity)
                    }

                }
                MODEL_DATA_COUNT -> {
                    startActivity<DataCountActivity>()
                }
                MODEL_BULK_TRANSPORT -> {
                    if (AppConfig.instance.exhibitionPost?.speList == 1) {
                        startActivity<BulkTransportActivity>()
                    } else {
                        UIUtils.showPermissionDialog(this.activity as BaseActivity)
                    }

                }
                MODEL_ABROAD_TRANSPORT -> {
                    if (AppConfig.instance.exhibitionPost?.abroadList == 1) {
                        startActivity<AbroadTransportActivity>()
                    } else {
                        UIUtils.showPermissionDialog(this.activity as BaseActivity)
                    }
                }
                MODEL_ONE_STOP -> {
                    if (AppConfig.instance.exhibitionPost?.onestopList == 1) {
                        startActivity<OneStopActivity>()
                    } else {
                        UIUtils.showPermissionDialog(this.activity as BaseActivity)
                    }
                }
                MODEL_COPY_SHEET -> {
                    startActivityForResult<RoomListActivity>(COPY_SHEET)
                }
                MODEL_RETURN_CARD -> {
                    if (AppConfig.instance.exhibitionPost?.enterLibraryAdd == 1) {
                        val rxPermissions = RxPermissions(activity!!)
                        rxPermissions
                            .request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .subscribe { granted ->
                                if (granted) {
                                    val scannerVeuneFragment = ScannerVeuneFragment()
                                    scannerVeuneFragment.show(
                                        childFragmentManager,
                                        "ScannerVeuneFragment"
                                    )
                                    scannerVeuneFragment.setScannerVenueTypeListener(object :
                                        OnDialogItemClickListener {
                                        override fun onItemSlect(type: Int, name: String) {
                                            when (type) {
                                                1 -> {
                                                    startActivity<EnterVenueDetailsActivity>(
                                                        "type" to 2, "isSearch" to true
                                                    )
                                                }
                                                2 -> {
                                                    // 手动输入场馆码后扫码
                                                    startActivityForResult<CaptureActivity>(162)
                                                }
                                            }
                                        }

                                    })

                                }
                            }
                    } else {
                        UIUtils.showPermissionDialog(this.activity as BaseActivity)
                    }
                }
            }
        }
    }

    private var bannerList: ArrayList<HomeAd.Banner>? = null

    private var indicatorRecyclerAdapter: IndicatorRecyclerAdapter? = null


    private val handler = Handler(Looper.getMainLooper())
    private var layoutManager: LinearLayoutManager? = null

    private val bannerRunnable = object : Runnable {
        override fun run() {
            val currentPosition = indicatorRecyclerAdapter?.mCurrentItemPos ?: 0
            val itemCount = layoutManager?.itemCount
            if (currentPosition != itemCount!! - 1) {
                layoutManager?.scrollToPositionWithOffset(currentPosition + 1, 0)
            } else {
                layoutManager?.scrollToPositionWithOffset(0, 0)
            }
            handler.postDelayed(this, 3000)
        }
    }

    private var instance: User? = null
    private fun initBanner() {
        recyclerView.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        val cardLinearSnapHelper = CardLinearSnapHelper()
        cardLinearSnapHelper.attachToRecyclerView(recyclerView)

        bannerList = arrayListOf()
        val adapter = BannerAdapter(bannerList!!)
        indicatorRecyclerAdapter =
            IndicatorRecyclerAdapter(ll_point, recyclerView, adapter)
        adapter.setOnItemClickListener { _, position ->
            val jumpType = bannerList!![position].jumpType
            when (jumpType) {
                1 -> {

                }
                else -> startActivity<WebViewActivity>(
                    "type" to 2,
                    "url" to bannerList!![position].jumpUrl,
                    "title" to bannerList!![position].title
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == EXHIBITION_MODEL) {
            val exhibition: Exhibition = data?.getParcelableExtra<Exhibition>("exhibition") as Exhibition
            //展会id 展会名称 展会类型：付费/免费 交通地址 交通图片
            tv_model.text = exhibition.name
            getUserPermission(exhibition.id!!)
            //同步信息到用户信息
            instance?.let {
                it.exhibitionId = exhibition.id
                it.exhibitionName = exhibition.name
                it.isCharge = exhibition.isCharge
                it.ticketAddress = exhibition.ticketAddress
                it.ticketImgUrl = exhibition.ticketImgUrl
                it.saveOrUpdateInfoAsync()
            }

        }
        if (requestCode == REPOSITORY_MANAGER && data != null) {
            val room: Room? = data?.getParcelableExtra("room")
            startActivity<RepositoryManagerActivity>("room" to room)
        }
        if (requestCode == VENUE_DYNAMICS && data != null) {
            val room: Room? = data.getParcelableExtra("room")
            startActivity<VenueDynamicsActivity>("room" to room)
        }

        if (requestCode == CERTIFICATE_MANAGER && data != null) {
            val room: Room? = data.getParcelableExtra("room")
            startActivity<CertificateManagerActivity>("room" to room)
        }
        if (requestCode == COPY_SHEET && data != null) {
            val room: Room? = data.getParcelableExtra("room")
            startActivity<CopySheetActivity>("room" to room)
        }
        if (requestCode == SITE_OPERATION && data != null) {
            val room: Room? = data.getParcelableExtra("room")
            startActivity<SiteOperationActivity>("room" to room)
        }

        if ((requestCode == SCANNER || requestCode == 162) && data != null) {
            val result = data?.getStringExtra("result")
            if (!result.isNullOrEmpty()) {
                val parse = Uri.parse(result) ?: run {
                    Toast.makeText(activity, "无法识别", Toast.LENGTH_SHORT).show()
                    return
                }
                val source = parse.getQueryParameter("source")
                if ("calrador" == source) {
                    val userType = parse.getQueryParameter("userType")
                    if ("2" == userType) {
                        val id = parse.getQueryParameter("id")
                        val qrType = parse.getQueryParameter("qrType")
                        if ("1" == qrType) {
                            if (!id.isNullOrEmpty()) {
                                startActivity<CartDetailsActivity>("orderId" to id.toInt())
                                return
                            }
                        }
                        Toast.makeText(activity, "无法识别", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "无法识别", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(activity, "无法识别", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(activity, "无法识别", Toast.LENGTH_SHORT).show()
            }

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
    }


}
