/*
 * Lets the user set a region and a detailed address, either by choosing the region from
 * StringListActivity or from a single AMap location fix, and returns them to the caller. Callers
 * use startForResult, which passes the type and any prefilled values as extras. initView copies
 * those extras into province, city, region, code and address. onActivityResult and
 * onLocationChanged each overwrite these fields, so whichever arrives last wins, and tv_place
 * always shows province, city and region joined. The title-bar confirm button checks code and the
 * detail text before handing the values back.
 */
package com.calrador.user.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View

import cn.sinata.xldutils.activity.BaseActivity

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_choose_address.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class ChooseAddressActivity : TransparentStatusBarActivity(), AMapLocationListener{

    /**
     * These type values choose the title, whether the location button is shown, and which province
     * list StringListActivity opens.
     */
    companion object {
        const val TYPE_SEND=1
        const val TYPE_RECEIVE=2
        const val TYPE_START=3
        const val TYPE_END=4
        const val TYPE_RETURN=5
        /**
         * Every extra is always put, with empty defaults, so the getStringExtra calls in initView
         * find a value even for a fresh pick.
         */
        fun startForResult(activity: BaseActivity, requestCode:Int, type:Int,
                           province:String="",city:String="",region:String="",address:String="",code:String="")=
                activity.startActivityForResult<ChooseAddressActivity>(requestCode,
                        Pair("type",type),Pair("province",province),Pair("city",city),Pair("region",region),Pair("code",code),Pair("address",address))
    }

    override fun setContentView(): Int =R.layout.activity_choose_address

    /**
     * The client is built on first use, either when a location is requested or in onDestroy.
     */
    val aMapLocationClient by lazy {
        AMapLocationClient(this)
    }

    override fun onDestroy() {
        // The client is stopped and unregistered before onDestroy releases it, all before
        // super.onDestroy.
        aMapLocationClient.stopLocation()
        aMapLocationClient.unRegisterLocationListener(this)
        aMapLocationClient.onDestroy()
        super.onDestroy()
    }

    private val type by lazy {
        // Defaults to 0 when absent, which gives an empty title, a hidden location button and list
        // type 0.
        intent.getIntExtra("type",0)
    }

    /**
     * An empty code means no region has been chosen yet, and confirm refuses it.
     */
    private var code=""

    private var province=""
    private var city=""
    private var region=""
    private var address=""

    override fun initClick() {
        tv_place.onClick {
            // Send and start use the send province list, while receive, end and return use the
            // receive list.
            StringListActivity.startForResult(this@ChooseAddressActivity,
                    when(type){
                        TYPE_RECEIVE->StringListActivity.TYPE_PROVINCE_RECEIVE
                        TYPE_SEND->StringListActivity.TYPE_PROVINCE_SEND
                        TYPE_START->StringListActivity.TYPE_PROVINCE_SEND
                        TYPE_END->StringListActivity.TYPE_PROVINCE_RECEIVE
                        TYPE_RETURN->StringListActivity.TYPE_PROVINCE_RECEIVE
                        else->0
                    },0,1)
        }
        tv_location.setOnClickListener {
            RxPermissions(this)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe {
                        if(it){
                            // The option and listener are set before startLocation so the fix is
                            // reported to onLocationChanged, which also closes the dialog.
                            initLocationOption()
                            showDialog("定位中...")
                            aMapLocationClient.startLocation()
                        }else{
                            toast("请在设置中打开定位权限")
                        }
                    }


        }
    }


    fun initLocationOption(){
        val option=AMapLocationClientOption()
        option.locationMode=AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isMockEnable=false
        // A single fix means the listener is called once per click.
        option.isOnceLocation=true
        aMapLocationClient.setLocationOption(option)
        aMapLocationClient.setLocationListener(this)
    }

    override fun initView() {
        setTitle(when(type){
            TYPE_SEND->"选择寄件地址"
            TYPE_RECEIVE->"选择收件地址"
            TYPE_START->"选择起点地址"
            TYPE_END->"选择终点地址"
            TYPE_RETURN->"选择回程收件地址"
            else->""
        })
        // Location lookup is offered only for send, start and return.
        tv_location.visibility= if(type== TYPE_SEND|| type== TYPE_START|| type== TYPE_RETURN) View.VISIBLE else View.GONE
        province=intent.getStringExtra("province")
        city=intent.getStringExtra("city")
        region=intent.getStringExtra("region")
        code=intent.getStringExtra("code")
        address=intent.getStringExtra("address")
        tv_place.text="$province$city$region"
        et_address.setText(address)
        titleBar.addRightButton("确定"){
            when {
                code.isEmpty()->toast("请选择所在地区")
                et_address.text.toString().isEmpty()->toast("请填写详细地址")
                else->{
                    // The incoming intent is reused, so its original extras travel back too, with
                    // the detail text stored under "name".
                    setResult(Activity.RESULT_OK,intent.putExtra("name","${et_address.text}")
                            .putExtra("code",code)
                            .putExtra("province",province)
                            .putExtra("city",city)
                            .putExtra("region",region))
                    finish()
                }
            }
        }
    }


    override fun onLocationChanged(location: AMapLocation?) {
        dismissDialog()
        // On a null or failed fix the previous values are kept and only a toast is shown.
        if(location!=null&&location.errorCode==AMapLocation.LOCATION_SUCCESS){
            et_address.setText(location.aoiName)
            province=location.province
            city=location.city
            region=location.district
            code=location.adCode
            tv_place.text="$province$city$region"
        }else{
            toast("定位失败")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any request code is accepted, and a cancelled pick leaves the current values untouched.
        if(resultCode== Activity.RESULT_OK&&data!=null){
            // "name" holds province, city and region separated by spaces
            val name=data.getStringExtra("name").split(" ")
            // For "A B C", province becomes A, city B and region C.
            province=name[0]
            city=name[1]
            region=name[2]
            code=data.getStringExtra("code")
            tv_place.text="$province$city$region"
        }
    }
}
