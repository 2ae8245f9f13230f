/*
 * Reads the saved "userId" integer from SPUtils on every call.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.utils.SPUtils

object OrderFragmentUserId : () -> Int{
    override fun invoke(): Int = SPUtils.instance().getInt("userId")
}
