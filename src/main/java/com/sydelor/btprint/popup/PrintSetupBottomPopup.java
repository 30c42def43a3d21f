/*
 * Bottom popup that lets the user change print settings on two tabbed pages and reports every
 * change at once through IResultCallback. Callers set the initial values and the callback with the
 * setters before the popup is created, because onCreate reads the fields once to build the
 * controls. Setter calls made after that do not refresh the views. Each control listener writes
 * the new value back into its field and then calls mCallBack, so the callback must be set before
 * any control is touched.
 */
package com.sydelor.btprint.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.blankj.subutil.util.Utils;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.gzuliyujiang.wheelpicker.FromToPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnFromToPickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.FromToWheelLayout;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.ViewPagerAdapter;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.views.AmountView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintSetupBottomPopup extends BottomPopupView {

    private Activity mActivity;
    private ViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    /**
     * Views and titles are added in pairs, so index n of one list matches index n of the other in
     * the ViewPager.
     */
    private List<View> mViewList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();
    /**
     * Stored 1-based (1 to 3) while the segment tabs are 0-based; the default 2 selects the middle
     * tab.
     */
    private int mConcentration = 2;
    private PrintModeEnum mPrintModeEnum = PrintModeEnum.Print_Mode_Default;
    private PageTypeEnum mPageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
    private PrintEffectEnum mPrintEffectEnum = PrintEffectEnum.Print_Effect_Self_Adaption;
    /**
     * Upper bound for both range wheels. mFrom and mTo are only shown and updated here, never
     * clamped against it.
     */
    private int mPageCount;
    private int mFrom;
    private int mTo;
    /**
     * Defaults to 0 when setPrintCopies is never called.
     */
    private int mPrintCopies;

    public void setPrintModeEnum(PrintModeEnum printModeEnum) {
        mPrintModeEnum = printModeEnum;
    }

    public void setConcentration(int concentration) {
        mConcentration = concentration;
    }

    public void setPageTypeEnum(PageTypeEnum pageTypeEnum) {
        mPageTypeEnum = pageTypeEnum;
    }

    public void setPrintEffectEnum(PrintEffectEnum printEffectEnum) {
        mPrintEffectEnum = printEffectEnum;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void setTo(int to) {
        mTo = to;
    }

    public void setPrintCopies(int printCopies) {
        mPrintCopies = printCopies;
    }

    public PrintSetupBottomPopup(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws; the range picker needs it.
        mActivity = (Activity) context;
    }

    /**
     * Each method fires once per user change while the popup is open, not when it closes.
     */
    public interface IResultCallback {
        void onResultPrintMode(PrintModeEnum printModeEnum);

        void onResultConcentration(int concentration);

        void onResultPageType(PageTypeEnum pageTypeEnum);

        void onResultPrintEffect(PrintEffectEnum printEffectEnum);

        void onResultFromTo(int from, int to);

        void onResultPrintCopies(int printCopies);
    }

    private IResultCallback mCallBack;

    public void setCallBack(IResultCallback callBack) {
        mCallBack = callBack;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_print_setup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        //页面属性设置
        {
            View v = View.inflate(getContext(), R.layout.layout_print_dialog_page, null);

            //打印浓度
            SegmentTabLayout segmentConcentration = v.findViewById(R.id.segment_concentration);
            segmentConcentration.setTabData(new String[]{Utils.getApp().getString(R.string.lower), Utils.getApp().getString(R.string.middle), Utils.getApp().getString(R.string.higher)});
            // Converts the 1-based value to a tab index. For example, 3 selects tab 2, so values
            // outside 1 to 3 point at no tab.
            segmentConcentration.setCurrentTab(mConcentration - 1);
            segmentConcentration.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Tab positions 0, 1 and 2 become concentration 1, 2 and 3.
                    mConcentration = position + 1;
                    mCallBack.onResultConcentration(mConcentration);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });

            //页面类型
            SegmentTabLayout segmentPageType = v.findViewById(R.id.segment_page_type);
            // Tab order must match the enum indexes used by getIndex and valueOf(int) below.
            segmentPageType.setTabData(new String[]{"A4", Utils.getApp().getString(R.string.roll_page)});
            segmentPageType.setCurrentTab(mPageTypeEnum.getIndex());
            segmentPageType.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    mPageTypeEnum = PageTypeEnum.valueOf(position);
                    mCallBack.onResultPageType(mPageTypeEnum);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });

            //打印模式
            SegmentTabLayout segmentPrintMode = v.findViewById(R.id.segment_print_mode);
            segmentPrintMode.setTabData(new String[]{Utils.getApp().getString(R.string.default_mode), Utils.getApp().getString(R.string.text_mode)});
            // Same pattern as page type: getIndex picks the tab, and valueOf maps the selected
            // position back.
            segmentPrintMode.setCurrentTab(mPrintModeEnum.getIndex());
            segmentPrintMode.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    mPrintModeEnum = PrintModeEnum.valueOf(position);
                    mCallBack.onResultPrintMode(mPrintModeEnum);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });

            // Added first, so this view is the first tab of the pager.
            mViewList.add(v);
            mTitleList.add(Utils.getApp().getString(R.string.paper));
        }

        //打印风格
        {
            View v = View.inflate(getContext(), R.layout.layout_print_dialog_mode, null);

            //打印效果
            SegmentTabLayout segmentPrintEffect = v.findViewById(R.id.segment_print_effect);
            segmentPrintEffect.setTabData(new String[]{Utils.getApp().getString(R.string.self_adaption), Utils.getApp().getString(R.string.real_size)});
            segmentPrintEffect.setCurrentTab(mPrintEffectEnum.getIndex());
            segmentPrintEffect.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    mPrintEffectEnum = PrintEffectEnum.valueOf(position);
                    mCallBack.onResultPrintEffect(mPrintEffectEnum);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });

            //打印份数
            AmountView avPrintCopies = v.findViewById(R.id.av_print_copies);
            // Shows the copies value set before creation, or 0 if none was set.
            avPrintCopies.setMount(mPrintCopies);
            avPrintCopies.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    mPrintCopies = amount;
                    mCallBack.onResultPrintCopies(mPrintCopies);
                }
            });
            //打印范围
            Button button_print_range = v.findViewById(R.id.button_print_range);
            // Shows the stored range. For example, from 1 and to 5 display as "1-5".
            button_print_range.setText(String.format("%d-%d", mFrom, mTo));
            button_print_range.setOnClickListener(view -> {
                // A new picker is built on every click, so it always starts from the current mFrom
                // and mTo.
                FromToPicker picker = new FromToPicker(mActivity);
                picker.setBodyWidth(240);
                FromToWheelLayout layout = picker.getWheelLayout();
                layout.setFromNumberWheelViewRange(1, mPageCount);
                layout.setFromNumberWheelViewNumber(mFrom);
                // The "to" wheel starts at the stored from value, not the live wheel. For example,
                // with 10 pages and from 3 it offers 3 to 10.
                layout.setToNumberWheelViewRange(mFrom, mPageCount);
                layout.setToNumberWheelViewNumber(mTo);
                picker.setOnDatePickedListener(new OnFromToPickedListener() {
                    @Override
                    public void onFromToPicked(int from, int to) {
                        // Fields and button text are updated before the callback, so a second
                        // click reopens the picker on the new range.
                        mFrom = from;
                        mTo = to;
                        button_print_range.setText(String.format("%d-%d", mFrom, mTo));
                        mCallBack.onResultFromTo(mFrom, mTo);
                    }
                });
                picker.show();
            });


            mViewList.add(v);
            mTitleList.add(Utils.getApp().getString(R.string.style));
        }
        // The adapter is set first because setViewPager reads its pages and titles to build the
        // tabs.
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList, mTitleList));
        mTabLayout.setViewPager(mViewPager);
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
        // Limits the popup to 30% of the screen height. For example, a 2000 px tall screen gives
        // 600 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .3f);
    }
}
