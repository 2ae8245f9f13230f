/*
 * Plain mutable holder for one app version record; every field is nullable and starts at zero or
 * an empty string.
 */
package com.garbenor.calrador.salesman.entity

class ApkVersion {
    /**
     * 主键
     */
    var id: Int? = 0

    /**
     * 版本号
     */
    var version: String? = ""

    /**
     * 下载地址
     */
    var url: String? = ""

    /**
     * 文字介绍
     */
    var content: String? = ""

    /**
     * 创建时间
     */
    var createTime: Long? = 0

    /**
     * 是否强制更新
     */
    var mandatory: Int? = 0

    var type: Int? = 0
}
