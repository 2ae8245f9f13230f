/*
 * Stand-in for the in-house xldutils library: shows a web page under the title bar.
 * Extras: "title" (the bar's title), "url", and "type" — 1 when "url" holds HTML text to
 * show, anything else (2 in the app) when it is an address to load.
 */
package cn.sinata.xldutils.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewActivity : TitleActivity() {
    private val webView: WebView by lazy { WebView(this) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title") ?: ""
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        val url = intent.getStringExtra("url") ?: ""
        if (intent.getIntExtra("type", 2) == 1) {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
        } else {
            webView.loadUrl(url)
        }
    }

    @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION") // back goes through the page history first
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
