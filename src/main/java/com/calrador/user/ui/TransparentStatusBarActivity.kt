package com.calrador.user.ui

import android.os.Bundle
import android.view.WindowManager
import cn.sinata.xldutils.activity.TitleActivity

/**
 * The base of the customer screens: a title bar over the layout that setContentView() names,
 * under a see-through status bar. initView() runs before initClick(), so the listeners find
 * the views the screen has set up.
 */
abstract class TransparentStatusBarActivity : TitleActivity() {

    abstract fun setContentView(): Int

    abstract fun initClick()

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        rootLayout.fitsSystemWindows = true
        setContentView(setContentView())
        initView()
        initClick()
    }
}
