/*
 * Stand-in for the Umeng share and sign-in SDK: the sign-in settings. The stand-in has no
 * platform to ask, so it only keeps them.
 */
package com.umeng.socialize;

public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
