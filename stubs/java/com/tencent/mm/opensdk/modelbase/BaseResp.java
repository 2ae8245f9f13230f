/*
 * Stand-in for the WeChat open SDK's answer to a request (com.tencent.mm.opensdk), a billing
 * service no registry serves: the error code (0 paid, -2 cancelled) and the request type.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public static final int TYPE_PAY_BY_WX = 5;

    public int errCode;

    public int getType() {
        return TYPE_PAY_BY_WX;
    }
}
