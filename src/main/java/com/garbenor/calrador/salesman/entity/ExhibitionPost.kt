package com.garbenor.calrador.salesman.entity

/**
0：不能查看
1：查看、修改
2：查看
 */

class ExhibitionPost {

    /**
     * All permissions default to 2, which the header table defines as view only.
     */
    var abroadAdd: Int  = 2    //出国登录模块数据新增
    var abroadList: Int  =  2    //出国登录模块数据查看
    var abroadUpdate: Int  =  2    //出国登录模块数据修改
    var certificatesAdd: Int  =  2    //持证商户模块数据新增
    var certificatesList: Int  =  2    //持证商户模块数据查看
    var certificatesUpdate: Int  =  2    //持证商户模块数据修改
    var dataStatisticsAdd: Int  =  2    //订单数据统计新增
    var dataStatisticsList: Int  =  2    //订单数据统计查看
    var dataStatisticsUpdate: Int  =  2    //订单数据统计修改
    var dynamicAdd: Int  =  2    //团队动态模块数据新增
    var dynamicList: Int  =  2    //团队动态模块数据查看
    var dynamicUpdate: Int  =  2    //团队动态模块数据修改
    var enterLibraryAdd: Int  =  2    //入库审核新增
    var enterLibraryList: Int  =  2    //入库审核查看
    var enterLibraryUpdate: Int  =  2    //入库审核修改
    var equipmentAdd: Int  =  2    //设备模块数据新增
    var equipmentList: Int  =  2    //设备模块数据查看
    var equipmentUpdate: Int  =  2    //设备模块数据修改
    /**
     * Ids and status are strings here, defaulting to "0", unlike the Int permission codes.
     */
    var exhibitionId: String  =  "0"
    var id: String  =  "0"
    var name: String  =  "0"
    var onestopAdd: Int  =  2    //一站式购物模块数据新增
    var onestopList: Int  =  2    //一站式购物模块数据查看
    var onestopUpdate: Int  =  2    //一站式购物模块数据修改
    /**
     * Remark defaults to empty, while name defaults to "0".
     */
    var remark: String  = ""
    var returnTripAdd: Int  =  2    //返程登录模块数据新增
    var returnTripList: Int  =  2    //返程登录模块数据查看
    var returnTripUpdate: Int  =  2    //返程登录模块数据修改
    var speAdd: Int  =  2    //商务推广模块数据新增
    var speList: Int  =  2    //商务推广模块数据查看
    var speUpdate: Int  =  2    //商务推广模块数据修改
    var status: String  =  "0"
    var warehouseAdd: Int  =  2    //考察收货模块数据新增
    var warehouseList: Int  =  2    //考察收货模块数据查看
    var warehouseOutAdd: Int  =  2    //物流出库模块数据新增
    var warehouseOutList: Int  =  2    //物流出库模块数据查看
    var warehouseOutUpdate: Int  =  2    //物流出库模块数据修改
    var warehouseUpdate: Int  =  2    //考察收货模块数据修改
}
