/*
 * Shows CustomDialog prompts on a BaseActivity's fragment manager. One confirms before dialing a
 * phone number, one builds a two-button prompt from optional texts and listeners, and one reports
 * a missing permission with a single button.
 */
package com.garbenor.calrador.salesman.utils

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import cn.sinata.xldutils.activity.BaseActivity

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog

/**
 * @description UIUtils
 */
object UIUtils {

    fun callPhone(context: BaseActivity, phoneNumber: String) {
        // A null or empty number shows no dialog at all.
        if (TextUtils.isEmpty(phoneNumber)) {
            return
        }
        CustomDialog.Builder(context)
                .setMessage("确定要拨打该联系电话吗？")
                .setTitle(phoneNumber)
                .setNegativeButton(R.string.cancel, { dialog, _ -> dialog.dismiss() })
                .setPositiveButton(R.string.confirm, { dialog, _ ->
                    val number = phoneNumber.replace("-", "")
                    // Hyphens are stripped first, so "0755-1234" dials tel:07551234. ACTION_CALL
                    // places the call with no dialer step and needs the CALL_PHONE permission.
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$number"))
                    context.startActivity(intent)
                    dialog.dismiss()
                })
                .setCancelable(true)
                .create()
                .show(context.supportFragmentManager)
    }

    /**
     * 显示提示框
     */
    fun showDialog(context: BaseActivity, title: String? = "提示", message: String? = "",
                   cancel: String? = "取消", confirm: String? = "确定",
                   cancelClickListener: DialogInterface.OnClickListener? = null,
                   confirmClickListener: DialogInterface.OnClickListener) {
        // The defaults give a prompt title, an empty message and cancel and confirm labels in
        // Chinese. Only confirmClickListener must be supplied.
        CustomDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancel, cancelClickListener)
                .setPositiveButton(confirm, confirmClickListener)
                .create()
                .show(context.supportFragmentManager)
    }

    fun showPermissionDialog(context: BaseActivity) {
        CustomDialog.Builder(context).setTitle("提示")
                .setMessage("您没有该操作权限")
                .setPositiveButton("确定", null)
                .create()
                .show(context.supportFragmentManager)
    }
}
