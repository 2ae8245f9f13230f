/*
 * Shows a confirmation screen after a form is submitted, with a message chosen by submission type
 * and a contact name and phone fetched from the server. Callers launch it through start, which
 * passes type and exhibitionId as extras. initView sets the title and message, then calls getData,
 * which requests the contact for that type and exhibition and fills tv_info. The action button
 * opens ServiceTabActivity.
 */
package com.calrador.user.ui.home

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_commit_success.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class CommitSuccessActivity : TransparentStatusBarActivity() {

    companion object {
        const val TYPE_RETURN = 1
        const val TYPE_ONE_STOP = 2
        const val TYPE_SPECIAL = 3

        fun start(activity: BaseActivity, type: Int, exhibitionId: Int) {
            activity.startActivity<CommitSuccessActivity>("type" to type, "exhibitionId" to exhibitionId)
        }
    }

    /**
     * If the extra is missing, the type defaults to TYPE_SPECIAL. That type has no branch in
     * initView, so tv_msg keeps the text from the layout.
     */
    private val type: Int by lazy { intent.getIntExtra("type", TYPE_SPECIAL) }

    override fun setContentView(): Int = R.layout.activity_commit_success

    override fun initClick() {
        btn_action.onClick {
            startActivity<ServiceTabActivity>()
        }
    }

    override fun initView() {
        setTitle("提交成功")
        when (type) {
            TYPE_RETURN -> {
                tv_msg.text = "您提交的回程物流信息我们已经收到了，我们将尽快与您取得联系，同时您也可以联系我们的运输主管！"
            }

            TYPE_ONE_STOP -> {
                tv_msg.text = "您提交的一站式服务信息我们已经收到了，我们将尽快与您取得联系，同时您也可以联系我们的运输主管！"
            }
        }
        getData()
    }

    private fun getData() {
        // start always passes exhibitionId, so the stored "exhibitionID" preference is used only
        // when the screen is launched some other way.
        val exhibitionId = intent.getIntExtra("exhibitionId", SPUtils.instance().getInt("exhibitionID"))
        HttpManager.getTransManager(type, exhibitionId).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        // If data is null, tv_info keeps its current text, but the dialog is still
                        // dismissed.
                        data?.let {
                            // Only TYPE_RETURN gets the contact-person label; TYPE_ONE_STOP and
                            // TYPE_SPECIAL are both labelled as the transport supervisor.
                            tv_info.text = (if (type == TYPE_RETURN) "联系人：" else "运输主管：") + it.optString("name") + " \n联系电话：" + it.optString("phone")
                        }

                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // The dialog is dismissed on the error path as well as on success.
                        dismissDialog()
                    }
                })
    }
}
