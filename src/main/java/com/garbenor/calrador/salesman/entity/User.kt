/*
 * A user record that Gson maps from JSON, where JSON "id" becomes userId and "token" becomes
 * accessToken, and that LitePal stores as a database row. The user's name serves as the index key
 * for an indexable list. The two save methods copy fields from this instance into the user held by
 * AppConfig, then ask LitePal to update or insert that held user asynchronously, matched on
 * userId.
 */
package com.garbenor.calrador.salesman.entity

import com.google.gson.annotations.SerializedName
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.Logger
import me.yokeyword.indexablerv.IndexableEntity
import org.litepal.crud.LitePalSupport

/**
 *    用户实体
 */
class User(@SerializedName("id") var userId: Int = 0) : LitePalSupport(),IndexableEntity {
    //token
    @SerializedName("token") var accessToken: String?  = ""
    ///账号
    var account: String? = ""
    ///部门名称
    var departmentName: String? = ""
    ///头像地址
    var imgUrl: String? = ""
    ///是否第一次登陆
    var isFristLogin: Int? = 0
    ///创建日期
    var createTime: String? = ""
    ///工号
    var jobNumber: String? = ""
    //邮件
    var mailbox: String? = ""
    ///真实姓名
    var name: String? = ""
    ///密码
    var password: String? = ""
    //岗位名称
    var postNames: String? = ""
    //手机号
    var phoneList: ArrayList<StaffPhone>? = ArrayList<StaffPhone>()
    ///备注
    var remark: String? = ""
    ///性别
    var sex: Int? = 0
    ///状态
    var status: Int? = 0
    ///更新时间
    var updateTime: String? = ""

    //所属展会id
    var exhibitionId: Int? = 0

    //所属展会
    var exhibitionName: String? = ""

    //是否担任部门负责人
    var isCharge: Int? = 0

    //入馆凭证
    var ticketAddress: String? = ""

    //电子入馆凭证
    var ticketImgUrl: String? = ""


    /**
     * One entry of phoneList; the save methods move these objects into the held user's list
     * without copying them.
     */
    class StaffPhone {
        //id
        var id: Int? = 0
        //电话号码
        var phone: String? = ""
        //人员id
        var staffId: Int? = 0
    }

    /**
     * Setting the index overwrites name, so the list index and the displayed name are always the
     * same value; a null name is indexed as "".
     */
    override fun setFieldIndexBy(fieldIndexBy: String?) {
        name = fieldIndexBy
    }

    override fun setFieldPinyinIndexBy(fieldPinyinIndexBy: String?) {

    }

    override fun getFieldIndexBy(): String {
        return name?:""
    }

    /**
     * Copies every field from userId through updateTime, plus the phone list, into the held user
     * unless the two compare equal; exhibitionId, exhibitionName, isCharge and the ticket fields
     * keep their held values.
     */
    fun saveOrUpdateAsync() {
        var mUser = AppConfig.getInstance().user
        if (mUser != this) {
            mUser.userId = userId
            mUser.accessToken = accessToken
            mUser.account = account
            mUser.departmentName = departmentName
            mUser.imgUrl = imgUrl
            mUser.isFristLogin = isFristLogin
            mUser.createTime = createTime
            mUser.jobNumber = jobNumber
            mUser.mailbox = mailbox
            mUser.name = name
            mUser.password = password
            mUser.postNames = postNames
            mUser.remark = remark
            mUser.sex = sex
            mUser.status = status
            mUser.updateTime = updateTime
            // Clearing first makes the phone list a replacement rather than an append; a null
            // phoneList on this object throws at the !! on the next line.
            mUser.phoneList?.clear()
            mUser.phoneList?.addAll(phoneList!!)
        }
        // Updates the row whose userId matches, or inserts one if none does; the result only
        // reaches the log, so callers cannot wait on or react to a failed save.
        mUser.saveOrUpdateAsync("userId=?", userId.toString())
            .listen { isSaved ->
                Logger.e("登录---------------->", if (isSaved) "保存成功" else "保存失败")
            }

    }

    /**
     * Copies only the profile fields shown and the phone list, leaving token, account, password,
     * status and the remaining fields as they were before saving under the same userId match.
     */
    fun saveOrUpdateInfoAsync() {

        var mUser = AppConfig.getInstance().user
        if (mUser != this) {
            mUser.departmentName = departmentName
            mUser.imgUrl = imgUrl
            mUser.jobNumber = jobNumber
            mUser.mailbox = mailbox
            mUser.name = name
            mUser.postNames = postNames
            mUser.sex = sex
            mUser.phoneList?.clear()
            mUser.phoneList?.addAll(phoneList!!)
        }
        mUser.saveOrUpdateAsync("userId=?", userId.toString())
            .listen { isSaved ->
                Logger.e("信息更新---------------->", if (isSaved) "保存成功" else "保存失败")
            }

    }

}
