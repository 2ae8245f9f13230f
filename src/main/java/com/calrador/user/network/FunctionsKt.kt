/*
 * Extension functions subscribe a Flowable of ResultData-wrapped responses and pass the outcome to
 * caller lambdas, closing the host screen's dialog when each call finishes. Two overloads take a
 * BaseActivity and two take a BaseFragment, and each pair differs only in whether an error lambda
 * is given. Every variant subscribes at once through defaultScheduler() and returns Unit, so the
 * caller gets no handle to cancel the subscription.
 */
package com.calrador.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import io.reactivex.Flowable

/**
 * The host is cast to RequestHelper for the base subscriber, so an activity that does not also
 * implement RequestHelper throws ClassCastException here. The showToast argument reaches the base
 * class only through isShowToast.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified O,reified I : ResultData<O>> Flowable<I>.request(
        activity: BaseActivity,
        showToast: Boolean = true,
        noinline success: (msg: String?, data: O?) -> Unit,
        noinline error: (code: Int, msg: String?) -> Unit) {
    defaultScheduler().subscribe(object : ResultDataSubscriber<O>(activity as RequestHelper) {
        // success runs first and dismissDialog second, so the dialog is still open inside the
        // lambda, and it is closed only after the lambda returns.
        override fun onSuccess(msg: String?, data: O?) {
            success.invoke(msg, data)
            activity.dismissDialog()
        }

        override fun isShowToast(): Boolean {
            return showToast
        }

        // The order is super.onError first, then the caller's error lambda, and last the dialog
        // dismissal.
        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            error.invoke(code, msg)
            activity.dismissDialog()
        }
    })
}
/**
 * Without an error lambda, a failure reaches only super.onError before the dialog closes.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified O,reified I : ResultData<O>> Flowable<I>.request(
        activity: BaseActivity,
        showToast: Boolean = true,
        noinline success: (msg: String?, data: O?) -> Unit) {
    defaultScheduler().subscribe(object : ResultDataSubscriber<O>(activity as RequestHelper) {
        override fun onSuccess(msg: String?, data: O?) {
            success.invoke(msg, data)
            activity.dismissDialog()
        }

        override fun isShowToast(): Boolean {
            return showToast
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            activity.dismissDialog()
        }
    })
}

/**
 * Same cast rule as the activity version: the fragment must also be a RequestHelper, or the call
 * fails with ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified O,reified I : ResultData<O>> Flowable<I>.requestByF(
        fragment: BaseFragment,
        showToast: Boolean = true,
        noinline success: (msg: String?, data: O?) -> Unit,
        noinline error: (code: Int, msg: String?) -> Unit) {
    defaultScheduler().subscribe(object : ResultDataSubscriber<O>(fragment as RequestHelper) {
        // Unlike the activity versions, the dialog is dismissed before success runs, so the lambda
        // already sees it closed.
        override fun onSuccess(msg: String?, data: O?) {
            fragment.dismissDialog()
            success.invoke(msg, data)
        }

        override fun isShowToast(): Boolean {
            return showToast
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            error.invoke(code, msg)
            fragment.dismissDialog()
        }
    })
}
/**
 * Same as the requestByF above, but without an error lambda, so failures go only to super.onError.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified O,reified I : ResultData<O>> Flowable<I>.requestByF(
        fragment: BaseFragment,
        showToast: Boolean = true,
        noinline success: (msg: String?, data: O?) -> Unit) {
    defaultScheduler().subscribe(object : ResultDataSubscriber<O>(fragment as RequestHelper) {
        override fun onSuccess(msg: String?, data: O?) {
            fragment.dismissDialog()
            success.invoke(msg, data)
        }

        override fun isShowToast(): Boolean {
            return showToast
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            fragment.dismissDialog()
        }
    })
}
