/*
 * One row of the print-waiting list: group type, title or content kind, title count and item data.
 */
package com.garbenor.calrador.salesman.entity.dynamic

data class WaitPrintItemModel(
    var type: Int = 0,
    var childType: Int = 0,             // 1：标题，2：内容
    var count: Int = 0,                 // 子项数量，仅在标题中有数据
    var itemModel: ItemDataModel? = null
)
