/*
 * Holds one set of notices and banners; both lists start empty rather than null, though they stay
 * nullable and can be set to null.
 */
package com.garbenor.calrador.salesman.entity

/**
 * 轮播和公告的实体类
 */
class HomeAd {
    var noticeList: ArrayList<Notice>? = arrayListOf() //公告
    var bannerList: ArrayList<Banner>? = arrayListOf()//轮播

    /**
     * The notice id is non-null and defaults to zero, unlike the nullable fields around it.
     */
    class Notice {
        var id = 0
        var title: String? = ""
        var content: String? = ""
        var createTime:Long? =0
    }

//状态：1正常，0禁用
//jumpType：跳转类型1跳转外部链接2跳转到商品3跳转到分类
    class Banner {
        var id = 0
        var title :String?=""
        var sort :Int?=0
        var imgUrl :String?=""
        var jumpType :Int?=0
        var jumpUrl :String?=""
        var status:Int?=0
        var createTime:Long?=0
    }
}
