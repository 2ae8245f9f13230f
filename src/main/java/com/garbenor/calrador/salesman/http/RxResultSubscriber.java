/*
 * Adapts a reactive stream of ResultData responses to a RequestCallback. onNext routes each
 * response by its code, and onError turns a stream failure into a short message for the user. The
 * callback can come from the constructor or later from callback(), and must be set before events
 * arrive, because events that arrive while it is null are dropped.
 */
package com.garbenor.calrador.salesman.http;

import cn.sinata.xldutils.data.ResultData;

import com.google.gson.JsonSyntaxException;
import com.garbenor.calrador.salesman.utils.Logger;

import io.reactivex.subscribers.DisposableSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class RxResultSubscriber<DATA ,BASE_DATA extends ResultData<DATA>>  extends DisposableSubscriber<BASE_DATA> {

    /**
     * Only a code of exactly 0 counts as success. Any other code, positive or negative, goes to
     * onFailure with the server's message.
     */
    public static final int REQUEST_SUCCESS = 0;   //请求成功

    /**
     * Code given to onFailure for failures raised locally in onError rather than reported by the
     * server.
     */
    protected static final int FAILURE = -1;

    private RequestCallback<DATA> requestCallback;

    public RxResultSubscriber(RequestCallback<DATA> requestCallback) {
        this.requestCallback = requestCallback;
    }

    public RxResultSubscriber() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(BASE_DATA basedata) {

        if (requestCallback != null){

            if (basedata.getCode() == REQUEST_SUCCESS){
                requestCallback.onSuccess(basedata);
            }else {
                requestCallback.onFailure(basedata.getCode(),basedata.getMsg());
            }

        }

    }

    public void callback(RequestCallback<DATA> requestCallback){
        this.requestCallback = requestCallback;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        Logger.e("RxResultSubscriber", e.getMessage());
        String tipMsg = null;

        // The exception type picks the message. A ConnectException is split further by the text of
        // its message, and any unmatched type falls through to the generic message.
        if (e instanceof JsonSyntaxException) {
            tipMsg = "数据解析出错";
        } else if (e instanceof SocketTimeoutException) {
            tipMsg = "链接超时";
        } else if (e instanceof ConnectException) {
            if (e.getMessage().contains("Network is unreachable")) {
                tipMsg = "无网络";
            } else if (e.getMessage().contains("failed to connect to")) {
                tipMsg = "链接服务器失败";
            } else {
                tipMsg = "网络不给力啊";
            }
        } else {
            tipMsg = "异常";
        }

        if (requestCallback != null){
            requestCallback.onFailure(FAILURE,tipMsg);
        }
    }

}
