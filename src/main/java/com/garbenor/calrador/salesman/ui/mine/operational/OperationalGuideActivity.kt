package com.garbenor.calrador.salesman.ui.mine.operational

import cn.sinata.xldutils.activity.TitleActivity

/**
 * 必备操作指南
 */
class OperationalGuideActivity : TitleActivity() {
}
