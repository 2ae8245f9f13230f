/*
 * Supplies the exhibition ID that SPUtils stores under "exhibitionID" as a no-argument function.
 */
package com.calrador.user.ui.home

import cn.sinata.xldutils.utils.SPUtils

internal object ExhibitionIdProvider : () -> Int {
    override fun invoke(): Int = SPUtils.instance().getInt("exhibitionID")
}
