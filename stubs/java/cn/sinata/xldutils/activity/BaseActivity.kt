/*
 * Stand-in for the in-house xldutils library: the base of every screen. An AppCompatActivity
 * that can be passed as a RequestHelper and shows or closes a loading dialog.
 */
package cn.sinata.xldutils.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.xldUtils

open class BaseActivity : AppCompatActivity(), RequestHelper {
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (xldUtils.appContext == null) {
            xldUtils.appContext = applicationContext
        }
    }

    fun showDialog(msg: String = "加载中...", canCancel: Boolean = true) {
        if (isFinishing) return
        val dialog = loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }
        dialog.show(msg, canCancel)
    }

    /** Closes the soft keyboard if it is showing. */
    fun hideInputMethod() {
        val view = currentFocus ?: return
        (getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun dismissDialog() {
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
    }

    override fun onDestroy() {
        dismissDialog()
        loadingDialog = null
        super.onDestroy()
    }
}
