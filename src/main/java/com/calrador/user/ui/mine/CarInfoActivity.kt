/*
 * Edits a car type and plate number passed in as the type and num extras, and returns both to the
 * caller through that same Intent.
 */
package com.calrador.user.ui.mine

import android.app.Activity
import android.content.Intent

import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.home.StringListActivity

import kotlinx.android.synthetic.main.activity_car_info.*

import org.jetbrains.anko.toast

class CarInfoActivity:TransparentStatusBarActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_car_info
    }

    override fun initClick() {
        tv_type.setOnClickListener {
            // The type is picked in StringListActivity, and its answer arrives in
            // onActivityResult.
            StringListActivity.startForResult(this,StringListActivity.TYPE_CAR_TYPE,0,1)
        }
    }

    override fun initView() {
        setTitle("车辆信息")
        tv_type.text=intent.getStringExtra("type")
        et_car_num.setText(intent.getStringExtra("num"))
        titleBar.addRightButton("确定"){
            val type=tv_type.text.toString()
            if (type.isEmpty()){
                toast("请选择车辆类型")
                return@addRightButton
            }
            val num=et_car_num.text.toString()
            // Only the length is checked: a 6-character plate is rejected, and 7 or more
            // characters pass.
            if (num.length<7){
                toast("请输入正确的车牌号")
                return@addRightButton
            }
            setResult(RESULT_OK,intent.putExtra("type",type).putExtra("num",num))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode== Activity.RESULT_OK){
            // Any RESULT_OK is treated as the type choice, whatever the requestCode, and the
            // choice is read from the data extra.
            tv_type.text=data?.getStringExtra("data")
        }
    }
}
