/*
 * Stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which no registry serves:
 * the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE
}
