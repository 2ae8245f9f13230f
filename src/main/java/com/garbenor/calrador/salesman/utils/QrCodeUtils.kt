package com.garbenor.calrador.salesman.utils

/**
 * @description 二维码工具
 */
object QrCodeUtils {

    /**
     * 创建二维码内容字符串
     * @param userType 用户类型 [Const.QrUserType.USER] --- [Const.QrUserType.STAFF]
     * @param qrType 二维码类型  见 [Const.QrType]
     * @param id  对应二维码类型的id
     */
    fun createQrCodeString(userType:String= Const.QrUserType.STAFF, qrType: String, id: String) =
            "${Const.QR_CODE_WEB_PAGE}?source=${Const.QR_CODE_URL_SOURCE}&userType=$userType&qrType=$qrType&id=$id"
}
