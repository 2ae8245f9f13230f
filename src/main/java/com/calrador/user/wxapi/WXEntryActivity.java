/*
 * Declares a WeChat callback activity inheriting all behaviour from WXCallbackActivity.
 */
package com.calrador.user.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
