/*
 * Wraps the network API in one object whose public functions each get an ApiService through
 * request() and forward their arguments to one ApiService method, returning that call's result
 * unchanged. The object keeps no state between calls apart from the page-size constant, so the
 * functions can be called in any order. It does not check for empty, null or out-of-range values.
 * Paged list functions add PAGE_SIZE, and some pass a fixed 1 in an extra slot, so callers supply
 * only the page and ids. A few functions do more than forward: uploadFile builds a multipart part
 * from a File, and getTicketOrders chooses the endpoint by a type code.
 */
package com.calrador.user.network

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Declared as a Kotlin object, so there is only one instance. It is created on first access and
 * shared by all callers. Its only field is the PAGE_SIZE compile-time constant, so sharing it adds
 * no mutable state of its own.
 */
object HttpManager {

    /**
     * Runs RRetrofit.instance() and create(ApiService::class.java) each time it is called, so
     * every wrapper gets its ApiService at call time and none is kept in a field. Whatever
     * instance() returns at that moment is the one the request goes through. Because this is
     * private, code outside the object reaches ApiService only through the named wrappers.
     */
    private fun request() = RRetrofit.instance().create(ApiService::class.java)

    /**
     * Forwards phone and the type code to getCode in the order received. Nothing here restricts
     * type to particular values or checks that phone is non-empty or well formed.
     */
    fun sendSms(
        phone: String,
        type: Int
    ) = request().getCode(phone, type)

    /**
     * The three strings go to register in the same order they arrive. The password is passed
     * exactly as given, with no trimming, hashing or length check in this object.
     */
    fun register(
        phone: String,
        password: String,
        verificationCode: String
    ) = request().register(phone, password, verificationCode)

    /**
     * Has the same three String parameters as register but calls resetPwd. Swapping the two
     * wrappers would still compile, so the compiler cannot catch a mix-up, and callers must choose
     * the right one.
     */
    fun resetPwd(
        phone: String,
        password: String,
        verificationCode: String
    ) = request().resetPwd(phone, password, verificationCode)

    /**
     * Unlike resetPwd, which names the account by phone, this wrapper names it by the numeric
     * userId. Password and code follow in the same positions as in the other password calls.
     */
    fun modifyPwd(
        userId: Int,
        password: String,
        verificationCode: String
    ) = request().modifyPwd(userId, password, verificationCode)

    /**
     * Sends phone, password and the type code to login in the same order. No default is given for
     * type, so every caller must pass one explicitly.
     */
    fun login(
        phone: String,
        password: String,
        type: Int
    ) = request().login(phone, password, type)

    /**
     * authCode is optional and defaults to null. When a caller leaves it out, null is what reaches
     * ApiService.thirdLogin. The other four arguments are required and are forwarded in
     * declaration order.
     */
    fun thirdLogin(
        nickName: String,
        imgUrl: String,
        openId: String,
        type: Int,
        authCode: String? = null
    ) = request().thirdLogin(nickName, imgUrl, openId, type, authCode)

    //获取城市选择
    fun getHomeCities(page: Int, key: String) =
        request().homeCities(page, PAGE_SIZE, key)

    //获取展会列表
    fun getHomeExhibitions(page: Int, id: Int, key: String, pageSize: Int = PAGE_SIZE) =
        request().exhibitions(page, pageSize, id, key)

    //获取展会下展馆列表
    fun getHomeExhibitionNums(id: Int) =
        request().exhibitionNums(id)

    //获取服务类型
    fun getGoodsType(type: Int) =
        request().goodsType(type)

    //获取地区
    fun getRegions(id: Int) =
        request().regionList(id)

    //获取车型
    fun getCarTypes() =
        request().carTypes()

    //获取运输方式
    fun getTransWays(type: Int) =
        request().transWay(type)

    /**
     * Page size sent with every paged list: 20 items per request. getHomeExhibitions and
     * getWarehouseList take it only as a default, which a caller can override. Every other paged
     * call always sends 20; for example, getTransOrders(2, id) sends page 2 with size 20. Because
     * it is a const val, it is inlined at compile time, so declaring it partway down the object
     * does not affect the functions declared above it.
     */
    private const val PAGE_SIZE = 20

