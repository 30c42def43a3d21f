/*
 * Shows a web page whose URL and title come from the Url_Tag and Title_Tag Intent extras, which
 * SplashActivity sets for its policy links. initUI sets the title, loads the URL and installs a
 * plain WebViewClient so that links open inside this WebView instead of another app. The title
 * bar's left button or left text goes back.
 */
package com.sydelor.btprint.ui.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebViewClient;

import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.databinding.ActivityWebViewBinding;
import com.sydelor.btprint.ui.presenter.WebViewPresenter;
import com.sydelor.btprint.ui.view.IWebViewView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class WebViewActivity extends BindingActivity<IWebViewView, WebViewPresenter, ActivityWebViewBinding> {
    private final String TAG = getClass().getSimpleName();

    public static final String Url_Tag = "url_tag";
    public static final String Title_Tag = "title_tag";

    @Override
    public int getRootViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    public WebViewPresenter createPresenter() {
        return new WebViewPresenter();
    }

    /**
     * Copies the Activity title into the title bar's center text, which is how setTitle in initUI
     * reaches the bar.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

        mBinding.titleBar.getCenterTextView().setText(title);
    }

    @Override
    public void initUI() {
        initTitleBar();

        String value = getIntent().getStringExtra(Url_Tag);
        String title = getIntent().getStringExtra(Title_Tag);
        // If no title extra was sent, the title is null and setTitle(null) passes it on through
        // onTitleChanged.
        setTitle(title);
        mBinding.webView.loadUrl(value);
        mBinding.webView.setWebViewClient(new WebViewClient() {});
    }

    @Override
    public void initData() {

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mBinding.titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Logs on every title bar action, not only a center-text tap; only the two back
                // actions do anything.
                Log.d(TAG, "initTitleBar::ACTION_CENTER_TEXT");

                if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    onBackPressed();
                }
            }
        });
    }


}
