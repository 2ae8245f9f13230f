package com.calrador.user.dialog

/**
 * 包装类型选择dialog: the wheel picker offering package types; the callback gets the type's id (its
 * position + 1) and name.
 */
class PackageTypeDialog : ChooseTicketTypeDialog() {

    override val items = listOf("纸箱", "木箱", "托盘", "裸装", "其他")

    private var typeCallback: ((Int, String) -> Unit)? = null

    override fun chosen(index: Int, item: String) {
        typeCallback?.invoke(index + 1, item)
    }

    fun setCallback(m: (Int, String) -> Unit) {
        typeCallback = m
    }
}
