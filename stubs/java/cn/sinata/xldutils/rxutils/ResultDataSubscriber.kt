/*
 * Stand-in for the in-house xldutils library: a subscriber for Flowable<ResultData<T>>.
 * Code 0 goes to onSuccess(msg, data); any other code, and any network or parse failure
 * (as a negative code with a Chinese tip), goes to onError(code, msg), which toasts the
 * message and closes the helper's loading dialog.
 */
package cn.sinata.xldutils.rxutils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.xldUtils
import com.google.gson.JsonParseException
import io.reactivex.subscribers.DisposableSubscriber
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Kept outside the class: a companion object would capture an unlabelled `this` written in
// `object : ResultDataSubscriber<T>(this)`.
private const val TAG = "ResultDataSubscriber"
private const val CODE_NETWORK = -1
private const val CODE_TIMEOUT = -2
private const val CODE_SERVER = -3
private const val CODE_PARSE = -4
private const val CODE_UNKNOWN = -5

abstract class ResultDataSubscriber<T>(private val helper: RequestHelper?) :
    DisposableSubscriber<ResultData<T>>() {

    abstract fun onSuccess(msg: String?, data: T?)

    /** Shows msg as a toast when isShowToast() is true, then closes the helper's dialog. */
    open fun onError(code: Int, msg: String) {
        if (isShowToast() && msg.isNotEmpty()) {
            helperContext()?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
        }
        dismissHelperDialog()
    }

    open fun isShowToast(): Boolean = true

    override fun onNext(t: ResultData<T>) {
        // Gson may leave msg null although the Kotlin type says otherwise.
        val msg: String? = t.msg
        if (t.code != 0) {
            onError(t.code, msg ?: "")
            return
        }
        onSuccess(msg, t.data)
    }

    override fun onError(t: Throwable) {
        Log.e(TAG, "request failed", t)
        when (t) {
            is SocketTimeoutException -> onError(CODE_TIMEOUT, "网络连接超时，请稍后重试")
            is ConnectException, is UnknownHostException -> onError(CODE_NETWORK, "网络连接失败，请检查网络设置")
            is HttpException -> onError(CODE_SERVER, "服务器异常（${t.code()}），请稍后重试")
            is IOException -> onError(CODE_NETWORK, "网络异常，请稍后重试")
            is JsonParseException, is JSONException, is IllegalStateException ->
                onError(CODE_PARSE, "数据解析错误")
            else -> onError(CODE_UNKNOWN, "请求失败，请稍后重试")
        }
    }

    override fun onComplete() {
    }

    internal fun dismissHelperDialog() {
        when (helper) {
            is BaseActivity -> helper.dismissDialog()
            is BaseFragment -> helper.dismissDialog()
        }
    }

    private fun helperContext(): Context? = when (helper) {
        is Activity -> helper
        is BaseFragment -> helper.activity
        else -> try {
            xldUtils.getContext()
        } catch (e: Exception) {
            null
        }
    }
}
