/*
 * Declares the Retrofit HTTP contract the app uses to reach its backend. Each abstract method
 * binds one relative endpoint path and one HTTP verb. Its annotated parameters become query-string
 * entries (@Query), URL-encoded form body fields (@FormUrlEncoded with @Field), or a caller-built
 * multipart part (@Multipart with @Part). Every method returns an RxJava Flowable that emits the
 * reply wrapped in ResultData; the payload is a typed entity, an ArrayList of entities, a raw Gson
 * JsonObject, or a String for the SMS call. The interface holds no state, and Retrofit generates
 * the implementation. With Retrofit's Rx adapter, no request goes out until the Flowable is
 * subscribed, and each subscription makes its own call.
 */
package com.calrador.user.network

import cn.sinata.xldutils.data.ResultData

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.entity.logistics.ReturnLogistics
import com.calrador.user.network.entity.BankCard
import com.calrador.user.network.entity.CarReport
import com.calrador.user.network.entity.CommonListData
import com.calrador.user.network.entity.Coupon
import com.calrador.user.network.entity.Equipment
import com.calrador.user.network.entity.ExhibitionInfo
import com.calrador.user.network.entity.ExibitionNum
import com.calrador.user.network.entity.Goods
import com.calrador.user.network.entity.HomeData
import com.calrador.user.network.entity.License
import com.calrador.user.network.entity.MachineOrder
import com.calrador.user.network.entity.NavigationData
import com.calrador.user.network.entity.OneStopOrder
import com.calrador.user.network.entity.OverSeaOrder
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.network.entity.Record
import com.calrador.user.network.entity.ReportList
import com.calrador.user.network.entity.SpecialOrder
import com.calrador.user.network.entity.SpotOrder
import com.calrador.user.network.entity.SpotService
import com.calrador.user.network.entity.SystemMsg
import com.calrador.user.network.entity.Ticket
import com.calrador.user.network.entity.TicketOrder
import com.calrador.user.network.entity.TransOrder
import com.calrador.user.network.entity.TransOrderDetail
import com.calrador.user.network.entity.UserInfo

import io.reactivex.Flowable

import java.util.ArrayList

import okhttp3.MultipartBody

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Applies to the whole interface and silences the IDE inspection that flags unresolved KDoc
 * references in the doc comments below. Retrofit builds the implementation as a runtime proxy, so
 * each method needs exactly one HTTP-verb annotation and every parameter needs a Retrofit
 * annotation. Otherwise Retrofit throws when the method is first used.
 */
@Suppress("KDocUnresolvedReference")
interface ApiService {

