/*
 * Holds one page of License entries with its paging counts; the defaults give an empty page.
 */
package com.calrador.user.network.entity

data class ReportList(
    val current: Int = 0,
    val pages: Int = 0,
    val records: List<License> = emptyList(),
    val searchCount: Boolean = false,
    val size: Int = 0,
    val total: Int = 0
)
