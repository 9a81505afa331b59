/*
 * Shows a notice passed in through the "notice" extra: its title, formatted time, and HTML body
 * rendered in a WebView, then reports to the server that the current user read it. The notice is
 * read lazily, on first use in initView. The body is wrapped in a small HTML shell that fits
 * images to the screen and is loaded with no base URL. After each page load, a script passes the
 * document's outer HTML to the HTMLOUT JavaScript interface. Tapped links open in the same
 * WebView, and HTMLOUT is removed first.
 */
package com.example.mask_talk.ui.msg

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.base.HtmlOutInterface
import com.example.mask_talk.bean.NoticeBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.BaseBean
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.ParameterizedObserver
import com.example.mask_talk.utils.TimeUtil
import com.example.mask_talk.utils.user.UserManager
import lib.common.util.log.LogUtil

class NoticeDetailsActivity : BaseActivity() {
    override fun initView() {
        setTitleText("公告详情")
        // First access to mNotice happens here, so the intent extra is read and cast at this
        // point.
        findViewById<TextView>(R.id.tv_notice_title).text = mNotice.title
        findViewById<TextView>(R.id.tv_notice_time).text = TimeUtil.formatTime(mNotice.addTime)
        val webSettings: WebSettings =
            findViewById<WebView>(R.id.tv_notice_content).settings
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        webSettings.setDefaultTextEncodingName("utf-8")
        // The assignment further down sets this back to false, so the wide viewport ends up
        // disabled.
        webSettings.useWideViewPort = true
        // Text zoom is fixed at 100 percent, so page text keeps its size whatever the system font
        // scale is.
        webSettings.textZoom = 100
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = false
        webSettings.setSupportZoom(false)
        webSettings.supportMultipleWindows()
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.allowFileAccess = true
        webSettings.setNeedInitialFocus(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.javaScriptEnabled = true     // 支持js
        webSettings.domStorageEnabled = true     //支持本地存储
        findViewById<WebView>(R.id.tv_notice_content).isHorizontalScrollBarEnabled = false
        findViewById<WebView>(R.id.tv_notice_content).isVerticalScrollBarEnabled = false
        findViewById<WebView>(R.id.tv_notice_content).isScrollContainer = false
        findViewById<WebView>(R.id.tv_notice_content).isScrollbarFadingEnabled = false
        findViewById<WebView>(R.id.tv_notice_content).scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // Registers HtmlOutInterface under the JavaScript name HTMLOUT; onPageFinished below calls
        // its processHTML.
        findViewById<WebView>(R.id.tv_notice_content).addJavascriptInterface(HtmlOutInterface(this),"HTMLOUT")
        findViewById<WebView>(R.id.tv_notice_content).webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String) {
                super.onReceivedTitle(view, title)
                this@NoticeDetailsActivity.title = title
            }
        }

        findViewById<WebView>(R.id.tv_notice_content).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This runs after every finished load, including pages reached through links, but
                // only pages loaded while HTMLOUT is still registered can reach it.
                findViewById<WebView>(R.id.tv_notice_content).loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);")
                if (mIsErrorPage) {
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }


            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }
            // Returning true means the WebView itself does not navigate; this code loads the URL
            // into the same WebView. A null or empty URL is dropped, and nothing loads.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                //在当前的webview中跳转到新的url
                LogUtil.log(url)
                if(!TextUtils.isEmpty(url)){
                    // 跳转后的页面不再暴露 HTMLOUT 接口
                    findViewById<WebView>(R.id.tv_notice_content).removeJavascriptInterface("HTMLOUT")
                    findViewById<WebView>(R.id.tv_notice_content).loadUrl(url!!)
                }
                return true
            }
        }
        // The viewport meta and CSS cap body and images at the screen width with automatic height;
        // for example, a 2000-pixel-wide image in the notice shrinks to the device width and keeps
        // its aspect ratio. The notice content is inserted into the body as raw HTML.
        val data ="<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />"+
                "<style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style>" +
                "</head><body>${mNotice.content}"
        // With a null base URL the page loads as about:blank, so only absolute URLs in the notice
        // content resolve.
        findViewById<WebView>(R.id.tv_notice_content).loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        // The read report is sent as soon as the view is set up, without waiting for the page to
        // finish loading.
        loadReadStatus()
    }

    override fun initLayout() {
        setContentView(R.layout.activity_notice_details)
    }

    private var mIsErrorPage = false

    /**
     * If the "notice" extra is missing or holds another type, this cast throws on first access.
     */
    val mNotice by lazy { intent.extras?.get("notice") as NoticeBean.DataBean }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun initData() {

    }

    /**
     * Posts the current user's id and the notice id to the readNotice endpoint. The observer is
     * created with this activity, and the activity does not change its display based on the
     * response.
     */
    private fun loadReadStatus(){
        val map = HashMap<String,Any>()
        map["userId"] = UserManager.getUserInfo().id
        map["noticeId"] = mNotice.id
        HttpManager.getInstance().post(Api.Msg.readNotice,map,object : ParameterizedObserver<NoticeBean.DataBean>(this) {
            override fun success(result: BaseBean<NoticeBean.DataBean>?) {
                result?.let {
                    it.code
                }
            }
        })
    }
}
