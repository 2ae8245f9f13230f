/*
 * Stand-in for the in-house xldutils library: small top-level helpers — view visibility,
 * the default Rx schedulers, request shortcuts for a BaseActivity or BaseFragment, and
 * opening the phone dialer.
 */
package cn.sinata.xldutils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.rxutils.request as requestErrorFirst
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

// The receivers are nullable because the app also calls these on nullable views; a null
// view is left alone.
fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/** visible called as a plain function: visible(view). */
@JvmName("visibleView")
fun visible(view: View) = view.visible()

/** gone called as a plain function: gone(view). */
@JvmName("goneView")
fun gone(view: View) = view.gone()

/** VISIBLE becomes GONE; anything else becomes VISIBLE. */
fun View?.toggle() {
    this?.visibility = if (this?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

/** Work on the io scheduler, results on the main thread. */
fun <T> Flowable<T>.defaultScheduler(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Runs the request on the default schedulers. The helper's dialog is dismissed when the
 * answer comes; then success, or error after the usual error toast.
 */
fun <T> Flowable<ResultData<T>>.request(
    helper: RequestHelper,
    showToast: Boolean = true,
    success: (String?, T?) -> Unit,
    error: (Int, String) -> Unit
): Disposable = requestErrorFirst(helper, showToast, error, success)

/** The same for a BaseFragment, with no error callback. */
fun <T> Flowable<ResultData<T>>.requestByF(
    fragment: BaseFragment,
    showToast: Boolean = true,
    success: (String?, T?) -> Unit
): Disposable =
    defaultScheduler().subscribeWith(object : ResultDataSubscriber<T>(fragment) {
        override fun onSuccess(msg: String?, data: T?) {
            dismissHelperDialog()
            success(msg, data)
        }

        override fun isShowToast(): Boolean = showToast
    })

/** Opens the dialer with the number filled in; needs no permission. */
fun callPhone(context: Context, phone: String) {
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
    if (context !is android.app.Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}
