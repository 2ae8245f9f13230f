/*
 * Supplies, as a function object, the user id stored under "userId" in SPUtils preferences.
 */
package com.calrador.user.ui.home

import cn.sinata.xldutils.utils.SPUtils
import kotlin.jvm.functions.Function0

object UserIdProvider : Function0<Int> {
    override fun invoke(): Int {
        return SPUtils.instance()
            .getInt("userId")
    }

}