    //获取首页数据
    fun getHomeData() =
        request().homeData()

    //获取展会主页
    fun getExhibitionInfo(id: Int) =
        request().exhibitionInfo(id)

    //获取展会管家信息
    fun getTransManager(type: Int, id: Int) =
        request().transManager(type, id)

    //获取优惠券列表
    fun getCoupons(page: Int, userId: Int, useType: Int?, state: Int, money: Double?) =
        request().coupons(page, PAGE_SIZE, userId, useType, state, money)

    //运输费用查询
    fun getBeforePrice(
        mailingProvince: String,
        mailingCity: String,
        mailingArea: String,
        receiptProvince: String,
        receiptCity: String,
        receiptArea: String,
        weight: Double,
        volume: Double,
        shipingType: Int,
        sendStartTimes: Long,
        mailingAddress: String?,
        receiptAddress: String?
    ) = request().getBeforePrice(
        mailingProvince,
        mailingCity,
        mailingArea,
        receiptProvince,
        receiptCity,
        receiptArea,
        weight,
        volume,
        shipingType,
        sendStartTimes,
        mailingAddress,
        receiptAddress
    )

    //创建前程运输订单
    fun createBeforeOrder(
        userId: Int,
        mailingName: String,
        mailingPhone: String,
        mailingProvince: String,
        mailingCity: String,
        mailingArea: String,
        mailingAreaCode: String,
        mailingAddress: String,
        receiptName: String,
        receiptPhone: String,
        receiptProvince: String,
        receiptCity: String,
        receiptArea: String,
        receiptAreaCode: String,
        receiptAddress: String,
        type: Int,
        goodsNum: Int,
        weight: Double,
        volume: Double,
        requirement: String,
        goodsName: String,
        isGenerationTake: Int,
        valueInsured: Double,
        cargoType: String,
        shipingType: Int,
        couponId: Int,
        sendStartTimes: Long,
        sendEndTimes: Long,
        exhibitionId: Int,
        receiptType: Int,
        companyName: String
    ) = request().createBeforeOrder(
        userId,
        mailingName,
        mailingPhone,
        mailingProvince,
        mailingCity,
        mailingArea,
        mailingAreaCode,
        mailingAddress,
        receiptName,
        receiptPhone,
        receiptProvince,
        receiptCity,
        receiptArea,
        receiptAreaCode,
        receiptAddress,
        type,
        goodsNum,
        weight,
        volume,
        requirement,
        goodsName,
        isGenerationTake,
        valueInsured,
        cargoType,
        shipingType,
        couponId,
        sendStartTimes,
        sendEndTimes,
        exhibitionId,
        receiptType,
        companyName
    )

    //创建海外物流订单
    fun createOverSeaOrder(
        userId: Int,
        userType: Int,
        mailingAddress: String,
        receiptAddress: String,
        goodsName: String,
        hsCode: String,
        contacts: String,
        phone: String,
        mailbox: String,
        customsDeclarationMethod: String,
        companyName: String
    ) = request()
        .createOverSeaOrder(
            userId,
            userType,
            mailingAddress,
            receiptAddress,
            goodsName,
            hsCode,
            contacts,
            phone,
            mailbox,
            customsDeclarationMethod,
            companyName
        )

    //创建返程运输订单
    fun createReturnOrder(
        userId: Int,
        mailingName: String,
        mailingPhone: String,
        mailingProvince: String,
        mailingCity: String,
        mailingArea: String,
        mailingAreaCode: String,
        mailingAddress: String,
        receiptName: String,
        receiptPhone: String,
        receiptProvince: String,
        receiptCity: String,
        receiptArea: String,
        receiptAreaCode: String,
        receiptAddress: String,
        cargoType: String,
        goodsNum: Int,
        weight: Double,
        volume: Double,
        requirement: String,
        exhibitionId: Int,
        venueShopId: Int,
        boothNumber: String,
        companyName: String
    ) = request().createReturnOrder(
        userId,
        mailingName,
        mailingPhone,
        mailingProvince,
        mailingCity,
        mailingArea,
        mailingAreaCode,
        mailingAddress,
        receiptName,
        receiptPhone,
        receiptProvince,
        receiptCity,
        receiptArea,
        receiptAreaCode,
        receiptAddress,
        cargoType,
        goodsNum,
        weight,
        volume,
        requirement,
        exhibitionId,
        venueShopId,
        boothNumber,
        companyName
    )

