/*
 * Uploads the given files one request at a time, in list order, starting as soon as the object is
 * constructed. Each successful reply's "imgUrl" is appended to urls, uploadCount advances and
 * startUpLoad calls itself for the next file. Once all files are done the listener gets every url;
 * a reply without "imgUrl", or an error, calls the listener with null and stops the chain.
 */
package com.garbenor.calrador.salesman.http

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.utils.file.FileUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * When isCompress is true (the default), each path is compressed through FileUtils before upload;
 * otherwise the file is sent as is.
 */
class UploadFileUtils(val context:BaseActivity, private val filePaths:List<String>, private val isCompress:Boolean? = true, val listener:(urls:ArrayList<String>?)->Unit) {
    /**
     * Index of the next file to send, which also equals the number already uploaded.
     */
    internal var uploadCount = 0
    internal val urls = ArrayList<String>()

    init {
        startUpLoad()
    }

    // Uploads the files one after another, then hands all collected urls to the listener
    internal fun startUpLoad(){
        // An empty filePaths list makes the listener receive an empty list at once, with no
        // request sent.
        if (uploadCount >= filePaths.size){
            listener(urls)
            return
        }
        val fileUrl = filePaths[uploadCount]
        val builder = MultipartBody.Builder()
        val file = if(isCompress!!) FileUtils.compressImageBitmap(context,fileUrl) else File(fileUrl)
        val imageBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        builder.addFormDataPart("file", file.name, imageBody)
        HttpManager.request()
            .uploadPic(builder.build().parts())
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(context){
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    data?.let {
                        if (it.has("imgUrl")){
                            val url = it.get("imgUrl").asString
                            urls.add(url)
                            uploadCount ++
                            startUpLoad()
                            return
                        }
                    }
                    // Reached when data is null or lacks "imgUrl"; files after this one are not
                    // sent.
                    listener(null)
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // Urls gathered before the failure are not passed to the listener.
                    listener(null)
                }
            })
    }
}
