package com.calrador.user.dialog

/**
 * 发票接收方式选择dialog: the ticket picker offering how the invoice is received; the callback
 * gets the chosen label.
 */
class ChooseTicketWayDialog : ChooseTicketTypeDialog() {

    override val items = listOf("邮寄（邮费自理）", "自取")
}
