/*
 * Bundles notice and banner lists together; both must be given, with no defaults.
 */
package com.calrador.user.network.entity

data class HomeData(
    val noticeList:ArrayList<Notice>,
    val bannerList:ArrayList<Banner>
)
