/*
 * Loads the "url" extra into a WebView with JavaScript on, under the "title" extra. A missing
 * extra becomes an empty string.
 */
package com.calrador.user.ui

import android.annotation.SuppressLint
import android.webkit.WebViewClient
import com.calrador.user.R
import kotlinx.android.synthetic.main.activity_h5.*

/**
 * Shows a web page: the extra "url" under the title "title".
 */
class H5Activity : TransparentStatusBarActivity() {

    override fun setContentView() = R.layout.activity_h5

    override fun initClick() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        title = intent.getStringExtra("title") ?: ""
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView. That lets onBackPressed
        // step back through the pages before it closes the screen.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