    /**
     * Sends one multipart/form-data request whose only part comes whole from the caller. The form
     * field name, file name and content type all depend on how the MultipartBody.Part was built.
     * The reply is an untyped JsonObject that callers read by key. Other methods, such as
     * modifyUserInfo and createTicket, take images only as imgUrl strings, so this is the only
     * method here that carries file bytes.
     */
    @Multipart
    @POST("public/upload")
    fun uploadFile(@Part filePart: MultipartBody.Part): Flowable<ResultData<JsonObject>>


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("phone") phone: String, @Field("password") password: String, @Field("type") type: Int): Flowable<ResultData<JsonObject>>


    /**
     * Third-party sign-in is a GET, so the nickname, avatar URL, openId, loginType and authCode
     * all travel URL-encoded in the query string. authCode is the only nullable argument. When it
     * is null, Retrofit leaves the authCode key out entirely rather than sending an empty value.
     */
    @GET("user/thirdPartyLogin")
    fun thirdLogin(
            @Query("nickName") nickName: String, @Query("imgUrl") imgUrl: String,
            @Query("openId") openId: String, @Query("loginType") loginType: Int, @Query("authCode") authCode: String?
    ): Flowable<ResultData<JsonObject>>


    /**
     * Registration posts phone, password and verificationCode as form fields. Because none is
     * nullable, all three keys appear in every request body. The verificationCode key has the same
     * name as the one used by modifyPwd and resetPwd.
     */
    @FormUrlEncoded
    @POST("user/regist")
    fun register(@Field("phone") phone: String, @Field("password") password: String, @Field("verificationCode") verificationCode: String): Flowable<ResultData<JsonObject>>

    /**
     * 修改用户信息
     * @field nickName  用户昵称
     */
    @FormUrlEncoded
    @PUT("user/updateUserInfo")
    fun modifyUserInfo(@Field("userId") userId: Int,
                       @Field("nickName") nickName: String?,
                       @Field("imgUrl") imgUrl: String?,
                       @Field("carTypeName") carTypeName: String?,
                       @Field("licensePlate") licensePlate: String?,
                       @Field("phone") phone: String?,
                       @Field("idCards") idCards: String?,
                       @Field("address") address: String?
    ): Flowable<ResultData<JsonObject>>


    /**
     * 费用计算
     */
    @GET("transport/getDbPrice")
    fun getBeforePrice(
            @Query("mailingProvince") mailingProvince: String,  //发货省
            @Query("mailingCity") mailingCity: String,          //发货市
            @Query("mailingArea") mailingArea: String,          //发货区
            @Query("receiptProvince") receiptProvince: String,  //收货省
            @Query("receiptCity") receiptCity: String,          //收货市
            @Query("receiptArea") receiptArea: String,          //收货区
            @Query("weight") weight: Double,  //重量
            @Query("volume") volume: Double,  //方数
            @Query("shipingType") shipingType: Int,//运输方式
            @Query("sendStartTimes") sendStartTimes: Long,  //发货时间
            @Query("mailingAddress") mailingAddress: String?,//详细地址
            @Query("receiptAddress") receiptAddress: String?//详细地址
    ): Flowable<ResultData<JsonObject>>


    @FormUrlEncoded
    @PUT("user/updatePass")
    fun modifyPwd(@Field("userId") userId: Int, @Field("password") password: String, @Field("verificationCode") verificationCode: String): Flowable<ResultData<JsonObject>>

    /**
     * Resets the password by phone number instead of userId, with the same password and
     * verificationCode field pair as modifyPwd. The two calls differ only in the identifying key
     * and the path.
     */
    @FormUrlEncoded
    @PUT("user/forgetPass")
    fun resetPwd(@Field("phone") phone: String, @Field("password") password: String, @Field("verificationCode") verificationCode: String): Flowable<ResultData<JsonObject>>


    /**
     * This is the only method whose ResultData payload is a plain String rather than a JsonObject
     * or entity. The integer type is passed through unchanged, and the server decides what it
     * means.
     */
    @FormUrlEncoded
    @POST("public/sendSms")
    fun getCode(@Field("phone") phone: String, @Field("type") type: Int): Flowable<ResultData<String>>

    /**
     * Paged venue-city search. Because content is non-null it is always sent; for example,
     * pageNum=1, pageSize=10 and content "a" produce
     * public/getVenueCityList?pageNum=1&pageSize=10&content=a, with the keys in declaration order.
     */
    @GET("public/getVenueCityList")
    fun homeCities(
            @Query("pageNum") pageNum: Int,//▽页码
            @Query("pageSize") pageSize: Int,//▽数量
            @Query("content") content: String//▽搜索内容
    ): Flowable<ResultData<ArrayList<CommonListData>>>


    /**
     * Lists exhibitions for one venueId with the same paging and search arguments as homeCities.
     * Rows use CommonListData, the generic list type also returned for halls, shipping ways,
     * vehicle and cargo types, car lists and regions.
     */
    @GET("public/getExhibitionList")
    fun exhibitions(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("venueId") venueId: Int,
            @Query("content") content: String
    ): Flowable<ResultData<ArrayList<CommonListData>>>


    /**
     * Fetches an app setting chosen by the integer type. The payload is an untyped JsonObject, so
     * the keys callers read are not checked at compile time.
     */
    @GET("public/getAppSet")
    fun adPage(@Query("type") type: Int): Flowable<ResultData<JsonObject>>

    /**
     * Returns typed NavigationData rows for a single exhibition. No paging arguments are sent, so
     * the whole list comes back in one reply.
     */
    @GET("public/getNavigationList")
    fun navigationList(@Query("exhibitionId") exhibitionId: Int): Flowable<ResultData<ArrayList<NavigationData>>>


    /**
     * 首页
     */
    @GET("firstPageInfo/getFirstPageInfo")
    fun homeData(): Flowable<ResultData<HomeData>>

    /**
     * Deletes a coupon by couponId alone. Unlike getCoupon below, no userId goes with it in the
     * form body.
     */
    @FormUrlEncoded
    @PUT("personalCenter/deletCoupon")
    fun delCoupon(@Field("couponId") couponId: Int): Flowable<ResultData<JsonObject>>

    @POST("public/getAdmissionNotice")
    fun getAdmissionNotice(): Flowable<ResultData<JsonObject>>

    /**
     * Exchanges a coupon by sending both userId and couponId as form fields. The result is only a
     * JsonObject, so callers that need the user's updated coupon list must request it separately,
     * for example through coupons.
     */
    @FormUrlEncoded
    @POST("personalCenter/exchangeCoupon")
    fun getCoupon(@Field("userId") userId: Int,
                  @Field("couponId") couponId: Int
    ): Flowable<ResultData<JsonObject>>



    /**
     * 用户信息
     */
    @GET("personalCenter/getUserInfo")
    fun getUserInfo(@Query("userId") userId: Int): Flowable<ResultData<UserInfo>>

    /**
     * 优惠券列表
     */
    @GET("public/getUserCouponList")
    fun coupons(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("useType") useType: Int?,
            @Query("state") state: Int,//优惠券状态
            @Query("money") money: Double?//商品金额
    ): Flowable<ResultData<ArrayList<Coupon>>>

    /**
     * 积分商城优惠券
     */
    @GET("personalCenter/getCouponList")
    fun getScoreCoupons(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int
    ): Flowable<ResultData<ArrayList<Coupon>>>

    /**
     * Paged list of wallet transaction Records. The type and state filters are non-null ints and
     * are always sent, so there is no way to request "all" by leaving one out.
     */
    @GET("personalCenter/getUserTransactionList")
    fun getWalletScore(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("type") type: Int,
            @Query("state") state: Int
    ): Flowable<ResultData<ArrayList<Record>>>


    /**
     * Returns every bank card of the user in one reply, with no paging. delCard and withdraw each
     * identify a card by an integer bankId.
     */
    @GET("personalCenter/getUserBankList")
    fun getBanks(
            @Query("userId") userId: Int
    ): Flowable<ResultData<ArrayList<BankCard>>>

    /**
     * 发票列表
     */
    @GET("personalCenter/getInvoiceList")
    fun ticketRecords(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int
    ): Flowable<ResultData<ArrayList<Ticket>>>


    /**
     * Looks up a single invoice by the orderId it belongs to, not by an invoice id. It returns the
     * same Ticket type that ticketRecords uses for its rows.
     */
    @GET("personalCenter/getInvoiceDetail")
    fun ticketDetail(@Query("orderId") orderId: Int): Flowable<ResultData<Ticket>>



    /**
     * 银行卡
     */
    @FormUrlEncoded
    @PUT("personalCenter/deletUserBank")
    fun delCard(
            @Field("bankId") bankId: Int
    ): Flowable<ResultData<JsonObject>>


    /**
     * Adds a bank card. All five form fields are non-null Strings or Ints, so every key is present
     * in each request. idCards is the same key that modifyUserInfo sends.
     */
    @FormUrlEncoded
    @POST("personalCenter/addUserBank")
    fun addCard(
            @Field("userId") userId: Int,
            @Field("name") name: String,
            @Field("bankName") bankName: String,
            @Field("bankNum") bankNum: String,
            @Field("idCards") idCards: String
    ): Flowable<ResultData<JsonObject>>


    /**
     * Withdraws money to the card given by bankId. money is a Double that Retrofit turns into text
     * with toString. So 12.5 is sent as "12.5" and 100.0 as "100.0", while values from 10,000,000
     * upward switch to exponent form, such as "1.0E7".
     */
    @FormUrlEncoded
    @POST("personalCenter/addUserWithdrawal")
    fun withdraw(
            @Field("userId") userId: Int,
            @Field("money") money: Double,
            @Field("bankId") bankId: Int
    ): Flowable<ResultData<JsonObject>>


    /**
     * Paged pass orders for one user and exhibition, as TicketOrder rows. This call and the three
     * below share the same four arguments and row type, and differ only in their endpoint path.
     */
    @GET("personalCenter/getAccreditationOrderList")
    fun ticketLicenseOrders(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("exhibitionId") exhibitionId: Int
    ): Flowable<ResultData<ArrayList<TicketOrder>>>


    /**
     * Equipment orders in the TicketOrder shape, scoped like ticketLicenseOrders by userId and
     * exhibitionId.
     */
    @GET("personalCenter/getEquipmentOrderList")
    fun ticketMachineOrders(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("exhibitionId") exhibitionId: Int
    ): Flowable<ResultData<ArrayList<TicketOrder>>>


    /**
     * Scene-service orders in the TicketOrder shape, with the same paging and exhibition scoping
     * as the two calls above.
     */
    @GET("personalCenter/getSceneOrderList")
    fun ticketSpotOrders(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("exhibitionId") exhibitionId: Int
    ): Flowable<ResultData<ArrayList<TicketOrder>>>


    /**
     * Transport orders in the TicketOrder shape. Its path, personalCenter/getOrderList, is
     * distinct from transport/getOrderList, which getTransOrders uses.
     */
    @GET("personalCenter/getOrderList")
    fun ticketTransOrders(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("exhibitionId") exhibitionId: Int
    ): Flowable<ResultData<ArrayList<TicketOrder>>>


    /**
     * Submits an invoice request as a GET, so every value goes in the query string. Non-null
     * arguments always appear. The five nullable ones (moreInformation, mailbox, userName, phone,
     * address) are dropped when null. orderId is a String here, while most other calls take an
     * Int. money is formatted with Double.toString, as in withdraw.
     */
    @GET("personalCenter/addInvoice")
    fun createTicket(
            @Query("userId") userId: Int,  // 用户ID   ---------
            @Query("exhibitionId") exhibitionId: Int,  // 展会id   ---------
            @Query("orderType") orderType: Int,
            @Query("money") money: Double,  // 开票金额  ---------
            @Query("orderId") orderId: String,  // 订单号   --------

            @Query("invoiceType") invoiceType: Int,  // 发票类型   --------
            @Query("invoiceTypes") invoiceTypes: Int, //  发票种类     --------
            @Query("invoiceRise") invoiceRise: String, // 	发票抬头   --------
            @Query("socialUnificationCode") socialUnificationCode: String, //  社会统一代码   --------
            @Query("unitAddress") unitAddress: String,  // 单位地址   --------
            @Query("unitTelephoneNumber") unitTelephoneNumber: String,  //  	单位电话   --------
            @Query("bankDeposit") bankDeposit: String,  // 	开户银行   --------
            @Query("bankAccount") bankAccount: String,  //  银行账号   --------
            @Query("moreInformation") moreInformation: String?,  //  更多信息

            @Query("receivingMode") receivingMode: Int,
            @Query("mailbox") mailbox: String?,  //   邮箱  -------
            @Query("userName") userName: String?,  //  申请人的姓名  -------
            @Query("phone") phone: String?,  //     申请人手机号码  --------
            @Query("address") address: String?,  //   申请人地址 ------------

            @Query("imgUrl") imgUrl: String  //    图片  --------
    ): Flowable<ResultData<JsonObject>>


    /**
     * Creates a special transport order from 26 form fields, all non-null, so each key is always
     * in the body. Unlike createBeforeOrder, it sends no receipt name or phone. isIrregularCargo
     * and isBeforeExhibition go out as plain integers whose meaning the server decides.
     */
    @FormUrlEncoded
    @POST("transport/createOrderSpe")
    fun createSpecialOrder(
            @Field("userId") userId: Int,
            @Field("mailingName") mailingName: String,
            @Field("mailingPhone") mailingPhone: String,
            @Field("mailingProvince") mailingProvince: String,
            @Field("mailingCity") mailingCity: String,
            @Field("mailingArea") mailingArea: String,
            @Field("mailingAreaCode") mailingAreaCode: String,
            @Field("mailingAddress") mailingAddress: String,
            @Field("goodsName") goodsName: String,
            @Field("receiptProvince") receiptProvince: String,
            @Field("receiptCity") receiptCity: String,
            @Field("receiptArea") receiptArea: String,
            @Field("receiptAreaCode") receiptAreaCode: String,
            @Field("receiptAddress") receiptAddress: String,
            @Field("vehicleType") vehicleType: String,//车辆类型
            @Field("isIrregularCargo") isIrregularCargo: Int,//大件货物
            @Field("goodsNum") goodsNum: Int,//货物数量
            @Field("weight") weight: Double,//重量
            @Field("goodsValue") goodsValue: Double,//保价
            @Field("volume") volume: Double,//方数
            @Field("requirement") requirement: String,//要求
            @Field("isBeforeExhibition") isBeforeExhibition: Int,//是否是展前
            @Field("companyName") companyName: String,
            @Field("exhibitionId") exhibitionId: Int, //exhibition_id展会的id
            @Field("venueShopId") venueShopId: Int, //venue_shop_id展会场id
            @Field("boothNumber") boothNumber: String
    ): Flowable<ResultData<JsonObject>>


    /**
     * Reads back one special order by integer orderId as a typed SpecialOrder.
     */
    @GET("transport/getOrderSpeDetail")
    fun getSpecialDetail(@Query("orderId") orderId: Int): Flowable<ResultData<SpecialOrder>>


    /**
     * Paged special-order list. Kotlin callers may omit userType and state, in which case 1 and 0
     * are sent. Java callers must pass both explicitly.
     */
    @GET("transport/getOrderSpeList")
    fun getSpecialOrders(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("userType") userType: Int = 1,
            @Query("state") state: Int = 0
    ): Flowable<ResultData<ArrayList<SpecialOrder>>>


    /**
     * Exhibition information under the transport prefix, returned as an untyped JsonObject.
     * exhibitionDetail below returns a typed ExhibitionInfo from a different path.
     */
    @GET("transport/getExhibitionInfo")
    fun exhibitionInfo(@Query("exhibitionId") exhibitionId: Int): Flowable<ResultData<JsonObject>>


    /**
     * Uses PUT with a form-encoded exhibitionId for what returns detail data. The id therefore
     * travels in the request body, not the URL.
     */
    @FormUrlEncoded
    @PUT("public/getExhibitionDetail")
    fun exhibitionDetail(@Field("exhibitionId") exhibitionId: Int): Flowable<ResultData<ExhibitionInfo>>


    /**
     * Shipping-way options for an integer type, as generic CommonListData rows.
     */
    @GET("transport/getShippingTypeList")
    fun transWay(@Query("type") type: Int): Flowable<ResultData<ArrayList<CommonListData>>>

    /**
     * Looks up a transport contact for a type and exhibition. The reply is read by key from a
     * JsonObject.
     */
    @GET("transport/getPhone")
    fun transManager(
            @Query("type") type: Int,
            @Query("exhibitionId") exhibitionId: Int
    ): Flowable<ResultData<JsonObject>>


    /**
     * Asks the server for the shipping type that fits a type and weight. The weight Double is
     * formatted with toString, so 3.0 is sent as "3.0".
     */
    @GET("transport/getShippingType")
    fun getShippingType(@Query("type") type: Int, @Query("weight") weight: Double): Flowable<ResultData<JsonObject>>

    /**
     * Creates a logistics order from 31 non-null form fields. The mailing* and receipt* address
     * block with its AreaCode fields has the same shape as in createReturnOrder and
     * createOneStopOrder. couponId is an Int and is always sent. sendStartTimes and sendEndTimes
     * are Longs written as plain decimal digits.
     */
    @FormUrlEncoded
    @POST("transport/createOrderLogistics")
    fun createBeforeOrder(
            @Field("userId") userId: Int,
            @Field("mailingName") mailingName: String,
            @Field("mailingPhone") mailingPhone: String,
            @Field("mailingProvince") mailingProvince: String,
            @Field("mailingCity") mailingCity: String,
            @Field("mailingArea") mailingArea: String,
            @Field("mailingAreaCode") mailingAreaCode: String,
            @Field("mailingAddress") mailingAddress: String,
            @Field("receiptName") receiptName: String,
            @Field("receiptPhone") receiptPhone: String,
            @Field("receiptProvince") receiptProvince: String,
            @Field("receiptCity") receiptCity: String,
            @Field("receiptArea") receiptArea: String,
            @Field("receiptAreaCode") receiptAreaCode: String,
            @Field("receiptAddress") receiptAddress: String,
            @Field("type") type: Int,//发货方式
            @Field("goodsNum") goodsNum: Int,//货品件数
            @Field("weight") weight: Double,//计费重量
            @Field("volume") volume: Double,// 方数
            @Field("requirement") requirement: String,
            @Field("goodsName") goodsName: String,
            @Field("isGenerationTake") isGenerationTake: Int,//是否代取货
            @Field("valueInsured") valueInsured: Double,//货品价值
            @Field("cargoType") cargoType: String,//货品类型
            @Field("shipingType") shipingType: Int,
            @Field("couponId") couponId: Int,//优惠劵id
            @Field("sendStartTimes") sendStartTimes: Long,//发货时间
            @Field("sendEndTimes") sendEndTimes: Long,//发货时间
            @Field("exhibitionId") exhibitionId: Int,//展会id
            @Field("receiptType") receiptType: Int,
            @Field("companyName") companyName: String
    ): Flowable<ResultData<JsonObject>>


    /**
     * Transport order detail by integer orderId. It returns TransOrderDetail, a different type
     * from the TransOrder rows of getTransOrders.
     */
    @GET("transport/getOrderDetail")
    fun getTransOrderDetail(@Query("orderId") orderId: Int): Flowable<ResultData<TransOrderDetail>>

    /**
     * Paged transport orders for one user, with no state filter or exhibition scope.
     */
    @GET("transport/getOrderList")
    fun getTransOrders(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("userId") userId: Int): Flowable<ResultData<ArrayList<TransOrder>>>

    /**
     * Cancels a transport order by integer orderId, sent in a form-encoded PUT body.
     */
    @FormUrlEncoded
    @PUT("transport/cancleOrder")
    fun cancelOrder(@Field("orderId") orderId: Int): Flowable<ResultData<JsonObject>>


    /**
     * Paged return-logistics orders. The row type ReturnLogistics comes from a package outside
     * this module's entity package.
     */
    @GET("transport/getOrderReturnList")
    fun getReturnOrders(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("userId") userId: Int): Flowable<ResultData<ArrayList<ReturnLogistics>>>


    /**
     * Creates a return logistics order. Kotlin callers that omit the last two arguments send
     * userType=1 and orderId=0. A caller passing a real orderId must supply userType too, or use
     * named arguments.
     */
    @FormUrlEncoded
    @POST("transport/createOrderReturn")
    fun createReturnOrder(
            @Field("userId") userId: Int,
            @Field("mailingName") mailingName: String,
            @Field("mailingPhone") mailingPhone: String,
            @Field("mailingProvince") mailingProvince: String,
            @Field("mailingCity") mailingCity: String,
            @Field("mailingArea") mailingArea: String,
            @Field("mailingAreaCode") mailingAreaCode: String,
            @Field("mailingAddress") mailingAddress: String,
            @Field("receiptName") receiptName: String,
            @Field("receiptPhone") receiptPhone: String,
            @Field("receiptProvince") receiptProvince: String,
            @Field("receiptCity") receiptCity: String,
            @Field("receiptArea") receiptArea: String,
            @Field("receiptAreaCode") receiptAreaCode: String,
            @Field("receiptAddress") receiptAddress: String,
            @Field("cargoType") cargoType: String,
            @Field("goodsNum") goodsNum: Int,
            @Field("weight") weight: Double,// 	重量
            @Field("volume") volume: Double,// 	体积
            @Field("requirement") requirement: String,//	要求
            @Field("exhibitionId") exhibitionId: Int,  // 展会id   ---------
            @Field("venueShopId") venueShopId: Int,  // 展会馆ID   --------
            @Field("boothNumber") boothNumber: String,  // 馆位号   --------
            @Field("companyName") companyName: String,//公司名称
            @Field("userType") userType: Int = 1,//用户类型
            @Field("orderId") orderId: Int = 0  // 订单ID   --------
    ): Flowable<ResultData<JsonObject>>


    /**
     * Creates a one-stop order that joins an outbound shipment with a return leg described by the
     * *Return receipt fields. This is the only create call here whose payload is a typed entity,
     * OneStopOrder, rather than a JsonObject. The leading integer id is always sent.
     */
    @FormUrlEncoded
    @POST("transport/createOrderOnestop")
    fun createOneStopOrder(
            @Field("id") id: Int,
            @Field("userId") userId: Int,
            @Field("mailingName") mailingName: String,//发货人
            @Field("mailingPhone") mailingPhone: String,//发货人电话
            @Field("mailingProvince") mailingProvince: String,//发货地址
            @Field("mailingCity") mailingCity: String,//发货地址
            @Field("mailingArea") mailingArea: String,//	发货地址
            @Field("mailingAreaCode") mailingAreaCode: String,
            @Field("mailingAddress") mailingAddress: String, //	发货详细地址
            @Field("cargoType") cargoType: String,
            @Field("receiptName") receiptName: String,//收货人
            @Field("receiptPhone") receiptPhone: String,//收货人电话
            @Field("receiptProvince") receiptProvince: String,
            @Field("receiptCity") receiptCity: String,
            @Field("receiptArea") receiptArea: String,
            @Field("receiptAreaCode") receiptAreaCode: String,
            @Field("receiptAddress") receiptAddress: String,
            @Field("type") type: Int,//发货方式
            @Field("goodsNum") goodsNum: Int,// 	件数
            @Field("goodsName") goodsName: String,//货品名称
            @Field("weight") weight: Double,// 	重量
            @Field("volume") volume: Double,// 	体积
            @Field("valueInsured") valueInsured: Double,//货品价值
            @Field("requirement") requirement: String,//	要求
            @Field("packagingType") packagingType: String,//	包装方式
            @Field("sendStartTimes") sendStartTimes: Long,//	发货日期  开始日期
            @Field("sendEndTimes") sendEndTimes: Long,// 	发货日期   结束日期
            @Field("exhibitionId") exhibitionId: Int,// 	展会id
            @Field("shipingType") shipingType: Int,

            @Field("companyName") companyName: String,

            //返程物流
            @Field("receiptNameReturn") receiptNameReturn: String,//收货人
            @Field("receiptPhoneReturn") receiptPhoneReturn: String,//收货人电话
            @Field("receiptProvinceReturn") receiptProvinceReturn: String,//收货地址
            @Field("receiptCityReturn") receiptCityReturn: String,//收货地址
            @Field("receiptAreaReturn") receiptAreaReturn: String,//	收货地址
            @Field("receiptAreaCodeReturn") receiptAreaCodeReturn: String,
            @Field("receiptAddressReturn") receiptAddressReturn: String //	收货详细地址
    ): Flowable<ResultData<OneStopOrder>>

    /**
     * Paged one-stop orders. As in getSpecialOrders, the Kotlin defaults send userType=1 and
     * state=0 when those arguments are omitted.
     */
    @GET("transport/getOrderOnestopList")
    fun oneStopOrders(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("userType") userType: Int = 1,//用户类型
            @Query("state") state: Int = 0
    ): Flowable<ResultData<ArrayList<OneStopOrder>>>

    /**
     * One-stop order detail by integer orderId, using the same OneStopOrder type as the create
     * call and list rows.
     */
    @GET("transport/getOrderOnestopDetail")
    fun oneStopDetail(@Query("orderId") orderId: Int): Flowable<ResultData<OneStopOrder>>

    /**
     * Cancels a one-stop order through a form-encoded PUT carrying orderId.
     */
    @FormUrlEncoded
    @PUT("transport/canleOrderOnestop")
    fun cancelOneStop(@Field("orderId") orderId: Int): Flowable<ResultData<JsonObject>>


    /**
     * Lists the venue halls of an exhibition as CommonListData. venueShopId is the hall key that
     * getExibitionNum and many create calls send.
     */
    @GET("public/getVenueShopList")
    fun exhibitionNums(@Query("exhibitionId") exhibitionId: Int): Flowable<ResultData<ArrayList<CommonListData>>>


    /**
     * Booth numbers for one hall of one exhibition. Both ids are always sent, so a hall must be
     * chosen before this list can be requested.
     */
    @GET("public/getExhibitionBoothnumberList")
    fun getExibitionNum(@Query("exhibitionId") exhibitionId: Int, @Query("venueShopId") venueShopId: Int): Flowable<ResultData<ArrayList<ExibitionNum>>>

    /**
     * Car type options for an exhibition under the accreditation prefix. carTypes further down
     * takes no exhibition and reads the transport vehicle list instead.
     */
    @GET("accreditation/getCarTypeList")
    fun carTypeList(@Query("exhibitionId") exhibitionId: Int): Flowable<ResultData<ArrayList<CommonListData>>>

    /**
     * Car length options for an exhibition, as CommonListData rows.
     */
    @GET("accreditation/getCarLongList")
    fun carLength(@Query("exhibitionId") exhibitionId: Int): Flowable<ResultData<ArrayList<CommonListData>>>

    /**
     * Paged overseas orders. userType has no default and must always be passed, while state falls
     * back to 0 for Kotlin callers.
     */
    @GET("abroad/getOrderList")
    fun getOverSeaOrders(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("userType") userType: Int,//用户类型
            @Query("state") state: Int = 0
    ): Flowable<ResultData<ArrayList<OverSeaOrder>>>


    /**
     * Paged equipment orders. The trailing userType is required, and no state filter is offered.
     */
    @GET("sceneService/getEquipmentOrderList")
    fun getEquipmentOrders(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("userType") userType: Int//用户类型
    ): Flowable<ResultData<ArrayList<MachineOrder>>>


    /**
     * Lists equipment filtered by type, typeId and exhibitionId, all three of which are required.
     * getHeavyList returns the same Equipment type with no arguments.
     */
    @GET("sceneService/getSceneEquipmentList")
    fun getEquipmentList(
            @Query("type") type: Int,
            @Query("typeId") typeId: Int,
            @Query("exhibitionId") exhibitionId: Int
    ): Flowable<ResultData<ArrayList<Equipment>>>

    /**
     * Single equipment record by its integer id, not by an order id.
     */
    @GET("sceneService/getSceneEquipmentDetail")
    fun getEquipment(@Query("id") id: Int): Flowable<ResultData<Equipment>>


    /**
     * The server computes the price; the client only supplies the inputs. For example, price
     * 100.0, times 2 and useTimes 3 produce ?price=100.0&times=2&useTimes=3. The result is read
     * from a JsonObject.
     */
    @GET("sceneService/calculatedPrice")
    fun getEquipmentPrice(
            @Query("price") price: Double,
            @Query("times") times: Int,
            @Query("useTimes") useTimes: Int
    ): Flowable<ResultData<JsonObject>>


    /**
     * Equipment order detail as MachineOrder, the same type as the getEquipmentOrders rows.
     */
    @GET("sceneService/getEquipmentOrderDetail")
    fun getMachineOrderDetail(@Query("orderId") orderId: Int): Flowable<ResultData<MachineOrder>>


    /**
     * Paged scene-service orders. Like getEquipmentOrders, it takes a required trailing userType.
     */
    @GET("sceneService/getSceneOrderList")
    fun getSpotOrders(@Query("pageNum") pageNum: Int,
                      @Query("pageSize") pageSize: Int,
                      @Query("userId") userId: Int,
                      @Query("userType") userType: Int//用户类型
    ): Flowable<ResultData<ArrayList<SpotOrder>>>

    /**
     * Scene order detail by integer orderId as SpotOrder.
     */
    @GET("sceneService/getSceneOrderDetail")
    fun getSpotOrder(@Query("orderId") orderId: Int): Flowable<ResultData<SpotOrder>>

    /**
     * The Kotlin parameter is named type, but it goes on the wire as exhibitionId. Callers must
     * pass an exhibition id.
     */
    @GET("sceneService/getSceneServiceList")
    fun getSpotServiceList(@Query("exhibitionId") type: Int): Flowable<ResultData<ArrayList<SpotService>>>

    /**
     * Cancels a scene order by a String serviceId, matching the String serviceId that
     * createSpotOrder sends.
     */
    @FormUrlEncoded
    @PUT("sceneService/cancleSceneOrder")
    fun cancelSpotOrder(@Field("serviceId") serviceId: String): Flowable<ResultData<JsonObject>>


    /**
     * No-argument list of equipment types, returned as Equipment rows.
     */
    @GET("sceneService/getSceneEquipmentTypeList")
    fun getHeavyList(): Flowable<ResultData<ArrayList<Equipment>>>

    /**
     * Its argument order is userId, pageNum, pageSize, unlike the pageNum-first order elsewhere,
     * so positional callers must take care. The payload is a single ReportList object rather than
     * an ArrayList.
     */
    @GET("declare/getOrderList")
    fun reportList(
            @Query("userId") userId: Int,
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int
    ): Flowable<ResultData<ReportList>>


    /**
     * Declaration detail by integer orderId as a CarReport.
     */
    @GET("declare/getOrderDeclareDetail")
    fun reportDetail(@Query("orderId") orderId: Int): Flowable<ResultData<CarReport>>


    /**
     * Submits a vehicle declaration. All fields are non-null, and attendanceTime is a Long sent as
     * decimal digits.
     */
    @FormUrlEncoded
    @POST("declare/addOrder")
    fun carReport(
            @Field("userId") userId: Int,
            @Field("exhibitionId") exhibitionId: Int,
            @Field("venueShopId") venueShopId: Int,
            @Field("attendanceTime") attendanceTime: Long,
            @Field("boothNumber") boothNumber: String,
            @Field("carType") carType: String,
            @Field("carLong") carLong: String,
            @Field("licensePlate") licensePlate: String,
            @Field("driverName") driverName: String,
            @Field("driverPhone") driverPhone: String,
            @Field("vehicleOwner") vehicleOwner: String,
            @Field("carColor") carColor: String,
            @Field("companyName") companyName: String
    ): Flowable<ResultData<JsonObject>>


    /**
     * Creates a pass order. It sends an integer orderId and orderDeclareId alongside the vehicle
     * data, always included because they are non-null, plus both carType and carTypes as separate
     * String fields.
     */
    @FormUrlEncoded
    @POST("accreditation/addOrder")
    fun createLicense(
            @Field("orderId") orderId: Int,
            @Field("userId") userId: Int,
            @Field("exhibitionId") exhibitionId: Int,
            @Field("venueShopId") venueShopId: Int,
            @Field("attendanceTime") attendanceTime: Long,
            @Field("boothNumber") boothNumber: String,
            @Field("carType") carType: String,
            @Field("carTypes") carTypes: String,
            @Field("carLong") carLong: String,
            @Field("licensePlate") licensePlate: String,//车牌号
            @Field("driverName") driverName: String,
            @Field("driverPhone") driverPhone: String,
            @Field("vehicleOwner") vehicleOwner: String,//车主姓名
            @Field("carColor") carColor: String,
            @Field("companyName") companyName: String,
            @Field("orderDeclareId") orderDeclareId: Int
    ): Flowable<ResultData<JsonObject>>


    /**
     * Paged pass orders filtered by a required state.
     */
    @GET("accreditation/getSceneOrderList")
    fun getLicenseOrders(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("state") state: Int
    ): Flowable<ResultData<ArrayList<License>>>


    /**
     * Pass order detail by integer orderId as License.
     */
    @GET("accreditation/getOrderDetail")
    fun getLicenseDetail(@Query("orderId") orderId: Int): Flowable<ResultData<License>>

    /**
     * Cancels a pass order by a String orderId, whereas most cancel calls here take an Int.
     */
    @FormUrlEncoded
    @PUT("accreditation/cancleOrder")
    fun cancelLicense(@Field("orderId") orderId: String): Flowable<ResultData<JsonObject>>


    /**
     * Vehicle types from the transport prefix, with no exhibition argument.
     */
    @GET("transport/getVehicleTypeList")
    fun carTypes():Flowable<ResultData<ArrayList<CommonListData>>>


    //货品类型
    @GET("transport/getCargoTypeList")
    fun goodsType(@Query("type") type: Int): Flowable<ResultData<ArrayList<CommonListData>>>


    /**
     * Marks a user's messages read. userType has no default here, unlike msgNotRead.
     */
    @FormUrlEncoded
    @PUT("public/messIsReadAll")
    fun msgRead(@Field("userId") userId: Int, @Field("userType") userType: Int): Flowable<ResultData<JsonObject>>

    /**
     * Kotlin callers may omit userType, and 1 is then sent. The reply is a JsonObject.
     */
    @FormUrlEncoded
    @PUT("public/messNotRead")
    fun msgNotRead(@Field("userId") userId: Int, @Field("userType") userType: Int = 1): Flowable<ResultData<JsonObject>>

    /**
     * Paged messages with the unusual argument order userId, pageSize, userType, pageNum.
     * Positional calls must follow that order.
     */
    @GET("public/getUserMessList")
    fun getMsgs(
            @Query("userId") userId: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userType") userType: Int,
            @Query("pageNum") pageNum: Int
    ): Flowable<ResultData<ArrayList<SystemMsg>>>


    /**
     * DELETE with the argument in the query string. The parameter is named type, but the value is
     * sent as id.
     */
    @DELETE("public/deleteMess")
    fun deleteMess(
            @Query("id") type: Int
    ): Flowable<ResultData<JsonObject>>


    /**
     * No-argument lookup whose result is an untyped JsonObject.
     */
    @GET("public/getSystemPerson")
    fun getManPrice(): Flowable<ResultData<JsonObject>>


    /**
     * Reports a completed payment using the id, type and orderType triple that getPayInfo also
     * takes.
     */
    @FormUrlEncoded
    @POST("app/payInfo/paySucess")
    fun paySuccess(
            @Field("id") id: Int,//orderid
            @Field("type") type: Int,
            @Field("orderType") orderType: Int
    ): Flowable<ResultData<JsonObject>>


    /**
     * Requests payment parameters. couponId is an Int and is always sent. The nullable sceneId and
     * orderId are left out of the form body when null.
     */
    @FormUrlEncoded
    @POST("app/payInfo/getPayInfo")
    fun getPayInfo(
            @Field("id") id: Int,
            @Field("type") type: Int,
            @Field("orderType") orderType: Int,
            @Field("couponId") couponId: Int,
            @Field("sceneId") sceneId: String?,
            @Field("orderId") orderId: String?
    ): Flowable<ResultData<PayInfo>>


    /**
     * Payment parameters for a balance recharge. rechargeMoney is formatted with Double.toString,
     * so 50.0 is sent as "50.0".
     */
    @FormUrlEncoded
    @POST("app/payInfo/getRechargPayInfo")
    fun getRechargeInfo(
            @Field("userId") userId: Int,//userId
            @Field("type") type: Int,
            @Field("rechargeMoney") rechargeMoney: Double//充值金额
    ): Flowable<ResultData<PayInfo>>


    /**
     * Pays from the balance. It uses the same id, orderType, couponId and nullable sceneId/orderId
     * fields as getPayInfo but has no type field.
     */
    @FormUrlEncoded
    @POST("app/payInfo/balancePay")
    fun payBalance(
            @Field("id") id: Int, //id
            @Field("orderType") orderType: Int,
            @Field("sceneId") sceneId: String?,
            @Field("orderId") orderId: String?,
            @Field("couponId") couponId: Int
    ): Flowable<ResultData<JsonObject>>

    /**
     * Returns the region rows under one parent id.
     */
    @GET("region/getListByPid")
    fun regionList(@Query("pid") pid: Int): Flowable<ResultData<ArrayList<CommonListData>>>


    /**
     * Creates an overseas order. Its mailing and receipt addresses are single strings rather than
     * the province, city and area breakdown used by the transport calls.
     */
    @FormUrlEncoded
    @POST("abroad/addOrder")
    fun createOverSeaOrder(
            @Field("userId") userId: Int,
            @Field("userType") userType: Int,  // 用户类型
            @Field("mailingAddress") mailingAddress: String, //发货人地址
            @Field("receiptAddress") receiptAddress: String, //收货地址
            @Field("goodsName") goodsName: String, //商品名称
            @Field("hsCode") hsCode: String,//HS编码
            @Field("contacts") contacts: String,//联系人
            @Field("phone") phone: String,//手机
            @Field("mailbox") mailbox: String,
            @Field("customsDeclarationMethod") customsDeclarationMethod: String,//报关方式
            @Field("companyName") companyName: String//展会名称
    ): Flowable<ResultData<JsonObject>>


    /**
     * Creates a scene-service order. serviceId is a String, consistent with cancelSpotOrder, and
     * appointmentTime is a Long sent as decimal digits.
     */
    @FormUrlEncoded
    @POST("sceneService/addSceneOrder")
    fun createSpotOrder(
            @Field("serviceId") serviceId: String, //服务id
            @Field("serviceInfo") serviceInfo: String, //服务套餐
            @Field("userId") userId: Int,
            @Field("userType") userType: Int,  // 用户类型
            @Field("exhibitionId") exhibitionId: Int,
            @Field("venueShopId") venueShopId: Int,
            @Field("contacts") contacts: String,
            @Field("contactNumber") contactNumber: String,
            @Field("appointmentTime") appointmentTime: Long, //预约时间
            @Field("peopleNum") peopleNum: Int, //预约人数
            @Field("companyName") companyName: String, //展会名字
            @Field("weight") weight: Double, //重量
            @Field("volume") volume: Double //方量
    ): Flowable<ResultData<JsonObject>>


    /**
     * Creates an equipment order. useTimes uses the same key that getEquipmentPrice and
     * addEquipmentDuration send.
     */
    @FormUrlEncoded
    @POST("sceneService/addEquipmentOrder")
    fun createEquipmentOrder(
            @Field("equipmentId") equipmentId: Int,// 	设备id
            @Field("userId") userId: Int,//用户id
            @Field("userType") userType: Int,// 用户类型
            @Field("exhibitionId") exhibitionId: Int,//展会id
            @Field("venueShopId") venueShopId: Int,// 	馆id
            @Field("contacts") contacts: String,// 	联系人
            @Field("contactNumber") contactNumber: String,//	联系电话
            @Field("appointmentTime") appointmentTime: Long,// 	预约时间
            @Field("useTimes") useTimes: Int, // 		天数
            @Field("companyName") companyName: String //		展会

    ): Flowable<ResultData<JsonObject>>


    /**
     * Returns rented equipment for an order through a form-encoded PUT.
     */
    @FormUrlEncoded
    @PUT("sceneService/returnEquipment")
    fun returnEquipment(@Field("orderId") orderId: Int): Flowable<ResultData<JsonObject>>

    /**
     * Extends an equipment order by useTimes, sent as a POST form field next to orderId.
     */
    @FormUrlEncoded
    @POST("sceneService/addEquipmentOrderDuration")
    fun addEquipmentDuration(@Field("orderId") orderId: Int, @Field("useTimes") useTimes: Int): Flowable<ResultData<JsonObject>>


    /**
     * Cancels an equipment order by integer orderId.
     */
    @FormUrlEncoded
    @PUT("sceneService/cancleEquipmentOrder")
    fun cancelMachineOrder(@Field("orderId") orderId: Int): Flowable<ResultData<JsonObject>>


    /**
     * Quotes a storage price from the exhibition, the two Long times and the volume. The same time
     * pair appears in createWarehouseOrder.
     */
    @GET("storage/getPrice")
    fun getWarehousePrice(
            @Query("exhibitionId") exhibitionId: Int,
            @Query("outStockTime") outStockTime: Long,
            @Query("warehousingTime") warehousingTime: Long,
            @Query("volume") volume: Double
    ): Flowable<ResultData<JsonObject>>


    /**
     * Paged storage orders, filtered by a key named status rather than state. searchName is
     * non-null, so it is always sent.
     */
    @GET("storage/getOrderList")
    fun getWarehouseList(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("userId") userId: Int,
            @Query("exhibitionId") exhibitionId: Int,
            @Query("venueShopId") venueShopId: Int,
            @Query("status") status: Int,
            @Query("searchName") searchName: String
    ): Flowable<ResultData<ArrayList<Goods>>>


    /**
     * Marks stored goods as taken through a form-encoded PUT keyed by orderId.
     */
    @FormUrlEncoded
    @PUT("storage/takeGoods")
    fun pickUp(@Field("orderId") orderId: Int): Flowable<ResultData<JsonObject>>


    /**
     * The parameter is named serviceId, but the value is sent as orderId.
     */
    @FormUrlEncoded
    @PUT("storage/cancleOrder")
    fun cancelGoodsOrder(@Field("orderId") serviceId: Int): Flowable<ResultData<JsonObject>>


    /**
     * Storage order detail by integer orderId, using the same Goods type as the list rows.
     */
    @GET("storage/getOrderDetail")
    fun getWarehouseDetail(@Query("orderId") orderId: Int): Flowable<ResultData<Goods>>


    /**
     * Creates a storage order from 18 non-null form fields, so every key is present in each body.
     * outStockTime and warehousingTime are sent as decimal Longs.
     */
    @FormUrlEncoded
    @POST("storage/addOrder")
    fun createWarehouseOrder(
            @Field("userId") userId: Int,
            @Field("userType") userType: Int,
            @Field("exhibitionId") exhibitionId: Int,
            @Field("venueShopId") venueShopId: Int,
            @Field("goodsNum") goodsNum: Int,
            @Field("merchantName") merchantName: String,
            @Field("goodsName") goodsName: String,
            @Field("cargoType") cargoType: String,
            @Field("merchantPhone") merchantPhone: String,
            @Field("outStockTime") outStockTime: Long,
            @Field("warehousingTime") warehousingTime: Long,
            @Field("logisticsName") logisticsName: String,
            @Field("logisticsNumber") logisticsNumber: String,
            @Field("requirement") requirement: String,
            @Field("boothNumber") boothNumber: String,
            @Field("weight") weight: Double,
            @Field("volume") volume: Double,
            @Field("companyName") companyName: String
    ): Flowable<ResultData<JsonObject>>


}
