/*
 * Bottom sheet for print settings, built on XPopup's BottomPopupView with the popup_print_setup_3r
 * layout, its height capped at 40% of the screen. Callers push the current settings in through the
 * setters: density value, print mode, page type, print effect, page count, page range and copies.
 * They also supply an IResultCallback that has one method per setting for reporting choices back.
 * The constructor needs an Activity as its context. The popup is meant to be set up through
 * XPopup.Builder rather than through extra constructor arguments.
 */
package com.sydelor.btprint.threer.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.sydelor.btprint.R;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintSetupBottomPopup3r extends BottomPopupView {

    private Activity mActivity;

    private ViewPager mViewPager;
    private SlidingTabLayout mTabLayout;

    private List<View> mViewList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();

    /**
     * These defaults stay in place until the caller's setters replace them.
     */
    private int mConcentration = 0x02;
    private PrintModeEnum mPrintModeEnum = PrintModeEnum.Print_Mode_Default;
    private PageTypeEnum mPageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
    private PrintEffectEnum mPrintEffectEnum = PrintEffectEnum.Print_Effect_Self_Adaption;

    /**
     * 尽量不要增加构造函数带有自定义参数的,会导致复杂化,尽量通过 XPopup.Builder() 设置
     */
    public PrintSetupBottomPopup3r(Context context) {
        super(context);
        // A context that is not an Activity makes this cast throw a ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getMaxHeight() {
        // For example, a 2400-pixel-tall screen gives a maximum height of 960 pixels.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .4f);
    }

    public void setPrintModeEnum(PrintModeEnum mPrintModeEnum) {
        this.mPrintModeEnum = mPrintModeEnum;
    }

    public void setConcentration(int mConcentration) {
        this.mConcentration = mConcentration;
    }

    public void setPageTypeEnum(PageTypeEnum mPageTypeEnum) {
        this.mPageTypeEnum = mPageTypeEnum;
    }

    public void setPrintEffectEnum(PrintEffectEnum mPrintEffectEnum) {
        this.mPrintEffectEnum = mPrintEffectEnum;
    }

    private int mPageCount;

    public void setPageCount(int mPageCount) {
        this.mPageCount = mPageCount;
    }

    private int mFrom;

    public void setFrom(int mFrom) {
        this.mFrom = mFrom;
    }

    private int mTo;

    public void setTo(int mTo) {
        this.mTo = mTo;
    }

    private int mPrintCopies;

    public void setPrintCopies(int mPrintCopies) {
        this.mPrintCopies = mPrintCopies;
    }

    private IResultCallback mCallBack;

    public void setCallBack(IResultCallback callBack) {
        mCallBack = callBack;
    }


    /**
     * Each setting has its own result method, and onResultFromTo reports the start and end of the
     * page range together.
     */
    public interface IResultCallback {
        void onResultConcentration(int value);

        void onResultPrintMode(PrintModeEnum PrintModeEnum);

        void onResultPageType(PageTypeEnum pageTypeEnum);

        void onResultFromTo(int from, int to);

        void onResultPrintCopies(int printCopies);

        void onResultPrintEffect(PrintEffectEnum printEffectEnum);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_print_setup_3r;
    }
}
