/*
 * Stand-in for the in-house xldutils library: a BaseActivity with a TitleBar on top.
 * rootLayout is a vertical LinearLayout holding the bar and, below it, whatever
 * setContentView gives; `title = ...` shows in the bar.
 */
package cn.sinata.xldutils.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.sinata.xldutils.view.TitleBar

open class TitleActivity : BaseActivity() {
    val rootLayout: LinearLayout by lazy {
        LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
    }
    val titleBar: TitleBar by lazy { TitleBar(this) }

    @Suppress("DEPRECATION") // onBackPressed: the app overrides it, so the back button calls it
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        titleBar.setTitle(title)
        titleBar.leftClick { onBackPressed() }
        rootLayout.addView(titleBar, 0, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        super.setContentView(rootLayout)
    }

    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, rootLayout, false))
    }

    /** Puts the view below the title bar, filling the rest of the screen. */
    override fun setContentView(view: View) {
        rootLayout.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        titleBar.setTitle(title)
    }
}
