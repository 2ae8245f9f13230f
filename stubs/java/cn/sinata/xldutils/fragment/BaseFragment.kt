/*
 * Stand-in for the in-house xldutils library: the base of every fragment. It inflates
 * contentViewId(), can be passed as a RequestHelper, shows or closes a loading dialog, and
 * calls onFirstVisibleToUser() once per view the first time the user sees it (then
 * onVisibleToUser() each time it becomes visible).
 */
package cn.sinata.xldutils.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.activity.LoadingDialog
import cn.sinata.xldutils.rxutils.RequestHelper

abstract class BaseFragment : Fragment(), RequestHelper {
    private var loadingDialog: LoadingDialog? = null
    private var viewReady = false
    private var shownOnce = false
    private var shown = false

    abstract fun contentViewId(): Int

    /** Called once per view, the first time the fragment is visible to the user. */
    open fun onFirstVisibleToUser() {
    }

    /** Called each time the fragment becomes visible to the user. */
    open fun onVisibleToUser() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(contentViewId(), container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewReady = true
        checkVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        checkVisible()
    }

    override fun onDestroyView() {
        viewReady = false
        shownOnce = false
        shown = false
        dismissDialog()
        super.onDestroyView()
    }

    private fun checkVisible() {
        val visibleNow = viewReady && userVisibleHint && !isHidden
        if (visibleNow && !shown) {
            shown = true
            if (!shownOnce) {
                shownOnce = true
                onFirstVisibleToUser()
            }
            onVisibleToUser()
        } else if (!visibleNow) {
            shown = false
        }
    }

    fun showDialog(msg: String = "加载中...", canCancel: Boolean = true) {
        val host = activity ?: return
        if (host is BaseActivity) {
            host.showDialog(msg, canCancel)
            return
        }
        val dialog = loadingDialog ?: LoadingDialog(host).also { loadingDialog = it }
        dialog.show(msg, canCancel)
    }

    fun dismissDialog() {
        (activity as? BaseActivity)?.dismissDialog()
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
        loadingDialog = null
    }
}