    //一站式运输
    fun createOneStopOrder(
        id: Int,
        userId: Int,
        mailingName: String,
        mailingPhone: String,
        mailingProvince: String,
        mailingCity: String,
        mailingArea: String,
        mailingAreaCode: String,
        mailingAddress: String,
        cargoType: String,
        receiptName: String,
        receiptPhone: String,
        receiptProvince: String,
        receiptCity: String,
        receiptArea: String,
        receiptAreaCode: String,
        receiptAddress: String,
        type: Int,
        goodsNum: Int,
        goodsName: String,
        weight: Double,
        volume: Double,
        valueInsured: Double,
        requirement: String,
        packagingType: String,
        sendStartTimes: Long,
        sendEndTimes: Long,
        exhibitionId: Int,
        shipingType: Int,
        companyName: String,
        receiptNameReturn: String,
        receiptPhoneReturn: String,
        receiptProvinceReturn: String,
        receiptCityReturn: String,
        receiptAreaReturn: String,
        receiptAreaCodeReturn: String,
        receiptAddressReturn: String
    ) = request().createOneStopOrder(
        id,
        userId,
        mailingName,
        mailingPhone,
        mailingProvince,
        mailingCity,
        mailingArea,
        mailingAreaCode,
        mailingAddress,
        cargoType,
        receiptName,
        receiptPhone,
        receiptProvince,
        receiptCity,
        receiptArea,
        receiptAreaCode,
        receiptAddress,
        type,
        goodsNum,
        goodsName,
        weight,
        volume,
        valueInsured,
        requirement,
        packagingType,
        sendStartTimes,
        sendEndTimes,
        exhibitionId,
        shipingType,
        companyName,
        receiptNameReturn,
        receiptPhoneReturn,
        receiptProvinceReturn,
        receiptCityReturn,
        receiptAreaReturn,
        receiptAreaCodeReturn,
        receiptAddressReturn
    )

    //异形物件运输
    fun createSpecialOrder(
        userId: Int,
        mailingName: String,
        mailingPhone: String,
        mailingProvince: String,
        mailingCity: String,
        mailingArea: String,
        mailingAreaCode: String,
        mailingAddress: String,
        goodsName: String,
        receiptProvince: String,
        receiptCity: String,
        receiptArea: String,
        receiptAreaCode: String,
        receiptAddress: String,
        vehicleType: String,
        isIrregularCargo: Int,
        goodsNum: Int,
        weight: Double,
        goodsValue: Double,
        volume: Double,
        requirement: String,
        isBeforeExhibition: Int,
        companyName: String,
        exhibitionId: Int,
        venueShopId: Int,
        boothNumber: String
    ) = request().createSpecialOrder(
        userId,
        mailingName,
        mailingPhone,
        mailingProvince,
        mailingCity,
        mailingArea,
        mailingAreaCode,
        mailingAddress,
        goodsName,
        receiptProvince,
        receiptCity,
        receiptArea,
        receiptAreaCode,
        receiptAddress,
        vehicleType,
        isIrregularCargo,
        goodsNum,
        weight,
        goodsValue,
        volume,
        requirement,
        isBeforeExhibition,
        companyName,
        exhibitionId,
        venueShopId,
        boothNumber
    )

    //获取支付信息
    fun getPayInfo(
        id: Int,
        type: Int,
        orderType: Int,
        couponId: Int = 0,
        sceneId: String? = null,
        orderId: String? = null
    ) = request().getPayInfo(id, type, orderType, couponId, sceneId, orderId)

