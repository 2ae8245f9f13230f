/*
 * Holds a sender's name, phone, full address and code, plus the receiver's name and phone, as a
 * LitePal-persisted record.
 */
package com.calrador.user.network.entity

import org.litepal.crud.LitePalSupport

data class OneStopDB(
        val sendName: String, val sendPhone: String,
        val sendProvince: String, val sendCity: String, val sendRegion: String, val sendAddress: String, val sendCode: String,
        val receiptName: String, val receiptPhone: String
) : LitePalSupport()
