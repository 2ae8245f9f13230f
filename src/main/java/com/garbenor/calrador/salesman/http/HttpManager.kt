/*
 * Each wrapper packs its arguments into a map, or passes them positionally, and returns the
 * ApiService call as is, so nothing is subscribed or scheduled here. The staff id and exhibition
 * id are re-read from AppConfig on every call through two private getters, so a new login or a
 * newly chosen exhibition applies to the next request. Nullable arguments are mostly turned into
 * 0, 0L or an empty string before going into a map, list calls fix pageSize at 10 unless they take
 * it as a parameter, and several list calls send their type argument under "state".
 */
package com.garbenor.calrador.salesman.http

import com.garbenor.calrador.salesman.utils.AppConfig

/**
 * Staff requests over RetrofitHelper.api. The wrappers fill in the logged-in staff id and the
 * chosen exhibition id from AppConfig where their callers don't pass them, and build the form and
 * query maps under the keys the server reads.
 */
object HttpManager {

    /**
     * Public, so an endpoint without a wrapper can still be reached on the same ApiService.
     */
    fun request(): ApiService = RetrofitHelper.api

    /**
     * A getter, not a stored value: every request reads the current user at the moment the map is
     * built.
     */
    private val staffId get() = AppConfig.instance.user.userId
    /**
     * A null exhibition id becomes 0, so e.g. with no exhibition chosen a list call still sends
     * "exhibitionId" to 0.
     */
    private val exhibitionId get() = AppConfig.instance.user.exhibitionId ?: 0

    //账号
    fun login(account: String, password: String) =
            request().login(mapOf("account" to account, "password" to password))

    /**
     * Sends only the staff id and the new password; no current password goes with it.
     */
    fun modifyPassword(password: String) =
            request().modifyPassword(mapOf("staffId" to staffId, "password" to password))

    /**
     * The default is evaluated at each call, so getUserInfo() asks for the logged-in staff while
     * getUserInfo(n) asks for n, both under "staffId".
     */
    fun getUserInfo(userId: Int = staffId) = request().getUserInfo(mapOf("staffId" to userId))

    /**
     * Passes the staff id and the image URL as separate arguments instead of a map.
     */
    fun updateImgUrl(imgUrl: String) = request().updateImgUrl(staffId, imgUrl)

    /**
     * The address goes under "mailbox", not "email".
     */
    fun updateMailbox(email: String) = request().updateMailbox(mapOf("staffId" to staffId, "mailbox" to email))

    /**
     * A null phone is sent as an empty string so the map holds no null value.
     */
    fun ddOrUpdatePhone(id: Int, phone: String?) =
            request().ddOrUpdatePhone(mapOf("id" to id, "staffId" to staffId, "phone" to (phone ?: "")))

    /**
     * The id goes straight through, with no staff id attached.
     */
    fun delStaffPhone(id: Int) = request().delStaffPhone(id)

    /**
     * Always passes an empty string as the only argument.
     */
    fun getStaffList() = request().getStaffList("")

    /**
     * Always passes 1 as the only argument.
     */
    fun checkVersion() = request().checkVersion(1)

    //首页
    fun getFirstPageInfo() = request().getFirstPageInfo()

    /**
     * Both ids come from the caller rather than from AppConfig; a null exhibition id is sent as 0.
     */
    fun getStaffJurisdiction(staffId: Int, exhibitionId: Int?) =
            request().getStaffJurisdiction(mapOf("staffId" to staffId, "exhibitionId" to (exhibitionId ?: 0)))

