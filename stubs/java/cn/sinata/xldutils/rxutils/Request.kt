/*
 * Stand-in for the in-house xldutils library: a request shortcut taking the error callback
 * before the success one, so success can be a trailing lambda.
 */
package cn.sinata.xldutils.rxutils

import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.defaultScheduler
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/**
 * Runs the request on the default schedulers. The helper's dialog is dismissed when the
 * answer comes; then success, or error (if given) after the usual error toast.
 */
fun <T> Flowable<ResultData<T>>.request(
    helper: RequestHelper,
    showToast: Boolean = true,
    error: ((Int, String) -> Unit)? = null,
    success: (String?, T?) -> Unit
): Disposable =
    defaultScheduler().subscribeWith(object : ResultDataSubscriber<T>(helper) {
        override fun onSuccess(msg: String?, data: T?) {
            dismissHelperDialog()
            success(msg, data)
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            error?.invoke(code, msg)
        }

        override fun isShowToast(): Boolean = showToast
    })
