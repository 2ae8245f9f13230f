/*
 * Stand-in for the in-house xldutils library: checks on phone numbers, ID card numbers and
 * e-mail addresses, and the MD5 of a string.
 */
package cn.sinata.xldutils.utils

import java.security.MessageDigest

/** A mainland mobile number: 11 digits starting with 1. */
fun String.isValidPhone(): Boolean = Regex("^1\\d{10}$").matches(this)

/** isValidPhone called as a plain function. */
@JvmName("isValidPhoneOf")
fun isValidPhone(phone: String): Boolean = phone.isValidPhone()

/** A landline number: optional area code (0 and 2-3 digits), a dash or not, 7-8 digits, optional extension. */
fun String.isValidPhone2(): Boolean = Regex("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$").matches(this)

/** isValidPhone2 called as a plain function. */
@JvmName("isValidPhone2Of")
fun isValidPhone2(phone: String): Boolean = phone.isValidPhone2()

/** An 18-character resident ID number with a correct check digit, or an old 15-digit one. */
fun String.isValidIdCard(): Boolean {
    if (Regex("^\\d{15}$").matches(this)) return true
    if (!Regex("^\\d{17}[\\dXx]$").matches(this)) return false
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    val checks = "10X98765432"
    val sum = (0 until 17).sumOf { (this[it] - '0') * weights[it] }
    return checks[sum % 11] == this[17].uppercaseChar()
}

fun String.isValidEmail(): Boolean =
    Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matches(this)

/** The MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { String.format("%02x", it) }