    //前程运输订单
    fun getTransOrders(page: Int, id: Int) =
        request().getTransOrders(page, PAGE_SIZE, id)

    //返程运输订单
    fun getReturnOrders(page: Int, id: Int) =
        request().getReturnOrders(page, PAGE_SIZE, id)

    //获取展会运输详情
    fun getTransOrderDetail(id: Int) =
        request().getTransOrderDetail(id)

    //获取详情
    fun getMachineOrderDetail(id: Int) =
        request().getMachineOrderDetail(id)

    //取消展会运输服务订单
    fun cancelOrder(id: Int) =
        request().cancelOrder(id)

    //取消现场保洁订单
    fun cancelSpotOrder(id: String) =
        request().cancelSpotOrder(id)

    //取消代仓储订单
    fun cancelGoodsOrder(id: Int) =
        request().cancelGoodsOrder(id)

    //取消设备租赁订单
    fun cancelMachineOrder(id: Int) =
        request().cancelMachineOrder(id)

    //归还设备
    fun returnEquipment(id: Int) =
        request().returnEquipment(id)

    //修改设备使用时间
    fun addEquipmentDuration(id: Int, time: Int) =
        request().addEquipmentDuration(id, time)

    //设备租赁订单
    fun getMachineOrders(page: Int, id: Int) =
        request().getEquipmentOrders(page, PAGE_SIZE, id, 1)

    //海外物流
    fun getOverSeaOrders(page: Int, id: Int) =
        request().getOverSeaOrders(page, PAGE_SIZE, id, 1)

    //异形保洁
    fun getSpecialOrders(page: Int, id: Int) =
        request().getSpecialOrders(page, PAGE_SIZE, id)


    //获取异形保洁详情
    fun getSpecialOrder(id: Int) =
        request().getSpecialDetail(id)

    //现场保洁服务
    fun getSpotOrders(page: Int, id: Int) =
        request().getSpotOrders(page, PAGE_SIZE, id, 1)

    //判断是否付款成功
    fun paySuccess(
        id: Int,
        type: Int,
        orderType: Int
    ) = request().paySuccess(id, type, orderType)

    //现场保洁服务列表
    fun getServiceList(exhibitionId: Int) =
        request().getSpotServiceList(exhibitionId)

    //获取入场须知
    fun getAdmissionNotice() =
        request().getAdmissionNotice()

    //设备租赁
    fun getEquipmentList(type: Int, typeId: Int, exhibitionId: Int) =
        request().getEquipmentList(type, typeId, exhibitionId)

    //重型货车类型
    fun getHeavyTypeList() =
        request().getHeavyList()

    //获取货车详情
    fun getEquipmentDetail(id: Int) =
        request().getEquipment(id)

    //创建设备租赁订单
    fun createEquipmentOrder(
        equipmentId: Int,
        userId: Int,
        userType: Int,
        exhibitionId: Int,
        venueShopId: Int,
        contacts: String,
        contactNumber: String,
        appointmentTime: Long,
        useTimes: Int,
        companyName: String
    ) = request()
        .createEquipmentOrder(
            equipmentId,
            userId,
            userType,
            exhibitionId,
            venueShopId,
            contacts,
            contactNumber,
            appointmentTime,
            useTimes,
            companyName
        )

    //创建现场保洁订单
    fun createSpotOrder(
        serviceId: String,
        serviceInfo: String,
        userId: Int,
        userType: Int,
        exhibitionId: Int,
        venueShopId: Int,
        contacts: String,
        contactNumber: String,
        appointmentTime: Long,
        peopleNum: Int,
        companyName: String,
        weight: Double,
        volume: Double
    ) = request()
        .createSpotOrder(
            serviceId,
            serviceInfo,
            userId,
            userType,
            exhibitionId,
            venueShopId,
            contacts,
            contactNumber,
            appointmentTime,
            peopleNum,
            companyName,
            weight,
            volume
        )

