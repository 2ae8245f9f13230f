/*
 * Carries one notice's title and content by id, defaulting to empty values.
 */
package com.calrador.user.network.entity

data class Notice(
    val content: String = "",
    val id: Int = 0,
    val title: String = ""
)
