/*
 * Declares the Retrofit interface the salesman app uses to reach its backend. Each method binds
 * one HTTP verb and a relative path, and every method returns a Flowable of ResultData, so nothing
 * is sent until a subscriber attaches. The reply is turned into an entity or a raw JsonObject by
 * the converter of the Retrofit instance that builds this service. GET and DELETE calls carry
 * their parameters in the query string, FormUrlEncoded POST and PUT calls carry them as form
 * fields, and the upload sends multipart parts. The companion object holds a shared web page
 * prefix that is built once, when the companion is first used.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.data.ResultData
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.entity.ApkVersion
import com.garbenor.calrador.salesman.entity.BoothNumber
import com.garbenor.calrador.salesman.entity.CarType
import com.garbenor.calrador.salesman.entity.CargoType
import com.garbenor.calrador.salesman.entity.Coupon
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.entity.ExhibitionCity
import com.garbenor.calrador.salesman.entity.ExhibitionPost
import com.garbenor.calrador.salesman.entity.HomeAd
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.Suppliers
import com.garbenor.calrador.salesman.entity.SystemMessage
import com.garbenor.calrador.salesman.entity.User
import com.garbenor.calrador.salesman.entity.abroad.OrderAbroad
import com.garbenor.calrador.salesman.entity.bulk.BulkTransport
import com.garbenor.calrador.salesman.entity.certificate.OrderAccreditationStatic
import com.garbenor.calrador.salesman.entity.copy.CopySheet
import com.garbenor.calrador.salesman.entity.count.CompanyInfo
import com.garbenor.calrador.salesman.entity.count.DataCountMonth
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation
import com.garbenor.calrador.salesman.entity.dynamic.SweepCodeStatic
import com.garbenor.calrador.salesman.entity.dynamic.VenueDynamics
import com.garbenor.calrador.salesman.entity.dynamic.VenueDynamicsStatic
import com.garbenor.calrador.salesman.entity.dynamic.WaitPrintModel
import com.garbenor.calrador.salesman.entity.equipment.Equipment
import com.garbenor.calrador.salesman.entity.equipment.EquipmentOrder
import com.garbenor.calrador.salesman.entity.equipment.EquipmentOrderDetails
import com.garbenor.calrador.salesman.entity.equipment.EquipmentType
import com.garbenor.calrador.salesman.entity.logistics.ReturnLogistics
import com.garbenor.calrador.salesman.entity.memorandum.Memorandum
import com.garbenor.calrador.salesman.entity.mine.MineEquipment
import com.garbenor.calrador.salesman.entity.onestop.OneStopOrder
import com.garbenor.calrador.salesman.entity.region.Region
import com.garbenor.calrador.salesman.entity.repository.OrderStorage
import com.garbenor.calrador.salesman.entity.siteService.OrderServiceType
import com.garbenor.calrador.salesman.entity.siteService.SceneOrder
import com.garbenor.calrador.salesman.entity.siteService.SiteOrderDetails
import io.reactivex.Flowable
import okhttp3.MultipartBody
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * This makes Kotlin emit plain generic types such as Map<String, Object> in the Java signatures
 * instead of wildcard types, so Retrofit reads the exact parameter types when it builds each
 * request.
 */
@JvmSuppressWildcards
interface ApiService {

