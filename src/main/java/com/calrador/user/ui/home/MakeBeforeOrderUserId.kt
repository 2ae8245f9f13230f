/*
 * Reads the stored user id from SPUtils under the key "userId" on each call.
 */
package com.calrador.user.ui.home

import cn.sinata.xldutils.utils.SPUtils

internal object MakeBeforeOrderUserId: () -> Int {
    override fun invoke(): Int {
        return SPUtils.instance().getInt("userId")
    }
}