    /**
     * Takes both ids as strings, so unlike the other wrappers these map values are strings.
     */
    fun getOrderNotReadNum(staffId: String, exhibitionId: String) =
            request().getOrderNotReadNum(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId))

    //公共选择
    fun getVenueCityList(pageNum: Int, pageSize: Int, name: String) =
            request().getVenueCityList(mapOf("pageNum" to pageNum, "pageSize" to pageSize, "content" to name))

    /**
     * The search text goes under "content", the same key the venue city list uses.
     */
    fun getExhibitionList(pageNum: Int, pageSize: Int, venueId: Int, name: String) =
            request().getExhibitionList(mapOf("pageNum" to pageNum, "pageSize" to pageSize, "venueId" to venueId, "content" to name))

    /**
     * The exhibition id comes from the caller, not from AppConfig.
     */
    fun getVenueShopList(exhibitionId: Int) = request().getVenueShopList(mapOf("exhibitionId" to exhibitionId))

    /**
     * The room id is sent as "venueShopId", the key every room argument here uses; null becomes 0.
     */
    fun getBoothNumberList(exhibitionId: Int, roomId: Int?) =
            request().getBoothNumberList(mapOf("exhibitionId" to exhibitionId, "venueShopId" to (roomId ?: 0)))

    /**
     * Null exhibition and room ids become 0; the logged-in staff id is added.
     */
    fun addBoothNum(exhibitionId: Int?, id: Int, roomId: Int?, boothNumber: String) =
            request().addBoothNum(mapOf("id" to id, "exhibitionId" to (exhibitionId ?: 0), "venueShopId" to (roomId ?: 0),
                    "boothNumber" to boothNumber, "staffId" to staffId))

    /**
     * This lookup and the next three pass their argument, if any, straight through without a map.
     */
    fun getCargoTypeList(type: Int) = request().getCargoTypeList(type)

    fun getCarTypeList() = request().getCarTypeList()

    fun getListByPid(pid: String) = request().getListByPid(pid)

    fun getSystemPerson() = request().getSystemPerson()

    //消息
    fun getUserMessList(pageNum: Int) =
            request().getUserMessList(mapOf("userId" to staffId, "userType" to 2, "pageNum" to pageNum, "pageSize" to 10))

    /**
     * The id is sent as a string under "id".
     */
    fun delMessage(id: String) = request().delMessage(mapOf("id" to id))

    /**
     * Uses the same "userId" and "userType" 2 pair as the message list, so both address the
     * logged-in staff's messages.
     */
    fun messIsReadAll() = request().messIsReadAll(mapOf("userId" to staffId, "userType" to 2))

    //个人中心
    fun memorandumList(pageNum: Int) =
            request().memorandumList(mapOf("staffId" to staffId, "pageNum" to pageNum, "pageSize" to 10))

    fun addMemorandum(title: String, content: String) =
            request().addMemorandum(mapOf("staffId" to staffId, "title" to title, "content" to content))

    /**
     * The id goes straight through as a positional argument.
     */
    fun delMemorandum(id: Int) = request().delMemorandum(id)

    /**
     * Unlike the message calls, the user id and user type come from the caller instead of the
     * logged-in staff and a fixed 2.
     */
    fun addFeedBack(content: String, userId: Int, userType: Int) =
            request().addFeedBack(mapOf("content" to content, "userId" to userId, "userType" to userType))

    /**
     * Calls getExhibitionReturn on the ApiService; the wrapper and endpoint names differ.
     */
    fun getSupplierDetails(exhibitionId: Int, roomId: Int) =
            request().getExhibitionReturn(mapOf("exhibitionId" to exhibitionId, "venueShopId" to roomId))

    /**
     * Sends no staff id; only the record id and the edited fields.
     */
    fun editSupplier(id: Int, logisticsType: Int, name: String, phone: String) =
            request().editSupplier(mapOf("id" to id, "logisticsType" to logisticsType, "name" to name, "phone" to phone))

    /**
     * The exhibition id comes from the caller; a null equipment id is sent as 0.
     */
    fun getMineEquipmentList(pageNum: Int, exhibitionId: Int, equipmentId: Int?, roomId: Int) =
            request().getMineEquipmentList(mapOf("staffId" to staffId, "pageNum" to pageNum, "pageSize" to 10,
                    "exhibitionId" to exhibitionId, "equipmentId" to (equipmentId ?: 0), "venueShopId" to roomId))

    /**
     * Same key layout as the equipment list, with "use" and the equipment number added; a null
     * equipment id becomes 0.
     */
    fun addEquipment(equipmentNumber: String, exhibitionId: Int, use: Int, equipmentId: Int?, roomId: Int) =
            request().addEquipment(mapOf("staffId" to staffId, "equipmentNumber" to equipmentNumber, "exhibitionId" to exhibitionId,
                    "use" to use, "equipmentId" to (equipmentId ?: 0), "venueShopId" to roomId))

    /**
     * The id goes straight through as a positional argument.
     */
    fun delEquipment(id: Int) = request().delEquipment(id)

    //证件
    fun getStaffOrderList(pageNum: Int, type: Int, startTime: String = "", endTime: String = "", roomId: Int = 0, query: String = "") =
            request().getStaffOrderList(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId, "pageNum" to pageNum, "pageSize" to 10,
                    "type" to type, "startTime" to startTime, "endTime" to endTime, "venueShopId" to roomId, "query" to query))

    /**
     * The staff id is converted with toString before it is passed, unlike the other detail calls
     * that pass it as is.
     */
    fun getStaffOrderDetails(orderId: Int) = request().getStaffOrderDetails(orderId, staffId.toString())

    /**
     * The order id goes straight through with no staff id.
     */
    fun getCatrDetail(orderId: Int) = request().getCatrDetail(orderId)

    fun getOrderDeclareDetail(orderId: Int) = request().getOrderDeclareDetail(orderId)

    /**
     * Statistics for the logged-in staff and current exhibition over the given time range and
     * room.
     */
    fun quantitativeStatistics(startTime: String, endTime: String, roomId: Int) =
            request().quantitativeStatistics(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId,
                    "startTime" to startTime, "endTime" to endTime, "venueShopId" to roomId))

    /**
     * Pairs the order id with the logged-in staff id.
     */
    fun openPrinting(orderId: Int) = request().openPrinting(mapOf("orderId" to orderId, "staffId" to staffId))

    /**
     * Both stopPrinting overloads call the same endpoint: this one sends the current exhibition
     * id, the other an order id, each with the staff id.
     */
    fun stopPrinting() = request().stopPrinting(mapOf("exhibitionId" to exhibitionId, "staffId" to staffId))

    fun stopPrinting(orderId: Int) = request().stopPrinting(mapOf("orderId" to orderId, "staffId" to staffId))

    /**
     * Money and remark go as strings, positionally, with no staff id.
     */
    fun addCoupon(orderId: Int, money: String, remark: String) = request().addCoupon(orderId, money, remark)

    //入馆盘点
    fun getStaffSweedCodeOrderList(pageNum: Int, type: Int, query: String?) =
            request().getStaffSweedCodeOrderList(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId, "pageNum" to pageNum,
                    "pageSize" to 10, "type" to type, "query" to (query ?: "")))

    /**
     * Sends only the current exhibition id, read from AppConfig at call time.
     */
    fun getOrderQuantitativeStatistics() = request().getOrderQuantitativeStatistics(exhibitionId)

    /**
     * The entrance is sent under "enterEntrance" together with the staff id.
     */
    fun enterVenue(orderId: Int, enterEntrance: String) =
            request().enterVenue(mapOf("orderId" to orderId, "staffId" to staffId, "enterEntrance" to enterEntrance))

    /**
     * Positional arguments; e.g. outVenue(5, null) calls outVenue(5, staffId, 0).
     */
    fun outVenue(orderId: Int, isDumpTruck: Int?) = request().outVenue(orderId, staffId, isDumpTruck ?: 0)

    //展馆动态
    fun getVenueDynamicsStatic(roomId: Int?) =
            request().getVenueDynamicsStatic(mapOf("exhibitionId" to exhibitionId, "venueShopId" to (roomId ?: 0)))

    /**
     * The paged variant; the variant below sends the same filter keys without pageNum or pageSize.
     */
    fun getVenueDynamicsList(pageNum: Int, roomId: Int, state: Int, searchName: String) =
            request().getVenueDynamicsList(mapOf("exhibitionId" to exhibitionId, "venueShopId" to roomId, "pageNum" to pageNum,
                    "pageSize" to 10, "state" to state, "searchName" to searchName))

    /**
     * Same exhibition, room and search keys as the paged list, with no paging keys.
     */
    fun getVenueDynamicsList2(roomId: Int, searchName: String) =
            request().getVenueDynamicsList2(mapOf("exhibitionId" to exhibitionId, "venueShopId" to roomId, "searchName" to searchName))

    /**
     * All order ids go as one string; a null time is sent as 0L.
     */
    fun openOrClosePrint(orderIds: String, type: Int, time: Long?) =
            request().openOrClosePrint(mapOf("orderIds" to orderIds, "type" to type, "time" to (time ?: 0L), "staffId" to staffId))

    /**
     * Unlike the scan list above, this map carries no staff id; a null room id becomes 0.
     */
    fun getStaffSweedOrderList(pageNum: Int, roomId: Int?, type: Int, query: String) =
            request().getStaffSweedOrderList(mapOf("exhibitionId" to exhibitionId, "venueShopId" to (roomId ?: 0), "pageNum" to pageNum,
                    "pageSize" to 10, "type" to type, "query" to query))

    //设备
    fun getEquipmentOrderList(pageNum: Int, type: Int?) =
            request().getEquipmentOrderList(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId, "pageNum" to pageNum,
                    "pageSize" to 10, "state" to (type ?: 0)))

    /**
     * The staff id is passed positionally as it is, without toString.
     */
    fun getEquipmentOrderDetail(orderId: Int) = request().getEquipmentOrderDetail(orderId, staffId)

    fun getEquipmentTypeList() = request().getEquipmentTypeList()

    /**
     * Defaults are evaluated per call, e.g. getEquipmentList(1) sends "type" 1, "equipmentType"
     * "0" and the current exhibition id.
     */
    fun getEquipmentList(type: Int, equipmentType: String = "0", exhibitionId: Int = this.exhibitionId) =
            request().getEquipmentList(mapOf("type" to type, "equipmentType" to equipmentType, "exhibitionId" to exhibitionId))

    /**
     * The id goes straight through as a positional argument.
     */
    fun getSceneEquipmentDetail(id: Int) = request().getSceneEquipmentDetail(id)

    /**
     * Sends no staff id; only the three inputs for the price.
     */
    fun calculatedPrice(price: Double, times: Double, useTime: Int) =
            request().calculatedPrice(mapOf("price" to price, "times" to times, "useTime" to useTime))

    /**
     * The exhibition id comes from the caller; the logged-in staff id is added.
     */
    fun addEquipmentOrder(equipmentId: Int, exhibitionId: Int, roomId: Int, useUser: String, contactPhone: String, startTime: Long, useTime: Int) =
            request().addEquipmentOrder(mapOf("staffId" to staffId, "equipmentId" to equipmentId, "exhibitionId" to exhibitionId,
                    "venueShopId" to roomId, "useUser" to useUser, "contactPhone" to contactPhone, "startTime" to startTime, "useTime" to useTime))

    /**
     * Order id and duration go positionally, with no map.
     */
    fun addEquipmentOrderDuration(orderId: Int, useTimes: Int) = request().addEquipmentOrderDuration(orderId, useTimes)

    /**
     * The order id goes straight through with no staff id.
     */
    fun cancleEquipmentOrder(orderId: Int) = request().cancleEquipmentOrder(orderId)

    /**
     * The start time and equipment number are sent as given, with no staff id.
     */
    fun startEquipmentService(orderId: Int, equipmentNumber: String, startTime: Long) =
            request().startEquipmentService(mapOf("orderId" to orderId, "equipmentNumber" to equipmentNumber, "startTime" to startTime))

    /**
     * A null end time is sent as 0L.
     */
    fun endEquipmentService(orderId: Int, endTime: Long?) =
            request().endEquipmentService(mapOf("orderId" to orderId, "endTime" to (endTime ?: 0L)))

    /**
     * All four values go positionally; the amounts go as strings.
     */
    fun addSiteCoupon(orderId: Int, couponTime: String, couponMoney: String, remark: String) =
            request().addSiteCoupon(orderId, couponTime, couponMoney, remark)

    //现场服务
    fun getSceneOrderList(pageNum: Int, pageSize: Int, roomId: String) =
            request().getSceneOrderList(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId, "pageNum" to pageNum,
                    "pageSize" to pageSize, "venueShopId" to roomId))

    /**
     * Passes the order id and the logged-in staff id positionally.
     */
    fun getSceneOrderDetail(orderId: Int) = request().getSceneOrderDetail(orderId, staffId)

    /**
     * Sends only the current exhibition id.
     */
    fun getSceneServiceList() = request().getSceneServiceList(exhibitionId)

    /**
     * The exhibition id comes from the caller, not from AppConfig, and the room id goes under
     * "venueShopId"; every other argument is sent as given under its own name.
     */
    fun addSceneOrder(serviceIds: String, serviceInfo: String, exhibitionId: Int, roomId: Int, contactPerson: String,
                      contactPhone: String, appointmentTime: Long, type: Int, companyName: String, cargoWeight: Double,
                      cargoVolume: Double, sceneOrderId: Int, startTime: Long, endTime: Long) =
            request().addSceneOrder(mapOf("staffId" to staffId, "serviceIds" to serviceIds, "serviceInfo" to serviceInfo,
                    "exhibitionId" to exhibitionId, "venueShopId" to roomId, "contactPerson" to contactPerson,
                    "contactPhone" to contactPhone, "appointmentTime" to appointmentTime, "type" to type,
                    "companyName" to companyName, "cargoWeight" to cargoWeight, "cargoVolume" to cargoVolume,
                    "sceneOrderId" to sceneOrderId, "startTime" to startTime, "endTime" to endTime))

    /**
     * This call and the next send only the order id.
     */
    fun startOrderScene(orderId: Int) = request().startOrderScene(orderId)

    fun confirmOrderScene(orderId: Int) = request().confirmOrderScene(orderId)

    /**
     * The service ids go as one string.
     */
    fun completeOrderScene(orderId: Int, serviceIds: String) =
            request().completeOrderScene(mapOf("orderId" to orderId, "serviceIds" to serviceIds))

    /**
     * The order id and the service info string; no staff id.
     */
    fun updateOrderServerInfo(orderId: Int, serviceInfo: String) =
            request().updateOrderServerInfo(mapOf("orderId" to orderId, "serviceInfo" to serviceInfo))

    //支付
    fun staffGetPayInfo(orderId: Int, payType: Int, type: Int) =
            request().staffGetPayInfo(mapOf("orderId" to orderId, "payType" to payType, "type" to type, "staffId" to staffId))

    /**
     * Sends no staff id, unlike the pay-info and other-pay calls beside it.
     */
    fun staffGetOrderState(orderId: Int, type: Int) = request().staffGetOrderState(mapOf("orderId" to orderId, "type" to type))

    /**
     * The caller's content is sent as is alongside the staff id.
     */
    fun otherPay(orderId: Int, payType: Int, type: Int, content: String) =
            request().otherPay(mapOf("orderId" to orderId, "payType" to payType, "type" to type, "content" to content, "staffId" to staffId))

    //仓储
    fun staffGetOrderList(pageNum: Int, roomId: Int, query: String, state: Int, type: Int = 0) =
            request().staffGetOrderList(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId, "venueShopId" to roomId,
                    "pageNum" to pageNum, "pageSize" to 10, "query" to query, "state" to state, "type" to type))

    /**
     * Passes the order id and the logged-in staff id positionally.
     */
    fun getOrderDetail(orderId: Int) = request().getOrderDetail(orderId, staffId)

    /**
     * A null mail number is sent as an empty string.
     */
    fun getOrderDetailByMailNo(mailNo: String?) = request().getOrderDetailByMailNo(mailNo ?: "")

    /**
     * Each nullable text field is sent as an empty string when null, while weight and volume go as
     * doubles; staff and exhibition ids come from AppConfig.
     */
    fun addStorageOrder(venueShopId: Int, goodsNum: Int, merchantName: String?, goodsName: String?, cargoType: String?,
                        merchantPhone: String?, weight: Double, volume: Double, logisticsName: String?, logisticsNumber: String?,
                        requirement: String?, boothNumber: String?, warehouseNum: String?, imgUrl: String?, remark: String?) =
            request().addStorageOrder(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId, "venueShopId" to venueShopId,
                    "goodsNum" to goodsNum, "merchantName" to (merchantName ?: ""), "goodsName" to (goodsName ?: ""),
                    "cargoType" to (cargoType ?: ""), "merchantPhone" to (merchantPhone ?: ""), "weight" to weight, "volume" to volume,
                    "logisticsName" to (logisticsName ?: ""), "logisticsNumber" to (logisticsNumber ?: ""),
                    "requirement" to (requirement ?: ""), "boothNumber" to (boothNumber ?: ""), "warehouseNum" to (warehouseNum ?: ""),
                    "imgUrl" to (imgUrl ?: ""), "remark" to (remark ?: "")))

    /**
     * Count, volume and weight are taken as strings and, like the other nullable fields, become
     * empty strings when null.
     */
    fun warehousing(orderId: Int, warehouseNum: String?, imgUrl: String?, remark: String?, cargoCount: String?,
                    cargoVolume: String?, cargoWeight: String?) =
            request().warehousing(mapOf("orderId" to orderId, "staffId" to staffId, "warehouseNum" to (warehouseNum ?: ""),
                    "imgUrl" to (imgUrl ?: ""), "remark" to (remark ?: ""), "cargoCount" to (cargoCount ?: ""),
                    "cargoVolume" to (cargoVolume ?: ""), "cargoWeight" to (cargoWeight ?: "")))

    /**
     * A null order id is sent as 0; outStock below does the same.
     */
    fun takeGoods(orderId: Int?) = request().takeGoods(orderId ?: 0)

    fun outStock(orderId: Int?) = request().outStock(orderId ?: 0)

    /**
     * Calls outStockAll with all order ids in one string.
     */
    fun outStockList(orderIds: String) = request().outStockAll(orderIds)

    /**
     * Sends no staff id; count, volume and weight go as doubles.
     */
    fun batchOutStock(orderId: Int, count: Double, volume: Double, weight: Double, remark: String) =
            request().batchOutStock(mapOf("orderId" to orderId, "count" to count, "volume" to volume, "weight" to weight, "remark" to remark))

    /**
     * Pairs the order id with the logged-in staff id.
     */
    fun canleRepositoryOrder(orderId: Int) = request().canleRepositoryOrder(mapOf("orderId" to orderId, "staffId" to staffId))

    //大宗运输
    fun bulkTransportList(pageNum: Int, type: Int?) =
            request().bulkTransportList(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId, "pageNum" to pageNum,
                    "pageSize" to 10, "state" to (type ?: 0)))

    /**
     * Passes the order id and the logged-in staff id positionally.
     */
    fun getOrderSpeDetail(orderId: Int) = request().getOrderSpeDetail(orderId, staffId)

    /**
     * The phone goes under "contactPhone" and the room id, here a string, under "venueShopId"; a
     * null exhibition id becomes 0.
     */
    fun createOrderSpe(contact: String, phone: String, startProvince: String, startCity: String, startDistrict: String,
                       startCode: String, startAddress: String, endProvince: String, endCity: String, endDistrict: String,
                       endCode: String, endAddress: String, cargoCount: Int, cargoVolume: Double, cargoWeight: Double,
                       requirement: String, cargoName: String, carType: String, isIrregularCargo: Int, cargoMoney: Double,
                       isBeforeExhibition: Int, handleType: Int, handleRemark: String, companyName: String,
                       exhibitionId: Int?, roomId: String, exhibitNum: String) =
            request().createOrderSpe(mapOf("staffId" to staffId, "contact" to contact, "contactPhone" to phone,
                    "startProvince" to startProvince, "startCity" to startCity, "startDistrict" to startDistrict,
                    "startCode" to startCode, "startAddress" to startAddress, "endProvince" to endProvince, "endCity" to endCity,
                    "endDistrict" to endDistrict, "endCode" to endCode, "endAddress" to endAddress, "cargoCount" to cargoCount,
                    "cargoVolume" to cargoVolume, "cargoWeight" to cargoWeight, "requirement" to requirement,
                    "cargoName" to cargoName, "carType" to carType, "isIrregularCargo" to isIrregularCargo,
                    "cargoMoney" to cargoMoney, "isBeforeExhibition" to isBeforeExhibition, "handleType" to handleType,
                    "handleRemark" to handleRemark, "companyName" to companyName, "exhibitionId" to (exhibitionId ?: 0),
                    "venueShopId" to roomId, "exhibitNum" to exhibitNum))

    /**
     * The handling type and remark go with the order id and the staff id.
     */
    fun handleOrderSpe(orderId: Int, handleType: Int, handleRemark: String) =
            request().handleOrderSpe(mapOf("orderId" to orderId, "staffId" to staffId, "handleType" to handleType, "handleRemark" to handleRemark))

    //境外运输
    fun getOrderList(pageNum: Int, type: Int?) =
            request().getOrderList(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId, "pageNum" to pageNum,
                    "pageSize" to 10, "state" to (type ?: 0)))

    /**
     * Unlike the other detail calls, the ids go in a map rather than positionally.
     */
    fun getAbroadOrderDetail(orderId: Int) = request().getAbroadOrderDetail(mapOf("orderId" to orderId, "staffId" to staffId))

    /**
     * The remark argument is sent under "handleRemark"; the exhibition id comes from AppConfig.
     */
    fun createAbroadOrderSpe(startAddress: String, endAddress: String, cargoName: String, hsNumber: String, contact: String,
                             contactPhone: String, contactEmail: String, baoguanType: String, handleType: Int, remark: String) =
            request().createAbroadOrderSpe(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId,
                    "startAddress" to startAddress, "endAddress" to endAddress, "cargoName" to cargoName, "hsNumber" to hsNumber,
                    "contact" to contact, "contactPhone" to contactPhone, "contactEmail" to contactEmail,
                    "baoguanType" to baoguanType, "handleType" to handleType, "handleRemark" to remark))

    /**
     * Same keys as handleOrderSpe, on the abroad endpoint.
     */
    fun handleAbroadOrderSpe(orderId: Int, handleType: Int, handleRemark: String) =
            request().handleAbroadOrderSpe(mapOf("orderId" to orderId, "staffId" to staffId, "handleType" to handleType, "handleRemark" to handleRemark))

    //回程物流
    fun getOrderReturnList(pageNum: Int, pageSize: Int, query: String) =
            request().getOrderReturnList(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId, "pageNum" to pageNum,
                    "pageSize" to pageSize, "query" to query))

    /**
     * Calls getOrderReturnDetail, singular, with the logged-in staff id.
     */
    fun getOrderReturnDetails(orderId: Int) = request().getOrderReturnDetail(orderId, staffId)

    /**
     * Sends only the order id.
     */
    fun handleOrderReturn(orderId: Int) = request().handleOrderReturn(orderId)

    /**
     * The order number and money go as strings.
     */
    fun updateOrderReturnL(orderId: Int, orderNum: String, orderMoney: String) =
            request().updateOrderReturnL(mapOf("orderId" to orderId, "orderNum" to orderNum, "orderMoney" to orderMoney))

    /**
     * Only the order money and mail number are nullable; each becomes an empty string when null.
     */
    fun createOrderReturn(id: Int, mailingName: String, mailingPhone: String, mailingProvince: String, mailingCity: String,
                          mailingArea: String, mailingAreaCode: String, mailingAddress: String, receiptName: String,
                          receiptPhone: String, receiptProvince: String, receiptCity: String, receiptArea: String,
                          receiptAreaCode: String, receiptAddress: String, cargoType: String, goodsNum: Int, weight: Double,
                          volume: Double, requirement: String, orderMoney: String?, mailNo: String?) =
            request().createOrderReturn(mapOf("id" to id, "staffId" to staffId, "exhibitionId" to exhibitionId,
                    "mailingName" to mailingName, "mailingPhone" to mailingPhone, "mailingProvince" to mailingProvince,
                    "mailingCity" to mailingCity, "mailingArea" to mailingArea, "mailingAreaCode" to mailingAreaCode,
                    "mailingAddress" to mailingAddress, "receiptName" to receiptName, "receiptPhone" to receiptPhone,
                    "receiptProvince" to receiptProvince, "receiptCity" to receiptCity, "receiptArea" to receiptArea,
                    "receiptAreaCode" to receiptAreaCode, "receiptAddress" to receiptAddress, "cargoType" to cargoType,
                    "goodsNum" to goodsNum, "weight" to weight, "volume" to volume, "requirement" to requirement,
                    "orderMoney" to (orderMoney ?: ""), "mailNo" to (mailNo ?: "")))

    //一站式
    fun oneStopOrderList(pageNum: Int, type: Int?) =
            request().getOneStopOrderList(mapOf("staffId" to staffId, "exhibitionId" to exhibitionId, "pageNum" to pageNum,
                    "pageSize" to 10, "state" to (type ?: 0)))

    /**
     * Passes the order id and the logged-in staff id positionally.
     */
    fun oneStopOrderDateils(orderId: Int) = request().oneStopOrderDateils(orderId, staffId)

    /**
     * This call and the next send the same two keys to different endpoints.
     */
    fun canleOrderOnestop(orderId: Int) = request().canleOrderOnestop(mapOf("orderId" to orderId, "staffId" to staffId))

    fun endOrderOnestop(orderId: Int) = request().endOrderOnestop(mapOf("orderId" to orderId, "staffId" to staffId))

    //面单打印
    fun getOrderCopysheetList(pageNum: Int, roomId: Int, exhibitionId: Int) =
            request().getOrderCopysheetList(mapOf("staffId" to staffId, "pageNum" to pageNum, "pageSize" to 10,
                    "venueShopId" to roomId, "exhibitionId" to exhibitionId))

    /**
     * Sends only the order id, in a map.
     */
    fun getOrderCopysheetDetails(orderId: Int) = request().getOrderCopysheetDetails(mapOf("orderId" to orderId))

    /**
     * Null start and end addresses become empty strings; the exhibition and room ids come from the
     * caller.
     */
    fun addOrderCopy(logisticsType: Int, cargoCount: Int, cargoWeight: Double, cargoVolume: Double, cargoType: String,
                     orderNum: String, startAddress: String?, endAddress: String?, exhibitionId: Int, roomId: Int, orderMoney: Double) =
            request().addOrderCopy(mapOf("staffId" to staffId, "logisticsType" to logisticsType, "cargoCount" to cargoCount,
                    "cargoWeight" to cargoWeight, "cargoVolume" to cargoVolume, "cargoType" to cargoType, "orderNum" to orderNum,
                    "startAddress" to (startAddress ?: ""), "endAddress" to (endAddress ?: ""), "exhibitionId" to exhibitionId,
                    "venueShopId" to roomId, "orderMoney" to orderMoney))

    //数据统计
    fun getDataStatic(pageNum: Int) = request().getDataStatic(pageNum, 10)

    /**
     * The company id goes straight through; the call above fixes its page size at 10.
     */
    fun getEveryMonth(companyId: Int) = request().getEveryMonth(companyId)
}