    //创建(商品)仓储订单
    fun createWarehouseOrder(
        userId: Int,
        exhibitionId: Int,
        venueShopId: Int,
        goodsNum: Int,
        merchantName: String,
        goodsName: String,
        cargoType: String,
        merchantPhone: String,
        outStockTime: Long,
        warehousingTime: Long,
        logisticsName: String,
        logisticsNumber: String,
        requirement: String,
        boothNumber: String,
        weight: Double,
        volume: Double,
        companyName: String
    ) = request()
        .createWarehouseOrder(
            userId,
            1,
            exhibitionId,
            venueShopId,
            goodsNum,
            merchantName,
            goodsName,
            cargoType,
            merchantPhone,
            outStockTime,
            warehousingTime,
            logisticsName,
            logisticsNumber,
            requirement,
            boothNumber,
            weight,
            volume,
            companyName
        )

    //获取车租金额
    fun getEquipmentPrice(
        price: Double,
        times: Int,
        useTimes: Int
    ) = request().getEquipmentPrice(
        price,
        times,
        useTimes
    )

    //获取代仓储费用
    fun getWarehousePrice(
        exhibitionId: Int,
        startTime: Long,
        endTime: Long,
        bulk: Double
    ) = request().getWarehousePrice(
        exhibitionId,
        endTime,
        startTime,
        bulk
    )


    /**
     * Takes no arguments and calls getManPrice with none. The getEquipmentPrice and
     * getWarehousePrice wrappers above instead pass their pricing inputs along with the call.
     */
    fun getManPrice() =
        request().getManPrice()


    //获取代仓储商品列表
    fun getWarehouseList(
        page: Int,
        userId: Int,
        exhibitionId: Int,
        venueShopId: Int,
        status: Int = 0,
        key: String = "",
        pagSize: Int = PAGE_SIZE
    ) =
        request().getWarehouseList(page, pagSize, userId, exhibitionId, venueShopId, status, key)

    //现场保洁订单详情
    fun getSpotOrder(id: Int) =
        request().getSpotOrder(id)

    //商品详情
    fun getWearhouseDetail(id: Int) =
        request().getWarehouseDetail(id)

    //提货
    fun pickUp(id: Int) =
        request().pickUp(id)


    //车辆长度
    fun getCarLength(id: Int) =
        request().carLength(id)

    //车辆类型
    fun carTypeList(id: Int) =
        request().carTypeList(id)

    //创建基地接车订单
    fun createLicense(
        orderId: Int,
        userId: Int,
        exhibitionId: Int,
        venueShopId: Int,
        attendanceTime: Long,
        boothNumber: String,
        carType: String,
        carTypes: String,
        carLong: String,
        licensePlate: String,
        driverName: String,
        driverPhone: String,
        vehicleOwner: String,
        carColor: String,
        companyName: String,
        orderDeclareId: Int = 0
    ) = request().createLicense(
        orderId,
        userId,
        exhibitionId,
        venueShopId,
        attendanceTime,
        boothNumber,
        carType,
        carTypes,
        carLong,
        licensePlate,
        driverName,
        driverPhone,
        vehicleOwner,
        carColor,
        companyName,
        orderDeclareId
    )

    /**
     * Shares most fields with createLicense but has no orderId, carTypes or orderDeclareId
     * parameter. It forwards the remaining thirteen values, from userId to companyName, in the
     * same order to carReport. attendanceTime is a Long, as in createLicense.
     */
    fun carReport(
        userId: Int,
        exhibitionId: Int,
        venueShopId: Int,
        attendanceTime: Long,
        boothNumber: String,
        carType: String,
        carLong: String,
        licensePlate: String,
        driverName: String,
        driverPhone: String,
        vehicleOwner: String,
        carColor: String,
        companyName: String
    ) = request().carReport(
        userId,
        exhibitionId,
        venueShopId,
        attendanceTime,
        boothNumber,
        carType,
        carLong,
        licensePlate,
        driverName,
        driverPhone,
        vehicleOwner,
        carColor,
        companyName
    )

    //接车订单
    fun licenseOrders(page: Int, userId: Int, type: Int) =
        request().getLicenseOrders(page, PAGE_SIZE, userId, type)

