package com.garbenor.calrador.salesman.entity.equipment

//设备类型
class EquipmentType {
    //创建时间
    var createTime: String? = ""
    //设备类型id
    var id: String? = ""
    //照片地址
    var imgUrl: String? = ""
    //设备类型名称
    var name: String? = ""
    //备注
    var remark: String? = ""
    //状态
    var status: Int? = 0

}
