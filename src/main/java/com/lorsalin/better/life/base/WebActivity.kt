/*
 * Shows the URL passed in its start intent in a WebView, under a title bar with a back button and
 * a progress bar. initView switches the status bar to dark mode, finds the views and configures
 * the WebView. initData then wires the back button, loads the page and sets the title. Back
 * presses step through the WebView history before the screen closes.
 */
package com.lorsalin.better.life.base

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lorsalin.better.life.R
import util.Logger
import util.createLogger
import util.d

class WebActivity: BaseActivity() {
    private lateinit var mWebView: WebView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mFlBack: FrameLayout
    private lateinit var mTvTitle: TextView

    private val logger: Logger = createLogger(WebActivity::class.java)
    override val layoutId = R.layout.activity_web

    override fun initView() {
        applyStatusBar(darkStatusBarMode)
        mWebView = findViewById(R.id.webView)
        mProgressBar = findViewById(R.id.progressBar)
        mFlBack = findViewById(R.id.fl_back)
        mTvTitle = findViewById(R.id.tv_title)
        initWebSettings()
    }

    /**
     * goBackIfPossible returns true only when there is no history, so the activity closes only
     * from the first page; otherwise the press just goes back one page.
     */
    override fun onBackPressed() {
        if (goBackIfPossible()) {
            super.onBackPressed()
        }
    }

    override fun initData() {
        mFlBack.setOnClickListener { finish() }
        // A missing url extra leaves the WebView empty, and a missing title leaves the title text
        // empty.
        val url = intent.getStringExtra("url")
        url?.let { url -> mWebView.loadUrl(url) }
        mTvTitle.text = intent.getStringExtra("title")
    }

    /**
     * The result is inverted: false means a back step was taken, and true means the caller should
     * handle back itself.
     */
    fun goBackIfPossible(): Boolean {
        return if (mWebView.canGoBack()) {
            mWebView.goBack()
            false
        } else {
            true
        }
    }

    fun initWebSettings() {
        // 设置浏览器参数
        val settings = mWebView.getSettings()
        // Pages get JavaScript, DOM storage and database storage, and are fitted to the screen
        // width through the wide viewport and overview mode.
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setDatabaseEnabled(true)

        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)

        settings.setLoadsImagesAutomatically(true)
        settings.setDefaultTextEncodingName("utf-8")

        // 操作：手势缩放、缩放控件
        settings.setSupportZoom(true)
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)

        // 混合内容：允许 https 中加载 http
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content; the setting exists
            // only on Lollipop and later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }

        mWebView.setWebChromeClient(object : WebChromeClient() {

            /**
             * 进度条回调
             */
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden, and any lower value shows it again, so each new load
                // brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE)
                } else {
                    mProgressBar.setVisibility(View.VISIBLE)
                    // Animated progress updates need API 24; older versions set the value
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mProgressBar.setProgress(newProgress, true)
                    } else {
                        mProgressBar.setProgress(newProgress)
                    }
                }
            }
        })

        mWebView.setWebViewClient(object : WebViewClient() {

            // URL of the last page that started loading; it is null until the first onPageStarted.
            private var currentUrl: String? = null

            /**
             * 页面加载完成
             */
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                logger.d("WebView onPageFinished: $url")
            }

            /**
             * 页面开始加载
             */
            override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
                super.onPageStarted(view, url, bitmap)
                logger.d("WebView onPageStarted: $url")
                currentUrl = url
            }

            /**
             * 控制内部加载
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                logger.d("WebView shouldOverrideUrlLoading: $url")
                // When the requested URL equals the page that last started, it is loaded again
                // here and reported as handled. Any other URL, or a request before any page has
                // started, goes to the default handling.
                if (!TextUtils.isEmpty(currentUrl) && currentUrl == url) {
                    mWebView.loadUrl(url)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        })
    }

    companion object {
        /**
         * The url and title travel as the "url" and "title" extras that initData reads.
         */
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