    //取消接车订单
    fun cancelLicenses(id: String) =
        request().cancelLicense(id)

    //获取基地车辆申报详情
    fun licenseDetail(id: Int) =
        request().getLicenseDetail(id)

    //获取车位订单
    fun reportDetail(id: Int) =
        request().reportDetail(id)

    //获取车位订单
    fun reportList(id: Int, page: Int) =
        request().reportList(id, page, PAGE_SIZE)

    //获取用户信息
    fun userInfo(id: Int) =
        request().getUserInfo(id)

    //修改个人信息
    fun modifyUserInfo(
        userId: Int,
        nickName: String?,
        imgUrl: String?,
        carTypeName: String?,
        licensePlate: String?,
        phone: String?,
        idCards: String?,
        address: String?
    ) = request().modifyUserInfo(userId, nickName, imgUrl, carTypeName, licensePlate, phone, idCards, address)

    //获取流水
    fun scoreWallet(page: Int, userId: Int, type: Int, state: Int) =
        request().getWalletScore(page, PAGE_SIZE, userId, type, state)

    //获取充值信息
    fun getRechargeInfo(userId: Int, type: Int, rechargeMoney: Double) =
        request().getRechargeInfo(userId, type, rechargeMoney)

    //提现
    fun withdraw(userId: Int, id: Int, money: Double) =
        request().withdraw(userId, money, id)

    //获取银行卡
    fun getBankCards(userId: Int) =
        request().getBanks(userId)

    /**
     * Passes both ids positionally to getExibitionNum, exhibitionId first and venueShopId second.
     * Neither has a default, so both must be supplied. Both are Int, so swapping them would still
     * compile.
     */
    fun getExibitionNum(exhibitionId: Int, venueShopId: Int) =
        request().getExibitionNum(exhibitionId, venueShopId)

    //添加银行卡
    fun addCards(userId: Int, name: String, bankName: String, num: String, idCard: String) =
        request().addCard(userId, name, bankName, num, idCard)

    //删除银行卡
    fun delCards(id: Int) =
        request().delCard(id)

    //优惠券
    fun scoreCoupons(page: Int) =
        request().getScoreCoupons(page, PAGE_SIZE)

    //领取优惠券
    fun getCoupon(id: Int, userId: Int) =
        request().getCoupon(userId, id)

    //删除优惠券
    fun delCoupon(id: Int) =
        request().delCoupon(id)

    //获取展会详情
    fun exhibitionInfo(id: Int) =
        request().exhibitionDetail(id)

    //获取系统消息
    fun getMsgs(id: Int, page: Int) =
        request().getMsgs(id, PAGE_SIZE, 1, page)

    //已读系统消息
    fun readMsgs(id: Int) =
        request().msgRead(id, 1)


    //查看未读消息
    fun msgNotRead(id: Int) =
        request().msgNotRead(id)

    //查看开票列表
    fun getTicketOrders(type: Int, page: Int, userId: Int, exhibitionId: Int) =
        when (type) {
            // type selects which ApiService list method runs. All four branches send the same
            // page, PAGE_SIZE, userId and exhibitionId, so only the endpoint changes. For example,
            // type 1 calls ticketTransOrders(page, 20, userId, exhibitionId). The function's
            // return type is inferred from all branches together, so changing one endpoint's
            // return type in ApiService can change what every caller of this function receives.
            1 -> request().ticketTransOrders(page, PAGE_SIZE, userId, exhibitionId)
            // type 2 routes to ticketMachineOrders, with the same four values in the same order as
            // the other branches.
            2 -> request().ticketMachineOrders(page, PAGE_SIZE, userId, exhibitionId)
            // type 3 routes to ticketSpotOrders. Any other value, including 0, negative numbers or
            // 4, falls through to the else branch, ticketLicenseOrders, rather than raising an
            // error. An unexpected type code therefore quietly returns the license list.
            3 -> request().ticketSpotOrders(page, PAGE_SIZE, userId, exhibitionId)
            else -> request().ticketLicenseOrders(page, PAGE_SIZE, userId, exhibitionId)
        }

