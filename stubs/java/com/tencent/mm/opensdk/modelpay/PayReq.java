/*
 * Stand-in for the WeChat open SDK's pay request (com.tencent.mm.opensdk), a billing service no
 * registry serves: the prepay fields the app's server signs.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
