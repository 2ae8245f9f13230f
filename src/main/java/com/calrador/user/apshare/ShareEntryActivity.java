/*
 * Declares a share callback activity inheriting all behaviour from ShareCallbackActivity.
 */
package com.calrador.user.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}
