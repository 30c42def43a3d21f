/*
 * Shows the app's About screen: the current version name plus two links that open the user
 * agreement and the privacy policy in WebViewActivity. The base BindingActivity supplies the
 * inflated binding (mBinding) for the layout returned by getRootViewId and calls initUI and
 * initData. initUI wires the title bar's back action and the two link clicks. initData fills in
 * the version text. The presenter does no work in the code shown, and the view callback only shows
 * toasts.
 */
package com.sydelor.btprint.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.databinding.ActivityAboutBinding;
import com.sydelor.btprint.ui.presenter.AboutPresenter;
import com.sydelor.btprint.ui.view.IAboutView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class AboutActivity extends BindingActivity<IAboutView, AboutPresenter, ActivityAboutBinding> implements IAboutView {

    private final String TAG = this.getClass().getSimpleName();
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_IS_QR_CODE = "key_code";
    public static final String KEY_IS_CONTINUOUS = "key_continuous_scan";

    @Override
    public int getRootViewId() {
        return R.layout.activity_about;
    }

    @Override
    public void initUI() {
        initTitleBar();
        initListener();
    }

    @Override
    public void initData() {
        Log.d(TAG, "initData");
        // The text is the version label, a colon, then the installed version name: a label
        // "Version" and version name "2.1.0" give "Version:2.1.0".
        mBinding.versionTv.setText(String.format("%s:%s", getString(R.string.version), AppUtils.getAppVersionName()));

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only the left button or left text acts, as a back press. Every other title bar action is
     * logged and ignored.
     */
    private void initTitleBar(){
        mBinding.titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                Log.d(TAG, "initTitleBar::ACTION_CENTER_TEXT");
                if(action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT){
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Both links open the same WebViewActivity and differ only in the extras. The "url_tag" and
     * "title_tag" keys must match the ones WebViewActivity reads, or the page and title come
     * through empty.
     */
    private void initListener(){
        mBinding.userProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url_tag", getResources().getString(R.string.user_agree_url));
                intent.putExtra("title_tag", getResources().getString(R.string.user_protocol));
                startActivity(intent);
            }
        });

        mBinding.privacyPolicyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url_tag", getResources().getString(R.string.privacy_policy_url));
                intent.putExtra("title_tag", getResources().getString(R.string.privacy_policy));
                startActivity(intent);
            }
        });
    }

    @Override
    public AboutPresenter createPresenter() {
        return new AboutPresenter();
    }

    @Override
    public void showToast(int errorMsg) {
        ToastUtils.showLong(errorMsg);
    }

}
