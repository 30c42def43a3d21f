/*
 * Loads the page whose address arrives in the intent extra "url_tag" and puts the "title_tag"
 * extra in the toolbar title. The back arrow finishes the activity, and initData has nothing to
 * do.
 */
package com.sydelor.btprint.threer.ui.activity

import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.databinding.ActivityWebView3rBinding
import com.sydelor.btprint.ui.presenter.WebViewPresenter
import com.sydelor.btprint.ui.view.IWebViewView
import com.sydelor.btprint.utils.StatusBarUtil

class WebView3rActivity : BindingActivity<IWebViewView, WebViewPresenter, ActivityWebView3rBinding>() {
    /**
     * Intent extra keys read in initUI. A caller must use these exact strings.
     */
    val Url_Tag = "url_tag"
    val Title_Tag = "title_tag"

    override fun getRootViewId(): Int {
        return R.layout.activity_web_view_3r
    }

    override fun createPresenter(): WebViewPresenter {
        return WebViewPresenter()
    }

    override fun initUI() {
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { finish() }
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.white))
        val url = intent.getStringExtra(Url_Tag)
        val title = intent.getStringExtra(Title_Tag)
        mBinding.toolbar.findViewById<TextView>(R.id.tv_title).text = title
        val mWebView = mBinding.webView
        // The !! throws a NullPointerException when the url extra is missing, so the activity
        // crashes at start-up.
        mWebView.loadUrl(url!!)
        // An empty WebViewClient makes followed links load inside this WebView instead of being
        // handed to an external browser.
        mBinding.webView.setWebViewClient(object : WebViewClient() {
        })
    }

    override fun initData() {

    }
}
