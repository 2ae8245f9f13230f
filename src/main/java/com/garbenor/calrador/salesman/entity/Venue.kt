package com.garbenor.calrador.salesman.entity

/**
 *    场馆
 */
class Venue {
    //城市id
    var cityId: Int? = 0

    //创建时间
    var createTime: Long? = 0L

    //id
    var id: Int? = 0

    //名称
    var name: String? = ""

    //状态
    var status: Int? = 0

    //地址
    var address: String? = ""

    //纬度
    var lat: String? = ""

    //经度
    var lon: String? = ""

    //交通指南
    var trafficGuide: String? = ""

    //地区编码
    var areaCode: String? = ""
}