    /**
     * Forwards twenty arguments to createTicket positionally, in declaration order. Only
     * moreInformation, mailbox, userName, phone and address are nullable. The invoice title, code,
     * unit and bank fields and imgUrl must be non-null, though an empty string still passes
     * because nothing here checks content. invoiceType and invoiceTypes are both Int and sit next
     * to each other, so swapping them compiles without warning.
     */
    fun createTicket(
        userId: Int,
        exhibitionId: Int,
        orderType: Int,
        money: Double,
        orderId: String,
        invoiceType: Int,
        invoiceTypes: Int,
        invoiceRise: String,
        socialUnificationCode: String,
        unitAddress: String,
        unitTelephoneNumber: String,
        bankDeposit: String,
        bankAccount: String,
        moreInformation: String?,
        receivingMode: Int,
        mailbox: String?,
        userName: String?,
        phone: String?,
        address: String?,
        imgUrl: String
    ) = request().createTicket(
        userId,
        exhibitionId,
        orderType,
        money,
        orderId,
        invoiceType,
        invoiceTypes,
        invoiceRise,
        socialUnificationCode,
        unitAddress,
        unitTelephoneNumber,
        bankDeposit,
        bankAccount,
        moreInformation,
        receivingMode,
        mailbox,
        userName,
        phone,
        address,
        imgUrl
    )

    //获取发票列表
    fun ticketRecords(id: Int, page: Int) =
        request().ticketRecords(page, PAGE_SIZE, id)

    //获取发票详情
    fun ticketDetail(id: Int) =
        request().ticketDetail(id)

    /**
     * Wraps the file in one multipart part under the form field name "file", with file.name as the
     * filename. The part's body comes from RequestBody.create with the media type
     * multipart/form-data. OkHttp reads the file's bytes when the request body is written, not
     * when this wrapper runs, so the file must still exist and be readable at that point. For
     * example, a File at /tmp/a.jpg becomes part "file" with filename a.jpg.
     */
    fun uploadFile(file: File) =
        request().uploadFile(
            MultipartBody.Part.createFormData(
                "file",
                file.name,
                RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
                )
            )
        )

    /**
     * Forwards id to navigationList with no page or size. This call is not paged, unlike the order
     * lists that add PAGE_SIZE.
     */
    fun getNavigationData(id: Int) =
        request().navigationList(id)

    /**
     * Forwards type to adPage unchanged. No default is given, so each caller chooses the value.
     */
    fun getAdData(type: Int) =
        request().adPage(type)

    //取消一站式服务订单
    fun cancelOneStop(id: Int) =
        request().cancelOneStop(id)

    /**
     * Paged like the other order lists, with PAGE_SIZE 20 sent after the page number. Unlike
     * getMachineOrders, getOverSeaOrders and getSpotOrders, which add a fixed 1 as their last
     * argument, this call sends only page, size and userId.
     */
    fun oneStopOrders(page: Int, userId: Int) =
        request().oneStopOrders(page, PAGE_SIZE, userId)

    /**
     * Forwards a single Int id to oneStopDetail with no paging. cancelOneStop above also takes one
     * Int id.
     */
    fun oneStopDetail(id: Int) =
        request().oneStopDetail(id)


    //获取运输类型
    fun getShippingType(type: Int, weight: Double) =
        request().getShippingType(type, weight)

    /**
     * type is sent as the orderType. couponId defaults to 0, no coupon, as in getPayInfo. sceneId
     * and orderId default to null and are forwarded as null when omitted.
     */
    fun payByBalance(
        id: Int,
        type: Int,
        sceneId: String? = null,
        orderId: String? = null,
        couponId: Int = 0
    ) = request().payBalance(id, type, sceneId, orderId, couponId)

    /**
     * Forwards id to deleteMess unchanged. Nothing here rejects zero or negative ids before the
     * request is made.
     */
    fun deleteMess(id: Int) =
        request().deleteMess(id)

}
