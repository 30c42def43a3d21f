/*
 * Makes entry into the app depend on a one-time agreement to the user agreement and privacy
 * policy, then moves on to MainJXActivity. initData reads a disk-cache flag. "0", which is also
 * the default when the flag is missing, shows the policy dialog; any other value goes straight to
 * threadWorkSuccess. Agreeing stores "1", initializes the Bluetooth manager and swipe-back, and
 * then proceeds; declining only finishes the splash, so the dialog shows again on the next launch.
 * threadWorkSuccess schedules the jump to the main screen after 500 ms and finishes the splash.
 * The openPermissionTip callback shows a dialog that leads to the app's system settings or, on
 * cancel, moves on anyway.
 */
package com.sydelor.btprint.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.commons.poster.ThreadMode;

import com.billy.android.swipe.SmartSwipeBack;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.App;
import com.sydelor.btprint.R;
import com.sydelor.btprint.databinding.ActivitySplashBinding;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.ui.presenter.SplashPresenter;
import com.sydelor.btprint.ui.view.ISplashView;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

public class SplashActivity extends BindingActivity<ISplashView, SplashPresenter, ActivitySplashBinding> implements ISplashView {
    private final String TAG = getClass().getSimpleName();

    // 键
    private final String User_Agree_Policy_Tag = "User_agree_policy_tag";

    /**
     * Set to true once navigation to the main screen has been scheduled.
     */
    private boolean isFinishLoaded = false;

    @Override
    public int getRootViewId() {
        return R.layout.activity_splash_3r;
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {
        // A missing entry reads as "0", so a first launch always shows the policy dialog.
        String result = CacheDiskUtils.getInstance().getString(User_Agree_Policy_Tag, "0");
        if (result.equals("0")) {
            // 还没有同意
            getPolicyDialog();
        } else {
            threadWorkSuccess();
        }
    }

    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    public void threadWorkSuccess() {
        isFinishLoaded = true;
        // Binds to the calling thread's looper, so this method must run on a looper thread;
        // initData and the dialog click handlers call it on the UI thread.
        final Handler uiHandler = new Handler(Looper.myLooper());
        // The 500 ms delay keeps the splash visible briefly. Calling finish after startActivity
        // removes the splash from the back stack, so pressing back on the main screen does not
        // return here.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainJXActivity.class);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    @Override
    public void openPermissionTip() {
        getPermissionTipDialog();
    }

    private void getPermissionTipDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_permission_tip)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ((TextView) holder.getView(R.id.tv_privacy_tips)).setHighlightColor(Color.TRANSPARENT);

                        ((TextView) holder.getView(R.id.tv_privacy_tips)).setMovementMethod(LinkMovementMethod.getInstance());

                        // Agreeing in the permission tip closes the dialog and opens this app's
                        // system settings page, so the user can grant permissions there.
                        holder.setOnClickListener(R.id.tv_agree, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        });
                        holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Schedules the delayed jump before finishing. The posted runnable
                                // still fires after finish, so declining still reaches the main
                                // screen.
                                threadWorkSuccess();

                                dialog.dismiss();
                                SplashActivity.this.finish();
                            }
                        });
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setMargin(30)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
    }

    private void getPolicyDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_policy)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        String str = getResources().getString(R.string.privacy_tips);
                        String user_agree_key = getResources().getString(R.string.user_agree_key);
                        String privacy_policy_key = getResources().getString(R.string.privacy_policy_key);
                        // Both key strings must appear word for word in privacy_tips. Otherwise
                        // indexOf returns -1 and the setSpan calls below get a negative range. For
                        // example, if the user-agreement key starts at index 10 and is 6
                        // characters long, every span for it covers 10 to 16.
                        int firstTextIndex = str.indexOf(user_agree_key);
                        int secondTextIndex = str.indexOf(privacy_policy_key);
                        SpannableString spannableString = new SpannableString(str);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue700)), firstTextIndex, firstTextIndex + user_agree_key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue700)), secondTextIndex, secondTextIndex + privacy_policy_key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        // The true flag makes 18 a dp size rather than pixels, so the link text
                        // scales with screen density.
                        spannableString.setSpan(new AbsoluteSizeSpan(18, true), firstTextIndex, firstTextIndex + user_agree_key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(18, true), secondTextIndex, secondTextIndex + privacy_policy_key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        // Opens the user agreement page in WebViewActivity, passing both the URL
                        // and the key text as the page title.
                        ClickableSpan clickableSpan1 = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Log.d(TAG, "onClick1");

                                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                                intent.putExtra(WebViewActivity.Url_Tag, getResources().getString(R.string.user_agree_url));
                                intent.putExtra(WebViewActivity.Title_Tag, getResources().getString(R.string.user_agree_key));
                                startActivity(intent);
                            }

                            // Overriding without calling super skips ClickableSpan's default link
                            // color and underline, so the blue ForegroundColorSpan set above stays
                            // visible and no underline is drawn.
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        };
                        spannableString.setSpan(clickableSpan1, firstTextIndex, firstTextIndex + user_agree_key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        // Same as the first link, but it opens the privacy policy URL and uses the
                        // policy key as the title.
                        ClickableSpan clickableSpan2 = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Log.d(TAG, "onClick2");

                                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                                intent.putExtra(WebViewActivity.Url_Tag, getResources().getString(R.string.privacy_policy_url));
                                intent.putExtra(WebViewActivity.Title_Tag, getResources().getString(R.string.privacy_policy_key));
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        };
                        // The TextView below needs LinkMovementMethod for taps to reach the
                        // ClickableSpans, and a transparent highlight color to hide the press tint
                        // on the links.
                        spannableString.setSpan(clickableSpan2, secondTextIndex, secondTextIndex + privacy_policy_key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


                        ((TextView) holder.getView(R.id.tv_privacy_tips)).setHighlightColor(Color.TRANSPARENT);
                        ((TextView) holder.getView(R.id.tv_privacy_tips)).setMovementMethod(LinkMovementMethod.getInstance());

                        ((TextView) holder.getView(R.id.tv_privacy_tips)).setText(spannableString);


                        // Order matters. The flag is stored first, so later launches skip this
                        // dialog. The Bluetooth manager is built before threadWorkSuccess
                        // schedules the main screen.
                        holder.setOnClickListener(R.id.tv_agree, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                CacheDiskUtils.getInstance().put(User_Agree_Policy_Tag, "1");
                                initBTManager();

                                // Turns on SmartSwipeBack's stay-style swipe-back for the whole
                                // application. This runs only on the agree path, so a relaunch
                                // with the flag already "1" does not reach this line.
                                SmartSwipeBack.activityStayBack(App.getInstance(), null);

                                threadWorkSuccess();
                            }
                        });
                        // Declining stores nothing and only closes the splash, so the policy
                        // dialog comes back on the next launch.
                        holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                SplashActivity.this.finish();
                            }
                        });
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setMargin(30)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
    }

    /**
     * Builds the Bluetooth manager with annotation-based observer methods and background delivery
     * as the default thread mode, and initializes it with the application instance rather than
     * this activity.
     */
    private void initBTManager() {
        BTManager.getBuilder()
                .setObserveAnnotationRequired(true)
                .setMethodDefaultThreadMode(ThreadMode.BACKGROUND)
                .build().initialize(App.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
