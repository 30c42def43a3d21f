/*
 * Holds the print dialog's state: the document, the page range, a list of print data, and the
 * density, page type, mode and effect settings with their starting values. The only operations it
 * exposes are clearing the print data list and reading the current page.
 */
package com.sydelor.btprint.ui.presenter;

import com.aspose.words.Document;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.ui.view.IPageTypeDialogView;

import java.util.ArrayList;
import java.util.List;

public class PageTypeDialogPresenter extends BasePresenter<IPageTypeDialogView> {
    private final String TAG = getClass().getSimpleName();

    private Document mDocument;
    private int mFromPage;
    private int mToPage;
    private List<PrintDataBean> mPrintDataBeanList = new ArrayList<>();

    private int mConcentration = 2;
    private PageTypeEnum mPageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
    private PrintModeEnum mPrintModeEnum = PrintModeEnum.Print_Mode_Default;
    private PrintEffectEnum mPrintEffectEnum = PrintEffectEnum.Print_Effect_Self_Adaption;

    private int mCurrentPage = 0;

    public PageTypeDialogPresenter() {
    }

    /**
     * Empties the list in place, so the same list object stays in the field afterwards.
     */
    public void ReleasePrintData(){
        mPrintDataBeanList.clear();
    }

    public int GetCurrentPage() {
        return mCurrentPage;
    }
}
