/*
 * MD5 of a string's default-charset bytes, as lowercase hex, two digits per byte.
 */
package com.garbenor.calrador.salesman.utils.file

import java.security.MessageDigest

object MD5 {

    @JvmStatic
    fun getStringMD5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
