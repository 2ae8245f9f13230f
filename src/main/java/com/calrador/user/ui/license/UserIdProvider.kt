package com.calrador.user.ui.license

import cn.sinata.xldutils.utils.SPUtils

//获取用户id提供者
val UserIdProvider = { SPUtils.instance().getInt("userId") }
