/*
 * Adds request helpers to Flowable streams of ResultData. Each helper runs the stream through
 * defaultScheduler() and subscribes a ResultDataSubscriber. That subscriber passes success data to
 * a caller lambda and lets the caller choose whether the base class shows its toast. It can also
 * dismiss the host screen's dialog when the request ends. The request overloads are bound to a
 * BaseActivity and the requestByF overloads to a BaseFragment, and each pair has one variant with
 * an error callback and one without.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import io.reactivex.Flowable

/**
 * With isDismissDialog true, success and error each dismiss the activity's dialog only after the
 * caller's lambda returns, so the lambda still runs while the dialog is showing.
 */
inline fun <reified O, reified I : ResultData<O>> Flowable<I>.request(
    activity: BaseActivity,
    showToast: Boolean = true,
    isDismissDialog: Boolean = true,
    noinline success: (String?, O?) -> Unit,
    noinline error: (code: Int, msg: String) -> Unit
) =
        defaultScheduler()
                .subscribe(
                        object : ResultDataSubscriber<O>(activity) {
                            override fun onSuccess(msg: String?, data: O?) {
                                success(msg, data)
                                if(isDismissDialog) {
                                    activity.dismissDialog()
                                }
                            }

                            override fun isShowToast(): Boolean {
                                return showToast
                            }

                            override fun onError(code: Int, msg: String) {
                                // The base onError runs before the caller's error lambda, which
                                // receives the same code and msg.
                                super.onError(code, msg)
                                error(code, msg)
                                if(isDismissDialog) {
                                    activity.dismissDialog()
                                }
                            }
                        }
                )

/**
 * Without an error lambda, this overload hands off to RequestSubscriber. The activity is passed
 * twice: once as the dialog to dismiss and once as the base class's RequestHelper.
 */
inline fun <reified O, reified I : ResultData<O>> Flowable<I>.request(
    activity: BaseActivity,
    showToast: Boolean = true,
    isDismissDialog: Boolean = true,
    noinline success: (String?, O?) -> Unit
) =
        defaultScheduler()
                .subscribe(
                        RequestSubscriber<O>(
                                success,
                                isDismissDialog,
                                activity,
                                showToast,
                                activity
                        ))

/**
 * Unlike the activity overloads, the fragment overloads dismiss the dialog before calling success
 * or error. A dialog opened inside the callback is therefore not closed by this subscriber.
 */
inline fun <reified O, reified I : ResultData<O>> Flowable<I>.requestByF(
    fragment: BaseFragment,
    showToast: Boolean = true,
    isDismissDialog: Boolean = true,
    noinline success: (String?, O?) -> Unit,
    noinline error: (code: Int, msg: String) -> Unit
) =
    defaultScheduler()
        .subscribe(
            object : ResultDataSubscriber<O>(fragment) {
                override fun onSuccess(msg: String?, data: O?) {
                    if(isDismissDialog) {
                        fragment.dismissDialog()
                    }
                    success(msg, data)
                }

                override fun isShowToast(): Boolean {
                    return showToast
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    if(isDismissDialog) {
                        fragment.dismissDialog()
                    }
                    error(code, msg)
                }
            }
        )

inline fun <reified O, reified I : ResultData<O>> Flowable<I>.requestByF(
    fragment: BaseFragment,
    showToast: Boolean = true,
    isDismissDialog: Boolean = true,
    noinline success: (String?, O?) -> Unit
) =
    defaultScheduler()
        .subscribe(
            object : ResultDataSubscriber<O>(fragment) {
                override fun onSuccess(msg: String?, data: O?) {
                    if(isDismissDialog) {
                        fragment.dismissDialog()
                    }
                    success(msg, data)
                }

                override fun isShowToast(): Boolean {
                    return showToast
                }

                // With no error lambda, a failure gets only the base onError handling and the
                // optional dismissal, and nothing reaches the caller.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    if(isDismissDialog) {
                        fragment.dismissDialog()
                    }
                }
            }
        )
