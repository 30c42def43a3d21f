/*
 * Shows the about screen through a data-bound layout and an AboutPresenter. initUI wires the back
 * arrow and three rows. One row opens CurrentVersionActivity, and the other two open
 * WebView3rActivity with a URL and a title taken from string resources. initData writes the
 * installed version name to two views.
 */
package com.sydelor.btprint.threer.ui.activity

import android.content.Intent

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.databinding.ActivityAbout3rBinding
import com.sydelor.btprint.ui.presenter.AboutPresenter
import com.sydelor.btprint.ui.view.IAboutView
import com.sydelor.btprint.utils.StatusBarUtil

/**
 * About screen: app version, the current-version page, and the agreement and policy pages.
 */
class About3rActivity : BindingActivity<IAboutView, AboutPresenter, ActivityAbout3rBinding>(), IAboutView {

    override fun getRootViewId(): Int {
        return R.layout.activity_about_3r
    }

    override fun createPresenter(): AboutPresenter {
        return AboutPresenter()
    }

    override fun initUI() {
        // Paints the status bar white, without translucency.
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.white))
        mBinding.toolbar.setNavigationOnClickListener { finish() }
        mBinding.rlCurrentVersion.setOnClickListener {
            startActivity(Intent(this, CurrentVersionActivity::class.java))
        }
        mBinding.rlAgreement.setOnClickListener {
            openWebPage(R.string.user_agree_url, R.string.user_protocol)
        }
        mBinding.rlPrivate.setOnClickListener {
            openWebPage(R.string.privacy_policy_url, R.string.privacy_policy)
        }
    }

    override fun initData() {
        val versionName = AppUtils.getAppVersionName()
        // Joins the label and the version with a colon and no space, for example label:1.2.0.
        mBinding.versionTv.text = String.format("%s:%s", getString(R.string.version), versionName)
        mBinding.tvCurrentVersion.text = versionName
    }

    private fun openWebPage(urlRes: Int, titleRes: Int) {
        val intent = Intent(this, WebView3rActivity::class.java)
        // The extras use plain string keys, so the web screen must read "url_tag" and "title_tag"
        // exactly.
        intent.putExtra("url_tag", getString(urlRes))
        intent.putExtra("title_tag", getString(titleRes))
        startActivity(intent)
    }

    override fun showToast(errorMsg: Int) {
        // errorMsg is a string resource id, not text.
        ToastUtils.showLong(errorMsg)
    }
}