    /**
     * Each FieldMap entry becomes one form field whose value is the entry's toString(). Retrofit
     * throws at call time if a key or value is null. The raw JsonObject result leaves the caller
     * to read the reply's fields by name.
     */
    @FormUrlEncoded
    @POST("app/payInfo/otherPay")
    fun otherPay(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * Same form-POST shape as otherPay against a different payInfo path. Only the map's entries
     * reach the server.
     */
    @FormUrlEncoded
    @POST("app/payInfo/staffGetPayInfo")
    fun staffGetPayInfo(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * Form POST whose JsonObject reply the caller inspects by field name. A map with no entries
     * still sends the POST, just with no form fields.
     */
    @FormUrlEncoded
    @POST("app/payInfo/staffGetOrderState")
    fun staffGetOrderState(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>


    /**
     * Login goes as a PUT with a form body, so the map's values travel in the request body, not
     * the URL. The reply is mapped straight into a User.
     */
    @FormUrlEncoded
    @PUT("staff/login")
    fun login(@FieldMap params: Map<String, Any>): Flowable<ResultData<User>>
    /**
     * The value type Int limits every query value to an integer. A two-entry map yields two
     * name=value pairs appended to the path in the map's iteration order.
     */
    @GET("staff/getStaffSweedCodeOrderList")
    fun memorandumList(@QueryMap map: Map<String, Int>): Flowable<ResultData<List<Memorandum>>>

    /**
     * 获取最新版本信息
     */
    @GET("public/getVersion")
    fun checkVersion(@Query("type") type: Int): Flowable<ResultData<ApkVersion>>

    /**
     * 上传图片  result 上传成功之后的地址
     */
    @Multipart
    @POST("public/upload")
    fun uploadPic(@Part bodys: List<MultipartBody.Part>): Flowable<ResultData<JsonObject>>

    /**
     * This hits the same path as modifyHead but builds exactly two named form fields, staffId and
     * imgUrl, from typed arguments.
     */
    @FormUrlEncoded
    @PUT("staff/updateImgUrl")
    fun updateImgUrl(@Field("staffId") staffId: Int, @Field("imgUrl") imgUrl: String): Flowable<ResultData<JsonObject>>

    /**
     * This shares its path with updateImgUrl, but the caller chooses the field names through the
     * map, so a missing key is simply not sent.
     */
    @FormUrlEncoded
    @PUT("staff/updateImgUrl")
    fun modifyHead(@FieldMap params: Map<String, Any>): Flowable<ResultData<JsonObject>>


    /**
     * 获取展馆城市列表
     */
    @GET("public/getVenueCityList")
    fun getVenueCityList(@QueryMap params: Map<String, Any>): Flowable<ResultData<List<ExhibitionCity>>>

    /**
     * 展会列表
     */
    @GET("public/getExhibitionList")
    fun getExhibitionList(@QueryMap params: Map<String, Any>): Flowable<ResultData<List<Exhibition>>>

    /**
     * Staff info is fetched by GET, so every map entry is written into the URL and decoded into a
     * User.
     */
    @GET("staff/getStaffInfo")
    fun getUserInfo(@QueryMap params: Map<String, Any>): Flowable<ResultData<User>>

    /**
     * This is a form PUT. The map's entries go in the body as name=value pairs joined by &.
     */
    @FormUrlEncoded
    @PUT("staff/updateMailbox")
    fun updateMailbox(@FieldMap map:Map<String, Any>):Flowable<ResultData<JsonObject>>

    /**
     * The query map is sent as URL parameters, and the reply is decoded as a list of Room.
     */
    @GET("public/getVenueShopList")
    fun getVenueShopList(@QueryMap params: Map<String, Any>): Flowable<ResultData<List<Room>>>

    /**
     * The form body keeps the map's values out of the URL. The JsonObject reply is returned to the
     * caller unparsed.
     */
    @FormUrlEncoded
    @PUT("staff/updatePass")
    fun modifyPassword(@FieldMap params: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * Annotation order does not matter to Retrofit. The result type String means the reply's
     * payload is decoded as a plain string, not an object.
     */
    @POST("public/sendSms")
    @FormUrlEncoded
    fun getCode(@FieldMap params: Map<String, Any>): Flowable<ResultData<String>>


    /**
     * 权限列表
     */
    @GET("staff/getStaffJurisdictionV2")
    fun getStaffJurisdiction(@QueryMap params: Map<String, Any>): Flowable<ResultData<ExhibitionPost>>

    /**
     * Declaring MutableList lets callers add to or clear the list they receive without copying it
     * first.
     */
    @GET("accreditation/getStaffOrderList")
    fun getStaffOrderList(@QueryMap map: Map<String, Any>): Flowable<ResultData<MutableList<OrderAccreditation>>>


    /**
     * 订单详情
     */
    @GET("accreditation/getOrderDetail")
    fun getStaffOrderDetails(@Query("orderId") orderId: Int, @Query("staffId") staffId: String): Flowable<ResultData<OrderAccreditation>>

    /**
     * 证件订单详情
     */
    @GET("accreditation/getOrderDetail")
    fun getCatrDetail(@Query("orderId") orderId: Int): Flowable<ResultData<OrderAccreditation>>

    /**
     * 查询人员列表
     */
    @GET("staff/getStaffList")
    fun getStaffList(@Query("searchName") searchName: String): Flowable<ResultData<MutableList<User>>>

    /**
     * This has the same query-map and result shape as getStaffSweedCodeOrderList and differs only
     * in its path.
     */
    @GET("accreditation/getStaffSweedOrderList")
    fun getStaffSweedOrderList(@QueryMap map: Map<String, Any>): Flowable<ResultData<MutableList<OrderAccreditation>>>

    /**
     * It decodes into the same OrderAccreditation list as the two other accreditation list calls,
     * so one adapter type can show any of them.
     */
    @GET("accreditation/getStaffSweedCodeOrderList")
    fun getStaffSweedCodeOrderList(@QueryMap map: Map<String, Any>): Flowable<ResultData<MutableList<OrderAccreditation>>>

    /**
     * 进场
     */
    @GET("accreditation/admission")
    fun enterVenue(@QueryMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * 离场
     */
    @GET("accreditation/departure")
    fun outVenue(@Query("orderId") orderId: Int, @Query("staffId") staffId: Int,@Query("isDumpTruck") isDumpTruck: Int): Flowable<ResultData<JsonObject>>

    /**
     * 获取订单数量统计
     */
    @GET("accreditation/quantitativeStatistics")
    fun quantitativeStatistics(@QueryMap map: Map<String, Any>): Flowable<ResultData<OrderAccreditationStatic>>

    /**
     * 按展会获取扫码订单数量统计
     */
    @GET("accreditation/getOrderQuantitativeStatistics")
    fun getOrderQuantitativeStatistics(@Query("exhibitionId") exhibitionId: Int): Flowable<ResultData<SweepCodeStatic>>

    /**
     * This is a GET whose parameters all go in the query string. It is paired with stopPrinting,
     * which targets the sibling path.
     */
    @GET("accreditation/openPrinting")
    fun openPrinting(@QueryMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * It has the same shape as openPrinting. Only the path tells the two actions apart.
     */
    @GET("accreditation/stopPrinting")
    fun stopPrinting(@QueryMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * The V2 list decodes into WaitPrintModel instead of VenueDynamics, so it cannot share a
     * result type with getVenueDynamicsList.
     */
    @GET("accreditation/getVenueDynamicsListV2")
    fun getVenueDynamicsList2(@QueryMap map: Map<String, Any>): Flowable<ResultData<MutableList<WaitPrintModel>>>
    /**
     * This is the V2 print toggle. The map's entries decide the request, because the path is the
     * same for opening and closing.
     */
    @GET("accreditation/openPrintingV2")
    fun openOrClosePrint(@QueryMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * This is the original dynamics list, decoded into VenueDynamics.
     */
    @GET("accreditation/getVenueDynamicsList")
    fun getVenueDynamicsList(@QueryMap map: Map<String, Any>): Flowable<ResultData<MutableList<VenueDynamics>>>

    /**
     * The statistics query accepts only Int values, unlike the Any-valued list query above it.
     */
    @GET("accreditation/getVenueDynamicsStatic")
    fun getVenueDynamicsStatic(@QueryMap map: Map<String, Int>): Flowable<ResultData<VenueDynamicsStatic>>

    /**
     * 获取订单未读数
     */
    @GET("staff/getOrderNotReadNum")
    fun getOrderNotReadNum(@QueryMap map: Map<String, String>): Flowable<ResultData<JsonObject>>


    /**
     * 获取消息列表
     */
    @GET("public/getUserMessList")
    fun getUserMessList(@QueryMap map: Map<String, Any>): Flowable<ResultData<MutableList<SystemMessage>>>


    /**
     * 删除消息
     */
    @DELETE("public/deleteMess")
    fun delMessage(@QueryMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * This is a form PUT. If the map is empty, the request is still sent, with an empty body.
     */
    @FormUrlEncoded
    @PUT("public/messIsReadAll")
    fun messIsReadAll(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * 获取展位号
     */
    @GET("public/getExhibitionBoothnumberList")
    fun getBoothNumberList(@QueryMap map: Map<String, Int>): Flowable<ResultData<MutableList<BoothNumber>>>

    /**
     * The money is passed as a String, so the caller's formatting is sent as written. For example,
     * "12.50" becomes couponMoney=12.50, and Retrofit URL-encodes characters such as spaces in
     * remark.
     */
    @GET("accreditation/addCoupon")
    fun addCoupon(@Query("orderId") orderId: Int, @Query("couponMoney") money: String, @Query("remark") remark: String): Flowable<ResultData<JsonObject>>


    /**
     * 查询优惠券列表
     */
    @GET("public/getUserCouponList")
    fun getUserCouponList(@QueryMap params: Map<String, Any>): Flowable<ResultData<MutableList<Coupon>>>

    //    智慧物流
//    订单列表
    @GET("transport/getOrderSpeList")
    fun bulkTransportList(@QueryMap map: Map<String, Int>): Flowable<ResultData<MutableList<BulkTransport>>>

    //    交通工具列表
    @GET("transport/getVehicleTypeList")
    fun getCarTypeList(): Flowable<ResultData<MutableList<CarType>>>

    //    货物列表
    @GET("transport/getCargoTypeList")
    fun getCargoTypeList(@Query("type") type: Int): Flowable<ResultData<MutableList<CargoType>>>

    /**
     * The order fields travel as a form body. The server's reply stays a raw JsonObject for the
     * caller to read.
     */
    @POST("transport/createOrderSpe")
    @FormUrlEncoded
    fun createOrderSpe(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    //处理订单

    @GET("transport/handleOrderSpe")
    fun handleOrderSpe(@QueryMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    //完成一站式订单
    @FormUrlEncoded
    @PUT("transport/endOrderOnestop")
    fun endOrderOnestop(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    //查询订单详情
    @GET("transport/getOrderSpeDetail")
    fun getOrderSpeDetail(@Query("orderId") orderId: Int, @Query("staffId") userId: Int): Flowable<ResultData<BulkTransport>>

    //快递

    //创建订单
    @POST("transport/createOrderReturn")
    @FormUrlEncoded
    fun createOrderReturn(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    //    订单列表
    @GET("transport/getOrderReturnList")
    fun getOrderReturnList(@QueryMap map: Map<String, Any>): Flowable<ResultData<MutableList<ReturnLogistics>>>

    //修改订单

    @GET("transport/updateOrderReturnL")
    fun updateOrderReturnL(@QueryMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    //订单详情
    @GET("transport/getOrderReturnDetail")
    fun getOrderReturnDetail(@Query("orderId") orderId: Int, @Query("staffId") userId: Int): Flowable<ResultData<ReturnLogistics>>

    //仓储管理

    /**
     * 入库
     */
    @PUT("storage/warehousing")
    @FormUrlEncoded
    fun warehousing(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * 订单详情
     */
    @GET("storage/getOrderDetail")
    fun getOrderDetail(@Query("orderId") orderId: Int, @Query("staffId") userId: Int): Flowable<ResultData<OrderStorage>>

    /**
     * This looks up the same OrderStorage result as getOrderDetail, but by the mail number string
     * instead of the numeric order id and staff id.
     */
    @GET("storage/getOrderDetailByMailNo")
    fun getOrderDetailByMailNo(@Query("mailNo") mailNo: String): Flowable<ResultData<OrderStorage>>

    /**
     * 出库
     */
    @PUT("storage/outStock")
    @FormUrlEncoded
    fun outStock(@Field("orderId") orderId: Int): Flowable<ResultData<JsonObject>>
    /**
     * Unlike outStock, the orderId here is a String and is sent as a single form field exactly as
     * the caller formats it.
     */
    @PUT("storage/outStockAll")
    @FormUrlEncoded
    fun outStockAll(@Field("orderId") orderId: String): Flowable<ResultData<JsonObject>>

    /**
     *客户取件
     */
    @PUT("storage/takeGoods")
    @FormUrlEncoded
    fun takeGoods(@Field("orderId") orderId: Int): Flowable<ResultData<JsonObject>>

    /**
     *批量出库
     */
    @PUT("storage/outStock2")
    @FormUrlEncoded
    fun batchOutStock(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * 仓库取消订单
     */
    @PUT("storage/cancleOrder")
    @FormUrlEncoded
    fun canleRepositoryOrder(@FieldMap map: Map<String, Int>): Flowable<ResultData<JsonObject>>

    /**
     * 修改临展退货单
     */
    @GET("staff/updateExhibitionReturn")
    fun editSupplier(@QueryMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * 获取临展退货列表
     */
    @GET("staff/getExhibitionReturn")
    fun getExhibitionReturn(@QueryMap map: Map<String, Int>): Flowable<ResultData<Suppliers>>

    /**
     * 新增或修改电话
     */
    @POST("staff/addOrUpdatePhone")
    @FormUrlEncoded
    fun ddOrUpdatePhone(@FieldMap params: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * 删除电话
     */
    @GET("staff/delStaffPhone")
    fun delStaffPhone(@Query("id") id: Int): Flowable<ResultData<JsonObject>>

    /**
     *获取系统联系人
     */
    @GET("public/getSystemPerson")
    fun getSystemPerson(): Flowable<ResultData<JsonObject>>

    /**
     * 面单打印列表
     */
    @GET("transport/getOrderCopysheetList")
    fun getOrderCopysheetList(@QueryMap map: Map<String, Int>): Flowable<ResultData<MutableList<CopySheet>>>

    /**
     * The detail is selected entirely by the Int-valued query map, and the reply is decoded as one
     * CopySheet instead of a list.
     */
    @GET("transport/getOrderCopysheetDetail")
    fun getOrderCopysheetDetails(@QueryMap map: Map<String, Int>): Flowable<ResultData<CopySheet>>

    /**
     * 添加投递单
     */
    @POST("transport/addOrderCopy")
    @FormUrlEncoded
    fun addOrderCopy(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * This takes no parameters, so the request is just the relative path, resolved against the
     * Retrofit base URL.
     */
    @GET("firstPageInfo/getFirstPageInfo")
    fun getFirstPageInfo():Flowable<ResultData<HomeAd>>

    /**
     * Paging is explicit. For example, pageNum=2 and pageSize=20 produce ?pageNum=2&pageSize=20 on
     * this path.
     */
    @GET("staff/getDataStatic")
    fun getDataStatic(@Query("pageNum")pageNum:Int,@Query("pageSize")pageSize:Int): Flowable<ResultData<MutableList<CompanyInfo>>>


    /**
     * This is the one-stop order list. All filter values must be Int because of the map's value
     * type.
     */
    @GET("transport/getOrderOnestopList")
    fun getOneStopOrderList(@QueryMap map: Map<String, Int>): Flowable<ResultData<MutableList<OneStopOrder>>>

    /**
     * It sends orderId and staffId as two query parameters and decodes a single OneStopOrder.
     */
    @GET("transport/getOrderOnestopDetail")
    fun oneStopOrderDateils(@Query("orderId")orderId: Int,@Query("staffId")userId: Int):Flowable<ResultData<OneStopOrder>>
    /**
     * This cancels by a form PUT whose fields come from an Int-valued map.
     */
    @FormUrlEncoded
    @PUT("transport/canleOrderOnestop")
    fun canleOrderOnestop(@FieldMap map:Map<String,Int>):Flowable<ResultData<JsonObject>>

    /**
     * This takes a single orderId query parameter. The JsonObject reply is left for the caller to
     * check.
     */
    @GET("transport/handleOrderReturn")
    fun handleOrderReturn(@Query("orderId") orderId: Int):Flowable<ResultData<JsonObject>>



    //仓储服务
    @FormUrlEncoded
    @POST("storage/staffAddOrder")
    fun addStorageOrder(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * It returns a read-only List, unlike the MutableList results of most list calls here, so
     * callers must copy it before changing it.
     */
    @GET("storage/staffGetOrderList")
    fun staffGetOrderList(@QueryMap map: Map<String, Any>): Flowable<ResultData<List<OrderStorage>>>

    /**
     * 增加展位
     */
    @FormUrlEncoded
    @POST("public/addExhibitionBoothnumber")
    fun addBoothNum(@FieldMap map:Map<String,Any>): Flowable<ResultData<JsonObject>>

    /**
     * 我的设备列表
     */
    @GET("staff/getEquipmentList")
    fun getMineEquipmentList(@QueryMap map: Map<String, Any>): Flowable<ResultData<List<MineEquipment>>>

    /**
     * A GET that only carries the id in the query string.
     */
    @GET("staff/delEquipment")
    fun  delEquipment(@Query("id")id:Int): Flowable<ResultData<JsonObject>>
    /**
     * This is a form POST. Each map entry becomes one field of the new equipment record.
     */
    @FormUrlEncoded
    @POST("staff/addEquipment")
    fun addEquipment(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * 按月统计数据
     */
    @GET("staff/getEveryMonth")
    fun getEveryMonth(@Query("companyId")companyId: Int): Flowable<ResultData<List<DataCountMonth>>>

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("staff/addFeedBack")
    fun addFeedBack(@FieldMap map:Map<String,Any>): Flowable<ResultData<JsonObject>>

    /**
     * 添加备忘录
     */
    @FormUrlEncoded
    @POST("staff/addMemorandum")
    fun addMemorandum(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * 删除备忘录
     */
    @GET("staff/delMemorandum")
    fun delMemorandum(@Query("id") id: Int): Flowable<ResultData<JsonObject>>

    /**
     * The declaration detail reuses the OrderAccreditation type, so its reply must fit that
     * entity's fields.
     */
    @GET("declare/getOrderDeclareDetail")
    fun getOrderDeclareDetail(@Query("orderId") orderId: Int):Flowable<ResultData<OrderAccreditation>>

    //保税物流
    /**
     * 创建境外货物订单
     */
    @FormUrlEncoded
    @POST("abroad/addOrder")
    fun createAbroadOrderSpe(@FieldMap map: Map<String, Any>):Flowable<ResultData<JsonObject>>

    /**
     * 境外货物订单列表
     */
    @GET("abroad/getOrderList")
    fun getOrderList(@QueryMap map: Map<String, Int>): Flowable<ResultData<MutableList<OrderAbroad>>>

    /**
     * 境外货物订单详情
     */
    @GET("abroad/getOrderDetail")
    fun getAbroadOrderDetail(@QueryMap map: Map<String, Any>): Flowable<ResultData<OrderAbroad>>

    /**
     * 处理境外货物订单
     */
    @GET("abroad/handleOrder")
    fun handleAbroadOrderSpe(@QueryMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * 现场服务类型
     */
    @GET("sceneService/getSceneServiceList")
    fun getSceneServiceList(@Query("exhibitionId") exhibitionId: Int): Flowable<ResultData<MutableList<OrderServiceType>>>

    /**
     * 现场服务订单列表
     */
    @GET("sceneService/getSceneOrderList")
    fun getSceneOrderList(@QueryMap params: Map<String, Any>): Flowable<ResultData<MutableList<SceneOrder>>>

    /**
     *开始现场服务
     */
    @FormUrlEncoded
    @PUT("sceneService/startOrderScene")
    fun startOrderScene(@Field("orderId") orderId: Int):Flowable<ResultData<JsonObject>>

    /**
     * 确认现场服务
     */
    @FormUrlEncoded
    @PUT("sceneService/confirmOrderScene")
    fun confirmOrderScene(@Field("orderId") orderId: Int):Flowable<ResultData<JsonObject>>

    /**
     * 完成现场服务
     */
    @FormUrlEncoded
    @PUT("sceneService/completeOrderScene")
    fun completeOrderScene(@FieldMap map: Map<String, Any>):Flowable<ResultData<JsonObject>>

    /**
     * 现场服务订单详情
     */
    @GET("sceneService/getSceneOrderDetail")
    fun getSceneOrderDetail(@Query("orderId") orderId: Int, @Query("staffId") userId: Int): Flowable<ResultData<SiteOrderDetails>>

    /**
     * 获取现场设备列表
     */
    @GET("sceneService/getSceneEquipmentList")
    fun getEquipmentList(@QueryMap params: Map<String, Any>): Flowable<ResultData<MutableList<Equipment>>>

    /**
     * 添加现场服务订单
     */
    @FormUrlEncoded
    @POST("sceneService/addSceneOrder")
    fun addSceneOrder(@FieldMap params: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * 添加优惠卷
     */
    @FormUrlEncoded
    @PUT("sceneService/addCoupon")
    fun addSiteCoupon(@Field("orderId") orderId: Int, @Field("preferentialTime") couponTime: String, @Field("couponMoney") couponMoney: String, @Field("remark") remark: String):Flowable<ResultData<JsonObject>>

    /**
     * 修改现场服务信息
     */
    @FormUrlEncoded
    @PUT("sceneService/updateOrderServerInfo")
    fun updateOrderServerInfo(@FieldMap map: Map<String, Any>):Flowable<ResultData<JsonObject>>

    /**
     * The parent id is a String query value, and the reply is the list of Region entries under
     * that parent.
     */
    @GET("region/getListByPid")
    fun getListByPid(@Query("pid") id: String): Flowable<ResultData<List<Region>>>

    /**
     * It fetches one Equipment by its id, which matches the item type of getEquipmentList.
     */
    @GET("sceneService/getSceneEquipmentDetail")
    fun getSceneEquipmentDetail(@Query("id") id: Int): Flowable<ResultData<Equipment>>

    /**
     * This takes no parameters and returns every equipment type the server lists.
     */
    @GET("sceneService/getSceneEquipmentTypeList")
    fun getEquipmentTypeList(): Flowable<ResultData<MutableList<EquipmentType>>>

    /**
     * The order is created from the map's form fields, and the reply is a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("sceneService/addEquipmentOrder")
    fun addEquipmentOrder(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * The filters go as query parameters, and the list decodes into EquipmentOrder.
     */
    @GET("sceneService/getEquipmentOrderList")
    fun getEquipmentOrderList(@QueryMap map: Map<String, Any>): Flowable<ResultData<MutableList<EquipmentOrder>>>

    /**
     * Like the other detail calls, it sends orderId plus staffId, here decoding
     * EquipmentOrderDetails.
     */
    @GET("sceneService/getEquipmentOrderDetail")
    fun getEquipmentOrderDetail(@Query("orderId") orderId: Int, @Query("staffId") userId: Int): Flowable<ResultData<EquipmentOrderDetails>>

    /**
     * The price comes back as a raw JsonObject, so the caller reads the computed figure from it by
     * field name.
     */
    @GET("sceneService/calculatedPrice")
    fun calculatedPrice(@QueryMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * This form PUT has one field, orderId.
     */
    @FormUrlEncoded
    @PUT("sceneService/returnEquipment")
    fun returnEquipment(@Field("orderId") orderId: Int): Flowable<ResultData<JsonObject>>

    /**
     * Two typed form fields make up the body. For example, orderId=12 and useTimes=3 give the body
     * "orderId=12&useTimes=3".
     */
    @FormUrlEncoded
    @POST("sceneService/addEquipmentOrderDuration")
    fun addEquipmentOrderDuration(@Field("orderId") orderId: Int, @Field("useTimes") useTimes: Int): Flowable<ResultData<JsonObject>>

    /**
     * The weight update sends whatever fields the map holds as a form body.
     */
    @FormUrlEncoded
    @PUT("sceneService/updateOrderWeight")
    fun updateOrderWeight(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * This starts the equipment service with map-driven form fields. It pairs with
     * endEquipmentService on the sibling path.
     */
    @FormUrlEncoded
    @PUT("sceneService/startService")
    fun startEquipmentService(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * It has the same shape as startEquipmentService and differs only in its path.
     */
    @FormUrlEncoded
    @PUT("sceneService/endService")
    fun endEquipmentService(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * The volume update is a form PUT and has the same body shape as updateOrderWeight.
     */
    @FormUrlEncoded
    @PUT("sceneService/updateOrderVolume")
    fun updateOrderVolume(@FieldMap map: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * This cancels by a single orderId form field sent with PUT.
     */
    @FormUrlEncoded
    @PUT("sceneService/staffCancleEquipmentOrder")
    fun cancleEquipmentOrder(@Field("orderId") orderId: Int): Flowable<ResultData<JsonObject>>

    /**
     * This posts to the transport path, not the sceneService path that addSceneOrder uses, though
     * both take the same map-based form body.
     */
    @POST("transport/addSceneOrder")
    @FormUrlEncoded
    fun transportOrderScene(@FieldMap params: Map<String, Any>): Flowable<ResultData<JsonObject>>

    /**
     * The companion's members are static-like and shared by all users of ApiService.
     */
    companion object {
        // This is a var, so code can replace it at runtime. The system property is read only once,
        // when the companion initializes, and the built-in default is used if the property is
        // absent. Callers append a type value after "index?type=".
        var WEB_PAGE = System.getProperty("calrador.api.base", "http://203.0.113.10:9090/api/") + "index?type="
    }
}
