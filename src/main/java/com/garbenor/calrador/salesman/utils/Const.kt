/*
 * Gathers shared constant keys and codes: preference keys, order, payment and login type codes,
 * storage settings, an observer key, QR code fields and web page type codes.
 */
package com.garbenor.calrador.salesman.utils

object Const {

    const val IS_FIRST = "isFirst"
    const val USER_TYPE = "userType"

    /**
     * 订单类型 1参展 2 租设备 3 搭建展位 4管理仓库 5代办证件
     */
    object OrderType {
        const val EXHIBITION = 1
        const val EQUIPMENT = 2
        const val SITE = 3
        const val REPOSITORY = 4
        const val CERTIFICATE = 5
        /**
         * RECHARGE continues the numbering past the five order types listed above.
         */
        const val RECHARGE = 6
    }

    /**
     * 支付类型 1支付宝，2微信
     */
    object PayType {
        const val ALIPAY = 1
        const val WEXIN = 2
    }

    object OSS {
        const val OSS_AK = "YOUR_OSS_ACCESS_KEY_ID"
        const val OSS_AKS = "YOUR_OSS_ACCESS_KEY_SECRET"
        const val BUCKET_NAME = "dg-talks"
        const val OSS_END_POINT = "oss-cn-hongkong.aliyuncs.com"
    }

    object LoginType {
        const val PASSWORD = 1
        const val VERIFY_CODE = 2
    }

    object ObserverKey {
        const val UN_READ_CHANGE = "un_read_change"
    }

    /**
     * These are kept as strings because QrCodeUtils puts them straight into the QR URL as qrType.
     */
    object QrType {
        const val IN_VEUNE = "1" //场内浏览
        const val LOGISTICS = "2"    //物流
        const val REPOSITORY = "3"   //仓库
        const val OUT_VEUNE = "4"    //场外客户
    }

    /**
     * These fill the userType query parameter. createQrCodeString uses STAFF unless a caller
     * passes another value.
     */
    object QrUserType {
        const val USER = "1"     //场外人员
        const val STAFF = "2"     //场内人员
    }

    /**
     * 二维码网页地址
     */
    const val QR_CODE_WEB_PAGE = "https://www.baidu.com/"

    /**
     * Sent as the source parameter of every QR URL, e.g.
     * "?source=calrador&userType=2&qrType=1&id=7".
     */
    const val QR_CODE_URL_SOURCE = "calrador"


    /**
     * 接口webType
     * 网页类型 1 用户注册协议 2 运营细则，
     * 3、使用帮助 4  车辆进入承诺书 5 海外运输 6 关于我们
     */
    object webType {
        /**
         * Integer codes that name which web page to request, numbered 1 to 6 as in the comment
         * above.
         */
        const val USER_PROTOCOL = 1
        const val OPERATIONAL_GUIDELINES = 2
        const val USE_HELP = 3
        const val VEHICLE_ENTRY_COMMITMENT = 4
        const val OVERSEAS_TRANSPORTATION = 5
        const val ABOUT_MINE = 6
    }
}
